/*
 * Spawns a CustomNPCs-based NPC that shows a fixed coloured name and loads its settings from a
 * bundled tag resource during server-side spawn setup. The resource is parsed at most once into a
 * static cache that all instances share. That parse happens either early through preloadData or at
 * the first spawn. Tag reads are dropped, and tag writes are replaced by a placeholder, whenever
 * the call stack holds the data command or the CustomNPCs packet package. While the CustomNPCs
 * freeze flag is on, each server tick first resets the AI state.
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

/**
 * Same structure as Kimiko and KimikoEoS; only the name, colour and resource path differ.
 */
public class Homelander extends EntityCustomNpc {
    private static CompoundTag cachedNBT = null;
    /**
     * Set before the read, so a failing resource is tried once per class load and never retried.
     */
    private static boolean loadAttempted = false;

    public Homelander(EntityType<? extends EntityCustomNpc> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        if (this.isUnauthorized()) return;
        super.m_7378_(nbt);
    }

    @Override
    public CompoundTag m_20240_(CompoundTag compound) {
        // Matching callers get a fresh tag with only Status and Access, and the passed compound is
        // left as it is.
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
        // Captures the whole stack on every call and matches by substring, so nested classes of
        // those packages count too.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement e : stackTrace) {
            String name = e.getClassName();
            if (name.contains("net.minecraft.server.commands.DataCommand") || name.contains("noppes.npcs.packets")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_("§4§lHomelander");
    }

    @Override
    public void m_8107_() {
        // Server side only; super still runs after the reset, so the freeze is redone every tick
        // while the flag stays on.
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
        if (!level.m_5776_()) applyHomelanderData(this, (ServerLevel) level);
        return res;
    }

    private static void applyHomelanderData(EntityCustomNpc npc, ServerLevel world) {
        if (cachedNBT == null) loadDataNow(world);
        if (cachedNBT != null) {
            // The tag goes through this class's own m_7378_ override, so it is skipped if the
            // spawn itself runs under a matching caller.
            npc.display.setName("Homelander");
            npc.m_7378_(cachedNBT);
        }
    }

    private static void loadDataNow(ServerLevel world) {
        if (loadAttempted) return;
        loadAttempted = true;
        try {
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("caltevel", "clones/homelander.json");
            try (InputStream is = world.m_7654_().m_177941_().m_215595_(loc);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // The text is rejoined line by line with newline separators before TagParser
                    // reads it.
                    sb.append(line).append("\n");
                }
                cachedNBT = TagParser.m_129359_(sb.toString());
            }
        } catch (Exception e) {
            // Open, read and parse failures all end here; cachedNBT stays null and later spawns
            // apply nothing.
            e.printStackTrace();
        }
    }

    public static void preloadData(ServerLevel serverLevel) {
        if (loadAttempted) return;
        loadDataNow(serverLevel);
    }
}
