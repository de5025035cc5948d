/*
 * Melee item with fixed main-hand bonuses. The constructor builds one immutable multimap holding
 * +6.0 on Attributes.f_22281_ and -2.8 on f_22283_, both ADDITION. m_7167_ hands that map out for
 * EquipmentSlot.MAINHAND, and each hit through m_7579_ costs one point of wear.
 */
package com.caltevel.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

public class BaseballBatItem extends Item {
    /**
     * The constant UUIDs give each modifier the same identity every time the item is built.
     */
    private static final UUID ATTACK_DAMAGE_UUID = UUID.fromString("b6a5c3e1-2b77-4c3f-ae0e-0c0e6f4b1a11");
    private static final UUID ATTACK_SPEED_UUID = UUID.fromString("d4c9b5e7-7a1a-4c2f-b3b1-7f0a0a2c4d22");
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public BaseballBatItem(Properties properties) {
        super(properties);

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(
                Attributes.f_22281_,
                new AttributeModifier(ATTACK_DAMAGE_UUID, "Baseball bat damage", 6.0, AttributeModifier.Operation.ADDITION)
        );
        builder.put(
                Attributes.f_22283_,
                new AttributeModifier(ATTACK_SPEED_UUID, "Baseball bat speed", -2.8, AttributeModifier.Operation.ADDITION)
        );
        this.defaultModifiers = builder.build();
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Every other slot falls back to super, so the off hand gets whatever super returns rather
        // than these modifiers.
        return slot == EquipmentSlot.MAINHAND ? defaultModifiers : super.m_7167_(slot);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // This is one point of wear per hit, and the lambda calls m_21166_ for the main hand
        // whenever m_41622_ invokes it. The true result does not depend on the target.
        stack.m_41622_(1, attacker, e -> e.m_21166_(EquipmentSlot.MAINHAND));
        return true;
    }
}
