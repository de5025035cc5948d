// Stand-in for Minecraft (not the game itself): draws a living entity with its model.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    private final M model;

    protected LivingEntityRenderer(M model) {
        this.model = model;
    }

    public M m_7200_() {
        return model;
    }
}
