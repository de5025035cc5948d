/*
 * Implements the Victoria Neuman NPC, which adds a server-side targeting loop in m_8119_ to the
 * template loading and to the call-stack gate on m_7378_ and m_20240_. Each call either continues
 * a focus on the entity stored in targetUUID or, once popCooldown has run out, uses findTarget to
 * pick the nearest entity that passes NeumanCombat.isEnemy, NeumanCombat.canPop and the sight test
 * in canSeeAndFocus. During focus the NPC is held in place facing the target while NeumanCombat
 * applies bleeding and stun. After FOCUS_TICKS calls it invokes execute or handlePowerBacklash and
 * starts the cooldown.
 */
package com.caltevel.entity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import noppes.npcs.entity.EntityCustomNpc;

import org.jetbrains.annotations.Nullable;

public class VictoriaNeuman extends EntityCustomNpc {

    private static CompoundTag cachedNBT = null;
    private static boolean loadAttempted = false;

    /**
     * Passed to m_82400_ on m_20191_() to build the search box around the NPC.
     */
    private static final double DETECT_RANGE = 40.0;
    /**
     * Inclusive threshold for the value compared in canSeeAndFocus: 0.80 passes, 0.79 fails.
     */
    private static final double VIEW_DOT = 0.80;
    /**
     * Number of m_8119_ calls a focus lasts once started, counted down by one per call.
     */
    private static final int FOCUS_TICKS = 40;
    /**
     * Calls to wait after a focus ends in execute or backlash, while a focus broken early sets no
     * cooldown.
     */
    private static final int COOLDOWN_TICKS = 50;

    private int popCooldown = 0;
    private int focusTicks = 0;
    /**
     * Stored as a UUID and re-resolved each call, so a target that can no longer be found ends the
     * focus.
     */
    private UUID targetUUID = null;

    public VictoriaNeuman(EntityType<? extends EntityCustomNpc> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        if (isUnauthorized()) return;
        super.m_7378_(nbt);
    }

    @Override
    public CompoundTag m_20240_(CompoundTag compound) {
        if (isUnauthorized()) {
            CompoundTag fake = new CompoundTag();
            fake.m_128359_("Status", "ENCRYPTED_BY_caltevel");
            fake.m_128359_("Access", "Denied");
            return fake;
        }
        return super.m_20240_(compound);
    }

    private boolean isUnauthorized() {
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            String name = e.getClassName();
            if (name.contains("net.minecraft.server.commands.DataCommand")) return true;
            if (name.contains("noppes.npcs.packets")) return true;
        }
        return false;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_("§4§lVictoria Neuman");
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The targeting logic runs only after the superclass update, only on the server side and
        // only while m_6084_ is true.
        if (this.m_9236_().f_46443_ || !m_6084_()) return;

        // Counted down before the focus branch, so it ticks in every server-side call; after a
        // finish sets 50, the 50th following call brings it to 0 and searches in that same call.
        if (popCooldown > 0) popCooldown--;

        LivingEntity target = getCurrentTarget();

        if (focusTicks > 0) {
            // Any failed check drops the target without a cooldown, so a new search can happen on
            // the next call.
            if (target == null
                    || !com.caltevel.combat.NeumanCombat.isEnemy(target)
                    || !com.caltevel.combat.NeumanCombat.canPop(target)
                    || !canSeeAndFocus(target)) {
                clearTarget();
                return;
            }

            stayStillAndLookAt(target);
            // Applied on every focus call, so a full focus applies it FOCUS_TICKS times.
            com.caltevel.combat.NeumanCombat.applyBleedingAndStun(target, this);
            focusTicks--;

            // With FOCUS_TICKS at 40, the call that lowers the counter from 1 to 0 is the 40th
            // focus call after acquisition and triggers the outcome.
            if (focusTicks <= 0) {
                // canPop is asked again after this call's bleed and stun step, and the answer
                // picks between execute and handlePowerBacklash.
                if (com.caltevel.combat.NeumanCombat.canPop(target)) {
                    com.caltevel.combat.NeumanCombat.execute(target, this);
                } else {
                    com.caltevel.combat.NeumanCombat.handlePowerBacklash(target, this);
                }

                clearTarget();
                popCooldown = COOLDOWN_TICKS;
            }

            // A focus call never falls through to searching, even on the call that finished.
            return;
        }

        if (popCooldown > 0) return;

        LivingEntity found = findTarget();
        if (found == null) return;

        targetUUID = found.m_20148_();
        // Acquisition only sets state, and the first bleed and stun happen on the next call.
        focusTicks = FOCUS_TICKS;
        stayStillAndLookAt(found);
    }

    private LivingEntity getCurrentTarget() {
        // Null when idle or when the stored UUID no longer resolves to a LivingEntity in this
        // server level.
        if (targetUUID == null) return null;
        if (m_9236_() instanceof ServerLevel server) {
            Entity e = server.m_8791_(targetUUID);
            return e instanceof LivingEntity living ? living : null;
        }
        return null;
    }

    private void clearTarget() {
        targetUUID = null;
        focusTicks = 0;
    }

    private void stayStillAndLookAt(LivingEntity target) {
        // Called on acquisition and again on every focus call, so the hold is reasserted each time
        // rather than set once.
        m_20334_(0, 0, 0);
        this.f_19789_ = 0.0F;
        this.m_21573_().m_26573_();
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);
    }

    private LivingEntity findTarget() {
        if (!(m_9236_() instanceof ServerLevel server)) return null;

        AABB box = m_20191_().m_82400_(DETECT_RANGE);
        // The filter calls canSeeAndFocus for each candidate that passes the earlier checks, and
        // candidates for which m_7307_ is true are excluded.
        List<LivingEntity> candidates = server.m_6443_(
                LivingEntity.class,
                box,
                candidate -> candidate != null
                        && candidate != this
                        && candidate.m_6084_()
                        && candidate.m_9236_() == this.m_9236_()
                        && com.caltevel.combat.NeumanCombat.isEnemy(candidate)
                        && com.caltevel.combat.NeumanCombat.canPop(candidate)
                        && !this.m_7307_(candidate)
                        && canSeeAndFocus(candidate)
        );

        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // Keeps the first candidate with the smallest m_20280_ value, so ties go to the earlier
        // list entry, and an empty list returns null.
        for (LivingEntity candidate : candidates) {
            double dist = this.m_20280_(candidate);
            if (dist < bestDist) {
                bestDist = dist;
                best = candidate;
            }
        }
        return best;
    }

    private boolean canSeeAndFocus(LivingEntity target) {
        if (target == null) return false;
        // m_142582_ must pass before the direction test is made.
        if (!m_142582_(target)) return false;

        Vec3 eye = m_146892_();
        Vec3 targetPos = target.m_146892_();
        Vec3 toTarget = targetPos.m_82546_(eye).m_82541_();
        Vec3 look = this.m_20252_(1.0F).m_82541_();

        // The direction between the two m_146892_ points is compared with m_20252_ at 1.0F, and
        // the result must reach VIEW_DOT.
        double dot = look.m_82526_(toTarget);
        return dot >= VIEW_DOT;
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance diff, MobSpawnType type, @Nullable SpawnGroupData data, @Nullable CompoundTag nbt) {
        SpawnGroupData res = super.m_6518_(level, diff, type, data, nbt);
        if (!level.m_5776_()) {
            applyVictoriaNeumanData(this, (ServerLevel) level);
        }
        return res;
    }

    private static void applyVictoriaNeumanData(EntityCustomNpc npc, ServerLevel world) {
        if (cachedNBT == null) {
            loadDataNow(world);
        }
        if (cachedNBT != null) {
            npc.display.setName("Victoria Neuman");
            // Hands m_7378_ the result of cachedNBT.m_6426_() rather than the cached tag itself.
            npc.m_7378_(cachedNBT.m_6426_());
        }
    }

    private static void loadDataNow(ServerLevel world) {
        if (loadAttempted) return;
        loadAttempted = true;
        try {
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("caltevel", "clones/victorianeuman.json");
            // m_213713_ returns an Optional here, so an absent resource makes orElseThrow throw,
            // which the catch below prints, leaving cachedNBT null for good.
            try (InputStream is = world.m_7654_().m_177941_().m_213713_(loc).orElseThrow().m_215507_();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                cachedNBT = TagParser.m_129359_(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void preloadData(ServerLevel serverLevel) {
        // This early return repeats the guard inside loadDataNow.
        if (loadAttempted) return;
        loadDataNow(serverLevel);
    }
}
