// Stand-in for Minecraft (not the game itself): a seedable random source.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public static RandomSource m_216327_() {
        return new RandomSource(new Random().nextLong());
    }

    public static RandomSource m_216335_(long seed) {
        return new RandomSource(seed);
    }

    public void m_188584_(long seed) {
        random.setSeed(seed);
    }

    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    public long m_188505_() {
        return random.nextLong();
    }

    public double m_188500_() {
        return random.nextDouble();
    }

    public float m_188501_() {
        return random.nextFloat();
    }

    public boolean m_188499_() {
        return random.nextBoolean();
    }

    public double m_188583_() {
        return random.nextGaussian();
    }
}
