/*
 * Defines a CustomNPCs entity that takes its configuration from a template tag in
 * caltevel:clones/crimsoncountess.json. It applies that template, after setting a display name,
 * only when the spawn hook runs server-side. A static cache, filled on first demand or through
 * preloadData, holds the parsed tag for every instance of this class. The overridden m_7378_ and
 * m_20240_ both defer to a stack walk. Under the data command or CustomNPCs packet handling, that
 * walk makes them ignore input and return a placeholder tag.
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

public class CrimsonCountess extends EntityCustomNpc {

    /**
     * Holds the parsed template once loaded. It is reused by reference on every spawn, so anything
     * that changes this tag changes every later spawn.
     */
    private static CompoundTag cachedNBT = null;
    private static boolean loadAttempted = false;

    public CrimsonCountess(EntityType<? extends EntityCustomNpc> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        // The same refusal applies to the template application in applyCrimsonCountessData, which
        // calls this method.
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

    // True when called from the data command or CustomNPCs packet handling.
    private boolean isUnauthorized() {
        // The stack is inspected afresh on every call; the result is not cached, since it depends
        // on who is calling right now.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement e : stackTrace) {
            String name = e.getClassName();
            if (name.contains("net.minecraft.server.commands.DataCommand")
                    || name.contains("noppes.npcs.packets")) {
                return true;
            }
        }
        return false;
    }

    public Component m_7755_() {
        return Component.m_237113_("§4§lCrimson Countess");
    }

    @Override
    public void m_8107_() {
        // Keep all AI and movement ticking while NPCs are frozen.
        if (!this.m_9236_().f_46443_ && this.m_6084_() && CustomNpcs.FreezeNPCs) {
            // Runs only when the level's f_46443_ is false, m_6084_ holds and the global
            // CustomNpcs.FreezeNPCs flag is set; otherwise m_8107_ behaves as in the parent.
            this.m_21557_(false);
            if (this.f_21345_ != null) this.f_21345_.m_25373_();
            if (this.f_21346_ != null) this.f_21346_.m_25373_();
            if (this.m_21573_() != null) this.m_21573_().m_7638_();
            this.m_21566_().m_8126_();
            this.m_21563_().m_8128_();
            // Set on every such call, so the flag is raised again each time even if something
            // clears it in between.
            this.f_19812_ = true;
        }
        super.m_8107_();
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance diff, MobSpawnType type, @Nullable SpawnGroupData data, @Nullable CompoundTag nbt) {
        // The parent's spawn setup runs first, so the template applied below can overwrite the
        // values the parent just set.
        SpawnGroupData res = super.m_6518_(level, diff, type, data, nbt);
        if (!level.m_5776_()) {
            applyCrimsonCountessData(this, (ServerLevel) level);
        }
        return res;
    }

    private static void applyCrimsonCountessData(EntityCustomNpc npc, ServerLevel world) {
        if (cachedNBT == null) {
            loadDataNow(world);
        }
        if (cachedNBT != null) {
            // The name is set before the template is applied and is kept even if that application
            // is refused or the template is missing.
            npc.display.setName("CrimsonCountess");
            npc.m_7378_(cachedNBT);
        }
    }

    private static void loadDataNow(ServerLevel world) {
        if (loadAttempted) return;
        // The flag is raised before any I/O, so an exception part way through still counts as the
        // one attempt.
        loadAttempted = true;

        try {
            var loc = ResourceLocation.fromNamespaceAndPath("caltevel", "clones/crimsoncountess.json");
            try (InputStream is = world.m_7654_().m_177941_().m_215595_(loc);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                // On success the whole file becomes one cached tag. On any failure the exception
                // is printed and the field stays null.
                cachedNBT = TagParser.m_129359_(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void preloadData(ServerLevel serverLevel) {
        // A no-op after the first attempt, whether it came from here or from a spawn.
        if (loadAttempted) return;
        loadDataNow(serverLevel);
    }
}
