// Stand-in for Forge's mod loader (not the library itself): loads the mod from its compiled classes as Forge does.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import org.spongepowered.asm.mixin.MixinRunner;

public final class ModLoader {
    /** The other mods this game has installed, as the stand-ins provide them. */
    private static final List<String> INSTALLED = List.of("minecraft", "forge", "customnpcs", "aaa_particles");
    private static Dist loaded;

    private ModLoader() {
    }

    /** Loads the mod once per JVM for the given side; a second call for the same side does nothing. */
    public static synchronized void load(Dist dist) {
        if (loaded != null) {
            if (loaded != dist) {
                throw new IllegalStateException("mod already loaded for " + loaded);
            }
            return;
        }
        loaded = dist;
        FMLEnvironment.dist = dist;
        // The game's own entries are in their registries before any mod loads.
        try {
            Class.forName("net.minecraft.world.effect.MobEffects", true, ModLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        INSTALLED.forEach(ModList.get()::addMod);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Path root = modRoot();
        applyMixinConfigs(root, dist);
        List<Class<?>> modClasses = new ArrayList<>();
        for (Class<?> type : scanModClasses(root)) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) {
                ModList.get().addMod(mod.value());
                modClasses.add(type);
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        for (Class<?> type : modClasses) {
            try {
                type.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("could not construct " + type.getName(), e);
            }
        }
        postModEvents(modBus, dist);
    }

    private static void postModEvents(IEventBus modBus, Dist dist) {
        // Forge fills the registries in a fixed order, then any others.
        List<Object> order = new ArrayList<>(List.of(ForgeRegistries.SOUND_EVENTS, ForgeRegistries.MOB_EFFECTS,
                ForgeRegistries.ENTITY_TYPES, ForgeRegistries.ITEMS));
        ForgeRegistry.all().stream().filter(r -> !order.contains(r)).forEach(order::add);
        order.forEach(registry -> modBus.post(new RegisterEvent((ForgeRegistry<?>) registry)));
        modBus.post(new EntityAttributeCreationEvent());
        if (dist == Dist.CLIENT) {
            FMLClientSetupEvent setup = new FMLClientSetupEvent();
            modBus.post(setup);
            setup.runEnqueuedWork();
            Minecraft minecraft = Minecraft.m_91087_();
            modBus.post(new RegisterParticleProvidersEvent(minecraft.f_91061_));
            modBus.post(new EntityRenderersEvent.RegisterRenderers(minecraft.m_91290_(), new EntityRendererProvider.Context(minecraft.m_167973_())));
        }
    }

    /** Where the mod's files are: the folder holding its META-INF/mods.toml. */
    private static Path modRoot() {
        try {
            return Path.of(ModLoader.class.getClassLoader().getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        } catch (URISyntaxException | NullPointerException e) {
            throw new IllegalStateException("no META-INF/mods.toml on the class path", e);
        }
    }

    /** As Mixin does at launch: applies each config the mod's manifest names in MixinConfigs, its client list on the client only. */
    private static void applyMixinConfigs(Path root, Dist dist) {
        Path manifest = root.resolve("META-INF/MANIFEST.MF");
        if (!Files.exists(manifest)) {
            return;
        }
        try (InputStream in = Files.newInputStream(manifest)) {
            String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
            for (String config : configs == null ? new String[0] : configs.split(",")) {
                MixinRunner.apply(config.trim(), dist == Dist.CLIENT);
            }
        } catch (IOException e) {
            throw new IllegalStateException("could not read the mod's manifest", e);
        }
    }

    /** Every class of the mod's own code, found beside its mods.toml, that carries a Forge annotation. */
    private static List<Class<?>> scanModClasses(Path root) {
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class")).sorted()::iterator) {
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                if (bytes.contains("Lnet/minecraftforge/fml/common/Mod")) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    found.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, ModLoader.class.getClassLoader()));
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("could not scan the mod's classes", e);
        }
        return found;
    }
}
