// Stand-in for Minecraft (not the game itself): math helpers.
package net.minecraft.util;

public class Mth {
    public static final float f_144830_ = (float) (Math.PI / 180.0);

    public static float m_14031_(float value) {
        return (float) Math.sin(value);
    }

    public static float m_14089_(float value) {
        return (float) Math.cos(value);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
