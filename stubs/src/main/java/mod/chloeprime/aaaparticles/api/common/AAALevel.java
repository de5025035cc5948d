// Stand-in for AAA Particles (not the library itself): starts effect emitters in a level.
package mod.chloeprime.aaaparticles.api.common;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.Level;

public final class AAALevel {
    private static final List<ParticleEmitterInfo> STARTED = new ArrayList<>();

    private AAALevel() {
    }

    /**
     * Starts the emitter on the single-player client (a server level's call is sent there); it is
     * kept so it can be drawn.
     */
    public static void addParticle(Level level, boolean ignoreDistance, ParticleEmitterInfo info) {
        STARTED.add(info.clone());
    }

    /** The emitters started so far (a helper: effects are not drawn). */
    public static List<ParticleEmitterInfo> started() {
        return List.copyOf(STARTED);
    }
}
