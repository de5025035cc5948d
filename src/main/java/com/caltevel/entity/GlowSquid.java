/*
 * Creates an NPC that loads a tag file from the server's resources once per class and applies it
 * once per instance on the server. Data reaches an entity through applyGlowSquidData, called from
 * the constructor or from m_6518_, whichever comes first. The appliedData flag blocks the second
 * call. loadDataNow fills the static cache lazily, or through preloadData. A shared stack-trace
 * check makes m_7378_ ignore tags and m_20240_ return a stub while a data-command or CustomNpcs
 * packet class is on the stack.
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
 * NPC whose CustomNpcs data comes from caltevel:clones/glowsquid.json. The data is parsed once per
 * class and applied once per instance on the server.
 */
public class GlowSquid extends EntityCustomNpc {

    /**
     * Static cache for every GlowSquid. It is null until a successful parse, and null for good
     * after a failed one.
     */
    private static CompoundTag cachedNBT = null;
    /**
     * True from the moment a load starts, so a failing file is never re-read.
     */
    private static boolean loadAttempted = false;
    /**
     * Instance flag so the tag is applied only once, by whichever of the constructor or m_6518_
     * runs first.
     */
    private boolean appliedData = false;

    public GlowSquid(EntityType<? extends EntityCustomNpc> type,
                     Level level) {
        super(type, level);

        // Skips the client and any level that is not a ServerLevel, leaving m_6518_ to apply the
        // data on the server.
        if (!level.m_5776_()
                && level instanceof ServerLevel serverLevel
                && !appliedData) {

            applyGlowSquidData(this, serverLevel);
            // Set even if no tag could be loaded, so m_6518_ won't try again for this entity.
            appliedData = true;
        }
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        // With a matching stack, the superclass never sees the tag; this applies to the call from
        // applyGlowSquidData too.
        if (isUnauthorized()) return;
        super.m_7378_(nbt);
    }

    @Override
    public CompoundTag m_20240_(CompoundTag compound) {
        // Returns a freshly built stub in place of the saved data, without writing into the given
        // compound.
        if (isUnauthorized()) {
            CompoundTag fake = new CompoundTag();
            fake.m_128359_("Status", "ENCRYPTED_BY_caltevel");
            fake.m_128359_("Access", "Denied");
            return fake;
        }
        return super.m_20240_(compound);
    }

    /**
     * Fetches and scans the full thread stack per call; any class name containing either string,
     * nested classes included, makes it return true.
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
        // Fixed styled literal; it does not follow the value passed to display.setName.
        return Component.m_237113_("§3§lGlow Squid");
    }

    @Override
    public void m_8107_() {
        // Server only, living only, while the global freeze flag is set. The selectors, path,
        // movement and look are ticked before the superclass tick.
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

        // Runs every time, after any manual ticking in the frozen branch.
        super.m_8107_();
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level,
                                  DifficultyInstance diff,
                                  MobSpawnType type,
                                  @Nullable SpawnGroupData data,
                                  @Nullable CompoundTag nbt) {

        // The superclass spawn setup runs before the file data is applied, and its result is
        // returned unchanged.
        SpawnGroupData res =
                super.m_6518_(level, diff, type, data, nbt);

        // The cast requires a ServerLevel when not client-side. The branch is skipped if the
        // constructor already applied the data.
        if (!level.m_5776_() && !appliedData) {
            applyGlowSquidData(this,
                    (ServerLevel) level);
            appliedData = true;
        }

        return res;
    }

    private static void applyGlowSquidData(EntityCustomNpc npc,
                                           ServerLevel world) {

        // First use starts the one-time load; after a failed attempt, it returns at once.
        if (cachedNBT == null) {
            loadDataNow(world);
        }

        // A missing tag leaves the NPC with its default name and data.
        if (cachedNBT != null) {
            // Set before applying the tag, so the name is in place even if the next call throws or
            // is dropped.
            npc.display.setName("Glow Squid");
            // Exceptions are printed and swallowed, so construction and spawning continue.
            try { npc.m_7378_(cachedNBT); }
            catch (Exception e) { e.printStackTrace(); }
        }
    }

    private static void loadDataNow(ServerLevel world) {
        if (loadAttempted) return;
        // Set before any I/O, so an exception below still uses up the one attempt.
        loadAttempted = true;

        try {
            // Looked up through the server's resource manager under the caltevel namespace.
            ResourceLocation loc =
                    ResourceLocation.fromNamespaceAndPath(
                            "caltevel",
                            "clones/glowsquid.json"
                    );

            // Try-with-resources closes both the reader and the stream, even if parsing throws.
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
                    // Restores the newline that readLine removes, after every line including the
                    // last.
                    sb.append(line).append("\n");
                }

                // The field changes only if parsing succeeds completely.
                cachedNBT =
                        TagParser.m_129359_(
                                sb.toString()
                        );
            }

        } catch (Exception e) {
            // The failure is only printed, and the cache stays null until restart.
            e.printStackTrace();
        }
    }


    /**
     * Lets outside code parse before the first GlowSquid appears; it does nothing after any
     * attempt.
     */
    public static void preloadData(ServerLevel serverLevel) {
        if (loadAttempted) return;
        loadDataNow(serverLevel);
    }
}
