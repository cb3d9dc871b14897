// Stand-in for Minecraft's Component: a text. Translatable texts are resolved through LANGUAGE,
// which the host fills from each mod's assets/<namespace>/lang/en_us.json; a key without a text
// shows as the key.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

public interface Component {
    Map<String, String> LANGUAGE = new HashMap<>();

    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(String.format(LANGUAGE.getOrDefault(key, key), args));
    }
}
