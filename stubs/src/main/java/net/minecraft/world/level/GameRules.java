// Stand-in for Minecraft (not the game itself): a level's game rules, with registration of new boolean rules.
package net.minecraft.world.level;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameRules {
    private static final Map<Key<?>, BooleanValue> DEFAULTS = new ConcurrentHashMap<>();
    public static final Key<BooleanValue> f_46132_ = m_46189_("mobGriefing", Category.MOBS, BooleanValue.m_46250_(true));
    private final Map<Key<?>, BooleanValue> values = new ConcurrentHashMap<>();

    public enum Category { PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC }

    public record Key<T>(String id, Category category) {
    }

    public static <T> Key<T> m_46189_(String id, Category category, BooleanValue defaultValue) {
        Key<T> key = new Key<>(id, category);
        DEFAULTS.put(key, defaultValue);
        return key;
    }

    public BooleanValue m_46170_(Key<?> key) {
        return values.computeIfAbsent(key, k -> new BooleanValue(DEFAULTS.get(k).value));
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).m_46223_();
    }

    public static class BooleanValue {
        private boolean value;

        private BooleanValue(boolean value) {
            this.value = value;
        }

        public static BooleanValue m_46250_(boolean defaultValue) {
            return new BooleanValue(defaultValue);
        }

        public boolean m_46223_() {
            return value;
        }

        public void m_46246_(boolean value, Object server) {
            this.value = value;
        }
    }
}
