/*
 * Defines a CustomNPCs entity that names itself and applies a template tag from
 * caltevel:clones/crow.json. It does this either while being constructed on a server level or,
 * failing that, in its spawn hook, and an instance flag limits it to once per entity. The tag is
 * parsed at most once per class into static fields shared by all instances. Reads and writes of
 * entity data are routed through a stack check. That check discards input and returns a
 * placeholder tag whenever the data command or CustomNPCs packet code is calling.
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

public class Crow extends EntityCustomNpc {

    private static CompoundTag cachedNBT = null;
    private static boolean loadAttempted = false;
    /**
     * Instance state, unlike the two static fields. Each new entity starts false and becomes true
     * after the first application attempt, whether or not a template existed.
     */
    private boolean appliedData = false;

    public Crow(EntityType<? extends EntityCustomNpc> type, Level level) {
        super(type, level);
        // Both the m_5776_ test and the ServerLevel type must pass. appliedData is always false
        // here because the field has only just been initialized.
        if (!level.m_5776_() && level instanceof ServerLevel serverLevel && !appliedData) {
            applyCrowData(this, serverLevel);
            appliedData = true;
        }
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        // The template applied from applyCrowData passes through here too, so it is dropped if
        // packet code is on the stack.
        if (isUnauthorized()) return;
        super.m_7378_(nbt);
    }

    @Override
    public CompoundTag m_20240_(CompoundTag compound) {
        // No part of the real entity state leaks into this reply; the passed compound is left
        // unused.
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
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement e : stackTrace) {
            String name = e.getClassName();
            // Each frame's class name is tested against both texts; one hit anywhere on the stack
            // is enough.
            if (name.contains("net.minecraft.server.commands.DataCommand")
                    || name.contains("noppes.npcs.packets")) {
                return true;
            }
        }
        return false;
    }

    public Component m_7755_() {
        return Component.m_237113_("§0§lCrow");
    }

    @Override
    public void m_8107_() {
        // Keep all AI and movement ticking while NPCs are frozen.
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
        // True only when the constructor skipped the template. The cast then requires the accessor
        // to be a ServerLevel.
        if (!level.m_5776_() && !appliedData) {
            applyCrowData(this, (ServerLevel) level);
            appliedData = true;
        }
        return res;
    }

    private static void applyCrowData(EntityCustomNpc npc, ServerLevel world) {
        if (cachedNBT == null) {
            loadDataNow(world);
        }
        if (cachedNBT != null) {
            // The name is only set once a template has been loaded; with no cached tag the entity
            // keeps its default name.
            npc.display.setName("Crow");
            try {
                // Exceptions while applying the template are printed and swallowed, so a bad
                // template cannot abort construction or spawning.
                npc.m_7378_(cachedNBT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void loadDataNow(ServerLevel world) {
        if (loadAttempted) return;
        // Raised before any I/O, so even a failed attempt blocks every later read for this class.
        loadAttempted = true;

        try {
            var loc = ResourceLocation.fromNamespaceAndPath("caltevel", "clones/crow.json");
            try (InputStream is = world.m_7654_().m_177941_().m_215595_(loc);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so each line gets a single newline back. An
                    // empty file yields an empty string, which is then handed to the parser.
                    sb.append(line).append("\n");
                }
                cachedNBT = TagParser.m_129359_(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void preloadData(ServerLevel serverLevel) {
        if (loadAttempted) return;
        // Skips the call entirely once any attempt has been made; loadDataNow repeats the same
        // guard itself.
        loadDataNow(serverLevel);
    }
}
