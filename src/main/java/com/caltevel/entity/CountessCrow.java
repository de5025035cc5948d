/*
 * Defines a CustomNPCs entity whose server-side spawn hook sets its display name and then applies
 * a template tag parsed from caltevel:clones/countesscrow.json. The tag is read at most once per
 * class and cached in static fields shared by all instances. Tag reads and writes pass through
 * overrides that check the call stack for the data command or CustomNPCs packet classes. When
 * those are present, incoming data is discarded and a placeholder is returned instead of the
 * entity's state.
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

public class CountessCrow extends EntityCustomNpc {

    private static CompoundTag cachedNBT = null;
    /**
     * Guards the single read: it flips to true before the stream is opened, so concurrent or later
     * calls never read the file a second time.
     */
    private static boolean loadAttempted = false;

    public CountessCrow(EntityType<? extends EntityCustomNpc> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        // Returning here means none of the tag's fields, including anything from the cached
        // template, reach the parent class.
        if (isUnauthorized()) return;
        super.m_7378_(nbt);
    }

    @Override
    public CompoundTag m_20240_(CompoundTag compound) {
        // Checked before the parent runs, so a blocked caller never sees any of the entity's real
        // state.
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
            // The first matching frame ends the scan with true; a stack with neither name anywhere
            // gives false.
            if (name.contains("net.minecraft.server.commands.DataCommand")
                    || name.contains("noppes.npcs.packets")) {
                return true;
            }
        }
        return false;
    }

    public Component m_7755_() {
        return Component.m_237113_("§0§lCountess Crow");
    }

    @Override
    public void m_8107_() {
        // Keep all AI and movement ticking while NPCs are frozen.
        if (!this.m_9236_().f_46443_ && this.m_6084_() && CustomNpcs.FreezeNPCs) {
            // These calls run on each m_8107_ call while CustomNpcs.FreezeNPCs is set, and always
            // before super.m_8107_. The three members that can be absent are null-checked;
            // m_21566_ and m_21563_ are called without a check.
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
        if (!level.m_5776_()) {
            // Requires the accessor to be a ServerLevel. There is no per-instance guard, so the
            // name and template are applied each time this hook runs.
            applyCountessCrowData(this, (ServerLevel) level);
        }
        return res;
    }

    private static void applyCountessCrowData(EntityCustomNpc npc, ServerLevel world) {
        if (cachedNBT == null) {
            loadDataNow(world);
        }
        if (cachedNBT != null) {
            npc.display.setName("Countess Crow");
            // The name is set even if this call is then refused by the stack check, because
            // setName does not go through m_7378_.
            npc.m_7378_(cachedNBT);
        }
    }

    private static void loadDataNow(ServerLevel world) {
        if (loadAttempted) return;
        loadAttempted = true;

        try {
            var loc = ResourceLocation.fromNamespaceAndPath("caltevel", "clones/countesscrow.json");
            // A missing resource throws while the stream is opened and is caught below, so no
            // reader is ever built.
            try (InputStream is = world.m_7654_().m_177941_().m_215595_(loc);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                // A syntax error in the text skips this assignment and leaves the cache empty.
                cachedNBT = TagParser.m_129359_(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void preloadData(ServerLevel serverLevel) {
        // Returns early once any attempt has been made, so calling this many times is harmless.
        if (loadAttempted) return;
        loadDataNow(serverLevel);
    }
}
