// Stand-in for Minecraft (not the game itself): buffers by render type; a batch ended counts as drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new HashMap<>();
        private final Map<RenderType, List<Vector3f>> drawn = new HashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return building.computeIfAbsent(type, t -> new BufferBuilder());
        }

        public void m_109912_(RenderType type) {
            BufferBuilder batch = building.remove(type);
            if (batch != null) {
                drawn.computeIfAbsent(type, t -> new ArrayList<>()).addAll(batch.vertices());
            }
        }

        /** Ends every batch. */
        public void m_109911_() {
            List.copyOf(building.keySet()).forEach(this::m_109912_);
        }

        /** Starts a frame: nothing drawn yet. */
        public void newFrame() {
            building.clear();
            drawn.clear();
        }

        /** The vertices drawn with this render type in this frame, in camera space (a helper: there is no screen). */
        public List<Vector3f> drawn(RenderType type) {
            return drawn.getOrDefault(type, List.of());
        }
    }
}
