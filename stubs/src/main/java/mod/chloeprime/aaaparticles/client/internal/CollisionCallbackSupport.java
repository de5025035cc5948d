// Stand-in for AAA Particles (not the library itself): the collision callback given to a world manager.
package mod.chloeprime.aaaparticles.client.internal;

public interface CollisionCallbackSupport {
    final class Impl implements CollisionCallbackSupport {
        public static final Impl DEFAULT_TRACER = new Impl();
    }
}
