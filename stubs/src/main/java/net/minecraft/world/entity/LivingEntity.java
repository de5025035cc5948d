// Stand-in for Minecraft (not the game itself): a living entity with health in its data, attributes, effects and the hurt path.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.phys.Vec3;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> f_20961_ = SynchedEntityData.m_135353_(LivingEntity.class);
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private LivingEntity lastHurtByMob;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    private int hurtCooldown;
    private float lastHurt;
    protected boolean f_20890_;
    public int f_20919_;
    /** The body's yaw, which the renderer turns the model to. */
    public float f_20883_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        if (supplier != null) {
            supplier.values().forEach((attribute, value) -> attributes.put(attribute, new AttributeInstance(value)));
        }
        m_21153_(m_21233_());
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(f_20961_, 1.0F);
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a.m_22082_()));
    }

    public double m_21133_(Attribute attribute) {
        return m_21051_(attribute).m_22135_();
    }

    public float m_21223_() {
        return f_19804_.m_135370_(f_20961_);
    }

    public void m_21153_(float health) {
        f_19804_.m_135381_(f_20961_, Math.max(0.0F, Math.min(health, m_21233_())));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public void m_5634_(float amount) {
        if (m_21223_() > 0.0F) {
            m_21153_(m_21223_() + amount);
        }
    }

    /** Rays and projectiles can hit a living entity while it is in the level. */
    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public Map<MobEffect, MobEffectInstance> m_21221_() {
        return activeEffects;
    }

    /**
     * Adds the effect unless MobEffectEvent.Applicable denies it; one already present stays unless the new
     * one is stronger, or as strong and lasting longer (-1: for good). Its attribute changes apply.
     */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, instance);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() == Event.Result.DENY) {
            return false;
        }
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        int duration = instance.m_19557_();
        if (old != null && (old.m_19564_() > instance.m_19564_() || old.m_19564_() == instance.m_19564_()
                && (old.m_19557_() == -1 || duration != -1 && duration <= old.m_19557_()))) {
            return false;
        }
        activeEffects.put(instance.m_19544_(), instance);
        instance.m_19544_().modifiers().forEach((attribute, modifier) -> m_21051_(attribute).addModifier(new AttributeModifier(
                modifier.id(), modifier.name(), modifier.m_22218_() * (instance.m_19564_() + 1), modifier.operation())));
        return true;
    }

    /** Removes the effect and its attribute changes; health drops to a lowered maximum. */
    public boolean m_21195_(MobEffect effect) {
        if (activeEffects.remove(effect) == null) {
            return false;
        }
        effect.modifiers().forEach((attribute, modifier) -> m_21051_(attribute).removeModifier(modifier.id()));
        m_21153_(m_21223_());
        return true;
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public void m_6703_(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void m_21166_(EquipmentSlot slot) {
    }

    /** Starts using the held item for its use duration; the item's use tick runs each tick, then it finishes. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && !m_6117_()) {
            useItem = stack;
            usedHand = hand;
            useItemRemaining = stack.m_41779_();
        }
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    private void updateUsingItem() {
        if (!m_6117_()) {
            return;
        }
        if (m_21120_(usedHand) != useItem) {
            m_5810_();
            return;
        }
        useItem.m_41720_().m_5929_(m_9236_(), this, useItem, --useItemRemaining);
        if (useItemRemaining <= 0 && useItem.m_41779_() > 0) {
            ItemStack result = useItem.m_41671_(m_9236_(), this);
            m_21008_(usedHand, result);
            m_5810_();
        }
    }

    /** No block stands between this entity's eyes and the other's. */
    public boolean m_142582_(Entity other) {
        return m_9236_().m_45547_(new ClipContext(m_146892_(), other.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    /** Pushes this entity away from the given direction, as a hit does. */
    public void m_147240_(double strength, double x, double z) {
        if (strength <= 0.0) {
            return;
        }
        f_19812_ = true;
        Vec3 old = m_20184_();
        Vec3 push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
        m_20334_(old.f_82479_ / 2.0 - push.f_82479_, m_20096_() ? Math.min(0.4, old.f_82480_ / 2.0 + strength) : old.f_82480_,
                old.f_82481_ / 2.0 - push.f_82481_);
    }

    /** A shield raised for 5 ticks or more. */
    public boolean m_21254_() {
        return m_6117_() && useItem.m_41720_().m_6164_(useItem) == UseAnim.BLOCK && useItem.m_41720_().m_8105_(useItem) - useItemRemaining >= 5;
    }

    /** Blocking, with the hit coming from in front: where its direct source stands. */
    public boolean m_21275_(DamageSource source) {
        Vec3 from = source.m_7270_();
        if (!m_21254_() || from == null) {
            return false;
        }
        Vec3 toSelf = m_20182_().m_82546_(from).m_82541_();
        return new Vec3(toSelf.f_82479_, 0.0, toSelf.f_82481_).m_82526_(m_20252_(1.0F)) < 0.0;
    }

    /** The raised shield takes a blocked hit. */
    protected void m_7909_(float damage) {
    }

    /** The hurt path: attack event, a hit blocked by a raised shield, hurt cooldown, hurt and damage events, then the health loss and, at 0, death. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_213877_() || m_9236_().f_46443_ || m_21224_() || m_20147_()) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        if (amount > 0.0F && m_21275_(source)) {
            m_7909_(amount);
            return false;
        }
        // For 10 ticks after a hit only a harder hit harms, and only by what it exceeds the last one.
        boolean cooling = hurtCooldown > 10;
        if (cooling && amount <= lastHurt) {
            return false;
        }
        m_6475_(source, cooling ? amount - lastHurt : amount);
        lastHurt = amount;
        if (!cooling) {
            hurtCooldown = 20;
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            m_6703_(attacker);
        }
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    protected void m_6475_(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) {
            return;
        }
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        if (MinecraftForge.EVENT_BUS.post(damage)) {
            return;
        }
        if (damage.getAmount() != 0.0F) {
            m_21153_(m_21223_() - damage.getAmount());
        }
    }

    public void m_6667_(DamageSource source) {
        if (f_20890_ || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        f_20890_ = true;
    }

    @Override
    public void m_6074_() {
        m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE);
    }

    /** A tick: the body turns to the yaw at once, the living tick event, effects, aiStep; a dead entity stays 20 ticks, then is removed. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        f_20883_ = m_146908_();
        if (hurtCooldown > 0) {
            hurtCooldown--;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        for (MobEffectInstance effect : List.copyOf(activeEffects.values())) {
            if (!effect.m_19552_()) {
                m_21195_(effect.m_19544_());
            }
        }
        updateUsingItem();
        if (m_21224_()) {
            if (++f_20919_ >= 20) {
                m_146870_();
            }
            return;
        }
        m_8107_();
    }

    public void m_8107_() {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            m_21153_(tag.m_128457_("Health"));
        }
    }
}
