// Stand-in for Mixin (not the library itself): a handler called at a point of a target method.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Inject {
    String method();

    At at();

    boolean cancellable() default false;

    int require() default -1;

    boolean remap() default true;
}
