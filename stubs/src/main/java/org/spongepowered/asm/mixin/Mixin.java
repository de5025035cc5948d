// Stand-in for Mixin (not the library itself): names the class a mixin is merged into.
package org.spongepowered.asm.mixin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Mixin {
    String targets();

    boolean remap() default true;

    int priority() default 1000;
}
