// Stand-in for Minecraft (not the game itself): a model part with its cubes, children and pose.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import net.minecraft.core.Direction;
import org.joml.Quaternionf;

public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public float f_233553_ = 1.0F;
    public float f_233554_ = 1.0F;
    public float f_233555_ = 1.0F;
    public boolean f_104207_ = true;
    public boolean f_233556_;
    private final List<Cube> f_104212_;
    private final Map<String, ModelPart> f_104213_;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.f_104212_ = cubes;
        this.f_104213_ = children;
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = f_104213_.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** Takes the other part's offset and rotation. */
    public void m_104315_(ModelPart other) {
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
    }

    /** Draws the visible part at its offset (pixels), ZYX rotation and scale, then its children. */
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, float red, float green, float blue, float alpha) {
        if (!f_104207_) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_85837_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        poseStack.m_85841_(f_233553_, f_233554_, f_233555_);
        if (!f_233556_) {
            for (Cube cube : f_104212_) {
                cube.compile(poseStack.m_85850_(), consumer, light, overlay, new int[] {(int) (red * 255), (int) (green * 255), (int) (blue * 255), (int) (alpha * 255)});
            }
        }
        for (ModelPart child : f_104213_.values()) {
            child.m_104306_(poseStack, consumer, light, overlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }

    /** A box, its corners in pixels. */
    public static final class Cube {
        public final float f_104335_;
        public final float f_104336_;
        public final float f_104337_;
        public final float f_104338_;
        public final float f_104339_;
        public final float f_104340_;

        public Cube(float x, float y, float z, float width, float height, float depth, float grow) {
            this.f_104335_ = x - grow;
            this.f_104336_ = y - grow;
            this.f_104337_ = z - grow;
            this.f_104338_ = x + width + grow;
            this.f_104339_ = y + height + grow;
            this.f_104340_ = z + depth + grow;
        }

        /** Four vertices for each of the six faces. */
        private void compile(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay, int[] colour) {
            float[][] sides = {{f_104335_, f_104338_}, {f_104336_, f_104339_}, {f_104337_, f_104340_}};
            for (Direction face : Direction.values()) {
                int[] normal = {face.m_122429_(), face.m_122430_(), face.m_122431_()};
                for (int corner = 0; corner < 4; corner++) {
                    int[] across = {corner == 1 || corner == 2 ? 1 : 0, corner / 2};
                    float[] at = new float[3];
                    int next = 0;
                    for (int axis = 0; axis < 3; axis++) {
                        at[axis] = sides[axis][normal[axis] != 0 ? (normal[axis] + 1) / 2 : across[next++]] / 16.0F;
                    }
                    consumer.m_252986_(pose.m_252922_(), at[0], at[1], at[2]).m_6122_(colour[0], colour[1], colour[2], colour[3])
                            .m_7421_(across[0], across[1]).m_86008_(overlay).m_85969_(light)
                            .m_252939_(pose.m_252943_(), normal[0], normal[1], normal[2]).m_5752_();
                }
            }
        }
    }
}
