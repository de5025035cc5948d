/*
 * Creates an NPC that reads a bundled tag file through the server's resource manager and applies
 * it to each instance created on the server. The constructor and m_6518_ both call applyFishData,
 * and the appliedData flag lets only the first of them act. The parsed tag lives in static fields
 * filled by loadDataNow, either on first use or through preloadData. m_7378_ and m_20240_ first
 * run a stack-trace check; when a data-command or CustomNpcs packet class is found, m_7378_
 * ignores its tag and m_20240_ returns a stub.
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
 * NPC whose CustomNpcs data comes from caltevel:clones/fish.json. The data is parsed once per class
 * and applied once per instance on the server.
 */
public class Fish extends EntityCustomNpc {

    /**
     * One tag for all Fish instances. It is null before the first successful parse, and it stays
     * null after a failed one.
     */
    private static CompoundTag cachedNBT = null;
    /**
     * Ensures the file is read at most once per run, whether that read succeeds or fails.
     */
    private static boolean loadAttempted = false;
    /**
     * Lets the constructor and m_6518_ share one application per entity.
     */
    private boolean appliedData = false;

    public Fish(EntityType<? extends EntityCustomNpc> type,
                Level level) {
        super(type, level);

        // Applies only when the level is a ServerLevel and not client-side; otherwise m_6518_ can
        // still do it.
        if (!level.m_5776_()
                && level instanceof ServerLevel serverLevel
                && !appliedData) {

            applyFishData(this, serverLevel);
            // Set whether or not a tag existed, so m_6518_ never retries this entity.
            appliedData = true;
        }
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        // A matching stack means the tag is discarded, which also blocks the cached data passed in
        // by applyFishData.
        if (isUnauthorized()) return;
        super.m_7378_(nbt);
    }

    @Override
    public CompoundTag m_20240_(CompoundTag compound) {
        // Instead of saving, a new two-entry stub is returned, and the compound argument is left
        // unchanged.
        if (isUnauthorized()) {
            CompoundTag fake = new CompoundTag();
            fake.m_128359_("Status", "ENCRYPTED_BY_caltevel");
            fake.m_128359_("Access", "Denied");
            return fake;
        }
        return super.m_20240_(compound);
    }

    /**
     * Rebuilds and walks the whole stack on every call, so its cost grows with stack depth. A
     * substring match on any frame's class name returns true.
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
        // Constant literal; the section-sign codes style it, and it is not tied to
        // display.setName.
        return Component.m_237113_("§f§lFish");
    }

    @Override
    public void m_8107_() {
        // Server side only, for a living entity, while the global freeze flag is set. The AI is
        // ticked before the superclass tick runs.
        if (!this.m_9236_().f_46443_ &&
                this.m_6084_() &&
                CustomNpcs.FreezeNPCs) {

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

        // Always runs after any manual ticking above.
        super.m_8107_();
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level,
                                  DifficultyInstance diff,
                                  MobSpawnType type,
                                  @Nullable SpawnGroupData data,
                                  @Nullable CompoundTag nbt) {

        // The superclass finishes its spawn setup first; its return value is handed back as is.
        SpawnGroupData res =
                super.m_6518_(level, diff, type, data, nbt);

        // The cast requires a ServerLevel whenever the accessor is not client-side. The branch is
        // skipped if the constructor already applied the data.
        if (!level.m_5776_() && !appliedData) {
            applyFishData(this,
                    (ServerLevel) level);
            appliedData = true;
        }

        return res;
    }

    private static void applyFishData(EntityCustomNpc npc,
                                      ServerLevel world) {

        // Triggers the one-time load; after a failed attempt, this call returns without reading.
        if (cachedNBT == null) {
            loadDataNow(world);
        }

        // With no tag, nothing is changed and no error is raised.
        if (cachedNBT != null) {
            // The name is set before the tag is applied, so it stays set even if applying throws.
            npc.display.setName("Fish");
            // Any exception is printed and swallowed, so construction and spawning go on.
            try { npc.m_7378_(cachedNBT); }
            catch (Exception e) { e.printStackTrace(); }
        }
    }

    private static void loadDataNow(ServerLevel world) {
        if (loadAttempted) return;
        // Flipped before opening the resource, so an exception below still counts as the attempt.
        loadAttempted = true;

        try {
            // A namespace and path pair resolved by the server's resource manager.
            ResourceLocation loc =
                    ResourceLocation.fromNamespaceAndPath(
                            "caltevel",
                            "clones/fish.json"
                    );

            // Both the stream and the reader are closed by try-with-resources, even on error.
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
                    // readLine removes line endings, so a newline is added back after every line,
                    // the last included.
                    sb.append(line).append("\n");
                }

                // Assigned only after parsing fully succeeds.
                cachedNBT =
                        TagParser.m_129359_(
                                sb.toString()
                        );
            }

        } catch (Exception e) {
            // The failure is only printed; cachedNBT stays null for the rest of the run.
            e.printStackTrace();
        }
    }


    /**
     * Parses ahead of the first spawn when called early; it is a no-op once any attempt has been
     * made.
     */
    public static void preloadData(ServerLevel serverLevel) {
        if (loadAttempted) return;
        loadDataNow(serverLevel);
    }
}
