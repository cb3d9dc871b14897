// Stand-in for Cloth Config's AutoConfig: register loads a config class through its serializer.
package me.shedaniel.autoconfig;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.serializer.JanksonConfigSerializer;

public final class AutoConfig {
    private static final Map<Class<?>, ConfigHolder<?>> HOLDERS = new HashMap<>();

    public static <T extends ConfigData> ConfigHolder<T> register(Class<T> configClass, BiFunction<Config, Class<T>, JanksonConfigSerializer<T>> serializerFactory) {
        if (HOLDERS.containsKey(configClass)) throw new RuntimeException("Config " + configClass + " already registered");
        ConfigHolder<T> holder = new ConfigHolder<>(serializerFactory.apply(configClass.getAnnotation(Config.class), configClass).deserialize());
        HOLDERS.put(configClass, holder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ConfigData> ConfigHolder<T> getConfigHolder(Class<T> configClass) {
        return (ConfigHolder<T>) HOLDERS.get(configClass);
    }
}
