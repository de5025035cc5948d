/*
 * Dagger that can both strike and be thrown, with hits and throws sharing one 10-tick m_36335_
 * delay. A player's melee hit adds a direct MELEE_DAMAGE hit and knockback on top of the main-hand
 * modifier, then wears the stack and starts the delay. Using the dagger spawns a
 * BlackNoirDaggerProjectile carrying a copy of the stack with one more point of wear, and plays a
 * throw sound. Unless m_150110_().f_35937_ is set, it also takes the dagger from the hand.
 */
package com.caltevel.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.caltevel.entity.BlackNoirDaggerProjectile;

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

public class BlackNoirDaggerItem extends Item {
    private static final float MELEE_DAMAGE = 10.0F;
    private static final float THROW_DAMAGE = 10.0F;
    private static final int COOLDOWN_TICKS = 10;
    private static final float THROW_SPEED = 2.4F;
    private static final float THROW_INACCURACY = 0.8F;

    private static final UUID BASE_ATTACK_DAMAGE_UUID = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public BlackNoirDaggerItem(Properties properties) {
        super(properties);
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // MELEE_DAMAGE (10) feeds both this modifier and the direct m_6469_ call in m_7579_.
        builder.put(Attributes.f_22281_,
                new AttributeModifier(BASE_ATTACK_DAMAGE_UUID, "Weapon modifier", MELEE_DAMAGE, AttributeModifier.Operation.ADDITION));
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
            // While a delay from either a hit or a throw is running, the hit returns false and
            // adds nothing.
            if (player.m_36335_().m_41519_(this)) {
                return false;
            }
            if (!player.m_9236_().f_46443_) {
                target.m_6469_(player.m_269291_().m_269075_(player), MELEE_DAMAGE);
                // knock points from the target toward the player in x and z. Its y of 0.15 is not
                // passed on, and m_147240_ gets strength 0.35 with the two other components.
                Vec3 knock = new Vec3(player.m_20185_() - target.m_20185_(), 0.15D, player.m_20189_() - target.m_20189_());
                target.m_147240_(0.35D, knock.f_82479_, knock.f_82481_);
                stack.m_41622_(1, attacker, e -> e.m_21166_(EquipmentSlot.MAINHAND));
                player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
            }
            // This returns true on the client as well, though the extra damage, wear and delay
            // happen only on the server.
            return true;
        }
        // Non-player attackers get no extra damage, wear or delay.
        return false;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        if (!level.f_46443_) {
            // The thrown copy carries one extra point of wear
            ItemStack thrownStack = stack.m_41777_();
            if (thrownStack.m_41763_()) {
                // Wear goes up by one but is capped at m_41776_: at 5 of 250 the copy has 6, and
                // at 250 it stays 250. Stacks where m_41763_ is false are copied unchanged.
                thrownStack.m_41721_(Math.min(thrownStack.m_41776_(), thrownStack.m_41773_() + 1));
            }
            BlackNoirDaggerProjectile projectile = new BlackNoirDaggerProjectile(level, player);
            projectile.m_37446_(thrownStack);
            projectile.setDamage(THROW_DAMAGE);
            // Aimed with the player's m_146909_ and m_146908_, a 0.0 offset, speed 2.4 and
            // inaccuracy 0.8.
            projectile.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, THROW_SPEED, THROW_INACCURACY);
            level.m_7967_(projectile);
            level.m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("minecraft", "entity.snowball.throw")),
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F
            );
            if (!player.m_150110_().f_35937_) {
                // The held stack shrinks only after the projectile has taken its copy, so the copy
                // keeps its count.
                stack.m_41774_(1);
            }
            player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        }
        // m_19092_ is given level.f_46443_, so the result differs between client and server.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
