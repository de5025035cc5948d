/*
 * Defines a CustomNPCs entity that, on a server-side spawn, applies a template tag read from the
 * caltevel:clones/blacknoirii.json resource. The template is parsed at most once per class and
 * cached in static fields that every instance of this class shares. It is applied through this
 * class's own m_7378_ override. That override and the m_20240_ override both walk the call stack,
 * refusing tag reads and answering writes with a placeholder whenever the data command or
 * CustomNPCs packet code is on the stack. preloadData lets a caller fill the cache before any
 * spawn.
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

public class BlackNoirII extends EntityCustomNpc {

    private static CompoundTag cachedNBT = null;
    /**
     * Set before the read is tried, so a missing or unparsable file is never retried; cachedNBT
     * then stays null and later spawns skip the template.
     */
    private static boolean loadAttempted = false;

    public BlackNoirII(EntityType<? extends EntityCustomNpc> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        if (isUnauthorized()) return;
        super.m_7378_(nbt);
    }

    @Override
    public CompoundTag m_20240_(CompoundTag compound) {
        // The passed compound is ignored; the caller gets a fresh tag holding only the Status and
        // Access strings.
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
        // Captures every frame of the current thread on each m_7378_ and m_20240_ call, so the
        // cost grows with stack depth.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement e : stackTrace) {
            String name = e.getClassName();
            // Substring test on fully qualified class names, so any class in a package under
            // noppes.npcs.packets also matches.
            if (name.contains("net.minecraft.server.commands.DataCommand")
                    || name.contains("noppes.npcs.packets")) {
                return true;
            }
        }
        return false;
    }

    public Component m_7755_() {
        return Component.m_237113_("§0§lBlack Noir II");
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
        if (!level.m_5776_()) {
            // The cast requires the accessor to be a ServerLevel. This class keeps no per-instance
            // flag, so each run of this hook applies the template again.
            applyBlackNoirIIData(this, (ServerLevel) level);
        }
        return res;
    }

    private static void applyBlackNoirIIData(EntityCustomNpc npc, ServerLevel world) {
        if (cachedNBT == null) {
            loadDataNow(world);
        }
        if (cachedNBT != null) {
            npc.display.setName("Black Noir II");
            // This goes through the override above. If the spawn runs with CustomNPCs packet code
            // on the stack, the template is silently dropped. Exceptions raised while applying it
            // propagate out of the spawn hook.
            npc.m_7378_(cachedNBT);
        }
    }

    private static void loadDataNow(ServerLevel world) {
        if (loadAttempted) return;
        loadAttempted = true;

        try {
            var loc = ResourceLocation.fromNamespaceAndPath("caltevel", "clones/blacknoirii.json");
            try (InputStream is = world.m_7654_().m_177941_().m_215595_(loc);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips each line ending, and a newline is re-appended. A three-line
                    // file therefore becomes three lines each ending in a newline, including one
                    // that used a carriage-return pair.
                    sb.append(line).append("\n");
                }
                // If the text fails to parse, the exception is printed below and cachedNBT keeps
                // its null value.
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
