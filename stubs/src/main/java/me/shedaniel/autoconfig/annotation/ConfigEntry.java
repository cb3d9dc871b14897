// Stand-in for Cloth Config's ConfigEntry annotations, used by the config screen only.
package me.shedaniel.autoconfig.annotation;

public class ConfigEntry {
    public @interface BoundedDiscrete {
        long min() default 0;

        long max();
    }
}
