/*
 * Registers the mod's content with Forge and guards its NPCs against in-game editing tools. The
 * static initialiser queues the registrations on three DeferredRegisters: twenty-nine mob entity
 * types, five projectile types, forty items and one creative tab. It also creates one boolean game
 * rule. The constructor attaches those registers, plus the particle and sound registers, to the
 * mod event bus. It then adds the attribute listener and subscribes this instance to the Forge
 * game bus. After that, each player-entity interaction passes through onEntityInteract, which uses
 * isCalteVelEntity and isEditingTool to decide whether to cancel it, and answers the NBT book with
 * a placeholder tag instead of the entity's real data.
 */
package com.caltevel;

import com.caltevel.entity.ATrain;
import com.caltevel.entity.BillyButcher;
import com.caltevel.entity.BillyButcherV24;
import com.caltevel.entity.BlackNoir;
import com.caltevel.entity.BlackNoirDaggerProjectile;
import com.caltevel.entity.BlackNoirII;
import com.caltevel.entity.Cod;
import com.caltevel.entity.CountessCrow;
import com.caltevel.entity.CrimsonCountess;
import com.caltevel.entity.Crow;
import com.caltevel.entity.Dolphin;
import com.caltevel.entity.Firecracker;
import com.caltevel.entity.Fish;
import com.caltevel.entity.GlowSquid;
import com.caltevel.entity.GrenadeProjectile;
import com.caltevel.entity.Homelander;
import com.caltevel.entity.Kimiko;
import com.caltevel.entity.KimikoEoS;
import com.caltevel.entity.KnifeProjectile;
import com.caltevel.entity.MissileProjectile;
import com.caltevel.entity.OhFather;
import com.caltevel.entity.Pufferfish;
import com.caltevel.entity.QueenMaeve;
import com.caltevel.entity.Salmon;
import com.caltevel.entity.SmokeBombProjectile;
import com.caltevel.entity.SoldierBoy;
import com.caltevel.entity.Squid;
import com.caltevel.entity.Starlight;
import com.caltevel.entity.StarlightEoS;
import com.caltevel.entity.Stormfront;
import com.caltevel.entity.TheDeep;
import com.caltevel.entity.Translucent;
import com.caltevel.entity.Turtle;
import com.caltevel.entity.VictoriaNeuman;
import com.caltevel.item.AK47Item;
import com.caltevel.item.BaseballBatItem;
import com.caltevel.item.BillyButcherLeverItem;
import com.caltevel.item.BlackNoirDaggerItem;
import com.caltevel.item.BlackNoirSwordItem;
import com.caltevel.item.BulletItem;
import com.caltevel.item.CompoundV1Item;
import com.caltevel.item.CompoundV24Item;
import com.caltevel.item.CompoundVItem;
import com.caltevel.item.GrenadeItem;
import com.caltevel.item.KatanaItem;
import com.caltevel.item.KnifeItem;
import com.caltevel.item.MinigunItem;
import com.caltevel.item.MissileItem;
import com.caltevel.item.PistolItem;
import com.caltevel.item.QueenMaeveSwordItem;
import com.caltevel.item.RocketLauncherItem;
import com.caltevel.item.SmokeBombItem;
import com.caltevel.item.SoldierBoyShieldItem;
import com.caltevel.item.VoughtLogoItem;
import com.caltevel.registry.ModParticles;
import com.caltevel.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import noppes.npcs.CustomItems;
import noppes.npcs.constants.EnumGuiType;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.items.ItemNbtBook;
import noppes.npcs.items.ItemNpcMovingPath;
import noppes.npcs.packets.Packets;
import noppes.npcs.packets.client.PacketGuiData;
import noppes.npcs.packets.client.PacketGuiOpen;

/**
 * Forge builds one instance of this class while loading the mod. Loading the class first runs
 * every static field below, so each register() call has queued its entry before the constructor
 * body runs. Each entry holds only a supplier, and nothing is created yet.
 */
@Mod("caltevel")
public class caltevel
{
    public static final String MODID = "caltevel";

    // Entity registration
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);

    // Items registration
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);

    // Creative mode tabs
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.f_279569_, MODID);

    // Register Homelander entity
    public static final RegistryObject<EntityType<Homelander>> HOMELANDER = ENTITIES.register("homelander",
            () -> EntityType.Builder.m_20704_(Homelander::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("homelander"));

    // Register A-Train entity
    public static final RegistryObject<EntityType<ATrain>> A_TRAIN = ENTITIES.register("atrain",
            () -> EntityType.Builder.m_20704_(ATrain::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("atrain"));

    // Register SoldierBoy entity
    public static final RegistryObject<EntityType<SoldierBoy>> SOLDIER_BOY = ENTITIES.register("soldierboy",
            () -> EntityType.Builder.m_20704_(SoldierBoy::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("soldierboy"));

    // Register Starlight entity
    public static final RegistryObject<EntityType<Starlight>> STARLIGHT = ENTITIES.register("starlight",
            () -> EntityType.Builder.m_20704_(Starlight::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("starlight"));

    // Register Dolphin entity
    public static final RegistryObject<EntityType<Dolphin>> DOLPHIN = ENTITIES.register("dolphin",
            () -> EntityType.Builder.m_20704_(Dolphin::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("dolphin"));

    // Register GlowSquid entity
    public static final RegistryObject<EntityType<GlowSquid>> GLOW_SQUID = ENTITIES.register("glowsquid",
            () -> EntityType.Builder.m_20704_(GlowSquid::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("glowsquid"));

    // Register Crow entity
    public static final RegistryObject<EntityType<Crow>> CROW = ENTITIES.register("crow",
            () -> EntityType.Builder.m_20704_(Crow::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("crow"));

    // Register Cod entity
    public static final RegistryObject<EntityType<Cod>> COD = ENTITIES.register("cod",
            () -> EntityType.Builder.m_20704_(Cod::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("cod"));

    // Register Turtle entity
    public static final RegistryObject<EntityType<Turtle>> TURTLE = ENTITIES.register("turtle",
            () -> EntityType.Builder.m_20704_(Turtle::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("turtle"));

    // Register Squid entity
    public static final RegistryObject<EntityType<Squid>> SQUID = ENTITIES.register("squid",
            () -> EntityType.Builder.m_20704_(Squid::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("squid"));

    // Register Salmon entity
    public static final RegistryObject<EntityType<Salmon>> SALMON = ENTITIES.register("salmon",
            () -> EntityType.Builder.m_20704_(Salmon::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("salmon"));

    // Register Pufferfish entity
    public static final RegistryObject<EntityType<Pufferfish>> PUFFERFISH = ENTITIES.register("pufferfish",
            () -> EntityType.Builder.m_20704_(Pufferfish::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("pufferfish"));

    // Register Fish entity
    public static final RegistryObject<EntityType<Fish>> FISH = ENTITIES.register("fish",
            () -> EntityType.Builder.m_20704_(Fish::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("fish"));

    // Register The Deep entity
    public static final RegistryObject<EntityType<TheDeep>> THE_DEEP = ENTITIES.register("thedeep",
            () -> EntityType.Builder.m_20704_(TheDeep::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("thedeep"));

    // Register KimikoEoS entity
    public static final RegistryObject<EntityType<KimikoEoS>> KIMIKO_EOS = ENTITIES.register("kimikoeos",
            () -> EntityType.Builder.m_20704_(KimikoEoS::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("kimikoeos"));

    // Register BillyButcherV24 entity
    public static final RegistryObject<EntityType<BillyButcherV24>> BILLY_BUTCHER_V24 = ENTITIES.register("billybutcherv24",
            () -> EntityType.Builder.m_20704_(BillyButcherV24::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("billybutcherv24"));

    // Register OhFather entity
    public static final RegistryObject<EntityType<OhFather>> OH_FATHER = ENTITIES.register("ohfather",
            () -> EntityType.Builder.m_20704_(OhFather::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("ohfather"));

    // Register Kimiko entity
    public static final RegistryObject<EntityType<Kimiko>> KIMIKO = ENTITIES.register("kimiko",
            () -> EntityType.Builder.m_20704_(Kimiko::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("kimiko"));

    // Register BlackNoirII entity
    public static final RegistryObject<EntityType<BlackNoirII>> BLACK_NOIR_II = ENTITIES.register("blacknoirii",
            () -> EntityType.Builder.m_20704_(BlackNoirII::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("blacknoirii"));

    // Register BlackNoir entity
    public static final RegistryObject<EntityType<BlackNoir>> BLACK_NOIR = ENTITIES.register("blacknoir",
            () -> EntityType.Builder.m_20704_(BlackNoir::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("blacknoir"));

    // Register StarlightEoS entity
    public static final RegistryObject<EntityType<StarlightEoS>> STARLIGHT_EOS = ENTITIES.register("starlighteos",
            () -> EntityType.Builder.m_20704_(StarlightEoS::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("starlighteos"));

    // Register BillyButcher entity
    public static final RegistryObject<EntityType<BillyButcher>> BILLY_BUTCHER = ENTITIES.register("billybutcher",
            () -> EntityType.Builder.m_20704_(BillyButcher::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("billybutcher"));

    // Register Translucent entity
    public static final RegistryObject<EntityType<Translucent>> TRANSLUCENT = ENTITIES.register("translucent",
            () -> EntityType.Builder.m_20704_(Translucent::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("translucent"));

    // Register Firecracker entity
    public static final RegistryObject<EntityType<Firecracker>> FIRECRACKER = ENTITIES.register("firecracker",
            () -> EntityType.Builder.m_20704_(Firecracker::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("firecracker"));

    // Register Crimson Countess entity
    public static final RegistryObject<EntityType<CrimsonCountess>> CRIMSON_COUNTESS = ENTITIES.register("crimsoncountess",
            () -> EntityType.Builder.m_20704_(CrimsonCountess::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("crimsoncountess"));

    // Register Queen Maeve entity
    public static final RegistryObject<EntityType<QueenMaeve>> QUEEN_MAEVE = ENTITIES.register("queenmaeve",
            () -> EntityType.Builder.m_20704_(QueenMaeve::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("queenmaeve"));

    // Register Stormfront entity
    public static final RegistryObject<EntityType<Stormfront>> STORMFRONT = ENTITIES.register("stormfront",
            () -> EntityType.Builder.m_20704_(Stormfront::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("stormfront"));

    // Register Victoria Neuman entity
    public static final RegistryObject<EntityType<VictoriaNeuman>> VICTORIA_NEUMAN = ENTITIES.register("victorianeuman",
            () -> EntityType.Builder.m_20704_(VictoriaNeuman::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("victorianeuman"));

    // Register Countess Crow entity
    public static final RegistryObject<EntityType<CountessCrow>> COUNTESS_CROW = ENTITIES.register("countesscrow",
            () -> EntityType.Builder.m_20704_(CountessCrow::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F) // Default humanoid size
                    .m_20712_("countesscrow"));

    // Register Black Noir Dagger Projectile
    public static final RegistryObject<EntityType<BlackNoirDaggerProjectile>> BLACK_NOIR_DAGGER_PROJECTILE = ENTITIES.register("black_noir_dagger_projectile",
            () -> EntityType.Builder.<BlackNoirDaggerProjectile>m_20704_((type, level) -> new BlackNoirDaggerProjectile(type, level), MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(4)
                    .m_20717_(10)
                    .m_20712_("black_noir_dagger_projectile"));

    // Register Knife Projectile
    public static final RegistryObject<EntityType<KnifeProjectile>> KNIFE_PROJECTILE = ENTITIES.register("knife_projectile",
            () -> EntityType.Builder.<KnifeProjectile>m_20704_(KnifeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(4)
                    .m_20717_(1)
                    .m_20712_("knife_projectile"));

    // Register Smoke Bomb Projectile
    public static final RegistryObject<EntityType<SmokeBombProjectile>> SMOKE_BOMB_PROJECTILE = ENTITIES.register("smoke_bomb_projectile",
            () -> EntityType.Builder.<SmokeBombProjectile>m_20704_((type, level) -> new SmokeBombProjectile(type, level), MobCategory.MISC)
                    .m_20699_(0.3F, 0.3F)
                    .m_20702_(4)
                    .m_20717_(10)
                    .m_20712_("smoke_bomb_projectile"));

    // Register Grenade Projectile
    public static final RegistryObject<EntityType<GrenadeProjectile>> GRENADE_PROJECTILE = ENTITIES.register("grenade_projectile",
            () -> EntityType.Builder.<GrenadeProjectile>m_20704_((type, level) -> new GrenadeProjectile(type, level), MobCategory.MISC)
                    .m_20699_(0.3F, 0.3F)
                    .m_20702_(4)
                    .m_20717_(10)
                    .m_20712_("grenade_projectile"));

    // Register Homelander Spawn Egg
    public static final RegistryObject<Item> HOMELANDER_SPAWN_EGG = ITEMS.register("homelander_spawn_egg",
            () -> new ForgeSpawnEggItem(HOMELANDER, 0xC8102E, 0xFFD700, new Item.Properties()));

    // Register A-Train Spawn Egg
    public static final RegistryObject<Item> A_TRAIN_SPAWN_EGG = ITEMS.register("atrain_spawn_egg",
            () -> new ForgeSpawnEggItem(A_TRAIN, 0x1565C0, 0xFFFFFF, new Item.Properties()));

    // Register SoldierBoy Spawn Egg
    public static final RegistryObject<Item> SOLDIER_BOY_SPAWN_EGG = ITEMS.register("soldier_boy_spawn_egg",
            () -> new ForgeSpawnEggItem(SOLDIER_BOY, 0x2E7D32, 0xFFD700, new Item.Properties()));

    // Register Starlight Spawn Egg
    public static final RegistryObject<Item> STARLIGHT_SPAWN_EGG = ITEMS.register("starlight_spawn_egg",
            () -> new ForgeSpawnEggItem(STARLIGHT, 0xFFEB3B, 0xFFFFFF, new Item.Properties()));

    // Register The Deep Spawn Egg
    public static final RegistryObject<Item> THE_DEEP_SPAWN_EGG = ITEMS.register("the_deep_spawn_egg",
            () -> new ForgeSpawnEggItem(THE_DEEP, 0x0B3D91, 0x2EC4B6, new Item.Properties()));

    // Register KimikoEoS Spawn Egg
    public static final RegistryObject<Item> KIMIKO_EOS_SPAWN_EGG = ITEMS.register("kimikoeos_spawn_egg",
            () -> new ForgeSpawnEggItem(KIMIKO_EOS, 0x1E1E1E, 0x7A1E2C, new Item.Properties()));

    // Register BillyButcherV24 Spawn Egg
    public static final RegistryObject<Item> BILLY_BUTCHER_V24_SPAWN_EGG = ITEMS.register("billybutcherv24_spawn_egg",
            () -> new ForgeSpawnEggItem(BILLY_BUTCHER_V24, 0x2B2B2B, 0x7A7A7A, new Item.Properties()));

    // Register OhFather Spawn Egg
    public static final RegistryObject<Item> OH_FATHER_SPAWN_EGG = ITEMS.register("ohfather_spawn_egg",
            () -> new ForgeSpawnEggItem(OH_FATHER, 0x3B1E5A, 0xD4AF37, new Item.Properties()));

    // Register Kimiko Spawn Egg
    public static final RegistryObject<Item> KIMIKO_SPAWN_EGG = ITEMS.register("kimiko_spawn_egg",
            () -> new ForgeSpawnEggItem(KIMIKO, 0x1E1E1E, 0xB71C1C, new Item.Properties()));

    // Register BlackNoirII Spawn Egg
    public static final RegistryObject<Item> BLACK_NOIR_II_SPAWN_EGG = ITEMS.register("black_noir_ii_spawn_egg",
            () -> new ForgeSpawnEggItem(BLACK_NOIR_II, 0x111111, 0x4F4F4F, new Item.Properties()));

    // Register BlackNoir Spawn Egg
    public static final RegistryObject<Item> BLACK_NOIR_SPAWN_EGG = ITEMS.register("black_noir_spawn_egg",
            () -> new ForgeSpawnEggItem(BLACK_NOIR, 0x0B0B0B, 0x2A2A2A, new Item.Properties()));

    // Register StarlightEoS Spawn Egg
    public static final RegistryObject<Item> STARLIGHT_EOS_SPAWN_EGG = ITEMS.register("starlighteos_spawn_egg",
            () -> new ForgeSpawnEggItem(STARLIGHT_EOS, 0xFFF59D, 0xFFFFFF, new Item.Properties()));

    // Register BillyButcher Spawn Egg
    public static final RegistryObject<Item> BILLY_BUTCHER_SPAWN_EGG = ITEMS.register("billybutcher_spawn_egg",
            () -> new ForgeSpawnEggItem(BILLY_BUTCHER, 0x1B1B1B, 0x4E342E, new Item.Properties()));

    // Register Translucent Spawn Egg
    public static final RegistryObject<Item> TRANSLUCENT_SPAWN_EGG = ITEMS.register("translucent_spawn_egg",
            () -> new ForgeSpawnEggItem(TRANSLUCENT, 0xD8D8D8, 0xFFFFFF, new Item.Properties()));

    // Register Firecracker Spawn Egg
    public static final RegistryObject<Item> FIRECRACKER_SPAWN_EGG = ITEMS.register("firecracker_spawn_egg",
            () -> new ForgeSpawnEggItem(FIRECRACKER, 0xC62828, 0xFFFFFF, new Item.Properties()));

    // Register Crimson Countess Spawn Egg
    public static final RegistryObject<Item> CRIMSON_COUNTESS_SPAWN_EGG = ITEMS.register("crimson_countess_spawn_egg",
            () -> new ForgeSpawnEggItem(CRIMSON_COUNTESS, 0x9B0000, 0x4A0000, new Item.Properties()));

    // Register Queen Maeve Spawn Egg
    public static final RegistryObject<Item> QUEEN_MAEVE_SPAWN_EGG = ITEMS.register("queen_maeve_spawn_egg",
            () -> new ForgeSpawnEggItem(QUEEN_MAEVE, 0x8B4513, 0xC9A96E, new Item.Properties()));

    // Register Stormfront Spawn Egg
    public static final RegistryObject<Item> STORMFRONT_SPAWN_EGG = ITEMS.register("stormfront_spawn_egg",
            () -> new ForgeSpawnEggItem(STORMFRONT, 0x1C2526, 0x9B2A2A, new Item.Properties()));

    // Register Victoria Neuman Spawn Egg
    public static final RegistryObject<Item> VICTORIA_NEUMAN_SPAWN_EGG = ITEMS.register("victoria_neuman_spawn_egg",
            () -> new ForgeSpawnEggItem(VICTORIA_NEUMAN, 0x6A1B9A, 0xC2185B, new Item.Properties()));

    // Register Countess Crow Spawn Egg
    public static final RegistryObject<Item> COUNTESS_CROW_SPAWN_EGG = ITEMS.register("countess_crow_spawn_egg",
            () -> new ForgeSpawnEggItem(COUNTESS_CROW, 0x1A1A1A, 0x4A148C, new Item.Properties()));

    // Register Smoke Bomb item
    public static final RegistryObject<Item> SMOKE_BOMB = ITEMS.register("smoke_bomb",
            () -> new SmokeBombItem(new Item.Properties().m_41487_(16)));

    // Register Soldier Boy Shield item
    public static final RegistryObject<Item> SOLDIER_BOY_SHIELD = ITEMS.register("soldier_boy_shield",
            SoldierBoyShieldItem::new);

    // Register Pistol item
    public static final RegistryObject<Item> PISTOL = ITEMS.register("pistol",
            () -> new PistolItem(new Item.Properties().m_41487_(1)));

    // Register Bullet item
    public static final RegistryObject<Item> BULLET = ITEMS.register("bullet",
            () -> new BulletItem(new Item.Properties().m_41487_(64)));

    // Register Black Noir Dagger item
    public static final RegistryObject<Item> BLACK_NOIR_DAGGER = ITEMS.register("black_noir_dagger",
            () -> new BlackNoirDaggerItem(new Item.Properties().m_41487_(1).m_41503_(250)));

    // Register Knife item
    public static final RegistryObject<Item> KNIFE = ITEMS.register("knife",
            () -> new KnifeItem(new Item.Properties().m_41487_(16).m_41503_(250)));

    // Register Grenade item
    public static final RegistryObject<Item> GRENADE = ITEMS.register("grenade",
            () -> new GrenadeItem(new Item.Properties().m_41487_(16)));

    // Register AK47 item
    public static final RegistryObject<Item> AK47 = ITEMS.register("ak47",
            () -> new AK47Item(new Item.Properties()));

    // Register Black Noir Sword item
    public static final RegistryObject<Item> BLACK_NOIR_SWORD = ITEMS.register("black_noir_sword",
            () -> new BlackNoirSwordItem(new Item.Properties().m_41487_(1)));

    // Register Queen Maeve Sword item
    public static final RegistryObject<Item> QUEEN_MAEVE_SWORD = ITEMS.register("queen_maeve_sword",
            () -> new QueenMaeveSwordItem(new Item.Properties().m_41487_(1)));

    // Register Katana item
    public static final RegistryObject<Item> KATANA = ITEMS.register("katana",
            () -> new KatanaItem(new Item.Properties().m_41487_(1)));

    // Register Compound V item
    public static final RegistryObject<Item> COMPOUND_V = ITEMS.register("compoundv",
            () -> new CompoundVItem(new Item.Properties().m_41487_(1)));

    // Register Compound V-24 item
    public static final RegistryObject<Item> COMPOUND_V24 = ITEMS.register("compoundv24",
            () -> new CompoundV24Item(new Item.Properties().m_41487_(1)));

    // Register Compound V-1 item
    public static final RegistryObject<Item> COMPOUND_V1 = ITEMS.register("compoundv1",
            () -> new CompoundV1Item(new Item.Properties().m_41487_(1)));

    // Register Billy Butcher Lever item
    public static final RegistryObject<Item> BILLY_BUTCHER_LEVER = ITEMS.register("billy_butcher_lever",
            () -> new BillyButcherLeverItem(new Item.Properties().m_41487_(1)));

    // Register Baseball Bat item
    public static final RegistryObject<Item> BASEBALL_BAT = ITEMS.register("baseball_bat",
            () -> new BaseballBatItem(new Item.Properties().m_41487_(1).m_41503_(250)));

    // Register Missile Projectile (for RPG)
    public static final RegistryObject<EntityType<MissileProjectile>> MISSILE_PROJECTILE = ENTITIES.register("missile_projectile",
            () -> EntityType.Builder.<MissileProjectile>m_20704_((type, level) -> new MissileProjectile(type, level), MobCategory.MISC)
                    .m_20699_(0.35F, 0.35F)
                    .m_20702_(6)
                    .m_20717_(1)
                    .m_20712_("missile_projectile"));

    // Register Missile item
    public static final RegistryObject<Item> MISSILE = ITEMS.register("missile",
            () -> new MissileItem(new Item.Properties().m_41487_(16)));

    // Register RPG item
    public static final RegistryObject<Item> ROCKET_LAUNCHER = ITEMS.register("rocket_launcher",
            () -> new RocketLauncherItem(new Item.Properties().m_41487_(1)));

    // Register Minigun item
    public static final RegistryObject<Item> MINIGUN = ITEMS.register("minigun",
            () -> new MinigunItem(new Item.Properties().m_41487_(1)));

    // Register Vought Logo item
    public static final RegistryObject<Item> VOUGHTLOGO = ITEMS.register("voughtlogo",
            () -> new VoughtLogoItem(new Item.Properties().m_41487_(64)));

    // Register Creative Mode Tab - THE_BOYS_TAB
    public static final RegistryObject<CreativeModeTab> THE_BOYS_TAB = CREATIVE_TABS.register("the_boys",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237113_("The Boys"))
                    .m_257737_(() -> new ItemStack(VOUGHTLOGO.get()))
                    .m_257501_((parameters, output) -> {
                        // Add all spawn eggs
                        output.m_246326_(HOMELANDER_SPAWN_EGG.get());
                        // Each get() in this lambda runs only when the tab's contents are built,
                        // which happens after item registration. Calling get() on a RegistryObject
                        // before its entry is registered throws, so these lookups cannot be moved
                        // out of the lambda into a static field.
                        output.m_246326_(A_TRAIN_SPAWN_EGG.get());
                        // Twenty spawn eggs are listed, one for each egg registered above. The
                        // nine mob types Dolphin, GlowSquid, Crow, Cod, Turtle, Squid, Salmon,
                        // Pufferfish and Fish have no spawn egg registered, so they have no entry
                        // here.
                        output.m_246326_(SOLDIER_BOY_SPAWN_EGG.get());
                        output.m_246326_(STARLIGHT_SPAWN_EGG.get());
                        output.m_246326_(THE_DEEP_SPAWN_EGG.get());
                        // Each egg was built as a ForgeSpawnEggItem around the entity type's
                        // RegistryObject rather than the type itself. The egg therefore resolves
                        // its entity type lazily, and the item does not depend on entity types
                        // having been created first.
                        output.m_246326_(KIMIKO_EOS_SPAWN_EGG.get());
                        output.m_246326_(BILLY_BUTCHER_V24_SPAWN_EGG.get());
                        output.m_246326_(OH_FATHER_SPAWN_EGG.get());
                        output.m_246326_(KIMIKO_SPAWN_EGG.get());
                        output.m_246326_(BLACK_NOIR_II_SPAWN_EGG.get());
                        output.m_246326_(BLACK_NOIR_SPAWN_EGG.get());
                        output.m_246326_(STARLIGHT_EOS_SPAWN_EGG.get());
                        output.m_246326_(BILLY_BUTCHER_SPAWN_EGG.get());
                        output.m_246326_(TRANSLUCENT_SPAWN_EGG.get());
                        output.m_246326_(FIRECRACKER_SPAWN_EGG.get());
                        output.m_246326_(CRIMSON_COUNTESS_SPAWN_EGG.get());
                        output.m_246326_(QUEEN_MAEVE_SPAWN_EGG.get());
                        output.m_246326_(STORMFRONT_SPAWN_EGG.get());
                        output.m_246326_(VICTORIA_NEUMAN_SPAWN_EGG.get());
                        // This is the last spawn egg. Every following entry is a non-egg item, and
                        // the order of the add calls is the order players see in the tab.
                        output.m_246326_(COUNTESS_CROW_SPAWN_EGG.get());
                        // Add all other items
                        output.m_246326_(SOLDIER_BOY_SHIELD.get());
                        // These entries set only the order within the tab. The stack-size and
                        // durability settings come from each item's registration or class.
                        output.m_246326_(PISTOL.get());
                        output.m_246326_(BULLET.get());
                        // The Vought logo item is also the tab icon. The icon supplier creates a
                        // new ItemStack of it on each call, so that item must stay registered or
                        // the tab has no valid icon.
                        output.m_246326_(VOUGHTLOGO.get());
                        output.m_246326_(BLACK_NOIR_DAGGER.get());
                        output.m_246326_(KNIFE.get());
                        output.m_246326_(SMOKE_BOMB.get());
                        // Smoke bomb, grenade and knife are each registered with a stack size of
                        // 16. They appear here as single entries like every other item, because
                        // the tab shows one entry per item whatever its stack limit.
                        output.m_246326_(GRENADE.get());
                        output.m_246326_(AK47.get());
                        output.m_246326_(BLACK_NOIR_SWORD.get());
                        output.m_246326_(QUEEN_MAEVE_SWORD.get());
                        output.m_246326_(KATANA.get());
                        // The three Compound V variants are separate items with separate registry
                        // names (compoundv, compoundv24, compoundv1). They are listed together
                        // only for grouping within the tab.
                        output.m_246326_(COMPOUND_V.get());
                        output.m_246326_(COMPOUND_V24.get());
                        output.m_246326_(COMPOUND_V1.get());
                        output.m_246326_(BILLY_BUTCHER_LEVER.get());
                        output.m_246326_(MISSILE.get());
                        // The missile appears just before the rocket launcher. The launcher's
                        // projectile is its own MISSILE_PROJECTILE entity type, registered
                        // separately from the missile item.
                        output.m_246326_(ROCKET_LAUNCHER.get());
                        output.m_246326_(MINIGUN.get());
                        // With this last entry, each of the forty items registered through ITEMS
                        // is listed once. A new item added to ITEMS must also be added here, or it
                        // will not appear in this tab.
                        output.m_246326_(BASEBALL_BAT.get());
                    })
                    .m_257652_());

    /**
     * Runs once at mod construction. It wires the queued registrations and listeners to the two
     * event buses: the mod bus for load-time registration and the Forge game bus for in-game
     * events.
     */
    public caltevel()
    {
        // Register entities and items to the mod event bus
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Attaching a DeferredRegister to the mod bus lets Forge create its queued entries when
        // that registry is filled. Entries queued but never attached would leave their
        // RegistryObjects empty, and their get() would throw.
        ENTITIES.register(modBus);
        // Spawn-egg items refer to entity types only through RegistryObjects, so the order of
        // these register calls does not tie item creation to entity-type creation.
        ITEMS.register(modBus);
        CREATIVE_TABS.register(modBus);
        // Two separate particle registers are attached: caltevelParticles and
        // ModParticles.PARTICLES. Each has its own entries, so removing either call drops that
        // register's particles.
        caltevelParticles.register(modBus);
        ModParticles.PARTICLES.register(modBus);
        // Sounds are attached last, alongside the particles. Nothing in this class reads them
        // directly.
        ModSounds.SOUNDS.register(modBus);

        // Register entity attributes
        modBus.addListener(this::registerAttributes);

        // Register ourselves for server and other game events we are interested in
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Runs once on the mod bus during attribute creation. It gives every one of the twenty-nine
     * mob types the same attribute set, built from EntityNPCInterface. The five projectile types
     * are not listed and receive no attributes here. A mob type added above without a matching put
     * here has no default attributes.
     */
    private void registerAttributes(EntityAttributeCreationEvent event)
    {
        // Use EntityNPCInterface's attributes
        event.put(HOMELANDER.get(), EntityNPCInterface.m_21552_().m_22265_());
        // Each line passes the same expression, so all mob types start with identical base stats.
        // Any per-character difference in stats has to come from elsewhere.
        event.put(A_TRAIN.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(SOLDIER_BOY.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(STARLIGHT.get(), EntityNPCInterface.m_21552_().m_22265_());
        // The nine types from Dolphin through Fish have no spawn eggs, but they are registered as
        // MONSTER mobs like the others. They still need attribute entries to exist as living
        // entities.
        event.put(DOLPHIN.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(GLOW_SQUID.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(CROW.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(COD.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(TURTLE.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(SQUID.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(SALMON.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(PUFFERFISH.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(FISH.get(), EntityNPCInterface.m_21552_().m_22265_());
        // The Deep and the entries after it follow the same order as the entity registrations
        // above. That makes a missing type easy to spot when comparing the two lists.
        event.put(THE_DEEP.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(KIMIKO_EOS.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(BILLY_BUTCHER_V24.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(OH_FATHER.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(KIMIKO.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(BLACK_NOIR_II.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(BLACK_NOIR.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(STARLIGHT_EOS.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(BILLY_BUTCHER.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(TRANSLUCENT.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(FIRECRACKER.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(CRIMSON_COUNTESS.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(QUEEN_MAEVE.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(STORMFRONT.get(), EntityNPCInterface.m_21552_().m_22265_());
        event.put(VICTORIA_NEUMAN.get(), EntityNPCInterface.m_21552_().m_22265_());
        // This is the twenty-ninth entry. The count matches the twenty-nine classes tested in
        // isCalteVelEntity, and both lists need updating together when a mob type is added.
        event.put(COUNTESS_CROW.get(), EntityNPCInterface.m_21552_().m_22265_());
    }

    // Create the calteVelDoVanillaDamage gamerule
    public static final GameRules.Key<GameRules.BooleanValue> THE_BOYS_DO_VANILLA_DAMAGE =
            GameRules.m_46189_("calteVelDoVanillaDamage",
                    GameRules.Category.MISC,
                    GameRules.BooleanValue.m_46250_(false));

    // Prevent inspecting or editing The Boys entities with the NBT book and NPC editor tools.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event)
    {
        // The target is read first so that interactions with any other entity return before the
        // held item is even inspected. Those interactions are left completely untouched.
        Entity target = event.getTarget();

        // isCalteVelEntity returns false for a null target, so no separate null check is needed
        // here.
        if (!isCalteVelEntity(target)) {
            // Returning leaves the event uncancelled, so later listeners and the normal
            // interaction proceed as usual.
            return;
        }

        // An empty hand yields a stack that is neither an ItemNbtBook nor an editing tool. Both
        // checks below then fail, and the interaction goes ahead.
        ItemStack stack = event.getItemStack();

        // NBT book: cancel the interaction and show a placeholder instead of the entity's data.
        if (stack.m_41720_() instanceof ItemNbtBook) {
            // The cancel comes before the side check, so it applies wherever this event fires.
            // Because the listener runs at HIGHEST priority, lower-priority listeners that do not
            // ask to receive cancelled events never see this interaction.
            event.setCanceled(true);
            // Packets are sent only when the level check passes and the player is a ServerPlayer,
            // because Packets.send targets a ServerPlayer. Elsewhere the event is cancelled and
            // nothing is sent.
            if (!event.getLevel().m_5776_() && event.getEntity() instanceof ServerPlayer sp) {
                // The placeholder tag holds just two string entries. None of the target's real
                // data is copied into it, so the book has nothing else to display.
                CompoundTag fakeData = new CompoundTag();
                // The id entry uses the mod's namespace with a fixed path, instead of the target's
                // actual registry name.
                fakeData.m_128359_("id", "caltevel:protected");
                fakeData.m_128359_("STATUS", "PROTECTED_ENTITY_NO_ACCESS");

                // EntityId carries the target's real runtime id, so the screen is tied to the
                // entity that was clicked. Data carries only the placeholder tag built above.
                final CompoundTag packetData = new CompoundTag();
                packetData.m_128405_("EntityId", target.m_19879_());
                packetData.m_128365_("Data", fakeData);
                // The open-GUI packet is sent before the data packet, and the two go to the same
                // player in this order. It passes a fixed block position because the request
                // concerns an entity, not a block.
                Packets.send(sp, new PacketGuiOpen(EnumGuiType.NbtBook, BlockPos.f_121853_));
                Packets.send(sp, new PacketGuiData(packetData));
            }
            // Returns after handling the book, so the editing-tool check never runs for it. The
            // interaction stays cancelled on every side.
            return;
        }

        // Block wand / cloner / scripter / moving-path editing etc.
        if (isEditingTool(stack)) {
            // Only the cancel is applied here, with no message or packet. The player sees the tool
            // simply do nothing on a protected entity.
            event.setCanceled(true);
        }
    }

    /**
     * Decides whether an entity is protected. It has two paths: the entity is an instance of one
     * of the twenty-nine mob classes registered above, or it is an EntityNPCInterface whose
     * persistent data carries the protection flag. Because these are instanceof checks, subclasses
     * of the listed classes also count.
     */
    private boolean isCalteVelEntity(Entity entity)
    {
        // A null entity is never protected. This keeps the instanceof chain and the
        // persistent-data read from running on nothing.
        if (entity == null) {
            return false;
        }
        // Any of the registered The Boys NPC entity classes.
        if (entity instanceof Homelander || entity instanceof ATrain || entity instanceof SoldierBoy
                || entity instanceof Starlight || entity instanceof Dolphin || entity instanceof GlowSquid
                || entity instanceof Crow || entity instanceof Cod || entity instanceof Turtle
                || entity instanceof Squid || entity instanceof Salmon || entity instanceof Pufferfish
                || entity instanceof Fish || entity instanceof TheDeep || entity instanceof KimikoEoS
                || entity instanceof BillyButcherV24 || entity instanceof OhFather || entity instanceof Kimiko
                || entity instanceof BlackNoirII || entity instanceof BlackNoir || entity instanceof StarlightEoS
                || entity instanceof BillyButcher || entity instanceof Translucent || entity instanceof Firecracker
                || entity instanceof CrimsonCountess || entity instanceof QueenMaeve || entity instanceof Stormfront
                || entity instanceof VictoriaNeuman || entity instanceof CountessCrow) {
            // This path needs no persistent data at all. An instance of a listed class stays
            // protected even if the flag is absent or false.
            return true;
        }
        // Fallback: any NPC carrying the protection marker.
        return entity instanceof EntityNPCInterface npc && npc.getPersistentData().m_128471_("caltevelProtected");
    }

    /**
     * Matches the NPC editing tools whose use on a protected entity is cancelled. It returns true
     * for any item identical to the wand, cloner or scripter item, or for any instance of
     * ItemNpcMovingPath, and false for everything else.
     */
    private boolean isEditingTool(ItemStack stack)
    {
        // An empty stack is never a tool. Returning early skips the item lookup for empty hands.
        if (stack.m_41619_()) {
            return false;
        }
        // The item is read once and reused by every comparison below.
        Item item = stack.m_41720_();
        // The wand, cloner and scripter are compared by identity with the single registered item
        // objects. Any subclass or other item with similar behaviour does not match; only the
        // moving-path tool is tested by type.
        return item == CustomItems.wand
                || item == CustomItems.cloner
                || item == CustomItems.scripter
                || item instanceof ItemNpcMovingPath;
    }
}
