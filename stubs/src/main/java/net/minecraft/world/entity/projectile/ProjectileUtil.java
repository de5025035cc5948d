// Stand-in for Minecraft (not the game itself): finds what a moving entity or a ray hits first.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    /** What the entity's motion this tick runs into: an entity before the first block, else the block (or a miss). */
    public static HitResult m_278158_(Entity entity, Predicate<Entity> filter) {
        Vec3 motion = entity.m_20184_();
        Vec3 from = entity.m_20182_();
        Vec3 to = from.m_82549_(motion);
        HitResult block = entity.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        if (block.m_6662_() != HitResult.Type.MISS) {
            to = block.m_82450_();
        }
        EntityHitResult hit = m_37304_(entity.m_9236_(), entity, from, to, entity.m_20191_().m_82369_(motion).m_82400_(1.0), filter);
        return hit != null ? hit : block;
    }

    /**
     * The nearest entity in the area, other than the given one, whose slightly grown box the segment crosses;
     * the hit is reported at that entity's position (its feet), not where the segment met its box.
     */
    public static EntityHitResult m_37304_(Level level, Entity entity, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        Entity nearest = null;
        double best = Double.MAX_VALUE;
        for (Entity candidate : level.m_6249_(entity, area, filter)) {
            var point = candidate.m_20191_().m_82400_(0.3).m_82371_(from, to);
            if (point.isPresent() && from.m_82557_(point.get()) < best) {
                best = from.m_82557_(point.get());
                nearest = candidate;
            }
        }
        return nearest == null ? null : new EntityHitResult(nearest);
    }
}
