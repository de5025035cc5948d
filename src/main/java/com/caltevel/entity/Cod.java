/*
 * Defines a CustomNPCs entity that applies a template tag from caltevel:clones/cod.json when it is
 * built on a server level. It applies the same template again in the spawn hook only if
 * construction did not already do so. The parsed template is cached once per class in static
 * fields. The m_7378_ and m_20240_ overrides share a stack walk that blocks tag reads and masks
 * tag writes made under the data command or CustomNPCs packet code.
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

public class Cod extends EntityCustomNpc {

    private static CompoundTag cachedNBT = null;
    private static boolean loadAttempted = false;
    /**
     * Per-instance guard that lets the constructor path and the spawn-hook path together apply the
     * template at most once for each entity.
     */
    private boolean appliedData = false;

    public Cod(EntityType<? extends EntityCustomNpc> type, Level level) {
        super(type, level);
        // Field initializers have run by this point, so appliedData is still false here. The check
        // only matters when the level is a ServerLevel whose m_5776_ returns false.
        if (!level.m_5776_() && level instanceof ServerLevel serverLevel && !appliedData) {
            applyCodData(this, serverLevel);
            appliedData = true;
        }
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
            // The two fixed strings are the whole reply: no field of this entity or of the passed
            // compound is included.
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
            if (name.contains("net.minecraft.server.commands.DataCommand")
                    || name.contains("noppes.npcs.packets")) {
                return true;
            }
        }
        return false;
    }

    public Component m_7755_() {
        return Component.m_237113_("§7§lCod");
    }

    @Override
    public void m_8107_() {
        // Keep all AI and movement ticking while NPCs are frozen.
        if (!this.m_9236_().m_5776_() && this.m_6084_() && CustomNpcs.FreezeNPCs) {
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
        // Skipped whenever the constructor already applied the template. It runs only if
        // construction happened where the constructor's test failed, such as on a level that is
        // not a ServerLevel.
        if (!level.m_5776_() && !appliedData) {
            applyCodData(this, (ServerLevel) level);
            appliedData = true;
        }
        return res;
    }

    private static void applyCodData(EntityCustomNpc npc, ServerLevel world) {
        if (cachedNBT == null) {
            loadDataNow(world);
        }
        if (cachedNBT != null) {
            try {
                // Any exception thrown while applying the tag is printed and swallowed, so
                // construction or spawning carries on without the template. Unlike Crow, no
                // display name is set first.
                npc.m_7378_(cachedNBT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void loadDataNow(ServerLevel world) {
        // Only the first caller triggers a read. A failure leaves cachedNBT null for the rest of
        // the run, and every later apply becomes a no-op.
        if (loadAttempted) return;
        loadAttempted = true;

        try {
            var loc = ResourceLocation.fromNamespaceAndPath("caltevel", "clones/cod.json");
            try (InputStream is = world.m_7654_().m_177941_().m_215595_(loc);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                // The text is built line by line with newline separators, then parsed in one call;
                // a parse error skips this assignment.
                cachedNBT = TagParser.m_129359_(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void preloadData(ServerLevel serverLevel) {
        // Returns early once any load has been tried, successful or not, so repeated preloads cost
        // nothing.
        if (loadAttempted) return;
        loadDataNow(serverLevel);
    }
}
