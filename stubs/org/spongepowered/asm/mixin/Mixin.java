// Plain stand-in for Mixin: marks a mixin class (the stand-in host does not weave mixins).
package org.spongepowered.asm.mixin;

import java.lang.annotation.*;

@Target(ElementType.TYPE)
public @interface Mixin {
	Class<?>[] value() default {};
	String[] targets() default {};
}
