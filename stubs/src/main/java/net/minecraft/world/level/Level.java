// Stand-in for Minecraft (not the game itself): a level holding entities, with time, randomness and explosions.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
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
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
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
    private final GameRules gameRules = new GameRules();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** The level events played, as {event, x, y, z, data}, for what shows them to players. */
    public final List<int[]> levelEvents = new ArrayList<>();
    /** The sounds played, in order. */
    public final List<SoundEvent> sounds = new ArrayList<>();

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

    public GameRules m_46469_() {
        return gameRules;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        return true;
    }

    public void m_46796_(int event, BlockPos pos, int data) {
        levelEvents.add(new int[]{event, pos.x(), pos.y(), pos.z(), data});
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }

    /** Particles show only on the client; on the server this does nothing. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** The first solid block face the ray crosses, or a miss at its end. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        BlockHitResult nearest = null;
        double best = Double.MAX_VALUE;
        for (BlockPos pos : List.copyOf(blocks.keySet())) {
            AABB cube = new AABB(pos.x(), pos.y(), pos.z(), pos.x() + 1, pos.y() + 1, pos.z() + 1);
            Optional<Vec3> point = cube.m_82371_(from, to);
            if (point.isPresent() && from.m_82557_(point.get()) < best) {
                best = from.m_82557_(point.get());
                nearest = new BlockHitResult(point.get(), face(cube, point.get(), to.m_82546_(from)), pos, false);
            }
        }
        Vec3 delta = from.m_82546_(to);
        return nearest != null ? nearest : BlockHitResult.m_82426_(to,
                Math.abs(delta.f_82480_) >= Math.max(Math.abs(delta.f_82479_), Math.abs(delta.f_82481_))
                        ? (delta.f_82480_ > 0 ? Direction.UP : Direction.DOWN)
                        : Math.abs(delta.f_82479_) > Math.abs(delta.f_82481_) ? (delta.f_82479_ > 0 ? Direction.EAST : Direction.WEST)
                        : (delta.f_82481_ > 0 ? Direction.SOUTH : Direction.NORTH), BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    /** The face of the cube the point lies on, met by a ray travelling along the direction. */
    private static Direction face(AABB cube, Vec3 point, Vec3 direction) {
        double eps = 1.0E-6;
        if (Math.abs(point.f_82480_ - cube.f_82292_) < eps && direction.f_82480_ < 0) return Direction.UP;
        if (Math.abs(point.f_82480_ - cube.f_82289_) < eps && direction.f_82480_ > 0) return Direction.DOWN;
        if (Math.abs(point.f_82479_ - cube.f_82291_) < eps && direction.f_82479_ < 0) return Direction.EAST;
        if (Math.abs(point.f_82479_ - cube.f_82288_) < eps && direction.f_82479_ > 0) return Direction.WEST;
        if (Math.abs(point.f_82481_ - cube.f_82293_) < eps && direction.f_82481_ < 0) return Direction.SOUTH;
        return Direction.NORTH;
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
     * An explosion: the entities within twice its radius but its source, less those ExplosionEvent.Detonate
     * takes out, are hurt by the explosion (caused by the source, or a projectile's owner), falling off with
     * distance, and pushed away from it at eye height. Blocks are neither broken nor shield.
     */
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Vec3 centre = new Vec3(x, y, z);
        Explosion explosion = new Explosion(source, centre, radius);
        double reach = radius * 2.0;
        List<Entity> affected = m_6249_(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach),
                entity -> entity.m_20182_().m_82554_(centre) <= reach);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, affected));
        Entity causing = source instanceof Projectile projectile ? projectile.m_19749_() : source;
        DamageSource damage = damageSources.m_269036_(source, causing instanceof LivingEntity ? causing : null);
        for (Entity entity : affected) {
            double distance = entity.m_20182_().m_82554_(centre) / reach;
            double impact = 1.0 - distance;
            entity.m_6469_(damage, (int) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 push = new Vec3(entity.m_20185_(), entity.m_146892_().f_82480_, entity.m_20189_()).m_82546_(centre).m_82541_().m_82490_(impact);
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
}
