package com.caltevel;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * The AAA effect particle types, registered under the "caltevel" namespace with the lower-case
 * field name as id; ClientParticleBootstrap ties each one to the effect of that name.
 */
public class caltevelParticles {
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.f_256890_, "caltevel");

    public static final RegistryObject<SimpleParticleType> BIG_YELLOW_EXPLOSION =
            PARTICLES.register("big_yellow_explosion", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> SMALL_YELLOW_EXPLOSION =
            PARTICLES.register("small_yellow_explosion", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> YELLOW_EXPLOSION =
            PARTICLES.register("yellow_explosion", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> TINY_YELLOW_BEAM =
            PARTICLES.register("tiny_yellow_beam", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> SMALL_YELLOW_BEAM =
            PARTICLES.register("small_yellow_beam", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> YELLOW_BEAM =
            PARTICLES.register("yellow_beam", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> PARTICLE_YELLOW =
            PARTICLES.register("particle_yellow", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> SMALL_GROUND =
            PARTICLES.register("small_ground", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> GROUND =
            PARTICLES.register("ground", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> BIG_GROUND =
            PARTICLES.register("big_ground", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> LARGE_CLOUD =
            PARTICLES.register("large_cloud", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> ATTACK_IMPACT =
            PARTICLES.register("attack_impact", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> CLOUD =
            PARTICLES.register("cloud", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> BLOOD_EXPLOSION =
            PARTICLES.register("blood_explosion", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> ALTERNATE_SHOCKWAVE_SMALL =
            PARTICLES.register("alternate_shockwave_small", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> ALTERNATE_SHOCKWAVE =
            PARTICLES.register("alternate_shockwave", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> ALTERNATE_SHOCKWAVE_BIG =
            PARTICLES.register("alternate_shockwave_big", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> ALTERNATE_SHOCKWAVE_GIANT =
            PARTICLES.register("alternate_shockwave_giant", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> BIG_YELLOW_BEAM =
            PARTICLES.register("big_yellow_beam", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> ULTIMATE_SHOCKWAVE =
            PARTICLES.register("ultimate_shockwave", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> SMALL_ATTACK_IMPACT =
            PARTICLES.register("small_attack_impact", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> BIG_BLOOD_EXPLOSION =
            PARTICLES.register("big_blood_explosion", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> BIG_EXPLOSION =
            PARTICLES.register("big_explosion", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> EXPLOSION =
            PARTICLES.register("explosion", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FIREBALL =
            PARTICLES.register("fireball", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FLAME =
            PARTICLES.register("flame", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FLARE_EXPLODE =
            PARTICLES.register("flare_explode", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> PARTICLE_ORANGE =
            PARTICLES.register("particle_orange", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> LIGHTNING =
            PARTICLES.register("lightning", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> TINY_RED_BEAM =
            PARTICLES.register("tiny_red_beam", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> SMALL_RED_BEAM =
            PARTICLES.register("small_red_beam", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> RED_BEAM =
            PARTICLES.register("red_beam", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> BIG_RED_BEAM =
            PARTICLES.register("big_red_beam", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> PARTICLE_RED =
            PARTICLES.register("particle_red", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> SMALL_RED_EXPLOSION =
            PARTICLES.register("small_red_explosion", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> RED_EXPLOSION =
            PARTICLES.register("red_explosion", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> BIG_RED_EXPLOSION =
            PARTICLES.register("big_red_explosion", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> SHOCKWAVE =
            PARTICLES.register("shockwave", () -> new SimpleParticleType(false));

    public static void register(IEventBus bus) {
        PARTICLES.register(bus);
    }
}
