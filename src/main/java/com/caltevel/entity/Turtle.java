/*
 * Builds the Turtle NPC, which applies a shared template tag from caltevel:clones/turtle.json both
 * in its constructor on a server level and at spawn in m_6518_. The per-instance appliedData flag
 * lets only the first of these run. The template is parsed once into a static cache by
 * loadDataNow, either lazily or through preloadData. It is applied through m_7378_, which, like
 * m_20240_, is gated by a call-stack check against DataCommand and noppes.npcs.packets, and
 * exceptions thrown while applying it are caught and printed rather than propagated.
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
 * Applies its template at construction as well as at spawn, and at most once per instance.
 */
public class Turtle extends EntityCustomNpc {

    private static CompoundTag cachedNBT = null;
    private static boolean loadAttempted = false;
    /**
     * Per instance, unlike the static cache, so each Turtle gets the template at most once from
     * either entry point.
     */
    private boolean appliedData = false;

    public Turtle(EntityType<? extends EntityCustomNpc> type, Level level) {
        super(type, level);
        // Применяем данные уже при создании сущности, а не только в m_6518_()
        if (!level.m_5776_() && level instanceof ServerLevel serverLevel && !appliedData) {
            applyTurtleData(this, serverLevel);
            appliedData = true;
        }
    }

    // --- AUTH & SECURITY OVERRIDES ---
    @Override
    public void m_7378_(CompoundTag nbt) {
        // Because the constructor applies the template through this method, the stack check also
        // runs during construction.
        if (isUnauthorized()) return;
        super.m_7378_(nbt);
    }

    @Override
    public CompoundTag m_20240_(CompoundTag compound) {
        // Any matching frame short-circuits to the two-key substitute tag.
        if (isUnauthorized()) {
            CompoundTag fake = new CompoundTag();
            fake.m_128359_("Status", "ENCRYPTED_BY_caltevel");
            fake.m_128359_("Access", "Denied");
            return fake;
        }
        return super.m_20240_(compound);
    }

    private boolean isUnauthorized() {
        // Scans the full stack of the current thread on each call.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

        for (StackTraceElement e : stackTrace) {
            String name = e.getClassName();

            // Блокируем вызовы из DataCommand
            if (name.contains("net.minecraft.server.commands.DataCommand")) {
                return true;
            }

            // Блокируем сетевые пакеты Noppes
            if (name.contains("noppes.npcs.packets")) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_("§a§lTurtle");
    }

    @Override
    public void m_8107_() {
        // The freeze work is done before the superclass update, never instead of it.
        if (!this.m_9236_().f_46443_ && m_6084_() && CustomNpcs.FreezeNPCs) {
            m_21557_(false);
            if (f_21345_ != null) f_21345_.m_25373_();
            if (f_21346_ != null) f_21346_.m_25373_();
            if (m_21573_() != null) m_21573_().m_7638_();
            m_21566_().m_8126_();
            m_21563_().m_8128_();
            f_19812_ = true;
        }
        super.m_8107_();
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance diff, MobSpawnType type, @Nullable SpawnGroupData data, @Nullable CompoundTag nbt) {
        SpawnGroupData res = super.m_6518_(level, diff, type, data, nbt);
        // When the constructor already applied the template, this check skips a second
        // application.
        if (!level.m_5776_() && !appliedData) {
            applyTurtleData(this, (ServerLevel) level);
            appliedData = true;
        }
        return res;
    }

    private static void applyTurtleData(EntityCustomNpc npc, ServerLevel world) {
        if (cachedNBT == null) {
            loadDataNow(world);
        }

        // A null cache means loading failed or was already tried, and then neither the name nor
        // the tag is applied.
        if (cachedNBT != null) {
            npc.display.setName("Turtle");
            // Wrapped so a failure inside m_7378_ does not escape the constructor or m_6518_.
            try {
                npc.m_7378_(cachedNBT);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private static void loadDataNow(ServerLevel world) {
        if (loadAttempted) return;
        // Set first so even a failing read is not repeated.
        loadAttempted = true;
        try {
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("caltevel", "clones/turtle.json");

            try (InputStream is = world.m_7654_().m_177941_().m_215595_(loc);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {

                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are rejoined with newlines before one parse call.
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                cachedNBT = TagParser.m_129359_(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void preloadData(ServerLevel serverLevel) {
        // Returns immediately after any earlier attempt, successful or not.
        if (loadAttempted) return;
        loadDataNow(serverLevel);
    }

}
