// Stand-in for Custom NPCs (not the library itself): draws an NPC with a humanoid model and its animation.
package noppes.npcs.client.renderer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import noppes.npcs.client.model.animation.AnimationBase;
import noppes.npcs.client.model.animation.AnimationHandler;
import noppes.npcs.entity.EntityCustomNpc;

public class RenderCustomNpc<T extends EntityCustomNpc> extends LivingEntityRenderer<T, HumanoidModel<T>> {
    /** NPC skins are not modelled: every NPC has this one. */
    private static final ResourceLocation SKIN = new ResourceLocation("customnpcs", "textures/entity/npc.png");

    public RenderCustomNpc(EntityRendererProvider.Context context, HumanoidModel<T> model) {
        super(model);
    }

    @Override
    public ResourceLocation m_5478_(T npc) {
        return SKIN;
    }

    /** The NPC's current animation poses the model before and after its own setup. */
    @Override
    protected void setupAnim(T npc, float ageInTicks) {
        int id = npc.currentAnimation;
        AnimationBase animation = AnimationHandler.get(id);
        float pitch = npc.m_146909_();
        if (animation != null) {
            animation.animatePre(0.0F, 0.0F, ageInTicks, 0.0F, pitch, npc, m_7200_(), id);
        }
        super.setupAnim(npc, ageInTicks);
        if (animation != null) {
            animation.animatePost(0.0F, 0.0F, ageInTicks, 0.0F, pitch, npc, m_7200_(), id);
        }
    }
}
