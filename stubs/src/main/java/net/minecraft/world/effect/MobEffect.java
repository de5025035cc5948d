// Stand-in for Minecraft (not the game itself): a status effect, known by its registry entry.
package net.minecraft.world.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, AttributeModifier> modifiers = new HashMap<>();

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory m_19483_() {
        return category;
    }

    public boolean m_19486_() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    /** Helper: this effect adds the amount to the attribute per level while it lasts. */
    public MobEffect modifies(Attribute attribute, double amountPerLevel) {
        modifiers.put(attribute, new AttributeModifier(UUID.randomUUID(), "effect", amountPerLevel, AttributeModifier.Operation.ADDITION));
        return this;
    }

    public Map<Attribute, AttributeModifier> modifiers() {
        return modifiers;
    }
}
