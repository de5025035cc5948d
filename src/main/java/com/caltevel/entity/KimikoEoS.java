/*
 * Defines a second Kimiko-named NPC that shares Kimiko's display text and setName value. It reads
 * its settings from clones/kimikoeos.json into its own static cache. That cache is filled once, by
 * preloadData or at the first server-side spawn setup, and each spawn then feeds it through the
 * entity's tag-reading override. The same stack check blocks tag reads and masks tag writes for
 * data-command and CustomNPCs-packet callers. The same freeze hook resets AI state before each
 * server tick while freezing is on.
 */
package com.caltevel.entity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import noppes.npcs.CustomNpcs;
import noppes.npcs.entity.EntityCustomNpc;

import org.jetbrains.annotations.Nullable;

public class KimikoEoS extends EntityCustomNpc {
    /**
     * Kept apart from Kimiko.cachedNBT, so the two resources are loaded and cached independently.
     */
    private static CompoundTag cachedNBT = null;
    private static boolean loadAttempted = false;

    public KimikoEoS(EntityType<? extends EntityCustomNpc> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        if (this.isUnauthorized()) return;
        super.m_7378_(nbt);
    }

    @Override
    public CompoundTag m_20240_(CompoundTag compound) {
        // The placeholder holds only two string entries; none of the entity's real data is written
        // for these callers.
        if (this.isUnauthorized()) {
            CompoundTag fake = new CompoundTag();
            fake.m_128359_("Status", "ENCRYPTED_BY_caltevel");
            fake.m_128359_("Access", "Denied");
            return fake;
        }
        return super.m_20240_(compound);
    }

    // True when called from the /data command or CustomNPCs packet handlers
    private boolean isUnauthorized() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement e : stackTrace) {
            String name = e.getClassName();
            // Either substring is enough, and a frame whose class name merely contains one of them
            // also matches.
            if (name.contains("net.minecraft.server.commands.DataCommand") || name.contains("noppes.npcs.packets")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_("§7§lKimiko");
    }

    @Override
    public void m_8107_() {
        // All three conditions must hold; on the client, or with the flag off, only the normal
        // tick runs.
        if (!this.m_9236_().f_46443_ && this.m_6084_() && CustomNpcs.FreezeNPCs) {
            this.m_21557_(false);
            if (this.f_21345_ != null) this.f_21345_.m_25373_();
            if (this.f_21346_ != null) this.f_21346_.m_25373_();
            if (this.m_21573_() != null) this.m_21573_().m_7638_();
            this.m_21566_().m_8126_();
            this.m_21563_().m_8128_();
            this.f_19812_ = true;
        }
        super.m_8107_();
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance diff, MobSpawnType type, @Nullable SpawnGroupData data, @Nullable CompoundTag nbt) {
        SpawnGroupData res = super.m_6518_(level, diff, type, data, nbt);
        if (!level.m_5776_()) applyKimikoEoSData(this, (ServerLevel) level);
        return res;
    }

    private static void applyKimikoEoSData(EntityCustomNpc npc, ServerLevel world) {
        if (cachedNBT == null) loadDataNow(world);
        if (cachedNBT != null) {
            // Uses the same plain name as Kimiko; only the cached tag tells the two apart.
            npc.display.setName("Kimiko");
            npc.m_7378_(cachedNBT);
        }
    }

    private static void loadDataNow(ServerLevel world) {
        if (loadAttempted) return;
        loadAttempted = true;
        try {
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("caltevel", "clones/kimikoeos.json");
            // The stream and reader are closed when the block ends, whether or not parsing
            // succeeds.
            try (InputStream is = world.m_7654_().m_177941_().m_215595_(loc);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                // Assigned only after the full text has parsed, so a parse error never leaves a
                // partial cache.
                cachedNBT = TagParser.m_129359_(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void preloadData(ServerLevel serverLevel) {
        if (loadAttempted) return;
        loadDataNow(serverLevel);
    }
}
