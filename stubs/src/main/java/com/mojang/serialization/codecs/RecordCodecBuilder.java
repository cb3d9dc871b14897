// Stand-in for DataFixerUpper's RecordCodecBuilder, for records of one field: encodes the getter's
// value under the field name of a JSON object and decodes it into the constructor function.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new P1<>(f1);
        }
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        public Codec<O> apply(Instance<O> instance, Function<F1, O> function) {
            MapCodec<F1> field = f1.field();
            return Codec.of(value -> {
                JsonObject json = new JsonObject();
                json.add(field.name(), field.codec().encode(f1.getter().apply(value)));
                return json;
            }, json -> function.apply(field.codec().decode(json.getAsJsonObject().get(field.name()))));
        }
    }
}
