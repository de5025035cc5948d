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
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import noppes.npcs.CustomNpcs;
import noppes.npcs.entity.EntityCustomNpc;

import org.jetbrains.annotations.Nullable;

/**
 * NPC whose spawn-time settings come from a bundled tag file, loaded once and shared by every
 * instance.
 */
public class BillyButcher extends EntityCustomNpc {

    /**
     * Shared by all instances and parsed at most once; stays null if the file is missing or does
     * not parse.
     */
    private static CompoundTag cachedNBT = null;
    /**
     * Set before the read starts, so a failed load is never retried.
     */
    private static boolean loadAttempted = false;

    public BillyButcher(EntityType<? extends EntityCustomNpc> type, Level level) {
        super(type, level);
    }

    /**
     * The tag is ignored whenever the current call stack passes through one of the classes checked
     * in isUnauthorized.
     */
    @Override
    public void m_7378_(CompoundTag nbt) {
        if (isUnauthorized()) {
            return;
        }
        super.m_7378_(nbt);
    }

    /**
     * On those same call paths, a two-key placeholder tag is returned instead of the real data.
     */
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

    /**
     * Walks the whole stack on every call, so the cost grows with stack depth. Matching is by
     * substring.
     */
    private boolean isUnauthorized() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement e : stackTrace) {
            String name = e.getClassName();
            if (name.contains("net.minecraft.server.commands.DataCommand") || name.contains("noppes.npcs.packets")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_("§0§lBilly Butcher");
    }

    /**
     * While CustomNpcs.FreezeNPCs is set, on the server and only while alive, goals, navigation
     * and movement keep ticking before the parent tick runs.
     */
    @Override
    public void m_8107_() {
        if (!this.m_9236_().f_46443_ && this.m_6084_()) {
            if (CustomNpcs.FreezeNPCs) {
                this.m_21557_(false);

                if (this.f_21345_ != null) this.f_21345_.m_25373_();
                if (this.f_21346_ != null) this.f_21346_.m_25373_();

                PathNavigation nav = this.m_21573_();
                if (nav != null) nav.m_7638_();

                this.m_21566_().m_8126_();
                this.m_21563_().m_8128_();

                this.f_19812_ = true;
            }
        }
        super.m_8107_();
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance diff, MobSpawnType type, @Nullable SpawnGroupData data, @Nullable CompoundTag nbt) {
        // The parent runs first, so the file data below is applied over its results.
        SpawnGroupData res = super.m_6518_(level, diff, type, data, nbt);
        // The cast to ServerLevel relies on this check.
        if (!level.m_5776_()) {
            applyBillyButcherData(this, (ServerLevel)level);
        }
        return res;
    }

    /**
     * Sets the name and then loads the cached tag. If nothing could be loaded, the NPC keeps the
     * parent's defaults.
     */
    private static void applyBillyButcherData(EntityCustomNpc npc, ServerLevel world) {
        if (cachedNBT == null) {
            loadDataNow(world);
        }
        if (cachedNBT != null) {
            npc.display.setName("Billy Butcher");
            npc.m_7378_(cachedNBT);
        }
    }

    /**
     * Reads the whole file as UTF-8, keeping line breaks, and parses it as tag text. Any failure
     * is printed and leaves cachedNBT null.
     */
    private static void loadDataNow(ServerLevel world) {
        if (loadAttempted) return;
        loadAttempted = true;
        try {
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("caltevel", "clones/billybutcher.json");
            try (InputStream is = world.m_7654_().m_177941_().m_215595_(loc);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) sb.append(line).append("\n");
                cachedNBT = TagParser.m_129359_(sb.toString());
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Lets the file be read ahead of the first spawn. It does nothing after any earlier attempt,
     * failed or not.
     */
    public static void preloadData(ServerLevel serverLevel) {
        if (loadAttempted) return;
        loadDataNow(serverLevel);
    }
}
