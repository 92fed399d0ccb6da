// Plain stand-in for Fabric API: an event whose invoker calls every registered listener.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.*;
import java.util.*;
import java.util.function.*;

public final class Event<T> {
	private final Function<T[], T> invokerFactory;
	private T[] handlers;
	private T invoker;

	@SuppressWarnings("unchecked")
	Event(Class<? super T> type, Function<T[], T> invokerFactory) {
		this.invokerFactory = invokerFactory;
		this.handlers = (T[]) Array.newInstance(type, 0);
		this.invoker = invokerFactory.apply(handlers);
	}

	public T invoker() { return invoker; }

	/**
	 * Listeners run in registration order here; Fabric also lets them be ordered by event phase.
	 */
	public void register(T listener) {
		handlers = Arrays.copyOf(handlers, handlers.length + 1);
		handlers[handlers.length - 1] = listener;
		invoker = invokerFactory.apply(handlers);
	}
}
