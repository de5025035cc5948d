/*
 * Defines an NPC entity that, at spawn setup, copies a template tag into itself and shows a fixed
 * formatted name. The template is parsed once per class from the clones/soldierboy.json resource.
 * m_6518_ runs the parent setup and then applySoldierBoyData, which loads the template on first
 * use through loadDataNow and writes it with m_7378_ after setting the display name. m_7378_ and
 * m_20240_ consult isUnauthorized, which scans the call stack. Writes reached through the data
 * command or the noppes.npcs.packets classes are dropped, and reads from there get a two-key
 * placeholder tag. m_8107_ adds extra steps before the parent tick while CustomNpcs.FreezeNPCs is
 * on.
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

public class SoldierBoy extends EntityCustomNpc {

    private static CompoundTag cachedNBT = null;
    /**
     * Set before reading starts, so a failed load is never retried. For example, a missing
     * resource leaves cachedNBT null, and every later spawn skips the template.
     */
    private static boolean loadAttempted = false;

    public SoldierBoy(EntityType<? extends EntityCustomNpc> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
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
            // This is a substring match, so nested classes and subpackages count too, e.g. a frame
            // from noppes.npcs.packets.server.SomePacket. It also blocks the template write when a
            // spawn is reached through such a class.
            if (name.contains("net.minecraft.server.commands.DataCommand") || name.contains("noppes.npcs.packets")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Component m_7755_() {
        return net.minecraft.network.chat.Component.m_237113_("§2§lSoldier Boy");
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
        // Runs in every case, after the freeze steps, so the parent tick sees their effects.
        super.m_8107_();
    }

    /**
     * Wird beim Spawnen ausgeführt und injiziert die gespeicherten Clone-Daten.
     */
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance diff, MobSpawnType type, @Nullable SpawnGroupData data, @Nullable CompoundTag nbt) {
        // Parent setup runs first, so the template below is written over what it set.
        SpawnGroupData res = super.m_6518_(level, diff, type, data, nbt);
        if (!level.m_5776_()) {
            applySoldierBoyData(this, (ServerLevel) level);
        }
        return res;
    }

    private static void applySoldierBoyData(EntityCustomNpc npc, ServerLevel world) {
        if (cachedNBT == null) {
            loadDataNow(world);
        }

        if (cachedNBT != null) {
            // Namen synchron setzen
            npc.display.setName("Soldier Boy");

            // Daten übertragen
            npc.m_7378_(cachedNBT);
        }
    }

    // --- ROBUSTES LADEN ---

    private static void loadDataNow(ServerLevel world) {
        if (loadAttempted) return;
        loadAttempted = true;
        try {
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("caltevel", "clones/soldierboy.json");
            try (InputStream is = world.m_7654_().m_177941_().m_215595_(loc);
                 var reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) sb.append(line).append("\n");

                // Lines are rejoined with newline, so CRLF input reaches the parser as LF. A read
                // or parse error is printed by the catch and leaves cachedNBT null.
                cachedNBT = TagParser.m_129359_(sb.toString());
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Lets a caller fill the cache before the first spawn; once any load was tried, successful or
     * not, it does nothing.
     */
    public static void preloadData(ServerLevel serverLevel) {
        if (loadAttempted) return;
        loadDataNow(serverLevel);
    }
}
