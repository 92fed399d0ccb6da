// Plain stand-in for DataFixerUpper: a codec for a named field of a Map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.*;
import java.util.*;
import java.util.function.*;

public record MapCodec<A>(BiConsumer<A, Map<String, Object>> encoder, Function<Map<?, ?>, A> decoder) {
	public void encode(A value, Map<String, Object> map) { encoder.accept(value, map); }
	public A decode(Map<?, ?> map) { return decoder.apply(map); }
	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }
}
