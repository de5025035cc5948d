/*
 * Removes single blocks on the server on behalf of a mob, effect or script object, after checking
 * the mob-griefing game rule and Forge's griefing and destroy-block events. The source may be an
 * entity, a level, or a wrapper that exposes either through public no-argument accessors found by
 * reflection. breakBlockControlled reports its outcome as a bit set, and breakBlockWithEffects is
 * the boolean shortcut over it. The break effect is rationed by a per-level counter that is shared
 * across calls and reset whenever the level's game time changes.
 */
package com.caltevel.combat;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * Shared server-side block-breaking helper for powered mobs/effects.
 *
 * <p>Every successful removal uses the vanilla flags 3 path
 * ({@code setBlock(...,3)}), so neighbors are notified of the change.</p>
 */
public final class MobGriefingHelper {
    /**
     * Result bits combine with OR: a removal with its effect gives 1|2 = 3, a removal whose effect
     * the budget refused gives 1|4 = 5, and 0 means nothing changed.
     */
    public static final int BREAK_NOT_REMOVED = 0;
    public static final int BREAK_REMOVED = 1 << 0;
    public static final int BREAK_EFFECT_EMITTED = 1 << 1;
    public static final int BREAK_EFFECT_BUDGET_EXHAUSTED = 1 << 2;

    /**
     * At most 64 break effects per level per game tick; the 65th claim in the same tick is
     * refused.
     */
    private static final int MAX_BREAK_EFFECTS_PER_LEVEL_TICK = 64;
    /**
     * Keyed weakly by level, so a level no longer referenced elsewhere can lose its budget entry;
     * every access goes through the synchronized block in claimBreakEffectSlot.
     */
    private static final Map<Level, BreakEffectBudget> BREAK_EFFECT_BUDGETS = new WeakHashMap<>();

    private static final String[] LEVEL_ACCESSORS = {
            "getMCLevel", "getMinecraftLevel", "getMCWorld", "getMinecraftWorld"
    };
    private static final String[] ENTITY_ACCESSORS = {
            "getMCEntity", "getMinecraftEntity"
    };
    private static final String[] CONTEXT_ACCESSORS = {"getWorld"};

    private MobGriefingHelper() {
    }

    /**
     * Without an entity, only the game rule decides; with one, Forge's mob-griefing event result
     * has the last word.
     */
    public static boolean canMobGrief(Object source) {
        Entity entity = unwrapEntity(source);
        Level level = entity != null ? entity.m_9236_() : unwrapLevel(source, 0);
        if (level == null || level.f_46443_) {
            return false;
        }

        if (!level.m_46469_().m_46207_(GameRules.f_46132_)) {
            return false;
        }

        return entity == null || ForgeEventFactory.getMobGriefingEvent(level, entity);
    }

    /**
     * Breaks the block with its break effect and returns whether the block was
     * actually removed.
     */
    public static boolean breakBlockWithEffects(Object source, int wx, int wy, int wz) {
        return (breakBlockControlled(source, wx, wy, wz, true) & BREAK_REMOVED) != 0;
    }

    public static int breakBlockControlled(Object source,
                                           int wx,
                                           int wy,
                                           int wz,
                                           boolean emitGameplayEffect) {
        Entity entity = unwrapEntity(source);
        Level level = entity != null ? entity.m_9236_() : unwrapLevel(source, 0);
        // canMobGrief unwraps the source again, so its rule and event checks use the same entity
        // and level that were found here.
        if (level == null || level.f_46443_ || !canMobGrief(source)) {
            return BREAK_NOT_REMOVED;
        }

        BlockPos pos = new BlockPos(wx, wy, wz);
        BlockState state = level.m_8055_(pos);
        // An air state has nothing to remove, so no event fires and no effect budget is spent.
        if (state.m_60795_()) {
            return BREAK_NOT_REMOVED;
        }

        // Only living entities go through Forge's destroy-block event; levels and non-living
        // sources skip it.
        if (entity instanceof LivingEntity livingEntity
                && !ForgeEventFactory.onEntityDestroyBlock(livingEntity, pos, state)) {
            return BREAK_NOT_REMOVED;
        }

        // The removal result is reported on its own; the particle effect is
        // limited by a per-level, per-tick budget.
        if (!level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3)) {
            return BREAK_NOT_REMOVED;
        }

        // state was read before the block was replaced, so the effect below shows the removed
        // block rather than air.
        int result = BREAK_REMOVED;
        // Callers that pass false get BREAK_REMOVED alone and never touch the budget.
        if (!emitGameplayEffect) {
            return result;
        }

        if (claimBreakEffectSlot(level)) {
            level.m_46796_(2001, pos, Block.m_49956_(state));
            return result | BREAK_EFFECT_EMITTED;
        }
        return result | BREAK_EFFECT_BUDGET_EXHAUSTED;
    }

    private static boolean claimBreakEffectSlot(Level level) {
        synchronized (BREAK_EFFECT_BUDGETS) {
            // The budget is compared against the level's time from m_46467_, so all breaks in one
            // game tick share the 64 slots.
            long tick = level.m_46467_();
            BreakEffectBudget budget = BREAK_EFFECT_BUDGETS.get(level);
            if (budget == null) {
                budget = new BreakEffectBudget();
                BREAK_EFFECT_BUDGETS.put(level, budget);
            }
            // A new tick restarts the count; the initial Long.MIN_VALUE tick makes a level's first
            // claim start fresh.
            if (budget.tick != tick) {
                budget.tick = tick;
                budget.used = 0;
            }
            if (budget.used >= MAX_BREAK_EFFECTS_PER_LEVEL_TICK) {
                return false;
            }
            budget.used++;
            return true;
        }
    }

    private static final class BreakEffectBudget {
        private long tick = Long.MIN_VALUE;
        private int used;
    }

    private static Entity unwrapEntity(Object source) {
        if (source instanceof Entity entity) {
            return entity;
        }
        // A null source yields null without any reflection.
        Object value = source == null ? null : invokeFirst(source, ENTITY_ACCESSORS);
        return value instanceof Entity entity ? entity : null;
    }

    private static Level unwrapLevel(Object source, int depth) {
        // Depth limits getWorld chains: objects at depth 0, 1 and 2 are examined, and a fourth hop
        // returns null.
        if (source == null || depth > 2) {
            return null;
        }

        if (source instanceof Level level) {
            return level;
        }
        if (source instanceof Entity entity) {
            return entity.m_9236_();
        }

        // Lookups run in order: direct level accessors first, then an entity's level, then a
        // getWorld context.
        Object level = invokeFirst(source, LEVEL_ACCESSORS);
        if (level instanceof Level minecraftLevel) {
            return minecraftLevel;
        }

        Object entity = invokeFirst(source, ENTITY_ACCESSORS);
        if (entity instanceof Entity minecraftEntity) {
            return minecraftEntity.m_9236_();
        }

        Object context = invokeFirst(source, CONTEXT_ACCESSORS);
        // Skipping a context that returns its own source prevents an immediate self-loop.
        if (context != null && context != source) {
            return unwrapLevel(context, depth + 1);
        }

        return null;
    }

    /**
     * Only public no-argument methods are found. The first name that exists and invokes without
     * throwing wins, even if it returns null, so later names are not tried. An exception thrown
     * inside the accessor arrives as InvocationTargetException and moves on to the next name.
     */
    private static Object invokeFirst(Object source, String[] methodNames) {
        for (String methodName : methodNames) {
            try {
                return source.getClass().getMethod(methodName).invoke(source);
            } catch (ReflectiveOperationException | SecurityException ignored) {
            }
        }
        return null;
    }
}
