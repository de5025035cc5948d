// Stand-in for AAA Particles (not the library itself): a loaded effect, holding native memory until closed.
package mod.chloeprime.aaaparticles.api.client.effekseer;

public class EffekseerEffect {
    private boolean closed;

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
