// Stand-in for AAA Particles (not the library itself): a playing effect instance.
package mod.chloeprime.aaaparticles.api.client.effekseer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ParticleEmitter {
    public enum Type {
        WORLD, FIRST_PERSON_MAINHAND, FIRST_PERSON_OFFHAND
    }

    public final List<Consumer<Float>> preDrawCallbacks = new ArrayList<>();
    private float progress;
    private boolean stopped;

    public void stop() {
        stopped = true;
    }

    public boolean exists() {
        return !stopped;
    }

    public float progress() {
        return progress;
    }

    public void internalUpdateProgress(float deltaFrames) {
        if (!stopped) {
            progress += deltaFrames;
        }
    }

    public void runPreDrawCallbacks(float partialTick) {
        preDrawCallbacks.forEach(callback -> callback.accept(partialTick));
    }
}
