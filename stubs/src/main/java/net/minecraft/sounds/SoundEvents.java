// Stand-in for Minecraft (not the game itself): the game's sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11913_ = SoundEvent.m_262824_(new ResourceLocation("entity.generic.explode"));
    public static final SoundEvent f_12512_ = SoundEvent.m_262824_(new ResourceLocation("entity.snowball.throw"));
}
