/*
 * Holds Victoria Neuman's attack effects as static helpers. They identify her as the attacker
 * directly or through a projectile she owns, filter valid enemies, apply a bleeding-and-stun
 * effect on each call, apply a self-damaging backlash, and perform a full execution. Each effect
 * checks InfinityPolicy or the attacker type, plus a server level, before acting, then sends
 * particles and sounds through that level and its random source. execute plays the burst and sound
 * first and only then hands the kill to VictoriaDamageHelper.executeRaw.
 */
package com.caltevel.combat;

import com.caltevel.compat.InfinityPolicy;
import com.caltevel.entity.VictoriaNeuman;
import com.caltevel.registry.ModParticles;
import com.caltevel.caltevelParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Shared Victoria Neuman power logic.
 */
public final class NeumanCombat {

    public static final float THRESHOLD = 220.0f;
    public static final double DETECT_RANGE = 20.0;

    private NeumanCombat() {
    }

    /**
     * Returns the Neuman that caused a hit: the source itself, or the owner from m_19749_ when the
     * source is a projectile. Anything else, including a projectile owned by another entity, gives
     * null.
     */
    public static Entity getVictoriaAttacker(Entity source) {
        if (source == null) return null;
        if (source instanceof VictoriaNeuman) return source;
        if (source instanceof Projectile proj) {
            Entity owner = proj.m_19749_();
            if (owner instanceof VictoriaNeuman) return owner;
        }
        return null;
    }

    public static boolean canPop(LivingEntity target) {
        return InfinityPolicy.canVictoriaPartial(target);
    }

    /**
     * Dead or null targets are never enemies; players count unless m_7500_ or m_5833_ is true.
     */
    public static boolean isEnemy(LivingEntity target) {
        if (target == null || !target.m_6084_()) return false;
        if (target instanceof Player p) {
            return !p.m_7500_() && !p.m_5833_();
        }
        MobCategory category = target.m_6095_().m_20674_();
        // Non-players count when their type's category is outside the five listed here, for
        // example MONSTER.
        return category != MobCategory.CREATURE
                && category != MobCategory.WATER_CREATURE
                && category != MobCategory.AMBIENT
                && category != MobCategory.UNDERGROUND_WATER_CREATURE
                && category != MobCategory.MISC;
    }

    /**
     * Chance rolls use the level random, so a caller that runs this every tick gets a drip on
     * about one tick in three, a wider spray on one in four, and a drop sound on one in five.
     */
    public static void applyBleedingAndStun(LivingEntity target, Entity attacker) {
        if (!InfinityPolicy.canVictoriaPartial(target)) return;

        if (target == null || !target.m_6084_()) return;
        if (!(target.m_9236_() instanceof ServerLevel level)) return;

        // Zeroes horizontal speed and keeps 40% of vertical speed: a fall at -1.0 becomes -0.4.
        target.m_20334_(0, target.m_20184_().f_82480_ * 0.4, 0);

        // Mobs also stop their navigation and turn their look control toward the attacker.
        if (target instanceof Mob mob) {
            mob.m_21573_().m_26573_();
            mob.m_21563_().m_24960_(attacker, 15f, 15f);
        }

        double x = target.m_20185_();
        // The drip point sits near the head: for a target 1.8 high it is about 1.58 above the
        // feet.
        double y = target.m_20186_() + target.m_20206_() * 0.88;
        double z = target.m_20189_();

        RandomSource rand = level.f_46441_;

        if (rand.m_188503_(3) == 0) {
            level.m_8767_(ModParticles.BLOOD.get(),
                    x + (rand.m_188500_() - 0.5) * 0.15, y,
                    z + (rand.m_188500_() - 0.5) * 0.15,
                    1, 0.04, -0.12, 0.04, 0.015);
        }

        if (rand.m_188503_(4) == 0) {
            level.m_8767_(ModParticles.BLOOD.get(),
                    x, target.m_20186_() + target.m_20206_() * 0.5, z,
                    2, 0.12, 0.08, 0.12, 0.01);
        }

        // Damage follows the target's own tick counter, so one point lands only on ticks divisible
        // by 10, whatever the chance rolls gave.
        if (target.f_19797_ % 10 == 0) {
            target.m_6469_(target.m_269291_().m_269264_(), 1.0f);
        }

        if (rand.m_188503_(5) == 0) {
            playDropSound(level, target);
        }
    }

    /**
     * If no sound is registered under caltevel:drop, the sound is skipped; pitch falls between
     * 0.85 and 1.10.
     */
    private static void playDropSound(ServerLevel level, LivingEntity target) {
        SoundEvent drop = ForgeRegistries.SOUND_EVENTS
                .getValue(new ResourceLocation("caltevel", "drop"));
        if (drop != null) {
            level.m_5594_(null, target.m_20183_(), drop,
                    SoundSource.HOSTILE, 0.7f, 0.85f + level.f_46441_.m_188501_() * 0.25f);
        }
    }

    /**
     * Only a Neuman attacker is affected. She takes 7 damage herself, and the burst is sent in the
     * target's server level at her upper body: six explosion particles plus ten separate single
     * blood sends.
     */
    public static void handlePowerBacklash(LivingEntity target, Entity attacker) {
        if (!(attacker instanceof VictoriaNeuman neuman)) return;
        if (!(target.m_9236_() instanceof ServerLevel level)) return;

        neuman.m_6469_(neuman.m_269291_().m_269264_(), 7.0f);

        double x = neuman.m_20185_();
        double y = neuman.m_20186_() + neuman.m_20206_() * 0.75;
        double z = neuman.m_20189_();

        level.m_8767_(caltevelParticles.BLOOD_EXPLOSION.get(),
                x, y, z, 6, 0.2, 0.25, 0.2, 0.02);
        for (int i = 0; i < 10; i++) {
            level.m_8767_(ModParticles.BLOOD.get(),
                    x, y, z, 1, 0.2, 0.25, 0.2, 0.04);
        }

        playBloodSound(level, neuman);
    }

    public static void execute(LivingEntity target, Entity attacker) {
        // Requires the full-pop check here and the partial check through canPop, plus a live enemy
        // in a server level.
        if (!InfinityPolicy.canVictoriaFullPop(target)) return;

        if (target == null || !target.m_6084_()) return;
        if (!isEnemy(target)) return;
        if (!canPop(target)) return;
        if (!(target.m_9236_() instanceof ServerLevel level)) return;

        double x = target.m_20185_();
        double y = target.m_20186_() + target.m_20206_() * 0.5;
        double z = target.m_20189_();

        level.m_8767_(caltevelParticles.BLOOD_EXPLOSION.get(),
                x, y, z, 18, 0.35, 0.35, 0.35, 0.04);
        level.m_8767_(caltevelParticles.BIG_BLOOD_EXPLOSION.get(),
                x, y, z, 2, 0.45, 0.45, 0.45, 0.0);

        playBloodSound(level, target);
        VictoriaDamageHelper.executeRaw(target, attacker);
    }

    private static void playBloodSound(ServerLevel level, LivingEntity target) {
        RandomSource rand = level.f_46441_;
        SoundEvent[] bloods = {
                sound("blood_1"), sound("blood_2"), sound("blood_3"),
                sound("blood_4"), sound("blood_5"), sound("blood_6")
        };
        // m_188503_(6) yields 0 to 5, one index per sound; pitch spans 0.9 to 1.1.
        SoundEvent chosen = bloods[rand.m_188503_(bloods.length)];
        level.m_5594_(null, BlockPos.m_274561_(target.m_20185_(), target.m_20186_(), target.m_20189_()),
                chosen, SoundSource.HOSTILE, 1.0f, 0.9f + rand.m_188501_() * 0.2f);
    }

    /**
     * Falls back to a SoundEvent built from the id itself, so the array above never holds null,
     * even for unregistered names.
     */
    private static SoundEvent sound(String name) {
        ResourceLocation id = new ResourceLocation("caltevel", name);
        SoundEvent registered = ForgeRegistries.SOUND_EVENTS.getValue(id);
        return registered != null
                ? registered
                : SoundEvent.m_262824_(id);
    }
}
