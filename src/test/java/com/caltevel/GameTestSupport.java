package com.caltevel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/** Loads the mod as the game does (single-player, so the client side) and makes plain test creatures. */
public final class GameTestSupport {
    public static final ResourceLocation INFINITY_ID = new ResourceLocation("jujutsucraft", "infinity_effect");
    private static final EntityType<TestCreature> CREATURE =
            EntityType.Builder.m_20704_(TestCreature::new, MobCategory.CREATURE).m_20699_(0.6F, 1.8F).m_20712_("test_creature");

    public static final ResourceLocation CREATURE_TEXTURE = new ResourceLocation("caltevel", "textures/entity/test_creature.png");
    private GameTestSupport() {
    }

    public static void loadMod() {
        ModLoader.load(Dist.CLIENT);
    }

    /** The Jujutsu mod installed: its id in the mod list and its Infinity effect in the registry. */
    public static synchronized MobEffect installJujutsu() {
        loadMod();
        ModList.get().addMod("jujutsucraft");
        if (!ForgeRegistries.MOB_EFFECTS.containsKey(INFINITY_ID)) {
            ForgeRegistries.MOB_EFFECTS.register(INFINITY_ID, new MobEffect(MobEffectCategory.BENEFICIAL, 0));
        }
        return ForgeRegistries.MOB_EFFECTS.getValue(INFINITY_ID);
    }

    public static TestCreature creature(Level level, double x, double y, double z) {
        TestCreature creature = CREATURE.m_20615_(level);
        creature.m_6034_(x, y, z);
        level.m_7967_(creature);
        return creature;
    }

    /** An entity type for one of the mod's classes, until the mod registers its own. */
    public static <T extends Entity> EntityType<T> type(EntityType.EntityFactory<T> factory) {
        return EntityType.Builder.m_20704_(factory, MobCategory.CREATURE).m_20712_("test_npc");
    }

    /** Spawns as a spawn egg does: made, finalized on the server level, then added to it. */
    public static <T extends Mob> T spawn(EntityType<T> type, ServerLevel level) {
        T mob = type.m_20615_(level);
        mob.m_6518_(level, new DifficultyInstance(), MobSpawnType.SPAWN_EGG, null, null);
        level.m_7967_(mob);
        return mob;
    }

    public static class TestCreature extends LivingEntity {
        public TestCreature(EntityType<? extends LivingEntity> type, Level level) {
            super(type, level);
        }
    }

    /**
     * Single-player: a server level, the client showing it with its player at x, y, z, and test
     * creatures drawn with the humanoid model.
     */
    public static ServerLevel singlePlayer(double x, double y, double z) {
        loadMod();
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91290_().register(CREATURE, new LivingEntityRenderer<TestCreature, HumanoidModel<TestCreature>>(
                new HumanoidModel<>(minecraft.m_167973_().m_171103_(ModelLayers.f_171162_))) {
            @Override
            public ResourceLocation m_5478_(TestCreature entity) {
                return CREATURE_TEXTURE;
            }
        });
        ServerLevel level = new ServerLevel();
        LocalPlayer player = new LocalPlayer(new ClientLevel(level));
        player.m_6034_(x, y, z);
        minecraft.joinLevel((ClientLevel) player.m_9236_(), player);
        return level;
    }

    /** Game ticks of single-player: the integrated server's, then the client's. */
    public static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
            Minecraft.m_91087_().tick();
        }
    }
}
