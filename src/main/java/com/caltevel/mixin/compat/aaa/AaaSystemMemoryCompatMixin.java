/*
 * Adjusts two sizing helpers after they return: reported system memory is replaced by the JVM's
 * max heap when the heap is smaller or the OS value is non-positive, and the suggested instance
 * count is clamped to 9,000.
 */
package com.caltevel.mixin.compat.aaa;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "mod.chloeprime.aaaparticles.common.util.Helpers", remap = false)
public abstract class AaaSystemMemoryCompatMixin {
    /**
     * Matches the instance count the world manager is init'ed with in the per-definition mixin.
     */
    private static final int CALTEVEL_MAX_AAA_WORLD_INSTANCES = 9_000;

    @Inject(
            method = "getSystemMemory()J",
            at = @At(value = "RETURN", remap = false),
            cancellable = true,
            require = 0,
            remap = false
    )
    private static void caltevel$useHeapAwareManagerSizing(CallbackInfoReturnable<Long> cir) {
        long osMemory = cir.getReturnValue();
        long heapMemory = Runtime.getRuntime().maxMemory();
        // Example: OS reports 16 GiB and the heap max is 4 GiB, so 4 GiB is returned; an unlimited
        // heap reports Long.MAX_VALUE and keeps any positive OS value.
        if (heapMemory > 0L && (osMemory <= 0L || heapMemory < osMemory)) {
            cir.setReturnValue(heapMemory);
        }
    }

    /**
     * require = 1, unlike the memory hook, so this injection must apply.
     */
    @Inject(
            method = "getSuggestedInstanceCount()I",
            at = @At(value = "RETURN", remap = false),
            cancellable = true,
            require = 1,
            remap = false
    )
    private static void caltevel$restoreBoundedInstanceCount(CallbackInfoReturnable<Integer> cir) {
        int suggestedInstances = cir.getReturnValue();
        // Example: 12000 or -1 becomes 9000, while 500 stays 500.
        if (suggestedInstances < 0 || suggestedInstances > CALTEVEL_MAX_AAA_WORLD_INSTANCES) {
            cir.setReturnValue(CALTEVEL_MAX_AAA_WORLD_INSTANCES);
        }
    }
}
