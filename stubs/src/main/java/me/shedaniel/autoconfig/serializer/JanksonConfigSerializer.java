// Stand-in for Cloth Config's JanksonConfigSerializer: reads config/<name>.json5 with Jankson, or
// writes it with the defaults and each field's @Comment when it is absent.
package me.shedaniel.autoconfig.serializer;

import blue.endless.jankson.Jankson;
import blue.endless.jankson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.cloth.clothconfig.shadowed.blue.endless.jankson.Comment;
import net.fabricmc.loader.api.FabricLoader;

public class JanksonConfigSerializer<T extends ConfigData> {
    private final Jankson jankson = Jankson.builder().build();
    private final Class<T> configClass;
    private final Path file;

    public JanksonConfigSerializer(Config definition, Class<T> configClass) {
        this.configClass = configClass;
        this.file = FabricLoader.getInstance().getConfigDir().resolve(definition.name() + ".json5");
    }

    public T deserialize() {
        try {
            if (Files.exists(file)) return jankson.fromJson(jankson.load(file.toFile()), configClass);
            T config = configClass.getConstructor().newInstance();
            JsonObject json = new JsonObject();
            for (Field field : configClass.getFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                Comment comment = field.getAnnotation(Comment.class);
                json.put(field.getName(), jankson.toJson(field.get(config)), comment == null ? null : comment.value());
            }
            Files.createDirectories(file.getParent());
            Files.writeString(file, json.toJson(true, true));
            return config;
        } catch (Exception e) {
            throw new RuntimeException("Failed to load config " + file, e);
        }
    }
}
