// Stand-in for Minecraft (not the game itself): bakes the model layers it knows into part trees.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntityModelSet {
    /** The player layer is the humanoid: head with its hat, body, two arms and two legs. */
    public ModelPart m_171103_(ModelLayerLocation layer) {
        if (!layer.equals(ModelLayers.f_171162_)) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(0, 0, new ModelPart.Cube(-4, -8, -4, 8, 8, 8, 0)));
        parts.put("hat", part(0, 0, new ModelPart.Cube(-4, -8, -4, 8, 8, 8, 0.5F)));
        parts.put("body", part(0, 0, new ModelPart.Cube(-4, 0, -2, 8, 12, 4, 0)));
        parts.put("right_arm", part(-5, 2, new ModelPart.Cube(-3, -2, -2, 4, 12, 4, 0)));
        parts.put("left_arm", part(5, 2, new ModelPart.Cube(-1, -2, -2, 4, 12, 4, 0)));
        parts.put("right_leg", part(-1.9F, 12, new ModelPart.Cube(-2, 0, -2, 4, 12, 4, 0)));
        parts.put("left_leg", part(1.9F, 12, new ModelPart.Cube(-2, 0, -2, 4, 12, 4, 0)));
        return new ModelPart(List.of(), parts);
    }

    private static ModelPart part(float x, float y, ModelPart.Cube cube) {
        ModelPart part = new ModelPart(List.of(cube), Map.of());
        part.f_104200_ = x;
        part.f_104201_ = y;
        return part;
    }
}
