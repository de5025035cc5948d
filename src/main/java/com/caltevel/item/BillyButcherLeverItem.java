/*
 * Melee item with no use animation and a fixed main-hand modifier set. The constructor builds
 * +10.0 on Attributes.f_22281_ and -2.8 on f_22283_, both ADDITION, and m_7167_ returns them for
 * EquipmentSlot.MAINHAND while other slots defer to super. It has no m_7579_ override, so it adds
 * no wear logic of its own.
 */
package com.caltevel.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

public class BillyButcherLeverItem extends Item {
    private static final UUID ATTACK_DAMAGE_UUID = UUID.fromString("6F2A3B4C-9D8E-4A1B-8C7D-2E1F0A9B3C44");
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public BillyButcherLeverItem(Properties properties) {
        super(properties);
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(Attributes.f_22281_,
                new AttributeModifier(ATTACK_DAMAGE_UUID, "Billy Butcher Lever damage", 10.0D, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22283_,
                new AttributeModifier(ATTACK_DAMAGE_UUID, "Billy Butcher Lever speed", -2.8D, AttributeModifier.Operation.ADDITION));
        this.defaultModifiers = builder.build();
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Each call returns the same ImmutableMultimap instance, so callers cannot alter it.
        return slot == EquipmentSlot.MAINHAND ? this.defaultModifiers : super.m_7167_(slot);
    }
}
