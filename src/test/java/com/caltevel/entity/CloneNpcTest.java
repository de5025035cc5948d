package com.caltevel.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltevel.GameTestSupport;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.Goal;
import noppes.npcs.CustomNpcs;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.packets.PacketCall;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CloneNpcTest {
    private static final EntityType<Homelander> HOMELANDER = GameTestSupport.type(Homelander::new);

    @BeforeAll
    static void load() {
        GameTestSupport.loadMod();
    }

    @Test
    void spawnAppliesTheTemplateAndASummonHasItFromItsConstructor() {
        ServerLevel level = new ServerLevel();
        Homelander homelander = GameTestSupport.spawn(HOMELANDER, level);
        assertEquals("Homelander", homelander.display.getName());
        assertEquals("Homelander", homelander.m_20240_(new CompoundTag()).m_128461_("Name"));

        Cod cod = GameTestSupport.type(Cod::new).m_20615_(level);
        assertEquals("Cod", cod.display.getName(), "Cod sets no name itself: this one is from cod.json");
    }

    @Test
    void anUnparsableTemplateLeavesSpawnsWithoutItAndIsNotReadAgain(@TempDir Path dir) throws Exception {
        URL broken = Files.writeString(dir.resolve("stormfront.json"), "{Name:\"Stormfront\"").toUri().toURL();
        EntityType<Stormfront> type = GameTestSupport.type(Stormfront::new);
        ServerLevel level = new ServerLevel();
        Thread thread = Thread.currentThread();
        ClassLoader original = thread.getContextClassLoader();
        thread.setContextClassLoader(new ClassLoader(original) {
            @Override
            public URL getResource(String name) {
                return name.equals("data/caltevel/clones/stormfront.json") ? broken : super.getResource(name);
            }
        });
        Stormfront first;
        try {
            first = GameTestSupport.spawn(type, level);
        } finally {
            thread.setContextClassLoader(original);
        }
        Stormfront second = GameTestSupport.spawn(type, level);

        assertTrue(first.m_6084_());
        assertEquals("", first.display.getName());
        assertEquals("", second.display.getName(), "the file, intact again, is not read a second time");
    }

    @Test
    void aPacketCallerGetsAPlaceholderAndCannotLoad() {
        Homelander npc = GameTestSupport.spawn(HOMELANDER, new ServerLevel());
        CompoundTag renamed = new CompoundTag();
        renamed.m_128359_("Name", "Impostor");

        CompoundTag hidden = PacketCall.run(() -> npc.m_20240_(new CompoundTag()));
        PacketCall.run(() -> {
            npc.m_20258_(renamed);
            return null;
        });
        assertEquals("{Status:\"ENCRYPTED_BY_caltevel\",Access:\"Denied\"}", hidden.toString());
        assertEquals("Homelander", npc.display.getName());

        npc.m_20258_(renamed);
        assertEquals("Impostor", npc.display.getName());
    }

    @Test
    void frozenModNpcsKeepActingWhilePlainNpcsStayFrozen() {
        ServerLevel level = new ServerLevel();
        Homelander ours = GameTestSupport.spawn(HOMELANDER, level);
        EntityCustomNpc plain = GameTestSupport.spawn(GameTestSupport.type(EntityCustomNpc::new), level);
        CountingGoal oursGoal = new CountingGoal();
        CountingGoal plainGoal = new CountingGoal();
        EntityCustomNpc flagged = GameTestSupport.spawn(GameTestSupport.type(EntityCustomNpc::new), level);
        flagged.getPersistentData().m_128379_("caltevelProtected", true);
        CountingGoal flaggedGoal = new CountingGoal();
        ours.f_21345_.m_25352_(1, oursGoal);
        plain.f_21345_.m_25352_(1, plainGoal);
        flagged.f_21345_.m_25352_(1, flaggedGoal);
        ours.m_21573_().m_26519_(5, 0, 0, 1.0);
        plain.m_21573_().m_26519_(5, 0, 0, 1.0);

        CustomNpcs.FreezeNPCs = true;
        try {
            level.tick();
        } finally {
            CustomNpcs.FreezeNPCs = false;
        }
        assertTrue(oursGoal.ticks > 0 && ours.m_20185_() > 0, "goals and navigation run while frozen");
        assertEquals(1, flaggedGoal.ticks, "the protection flag gets the bypass too");
        assertEquals(0, plainGoal.ticks);
        assertEquals(0.0, plain.m_20185_());

        level.tick();
        assertTrue(plainGoal.ticks == 1 && plain.m_20185_() > 0, "unfrozen, the plain NPC acts again");
    }

    private static final class CountingGoal extends Goal {
        int ticks;

        @Override
        public boolean m_8036_() {
            return true;
        }

        @Override
        public void m_8037_() {
            ticks++;
        }
    }
}
