/*
 * Knife that works both in melee and as a thrown weapon. The two uses share one 10-tick cooldown
 * keyed on this item. In the main hand it carries an attribute modifier. Each melee hit also deals
 * MELEE_DAMAGE directly, knocks the target back and costs one durability. A throw sends a
 * one-count copy of the stack, worn by one point, inside a KnifeProjectile, and removes one from
 * the hand unless f_35937_ is set.
 */
package com.caltevel.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.caltevel.entity.KnifeProjectile;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class KnifeItem extends Item {
    private static final float MELEE_DAMAGE = 10.0F;
    private static final float THROW_DAMAGE = 10.0F;
    private static final int COOLDOWN = 10;
    private static final float THROW_SPEED = 2.3F;
    private static final float INACCURACY = 0.5F;
    /**
     * A fixed UUID gives the modifier the same identity every time the multimap is returned.
     */
    private static final UUID ATTACK_DAMAGE_UUID = UUID.fromString("648D7064-6A60-4F59-8ABE-C2C23A6DD7A9");
    /**
     * Built once in the constructor and returned for MAINHAND only; other slots fall back to the
     * parent.
     */
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public KnifeItem(Properties properties) {
        super(properties);
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(Attributes.f_22281_,
                new AttributeModifier(ATTACK_DAMAGE_UUID, "Knife damage", MELEE_DAMAGE - 6.0D, AttributeModifier.Operation.ADDITION));
        this.defaultModifiers = builder.build();
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? this.defaultModifiers : super.m_7167_(slot);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (attacker instanceof Player player) {
            // While cooling down, the hit returns false and applies no extra damage, knockback or
            // wear.
            if (player.m_36335_().m_41519_(this)) {
                return false;
            }
            if (!player.m_9236_().f_46443_) {
                target.m_6469_(player.m_269291_().m_269075_(player), MELEE_DAMAGE);
                // The vector points from the target toward the player, and only its x and z parts
                // go to m_147240_, at strength 0.25.
                Vec3 knock = new Vec3(player.m_20185_() - target.m_20185_(), 0.1D, player.m_20189_() - target.m_20189_());
                target.m_147240_(0.25D, knock.f_82479_, knock.f_82481_);
                stack.m_41622_(1, attacker, e -> e.m_21166_(EquipmentSlot.MAINHAND));
                // Starting the cooldown here also blocks throwing for the next 10 ticks, since
                // both paths check the same key.
                player.m_36335_().m_41524_(this, COOLDOWN);
            }
            return true;
        }
        return false;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        if (!level.f_46443_) {
            ItemStack thrownStack = stack.m_41777_();
            // Cutting the copy to one means the projectile holds a single knife whatever the held
            // count.
            thrownStack.m_41764_(1);
            // Throwing wears the knife by one point of durability
            if (thrownStack.m_41763_()) {
                // Math.min caps the raised damage value at m_41776_: a copy at 249 of 250 goes to
                // 250, and one already at 250 stays there.
                thrownStack.m_41721_(Math.min(thrownStack.m_41776_(), thrownStack.m_41773_() + 1));
            }

            KnifeProjectile projectile = new KnifeProjectile(level, player);
            projectile.m_37446_(thrownStack);
            projectile.setDamage(THROW_DAMAGE);
            projectile.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, THROW_SPEED, INACCURACY);
            level.m_7967_(projectile);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("minecraft", "entity.snowball.throw")),
                    SoundSource.PLAYERS, 1.0F, 1.0F);

            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }

            player.m_36335_().m_41524_(this, COOLDOWN);
        }

        return InteractionResultHolder.m_19096_(stack);
    }
}
