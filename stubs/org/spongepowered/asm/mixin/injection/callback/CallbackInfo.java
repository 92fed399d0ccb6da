// Plain stand-in for Mixin: handed to an injected callback; cancel() stops the target method.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
	private final String name;
	private final boolean cancellable;
	public CallbackInfo(String name, boolean cancellable) { this.name = name; this.cancellable = cancellable; }
	/**
	 * A cancellable call records nothing here, whereas Mixin's marks it cancelled.
	 */
	public void cancel() { if (!cancellable) throw new IllegalStateException(name + " is not cancellable"); }
}
