// Stand-in for Minecraft (not the game itself): one attribute's value on one entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new HashMap<>();

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public void m_22100_(double value) {
        this.baseValue = value;
    }

    /** The base value plus the added modifiers (the only kind in use). */
    public double m_22135_() {
        return baseValue + modifiers.values().stream().mapToDouble(AttributeModifier::m_22218_).sum();
    }

    /** Adds or replaces a modifier by its id (a helper for the entity's effects). */
    public void addModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
    }

    public void removeModifier(UUID id) {
        modifiers.remove(id);
    }
}
