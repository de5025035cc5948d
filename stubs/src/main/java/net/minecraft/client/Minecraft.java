// Stand-in for Minecraft (not the game itself): the client of the single-player game, without a window.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final ParticleEngine f_91061_ = new ParticleEngine();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    /** The living entities the last frame drew (a helper: entity models themselves are not drawn). */
    private final List<LivingEntity> drawnEntities = new ArrayList<>();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** Enters a world with this level and player; the particles of the last one are gone. */
    public void joinLevel(ClientLevel level, LocalPlayer player) {
        f_91061_.clear();
        f_91073_ = level;
        f_91074_ = player;
    }

    /** Leaves the world: LevelEvent.Unload for the client level, then no level and no player. */
    public void clearLevel() {
        if (f_91073_ != null) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(f_91073_));
        }
        joinLevel(null, null);
    }

    /** Opens the screen (null closes the open one). */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, 854, 480);
        }
    }

    /** A client tick: ClientTickEvent's START phase, the particles' tick, then its END phase. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        f_91061_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * One frame seen from the player's eyes: each entity with a renderer is drawn at its place (a
     * living one between RenderLivingEvent.Pre and Post, unless Pre is cancelled), then the level's
     * AFTER_ENTITIES stage is rendered, then the open screen (ScreenEvent.Render.Pre first).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void renderFrame(float partialTick) {
        drawnEntities.clear();
        MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();
        buffers.newFrame();
        if (f_91073_ == null || f_91074_ == null) {
            return;
        }
        Vec3 eyes = f_91074_.m_146892_();
        PoseStack poseStack = new PoseStack();
        for (Entity entity : f_91073_.entitiesForRendering()) {
            EntityRenderer renderer = entityRenderDispatcher.m_114382_(entity);
            if (renderer == null) {
                continue;
            }
            poseStack.m_85836_();
            poseStack.m_85837_(entity.m_20185_() - eyes.f_82479_, entity.m_20186_() - eyes.f_82480_, entity.m_20189_() - eyes.f_82481_);
            int light = LevelRenderer.m_109541_(f_91073_, entity.m_20183_());
            if (!(entity instanceof LivingEntity living)) {
                renderer.m_7392_(entity, entity.m_146908_(), partialTick, poseStack, buffers, light);
            } else if (!MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre(living, poseStack))) {
                renderer.m_7392_(living, living.m_146908_(), partialTick, poseStack, buffers, light);
                MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post(living, poseStack));
                drawnEntities.add(living);
            }
            poseStack.m_85849_();
        }
        buffers.m_109911_();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES,
                new PoseStack(), partialTick, new Camera(eyes)));
        if (f_91080_ != null) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(f_91080_));
        }
    }

    public List<LivingEntity> drawnEntities() {
        return drawnEntities;
    }
}
