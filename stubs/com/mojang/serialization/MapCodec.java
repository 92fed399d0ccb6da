// Plain stand-in for DataFixerUpper: a codec for a named field of a Map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public record MapCodec<A>(BiConsumer<A, Map<String, Object>> encoder, Function<Map<?, ?>, A> decoder) {
	public void encode(A value, Map<String, Object> map) {
		encoder.accept(value, map);
	}

	public A decode(Map<?, ?> map) {
		return decoder.apply(map);
	}

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return new RecordCodecBuilder<>(this, getter);
	}
}
