/*
 * Creates an NPC whose file data is applied only from m_6518_ on the server, on every call to that
 * method, with nothing done at construction. loadDataNow parses the tag once per class into static
 * fields, either lazily from applyFirecrackerData or earlier through preloadData. m_7378_ and
 * m_20240_ share a stack-trace check that drops incoming tags, or answers with a stub tag, while a
 * data-command or CustomNpcs packet class is on the stack. m_8107_ ticks the AI parts itself while
 * the freeze flag is set.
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
 * Firecracker mob.
 * Loads NPCdata from caltevel/clones/firecracker.json when spawned.
 * NPCdata is applied on server side only.
 */
public class Firecracker extends EntityCustomNpc {

    /**
     * Null until one parse succeeds; shared by every Firecracker.
     */
    private static CompoundTag cachedNBT = null;
    /**
     * Marks the single load attempt; a failed load leaves cachedNBT null for the rest of the run.
     */
    private static boolean loadAttempted = false;

    public Firecracker(EntityType<? extends EntityCustomNpc> type,
                       Level level) {
        // Nothing is applied here. The data is applied only through m_6518_.
        super(type, level);
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        // When the stack check matches, the tag is dropped, including the call made by
        // applyFirecrackerData.
        if (isUnauthorized()) return;
        super.m_7378_(nbt);
    }

    @Override
    public CompoundTag m_20240_(CompoundTag compound) {
        // The superclass save is skipped and the passed compound is left untouched; callers get
        // only the two-entry stub.
        if (isUnauthorized()) {
            CompoundTag fake = new CompoundTag();
            fake.m_128359_("Status", "ENCRYPTED_BY_caltevel");
            fake.m_128359_("Access", "Denied");
            return fake;
        }
        return super.m_20240_(compound);
    }

    /**
     * Scans every frame of the current stack on each call, matching class names by substring, so
     * nested classes and subpackages of the listed names match too.
     */
    private boolean isUnauthorized() {
        StackTraceElement[] stackTrace =
                Thread.currentThread().getStackTrace();

        for (StackTraceElement e : stackTrace) {
            String name = e.getClassName();
            if (name.contains("net.minecraft.server.commands.DataCommand")
                    || name.contains("noppes.npcs.packets")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Component m_7755_() {
        // Literal text that does not depend on the name passed to display.setName.
        return Component.m_237113_("§c§lFirecracker");
    }

    @Override
    public void m_8107_() {
        // The freeze applies only on the server, only to a living entity, and only while the
        // global CustomNpcs flag is set. AI and movement keep ticking before the superclass tick
        // runs.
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
    public SpawnGroupData m_6518_(ServerLevelAccessor level,
                                  DifficultyInstance diff,
                                  MobSpawnType type,
                                  @Nullable SpawnGroupData data,
                                  @Nullable CompoundTag nbt) {

        // The superclass setup runs first, then the file's data is layered on top; the group data
        // is passed back unchanged.
        SpawnGroupData res =
                super.m_6518_(level, diff, type, data, nbt);

        // There is no per-instance flag here, so each server call reapplies the tag, and instances
        // that never reach m_6518_ get nothing from the file.
        if (!level.m_5776_()) {
            applyFirecrackerData(this, (ServerLevel) level);
        }

        return res;
    }

    /**
     * Apply NPCdata on server.
     */
    private static void applyFirecrackerData(EntityCustomNpc npc, ServerLevel world) {
        // Lazy load cached NBT
        if (cachedNBT == null) {
            // Returns at once after a failed attempt, so a broken file costs only one read.
            loadDataNow(world);
        }

        if (cachedNBT != null) {
            // With no cached tag, neither the name nor the data is changed.
            npc.display.setName("Firecracker");
            // This call is not wrapped in a try, so an exception from it propagates out of
            // m_6518_.
            npc.m_7378_(cachedNBT);
        }
    }

    /**
     * Load NPCdata JSON once (cached in memory).
     */
    private static void loadDataNow(ServerLevel world) {
        if (loadAttempted) return;
        // Set before any I/O, so a failure below still uses up the one attempt.
        loadAttempted = true;

        try {
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(
                    "caltevel",
                    "clones/firecracker.json"
            );

            // Opened through the server's resource manager; try-with-resources closes both the
            // reader and the stream whether or not reading succeeds.
            try (InputStream is = world.m_7654_()
                    .m_177941_()
                    .m_215595_(loc);
                 BufferedReader reader = new BufferedReader(
                         new InputStreamReader(is, StandardCharsets.UTF_8)
                 )) {

                // Lines are rejoined with a newline after each one, the last included, so the
                // parser sees LF line endings.
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) sb.append(line).append("\n");

                // Only a complete, successful parse assigns the cache.
                cachedNBT = TagParser.m_129359_(sb.toString());
            }
        } catch (Exception e) {
        // The error is only printed; no retry happens later.
        e.printStackTrace();
    }
    }

    /**
     * Lets outside code parse the file before the first spawn; it does nothing once an attempt has
     * been made.
     */
    public static void preloadData(ServerLevel serverLevel) {
        if (loadAttempted) return;
        loadDataNow(serverLevel);
    }
}
