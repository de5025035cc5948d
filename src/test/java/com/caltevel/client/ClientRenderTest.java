package com.caltevel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltevel.GameTestSupport;
import com.caltevel.caltevel;
import com.caltevel.entity.Homelander;
import com.caltevel.entity.Starlight;
import com.caltevel.entity.Stormfront;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;
import noppes.npcs.client.gui.GuiNpcRemoteEditor;
import noppes.npcs.client.renderer.RenderCustomNpc;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.entity.EntityNPCInterface;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClientRenderTest {
    private static final Minecraft CLIENT = Minecraft.m_91087_();

    private static <T extends Entity> T add(EntityType<T> type, ServerLevel level, double x) {
        T entity = type.m_20615_(level);
        entity.m_7678_(x, 0, 0, 0, 0);
        level.m_7967_(entity);
        return entity;
    }

    /** What the entity's renderer drew with its texture in the last frame. */
    private static List<Vector3f> drawn(Entity entity) {
        EntityRenderer<? super Entity> renderer = CLIENT.m_91290_().m_114382_(entity);
        return CLIENT.m_91269_().m_110104_().drawn(RenderType.m_110473_(renderer.m_5478_(entity)));
    }

    @Test
    void npcsDrawAsCustomNpcsInThePlayerModelProjectilesAsTheirItemsAndTheShieldBlocksAsTheVanillaOne() {
        ServerLevel level = GameTestSupport.singlePlayer(0, 0, 20);
        List<Entity> npcs = new ArrayList<>(), projectiles = new ArrayList<>();
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            if (ForgeRegistries.ENTITY_TYPES.getKey(type).m_135827_().equals("caltevel")) {
                Entity entity = add(type, level, 0);
                (entity instanceof EntityCustomNpc ? npcs : projectiles).add(entity);
            }
        }
        CLIENT.renderFrame(0.0F);
        assertEquals(29, npcs.size());
        assertTrue(npcs.stream().allMatch(npc -> CLIENT.m_91290_().m_114382_(npc) instanceof RenderCustomNpc));
        assertTrue(CLIENT.drawnEntities().containsAll(npcs));
        assertEquals(29 * 7 * 24, drawn(npcs.get(0)).size(), "the player model's seven parts, for each NPC");

        Map<String, Float> widths = new TreeMap<>();
        for (Entity projectile : projectiles) {
            List<Float> xs = drawn(projectile).stream().map(vertex -> vertex.x).sorted().toList();
            widths.put(ForgeRegistries.ENTITY_TYPES.getKey(projectile.m_6095_()).m_135815_(), xs.get(xs.size() - 1) - xs.get(0));
        }
        assertEquals(Map.of("black_noir_dagger_projectile", 1.0F, "grenade_projectile", 1.0F, "knife_projectile", 1.0F,
                "missile_projectile", 1.5F, "smoke_bomb_projectile", 1.0F), widths);

        ResourceLocation blocking = new ResourceLocation("minecraft", "blocking");
        ItemPropertyFunction property = ItemProperties.m_117829_(caltevel.SOLDIER_BOY_SHIELD.get(), blocking);
        assertSame(ItemProperties.m_117829_(Items.f_42740_, blocking), property);
        ItemStack shield = new ItemStack(caltevel.SOLDIER_BOY_SHIELD.get());
        CLIENT.f_91074_.m_21008_(InteractionHand.MAIN_HAND, shield);
        assertEquals(0.0F, property.m_141951_(shield, CLIENT.f_91073_, CLIENT.f_91074_, 0));
        shield.m_41720_().m_7203_(CLIENT.f_91073_, CLIENT.f_91074_, InteractionHand.MAIN_HAND);
        assertEquals(1.0F, property.m_141951_(shield, CLIENT.f_91073_, CLIENT.f_91074_, 0));
    }

    @Test
    void theRemoteEditorShowsOnlyNpcsThatAreNeitherTheModsNorMarkedProtected() {
        ServerLevel level = GameTestSupport.singlePlayer(0, 0, 5);
        add(caltevel.HOMELANDER.get(), level, 0);
        add(caltevel.VICTORIA_NEUMAN.get(), level, 1);
        EntityType<EntityCustomNpc> type = GameTestSupport.type(EntityCustomNpc::new);
        EntityCustomNpc other = add(type, level, 2);
        other.display.setName("Other");
        add(type, level, 3).getPersistentData().m_128379_("caltevelProtected", true);
        GuiNpcRemoteEditor editor = new GuiNpcRemoteEditor();
        CLIENT.m_91152_(editor);
        assertEquals(4, editor.shown().size());

        CLIENT.renderFrame(0.0F);
        CLIENT.m_91152_(null);
        assertEquals(List.of("Other (" + other.m_19879_() + ")"), editor.shown());
    }

    @Test
    void flyingHomelanderAndStormfrontLeanForwardAlongTheirOwnFacingForThatFrameOnly() {
        ServerLevel level = GameTestSupport.singlePlayer(0, 0, 20);
        Homelander homelander = add(caltevel.HOMELANDER.get(), level, -3);
        Stormfront stormfront = add(caltevel.STORMFRONT.get(), level, 3);
        Starlight starlight = add(caltevel.STARLIGHT.get(), level, 0);
        starlight.m_6034_(0, 0, -6);
        // Homelander flies north, Stormfront east (in the crawl animation), each facing its way; Starlight has no flight pose.
        Object[][] flights = {{homelander, 180.0F, 0.0, -1.5, 2}, {stormfront, -90.0F, 1.5, 0.0, 7}, {starlight, 0.0F, 1.5, 0.0, 2}};
        for (Object[] flight : flights) {
            EntityCustomNpc npc = (EntityCustomNpc) flight[0];
            npc.m_146922_((float) flight[1]);
            npc.f_20883_ = (float) flight[1];
            npc.m_20334_((double) flight[2], 0, (double) flight[3]);
            npc.currentAnimation = (int) flight[4];
        }
        Map<Entity, Integer> during = new HashMap<>();
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, RenderLivingEvent.Post.class, event -> {
            if (event.getEntity() instanceof EntityNPCInterface npc) {
                during.put(npc, npc.currentAnimation);
            }
        });
        CLIENT.renderFrame(0.0F);

        assertEquals(Map.of(homelander, 17, stormfront, 17, starlight, 2), during);
        assertEquals(List.of(2, 7), List.of(homelander.currentAnimation, stormfront.currentAnimation));
        assertTrue(model(homelander).f_102811_.f_104203_ > 0.3F, "the arm swung forward for flight");
        assertEquals(0.0F, model(starlight).f_102811_.f_104203_);
        for (EntityCustomNpc flyer : List.of(homelander, stormfront)) {
            Vector3f lean = lean(flyer);
            assertTrue(lean.length() > 0.1F, "the body pitched");
            assertEquals(1.0F, lean.normalize().dot(-Mth.m_14031_(flyer.f_20883_ * Mth.f_144830_), 0, Mth.m_14089_(flyer.f_20883_ * Mth.f_144830_)),
                    1.0E-3F, "the head leads the way " + flyer + " faces");
        }
        assertEquals(0.0F, lean(starlight).length(), 1.0E-5F);
    }

    @SuppressWarnings("unchecked")
    private static HumanoidModel<?> model(Entity npc) {
        return ((LivingEntityRenderer<?, HumanoidModel<?>>) CLIENT.m_91290_().m_114382_(npc)).m_7200_();
    }

    /** Where the NPC's head (the first box it draws) was drawn, from above its feet. */
    private static Vector3f lean(Entity npc) {
        List<Vector3f> head = drawn(npc).stream().filter(v -> Math.hypot(v.x - npc.m_20185_(), v.z + 20 - npc.m_20189_()) < 2.5).limit(24).toList();
        Vector3f sum = head.stream().reduce(new Vector3f(), (a, v) -> a.add(v, new Vector3f()));
        return new Vector3f(sum.x / 24 - (float) npc.m_20185_(), 0, sum.z / 24 + 20 - (float) npc.m_20189_());
    }
}
