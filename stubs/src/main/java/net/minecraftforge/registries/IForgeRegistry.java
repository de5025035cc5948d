// Stand-in for Forge (not the library itself): a registry of game objects.
package net.minecraftforge.registries;

import java.util.Collection;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);

    Collection<V> getValues();

    boolean containsKey(ResourceLocation key);

    void register(ResourceLocation key, V value);
}
