// Stand-in for AAA Particles (not the library itself): a native Effekseer manager that updates and draws effects.
package mod.chloeprime.aaaparticles.api.client.effekseer;

import mod.chloeprime.aaaparticles.client.internal.CollisionCallbackSupport;

public class EffekseerManager {
    private final Impl impl = new Impl();
    private CollisionCallbackSupport collisionCallback;
    private int maxInstances;
    private int draws;
    private boolean updating;
    private boolean closed;

    public boolean init(int maxInstances) {
        if (closed || this.maxInstances > 0 || maxInstances <= 0) {
            return false;
        }
        this.maxInstances = maxInstances;
        return true;
    }

    public void setCollisionCallback(CollisionCallbackSupport callback) {
        collisionCallback = callback;
    }

    public void setupWorkerThreads(int count) {
        open();
    }

    public Impl getImpl() {
        return impl;
    }

    public void stopAllEffects() {
        open();
    }

    public void close() {
        closed = true;
    }

    public void startUpdate() {
        open();
        if (updating) {
            throw new IllegalStateException("update already started");
        }
        updating = true;
    }

    public void endUpdate() {
        updating = false;
    }

    public void setViewport(int width, int height) {
        updating();
    }

    public void setCameraMatrix(float[] matrix) {
        updating();
    }

    public void setProjectionMatrix(float[] matrix) {
        updating();
    }

    public void setCameraParameter(float eyeX, float eyeY, float eyeZ, float lookX, float lookY, float lookZ) {
        updating();
    }

    public void update(float deltaFrames) {
        updating();
    }

    public void draw() {
        updating();
        draws++;
    }

    public boolean isClosed() {
        return closed;
    }

    public int maxInstances() {
        return maxInstances;
    }

    public CollisionCallbackSupport collisionCallback() {
        return collisionCallback;
    }

    public int draws() {
        return draws;
    }

    private void open() {
        if (closed || maxInstances == 0) {
            throw new IllegalStateException("manager not initialised or closed");
        }
    }

    private void updating() {
        open();
        if (!updating) {
            throw new IllegalStateException("not between startUpdate and endUpdate");
        }
    }

    /** The native manager's calls, named as Effekseer names them; -1 means nothing bound. */
    public static final class Impl {
        public int background = -1;
        public int depth = -1;

        public void SetBackground(int textureId, boolean hasMipmap) {
            background = textureId;
        }

        public void UnsetBackground() {
            background = -1;
        }

        public void SetDepth(int textureId, boolean hasMipmap) {
            depth = textureId;
        }

        public void UnsetDepth() {
            depth = -1;
        }

        public void SetLayerParameter(int layer, float viewerX, float viewerY, float viewerZ, float distanceBias) {
        }
    }
}
