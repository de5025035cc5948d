/*
 * Creates an NPC that, on the server, fills itself from a bundled tag file that is parsed once per
 * class and kept in static fields. Both the constructor and m_6518_ route to applyDolphinData, and
 * appliedData keeps this to one application per instance. applyDolphinData calls loadDataNow the
 * first time the tag is needed, and preloadData lets outside code trigger that parse earlier.
 * m_7378_ and m_20240_ share a stack-trace check that drops incoming tags, or returns a stub tag,
 * whenever a data-command or CustomNpcs packet class is on the call stack.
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
 * NPC whose CustomNpcs data comes from the bundled resource caltevel:clones/dolphin.json. The
 * parsed tag is held once per class and applied to each instance on the server.
 */
public class Dolphin extends EntityCustomNpc {

    /**
     * Shared by every Dolphin. It stays null until a parse succeeds, and it stays null for the
     * rest of the run if the single attempt fails.
     */
    private static CompoundTag cachedNBT = null;
    /**
     * Marks the one load attempt, so a missing or unparsable file is read only once; later calls
     * see a null cachedNBT and skip.
     */
    private static boolean loadAttempted = false;
    /**
     * Per-instance guard so that the constructor and m_6518_ do not both apply the tag to the same
     * entity.
     */
    private boolean appliedData = false;

    public Dolphin(EntityType<? extends EntityCustomNpc> type,
                   Level level) {
        super(type, level);

        // On the client, or when the level is not a ServerLevel, nothing is applied here, and
        // m_6518_ can still apply the data on the server.
        if (!level.m_5776_()
                && level instanceof ServerLevel serverLevel
                && !appliedData) {

            applyDolphinData(this, serverLevel);
            // Set even when no tag was available, so m_6518_ will not try again for this entity.
            appliedData = true;
        }
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        // Returning without calling super ignores the incoming tag. This also covers cachedNBT fed
        // in by applyDolphinData if the current stack matches.
        if (isUnauthorized()) return;
        super.m_7378_(nbt);
    }

    @Override
    public CompoundTag m_20240_(CompoundTag compound) {
        // The stub is built fresh and returned instead of the usual result; the compound passed in
        // is left untouched and the superclass save never runs.
        if (isUnauthorized()) {
            CompoundTag fake = new CompoundTag();
            fake.m_128359_("Status", "ENCRYPTED_BY_caltevel");
            fake.m_128359_("Access", "Denied");
            return fake;
        }
        return super.m_20240_(compound);
    }

    /**
     * Walks every frame of the current thread's stack on each call and matches class names by
     * substring, so nested classes of DataCommand also match. It returns false only when no frame
     * matches.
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
        // Fixed literal that does not depend on the name given to display.setName; the
        // section-sign codes set colour and bold.
        return Component.m_237113_("§b§lDolphin");
    }

    @Override
    public void m_8107_() {
        if (!this.m_9236_().f_46443_ &&
                this.m_6084_() &&
                CustomNpcs.FreezeNPCs) {

            // While frozen, the goal and target selectors, the path, movement and look control
            // keep ticking. This happens before the superclass tick.
            this.m_21557_(false);
            if (this.f_21345_ != null) this.f_21345_.m_25373_();
            if (this.f_21346_ != null) this.f_21346_.m_25373_();

            if (this.m_21573_() != null) {
                this.m_21573_().m_7638_();
            }

            this.m_21566_().m_8126_();
            this.m_21563_().m_8128_();
            this.f_19812_ = true;
        }

        // Runs on every call, frozen or not, after any manual ticks above.
        super.m_8107_();
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level,
                                  DifficultyInstance diff,
                                  MobSpawnType type,
                                  @Nullable SpawnGroupData data,
                                  @Nullable CompoundTag nbt) {

        // The superclass setup runs first, so the file's data is applied on top of whatever it
        // set, and its result is returned unchanged.
        SpawnGroupData res =
                super.m_6518_(level, diff, type, data, nbt);

        // The cast assumes a non-client accessor here is a ServerLevel. When the constructor has
        // already applied the data, this branch is skipped.
        if (!level.m_5776_() && !appliedData) {
            applyDolphinData(this,
                    (ServerLevel) level);
            appliedData = true;
        }

        return res;
    }

    private static void applyDolphinData(EntityCustomNpc npc,
                                         ServerLevel world) {

        // Only the first call pays for reading the resource; after a failed attempt, loadDataNow
        // returns immediately.
        if (cachedNBT == null) {
            loadDataNow(world);
        }

        // With no tag, the NPC keeps its default data and name, and nothing is reported here.
        if (cachedNBT != null) {
            // The name is set even if the following m_7378_ throws or is dropped by the stack
            // check.
            npc.display.setName("Dolphin");
            // Exceptions from applying are printed and swallowed, so construction and spawning
            // carry on.
            try { npc.m_7378_(cachedNBT); }
            catch (Exception e) { e.printStackTrace(); }
        }
    }

    private static void loadDataNow(ServerLevel world) {
        if (loadAttempted) return;
        // Set before any I/O, so a throw anywhere below still uses up the one attempt.
        loadAttempted = true;

        try {
            // Resolved through the server's resource manager, so the file comes from the loaded
            // resources under the caltevel namespace.
            ResourceLocation loc =
                    ResourceLocation.fromNamespaceAndPath(
                            "caltevel",
                            "clones/dolphin.json"
                    );

            // Try-with-resources closes the reader and the stream even when reading or parsing
            // throws.
            try (InputStream is =
                         world.m_7654_()
                                 .m_177941_()
                                 .m_215595_(loc);
                 BufferedReader reader =
                         new BufferedReader(
                                 new InputStreamReader(
                                         is,
                                         StandardCharsets.UTF_8
                                 )
                         )) {

                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    // Every line, the last one included, gets a trailing newline. Because readLine
                    // strips the original endings, CRLF files become LF-only text.
                    sb.append(line).append("\n");
                }

                // Only a successful parse assigns the field, so a failed parse never leaves a
                // half-built tag cached.
                cachedNBT =
                        TagParser.m_129359_(
                                sb.toString()
                        );
            }

        } catch (Exception e) {
            // The failure is only printed; cachedNBT stays null and this class never tries again.
            e.printStackTrace();
        }
    }


    /**
     * Lets code outside this class parse the file before the first Dolphin. It does nothing once
     * any load has been attempted.
     */
    public static void preloadData(ServerLevel serverLevel) {
        if (loadAttempted) return;
        loadDataNow(serverLevel);
    }
}
