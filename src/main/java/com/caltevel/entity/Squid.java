/*
 * Defines an NPC entity that copies a template tag, parsed once per class from the
 * clones/squid.json resource, into itself as soon as it is built on a server level. Spawn setup
 * applies it again only if that did not happen. The per-instance appliedData flag links the
 * constructor and m_6518_, so each entity gets the template at most once through these two paths.
 * applySquidData loads lazily through loadDataNow, sets the display name and writes the tag via
 * m_7378_. m_7378_ and m_20240_ turn away calls whose stack holds the data command or
 * noppes.npcs.packets classes, and m_8107_ adds extra steps while CustomNpcs.FreezeNPCs is on.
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

public class Squid extends EntityCustomNpc {

    /**
     * Shared by all Squid instances; it stays null until one parse succeeds.
     */
    private static CompoundTag cachedNBT = null;
    private static boolean loadAttempted = false;

    private boolean appliedData = false;

    public Squid(EntityType<? extends EntityCustomNpc> type, Level level) {
        super(type, level);
        // Daten sofort beim Erstellen auf dem Server anwenden.
        if (!level.m_5776_() && level instanceof ServerLevel serverLevel) {
            if (!appliedData) {
                applySquidData(this, serverLevel);
                appliedData = true;
            }
        }
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        // A refused write also stops applySquidData's template write when the spawn is reached
        // through a matched class. The catch there never sees this, because nothing is thrown.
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

    private boolean isUnauthorized() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement e : stackTrace) {
            String name = e.getClassName();
            // contains matches anywhere in the name, so e.g. noppes.npcs.packets.client.X also
            // counts.
            if (name.contains("net.minecraft.server.commands.DataCommand") || name.contains("noppes.npcs.packets")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Component m_7755_() {
        return net.minecraft.network.chat.Component.m_237113_("§9§lSquid");
    }

    @Override
    public void m_8107_() {
        if (!this.m_9236_().f_46443_ && this.m_6084_()) {
            if (CustomNpcs.FreezeNPCs) {
                this.m_21557_(false);

                if (this.f_21345_ != null) {
                    this.f_21345_.m_25373_();
                }
                if (this.f_21346_ != null) {
                    this.f_21346_.m_25373_();
                }
                if (this.m_21573_() != null) {
                    this.m_21573_().m_7638_();
                }
                this.m_21566_().m_8126_();
                this.m_21563_().m_8128_();

                this.f_19812_ = true;
            }
        }
        super.m_8107_();
    }

    // --- SUMMON INJECTION (für /summon) ---
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance diff, MobSpawnType type, @Nullable SpawnGroupData data, @Nullable CompoundTag nbt) {
        SpawnGroupData res = super.m_6518_(level, diff, type, data, nbt);
        // appliedData is already true for entities built on a server level, so this path only
        // covers ones that skipped the constructor step.
        if (!level.m_5776_() && !appliedData) {
            applySquidData(this, (ServerLevel) level);
            appliedData = true;
        }
        return res;
    }

    private static void applySquidData(EntityCustomNpc npc, ServerLevel world) {
        if (cachedNBT == null) loadDataNow(world);
        if (cachedNBT != null) {
            npc.display.setName("Squid");
            // A failure while applying the template is printed and swallowed, so the entity still
            // spawns.
            try {
                npc.m_7378_(cachedNBT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void loadDataNow(ServerLevel world) {
        if (loadAttempted) return;
        // The flag is set before the read, so a missing or malformed file is tried once. Later
        // calls return at once and cachedNBT stays null.
        loadAttempted = true;
        try {
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("caltevel", "clones/squid.json");
            try (InputStream is = world.m_7654_().m_177941_().m_215595_(loc);
                 var reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) sb.append(line).append("\n");

                // Lines are rejoined with newline before parsing; any read or parse error is
                // printed and leaves cachedNBT null.
                cachedNBT = TagParser.m_129359_(sb.toString());
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * No-op after any attempt, successful or not.
     */
    public static void preloadData(ServerLevel serverLevel) { if (!loadAttempted) loadDataNow(serverLevel); }
}
