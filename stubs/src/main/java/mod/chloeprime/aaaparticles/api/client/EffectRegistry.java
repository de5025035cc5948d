// Stand-in for AAA Particles (not the library itself): the effect definitions by id, each loaded on first get.
package mod.chloeprime.aaaparticles.api.client;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import mod.chloeprime.aaaparticles.api.client.effekseer.EffekseerEffect;
import net.minecraft.resources.ResourceLocation;

public final class EffectRegistry {
    private static final Map<ResourceLocation, Holder> ENTRIES = Collections.synchronizedMap(new LinkedHashMap<>());

    private EffectRegistry() {
    }

    public static Holder register(ResourceLocation id, Supplier<EffekseerEffect> loader) {
        return ENTRIES.computeIfAbsent(id, key -> new Holder(loader));
    }

    public static List<Map.Entry<ResourceLocation, Holder>> entries() {
        synchronized (ENTRIES) {
            return List.copyOf(ENTRIES.entrySet());
        }
    }

    public static final class Holder {
        private final Supplier<EffekseerEffect> loader;
        private EffectDefinition definition;

        private Holder(Supplier<EffekseerEffect> loader) {
            this.loader = loader;
        }

        public synchronized EffectDefinition get() {
            if (definition == null) {
                definition = new EffectDefinition.Merged().setEffect(loader.get());
            }
            return definition;
        }

        /** The definition if already loaded; never loads it. */
        public synchronized Optional<EffectDefinition> lazyGet() {
            return Optional.ofNullable(definition);
        }
    }
}
