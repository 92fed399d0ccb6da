// Plain stand-in for Mixin: a callback injected into a target method.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Target(ElementType.METHOD)
public @interface Inject {
	String[] method() default {};
	At[] at();
	boolean cancellable() default false;
}
