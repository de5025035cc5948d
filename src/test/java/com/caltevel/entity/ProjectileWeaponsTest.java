package com.caltevel.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltevel.GameTestSupport;
import com.caltevel.caltevel;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.StreamSupport;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Thrown weapons and the rocket launcher, used by a player at the origin looking along +z. */
class ProjectileWeaponsTest {
    /** Every hurt attempt, as the attack event shows it before the hurt cooldown may swallow it. */
    private static final List<LivingAttackEvent> ATTACKS = new ArrayList<>();
    private static MobEffect infinity;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeAll
    static void load() {
        infinity = GameTestSupport.installJujutsu();
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, LivingAttackEvent.class, ATTACKS::add);
    }

    @BeforeEach
    void world() {
        level = GameTestSupport.singlePlayer(0, 0, -30);
        player = new ServerPlayer(level);
        level.m_7967_(player);
        ATTACKS.clear();
    }

    private ItemStack hold(Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    private InteractionResult use(Item item) {
        return item.m_7203_(level, player, InteractionHand.MAIN_HAND).m_19089_();
    }

    private LivingEntity creature(double x, double z) {
        return GameTestSupport.creature(level, x, 0, z);
    }

    /** A creature with 100 health, to outlive the game's explosion so that the projectile's own hit follows. */
    private LivingEntity tough(double x, double z) {
        LivingEntity creature = creature(x, z);
        creature.m_21051_(Attributes.f_22276_).m_22100_(100.0);
        creature.m_21153_(100.0F);
        return creature;
    }

    private void wall(int z) {
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 3; y++) {
                level.m_7731_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) {
            level.tick();
        }
    }

    private <T extends Entity> List<T> all(Class<T> type) {
        return StreamSupport.stream(level.entitiesForRendering().spliterator(), false).filter(type::isInstance).map(type::cast).toList();
    }

    /** The amounts of the hurt attempts on the target made by that projectile. */
    private static List<Float> attacksBy(Entity projectile, LivingEntity target) {
        return ATTACKS.stream().filter(e -> e.getEntity() == target && e.getSource().m_7640_() == projectile)
                .map(LivingAttackEvent::getAmount).toList();
    }

    @Test
    void aGrenadeFliesThenExplodesOnTheEntityItHitsHurtingAndPushingAllButInfinityHoldersAndIsGone() {
        ItemStack grenades = hold(caltevel.GRENADE.get(), 2);
        LivingEntity hit = creature(0, 6);
        LivingEntity near = creature(-1.5, 5);
        LivingEntity holder = creature(1.5, 5);
        holder.m_7292_(new MobEffectInstance(infinity, -1));
        LivingEntity far = creature(0, 20);

        assertEquals(InteractionResult.CONSUME, use(caltevel.GRENADE.get()));
        assertEquals(1, grenades.m_41613_());
        assertTrue(level.sounds.contains(SoundEvents.f_12512_));
        GrenadeProjectile grenade = all(GrenadeProjectile.class).get(0);
        ticks(3);
        assertTrue(grenade.m_20189_() > 2.5 && grenade.m_20186_() < 1.4, "flies on and falls");
        ticks(5);

        assertTrue(grenade.m_213877_() && all(GrenadeProjectile.class).isEmpty());
        assertTrue(hit.m_21224_());
        assertTrue(near.m_21223_() < 20.0F);
        assertTrue(near.m_20184_().f_82479_ < -0.5, "pushed away from the blast");
        assertEquals(20.0F, holder.m_21223_());
        assertEquals(20.0F, far.m_21223_());
    }

    @Test
    void theGrenadesOwnFalloffDamageSparesTheThrowerWhomTheGamesExplosionStillHurts() {
        hold(caltevel.GRENADE.get(), 1);
        creature(0, 6);
        LivingEntity near = tough(2, 5);
        LivingEntity beyondFive = creature(0, -2);
        use(caltevel.GRENADE.get());
        GrenadeProjectile grenade = all(GrenadeProjectile.class).get(0);
        ticks(8);

        float scale = 1.0F - grenade.m_20270_(near) / 5.0F;
        assertEquals(List.of(attacksBy(grenade, near).get(0), 18.0F * scale), attacksBy(grenade, near),
                "the game's explosion, then the grenade's own 18 falling off over 5 blocks");
        assertEquals(1, attacksBy(grenade, beyondFive).size());
        assertEquals(1, attacksBy(grenade, player).size(), "only the game's explosion");
        assertTrue(player.m_21223_() < 20.0F);
    }

    @Test
    void aThrownKnifeOrDaggerHurtsWhatItPassesFor10FliesOnAndDropsOneMorePointWornAtTheWall() {
        wall(12);
        for (Item item : List.of(caltevel.KNIFE.get(), caltevel.BLACK_NOIR_DAGGER.get())) {
            LivingEntity passed = creature(0, 4);
            ItemStack stack = hold(item, 1);
            stack.m_41721_(3);

            assertEquals(InteractionResult.CONSUME, use(item));
            assertTrue(stack.m_41619_());
            assertEquals(InteractionResult.FAIL, use(item), "cooling down");
            ticks(6);

            assertEquals(10.0F, passed.m_21223_());
            assertTrue(all(Projectile.class).isEmpty());
            ItemEntity dropped = all(ItemEntity.class).stream().filter(e -> e.m_32055_().m_41720_() == item).findFirst().orElseThrow();
            assertEquals(4, dropped.m_32055_().m_41773_());
            assertEquals(12.0, dropped.m_20189_(), 1.0E-6);
            assertFalse(dropped.m_32063_());
            passed.m_146870_();
        }
    }

    @Test
    void inMeleeAKnifeOrDaggerHitsFor10MoreAndKnocksBackOnlyOutsideItsCooldown() {
        for (Item item : List.of(caltevel.KNIFE.get(), caltevel.BLACK_NOIR_DAGGER.get())) {
            LivingEntity target = creature(0, 1.5);
            ItemStack stack = hold(item, 1);

            assertTrue(item.m_7579_(stack, target, player));
            assertEquals(10.0F, target.m_21223_());
            assertTrue(target.m_20184_().f_82481_ > 0.2);
            assertEquals(1, stack.m_41773_());
            assertFalse(item.m_7579_(stack, target, player));
            assertEquals(1, stack.m_41773_());
            assertEquals(InteractionResult.FAIL, use(item), "the throw shares the cooldown");
            target.m_146870_();
        }
    }

    @Test
    void aSmokeBombBurstsIntoSmokeOnImpactAndIsGoneHurtingNobody() {
        Minecraft.m_91087_().f_91061_.clear();
        LivingEntity target = creature(0, 4);
        ItemStack bombs = hold(caltevel.SMOKE_BOMB.get(), 2);

        assertEquals(InteractionResult.CONSUME, use(caltevel.SMOKE_BOMB.get()));
        assertEquals(1, bombs.m_41613_());
        ticks(5);
        assertTrue(all(SmokeBombProjectile.class).isEmpty());
        assertEquals(120, Minecraft.m_91087_().f_91061_.particles().size(), "the smoke shows on the client's screen");
        assertEquals(20.0F, target.m_21223_());
    }

    @Test
    void theRocketLauncherFiresAMissileThatFliesLevelAndExplodesOnImpactOnlyWithAMissileOrInCreative() {
        wall(20);
        hold(caltevel.ROCKET_LAUNCHER.get(), 1);
        LivingEntity near = tough(2, 18);
        LivingEntity far = creature(3, 5);
        assertEquals(InteractionResult.FAIL, use(caltevel.ROCKET_LAUNCHER.get()));

        ItemStack missiles = new ItemStack(caltevel.MISSILE.get(), 1);
        player.m_150109_().f_35974_.set(1, missiles);
        assertEquals(InteractionResult.CONSUME, use(caltevel.ROCKET_LAUNCHER.get()));
        assertEquals(0, missiles.m_41613_());
        MissileProjectile missile = all(MissileProjectile.class).get(0);
        ticks(6);
        assertEquals(player.m_146892_().f_82480_ - 0.1, missile.m_20186_(), 1.0E-9, "no gravity");
        ticks(6);

        assertTrue(missile.m_213877_());
        assertTrue(level.sounds.contains(SoundEvents.f_11913_));
        float scale = 1.0F - missile.m_20270_(near) / 7.0F;
        assertEquals(24.0F * scale, attacksBy(missile, near).get(1), "its own 24 falling off over 7 blocks");
        assertTrue(near.m_21223_() < 100.0F && near.m_20184_().f_82479_ > 0.5, "hurt and pushed away");
        assertEquals(20.0F, far.m_21223_());

        player.m_150110_().f_35937_ = true;
        assertEquals(InteractionResult.CONSUME, use(caltevel.ROCKET_LAUNCHER.get()));
        assertEquals(1, all(MissileProjectile.class).size());
    }
}
