// Stand-in for Forge (not the library itself): a registry backed by maps, found by its key.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> ALL = new ConcurrentHashMap<>();
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> values = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<V, ResourceLocation> keys = new ConcurrentHashMap<>();

    private ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    public static <V> ForgeRegistry<V> of(ResourceKey<? extends Registry<V>> key) {
        return (ForgeRegistry<V>) ALL.computeIfAbsent(key.location(), id -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key));
    }

    public static Collection<ForgeRegistry<?>> all() {
        return ALL.values();
    }

    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public V getValue(ResourceLocation id) {
        return id == null ? null : values.get(id);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return value == null ? null : keys.get(value);
    }

    @Override
    public Collection<V> getValues() {
        synchronized (values) {
            return java.util.List.copyOf(values.values());
        }
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return values.containsKey(id);
    }

    @Override
    public void register(ResourceLocation id, V value) {
        values.put(id, value);
        keys.put(value, id);
    }
}
