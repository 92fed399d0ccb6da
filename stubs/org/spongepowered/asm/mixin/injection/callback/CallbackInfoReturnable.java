// Plain stand-in for Mixin: a callback on a method with a result; setting the result cancels the method.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
	private R returnValue;

	public CallbackInfoReturnable(String name, boolean cancellable) { super(name, cancellable); }

	public R getReturnValue() { return returnValue; }

	public void setReturnValue(R returnValue) {
		cancel();
		this.returnValue = returnValue;
	}
}
