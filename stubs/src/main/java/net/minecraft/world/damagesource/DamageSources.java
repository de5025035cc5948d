// Stand-in for Minecraft (not the game itself): makes the damage sources the mod uses.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private static DamageSource of(ResourceKey<DamageType> type, Entity direct, Entity causing) {
        return new DamageSource(type, direct, causing);
    }

    public DamageSource m_269264_() {
        return of(DamageTypes.f_268722_, null, null);
    }

    public DamageSource m_287172_() {
        return of(DamageTypes.f_286979_, null, null);
    }

    public DamageSource m_269425_() {
        return of(DamageTypes.f_268515_, null, null);
    }

    public DamageSource m_269075_(Player player) {
        return of(DamageTypes.f_268566_, player, player);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return of(DamageTypes.f_268464_, mob, mob);
    }

    public DamageSource m_269299_(Entity projectile, Entity owner) {
        return of(DamageTypes.f_268739_, projectile, owner);
    }

    public DamageSource m_269036_(Entity direct, Entity causing) {
        return of(DamageTypes.f_268565_, direct, causing);
    }
}
