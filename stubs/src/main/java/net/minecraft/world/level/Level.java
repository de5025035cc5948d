// Stand-in for Minecraft (not the game itself): a level holding entities, with time, randomness and explosions.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ExplosionEvent;

public class Level {
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final DamageSources damageSources = new DamageSources();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return gameTime;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    /** Adds the entity unless EntityJoinLevelEvent is cancelled. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : List.copyOf(entities)) {
            if (entity != except && !entity.m_213877_() && entity.m_20191_().m_82381_(area) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : m_6249_(null, area, type::isInstance)) {
            if (filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        return m_6443_(type, area, entity -> true);
    }

    public Entity m_6815_(int id) {
        return entities.stream().filter(e -> e.m_19879_() == id).findFirst().orElse(null);
    }

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities);
    }

    /**
     * An explosion: the entities within twice its radius, less those ExplosionEvent.Detonate takes out,
     * are hurt by the explosion, falling off with distance, and pushed away.
     */
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Vec3 centre = new Vec3(x, y, z);
        Explosion explosion = new Explosion(source, centre, radius);
        double reach = radius * 2.0;
        List<Entity> affected = m_6249_(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach),
                entity -> entity.m_20182_().m_82554_(centre) <= reach);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, affected));
        DamageSource damage = damageSources.m_269036_(source, source instanceof LivingEntity ? source : null);
        for (Entity entity : affected) {
            double distance = entity.m_20182_().m_82554_(centre) / reach;
            double impact = 1.0 - distance;
            entity.m_6469_(damage, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 push = entity.m_20182_().m_82546_(centre).m_82541_().m_82490_(impact);
            entity.m_20256_(entity.m_20184_().m_82549_(push));
        }
        return explosion;
    }

    /** Advances the level by one game tick: each entity ticks, removed ones leave. */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
        entities.removeIf(Entity::m_213877_);
    }

    /** The full solid blocks of this level (a helper: the stand-in has no block states). */
    private final Set<BlockPos> solidBlocks = new HashSet<>();
    /** The sounds played in this level, in order (a helper: there is no sound engine). */
    private final List<SoundEvent> sounds = new ArrayList<>();

    public void placeBlock(BlockPos pos) {
        solidBlocks.add(pos);
    }

    public List<SoundEvent> playedSounds() {
        return sounds;
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }

    /** Particles show only on the client; on the server this does nothing. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** The nearest face of a solid block that the segment enters; a block it starts inside is passed through. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 delta = context.to.m_82546_(context.from);
        BlockHitResult result = BlockHitResult.m_82426_(context.to, Direction.UP, BlockPos.m_274561_(context.to.f_82479_, context.to.f_82480_, context.to.f_82481_));
        double nearest = Double.MAX_VALUE;
        for (BlockPos pos : solidBlocks) {
            AABB box = new AABB(pos.x(), pos.y(), pos.z(), pos.x() + 1, pos.y() + 1, pos.z() + 1);
            Vec3 hit = box.m_82371_(context.from, context.to).orElse(null);
            Direction face = hit == null ? null : enteredFace(box, hit, delta);
            if (face != null && hit.m_82557_(context.from) < nearest) {
                nearest = hit.m_82557_(context.from);
                result = new BlockHitResult(hit, face, pos, false);
            }
        }
        return result;
    }

    private static Direction enteredFace(AABB box, Vec3 hit, Vec3 delta) {
        double[] low = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] high = {box.f_82291_, box.f_82292_, box.f_82293_};
        double[] at = {hit.f_82479_, hit.f_82480_, hit.f_82481_};
        double[] along = {delta.f_82479_, delta.f_82480_, delta.f_82481_};
        for (Direction face : Direction.values()) {
            int axis = face.m_122429_() != 0 ? 0 : face.m_122430_() != 0 ? 1 : 2;
            int sign = face.m_122429_() + face.m_122430_() + face.m_122431_();
            if (along[axis] * sign < 0 && Math.abs(at[axis] - (sign > 0 ? high[axis] : low[axis])) < 1.0E-7) {
                return face;
            }
        }
        return null;
    }
}
