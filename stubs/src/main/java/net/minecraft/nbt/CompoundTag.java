// Stand-in for Minecraft's CompoundTag: named boolean, int and string entries.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class CompoundTag {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public void putBoolean(String key, boolean value) { entries.put(key, value); }

    public void putInt(String key, int value) { entries.put(key, value); }

    public void putString(String key, String value) { entries.put(key, value); }

    public Optional<Boolean> getBoolean(String key) { return get(key, Boolean.class); }

    public Optional<Integer> getInt(String key) { return get(key, Integer.class); }

    public Optional<String> getString(String key) { return get(key, String.class); }

    public Set<String> keySet() { return entries.keySet(); }

    private <T> Optional<T> get(String key, Class<T> type) {
        Object value = entries.get(key);
        // An entry of any other type gives empty here, while Minecraft keeps booleans as bytes, so
        // its getInt and getBoolean read either kind.
        return type.isInstance(value) ? Optional.of(type.cast(value)) : Optional.empty();
    }
}
