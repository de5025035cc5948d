// Stand-in for AAA Particles (not the library itself): the native Effekseer library's lifetime.
package mod.chloeprime.aaaparticles.api.client.effekseer;

public final class Effekseer_2 {
    private static boolean terminated;

    private Effekseer_2() {
    }

    public static synchronized void terminate() {
        if (terminated) {
            throw new IllegalStateException("Effekseer terminated twice");
        }
        terminated = true;
    }

    public static synchronized boolean isTerminated() {
        return terminated;
    }
}
