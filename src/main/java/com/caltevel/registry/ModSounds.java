package com.caltevel.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Sound events for this mod, looked up by id in the sound registry: Victoria Neuman's drop and the
 * eight blood sounds, blood_0 to blood_7.
 */
public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "caltevel");

    static {
        SOUNDS.register("drop", () -> SoundEvent.m_262824_(new ResourceLocation("caltevel", "drop")));
        for (int i = 0; i < 8; i++) {
            String name = "blood_" + i;
            SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("caltevel", name)));
        }
    }
}
