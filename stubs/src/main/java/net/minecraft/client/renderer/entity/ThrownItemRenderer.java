// Stand-in for Minecraft (not the game itself): draws a thrown entity as the item it shows.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Matrix4f;

public class ThrownItemRenderer<T extends Entity & ItemSupplier> extends EntityRenderer<T> {
    private final float scale;
    private final boolean fullBright;

    public ThrownItemRenderer(EntityRendererProvider.Context context, float scale, boolean fullBright) {
        this.scale = scale;
        this.fullBright = fullBright;
    }

    /** The item's sprite: a square a block wide at scale 1, lit fully when asked. */
    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        poseStack.m_85836_();
        poseStack.m_85841_(scale, scale, scale);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110473_(m_5478_(entity)));
        for (int corner = 0; corner < 4; corner++) {
            int u = corner == 1 || corner == 2 ? 1 : 0;
            int v = corner / 2;
            consumer.m_252986_(pose, u - 0.5F, v - 0.5F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(u, v)
                    .m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright ? 15 << 20 | 15 << 4 : light)
                    .m_252939_(poseStack.m_85850_().m_252943_(), 0.0F, 0.0F, 1.0F).m_5752_();
        }
        poseStack.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        ResourceLocation item = ForgeRegistries.ITEMS.getKey(entity.m_7846_().m_41720_());
        return new ResourceLocation(item.m_135827_(), "textures/item/" + item.m_135815_() + ".png");
    }
}
