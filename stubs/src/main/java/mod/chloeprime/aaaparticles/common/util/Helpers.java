// Stand-in for AAA Particles (not the library itself): sizing helpers, with the RETURN calls Mixin weaves in.
package mod.chloeprime.aaaparticles.common.util;

import com.sun.management.OperatingSystemMXBean;
import java.lang.management.ManagementFactory;
import org.spongepowered.asm.mixin.MixinRunner;

public final class Helpers {
    private Helpers() {
    }

    public static long getSystemMemory() {
        long total = ((OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getTotalMemorySize();
        return MixinRunner.atReturn(Helpers.class, "getSystemMemory", total);
    }

    /** One world particle instance per MiB of memory. */
    public static int getSuggestedInstanceCount() {
        return MixinRunner.atReturn(Helpers.class, "getSuggestedInstanceCount", (int) (getSystemMemory() >> 20));
    }
}
