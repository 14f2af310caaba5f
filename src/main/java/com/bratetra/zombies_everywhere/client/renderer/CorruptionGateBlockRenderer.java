/*
 * Draws a corruption gate block entity as a vertical, lens-shaped translucent plane that widens as
 * the gate opens and narrows as it seals. render reads size, orientation, timing and style numbers
 * from the block entity and computes half-widths at 21 heights into xOf. It then picks a scrolling
 * texture offset and two colours, and emits 20 stacked quads twice each through emitFace and
 * vertex. The block atlas's sculk sprite is stretched across each quad and scrolled upward over
 * time. getRenderBoundingBox covers the whole gate, and the shouldRender overrides return true
 * unconditionally.
 */
package com.bratetra.zombies_everywhere.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.spawning.gate.CorruptionGateBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Renders a corruption gate as a tall translucent swirling rift.
 */
public class CorruptionGateBlockRenderer implements BlockEntityRenderer<CorruptionGateBlockEntity> {

    private static final ResourceLocation SCULK_SPRITE =
            ResourceLocation.withDefaultNamespace("block/sculk");
    /**
     * Ticks a full opening and a full sealing take.
     */
    private static final float TEAR_TICKS = 100f;
    private static final float SEAL_TICKS = 80f;
    /**
     * Both ratios scale half the gate width: one into the peak half-width, the other into the edge
     * wobble amplitude.
     */
    private static final float MAX_RIFT_RATIO = 0.85f;
    private static final float WAVE_AMP_RATIO = 0.04f;
    /**
     * Quads stacked up the height; xOf holds one more sample than this, so each quad has both a
     * bottom and a top edge.
     */
    private static final int SEGMENTS = 20;
    private static final int FULL_BRIGHT = 15728880;

    public CorruptionGateBlockRenderer(BlockEntityRendererProvider.Context ctx) {}

    /**
     * Triangle wave with period 1 and range -1..1, rising from -1 at whole numbers to 1 at halves
     * and falling back. For example, triWave(2.95) has fraction 0.95 and returns -0.8.
     */
    private static float triWave(float x) {
        float t = x - Mth.floor(x);
        return t < 0.5f ? 4f * t - 1f : 3f - 4f * t;
    }


    @Override
    public void render(CorruptionGateBlockEntity be, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int light, int overlay) {
        Level level = be.getLevel();
        // Nothing is drawn without a level, without gate data, or when the gate effect config is
        // off.
        if (level == null || !be.hasSpec() || !Config.GATE_FX_ENABLED.get()) return;

        int w = be.width();
        int h = be.height();
        boolean eastWest = be.eastWest();
        float time = level.getGameTime() + partialTick;

        // open runs from 0 to 1, climbing from placedTick over TEAR_TICKS, so it is 0.5 fifty
        // ticks after placement; while sealing it falls from 1 to 0 over SEAL_TICKS from
        // sealingTick.
        float open;
        if (be.sealing()) {
            float sealAge = (time - be.sealingTick()) / SEAL_TICKS;
            open = 1f - Mth.clamp(sealAge, 0f, 1f);
        } else {
            open = Mth.clamp((time - be.placedTick()) / TEAR_TICKS, 0f, 1f);
        }
        // A closed gate draws nothing, so the 0.04 minimum half-width never leaves a sliver
        // behind.
        if (open <= 0.001f) return;

        int shape = be.shape();
        int palette = be.palette();
        int motion = be.motion();

        // Horizontal centre of the rift in block-local units: 0.5 for odd widths, 1 for even
        // widths.
        float center = (w % 2 == 0) ? 1f : 0.5f;
        float horiz = center;
        // A width of 4 gives maxRift 1.7 and waveAmp 0.08.
        float maxRift = MAX_RIFT_RATIO * w / 2f;
        float waveAmp = WAVE_AMP_RATIO * w / 2f;
        float[] xOf = new float[SEGMENTS + 1];
        // Each half-width is a sine bulge, zero at bottom and top and full at mid-height, scaled
        // by open, plus a small triangle-wave wobble. shape picks the wobble frequency, and shape
        // 3 takes the bulge's square root for a fuller outline. With width 4, open 1 and the
        // default shape at t 0.5 the result is 1.7 - 0.08*0.8 = 1.636.
        for (int i = 0; i <= SEGMENTS; i++) {
            float t = (float) i / SEGMENTS;
            float magic = Mth.sin(Mth.PI * t);
            float wave;
            switch (shape) {
                case 1 -> {
                    // Dividing by 1.8, the sum of the three weights, keeps the mix within -1..1.
                    wave = (triWave(2.5f * t + 1.7f)
                            + 0.5f * triWave(5f * t + 2.3f)
                            + 0.3f * triWave(7.5f * t + 0.7f)) / 1.8f;
                }
                case 2 -> wave = triWave(5f * t + 1.7f);
                case 3 -> { magic = (float) Math.pow(Mth.sin(Mth.PI * t), 0.5); wave = triWave(2.5f * t + 1.7f); }
                case 4 -> wave = triWave(3.5f * t + 1.7f);
                case 5 -> wave = triWave(1.8f * t + 1.7f);
                default -> wave = triWave(2.5f * t + 1.7f);
            }
            float r = maxRift * open * magic + waveAmp * wave * open;
            // The floor keeps the ends from collapsing: at t 0 the default shape gives 0.08*0.2 =
            // 0.016, which is raised to 0.04.
            xOf[i] = Math.max(r, 0.04f);
        }
        // motion picks the scroll speed per tick, and the remainder keeps the offset within 0..1
        // for non-negative time.
        float uTravel = switch (motion) {
            case 1 -> (time * 0.015f) % 1.0f;
            case 2 -> (time * 0.05f) % 1.0f;
            default -> (time * 0.03f) % 1.0f;
        };

        VertexConsumer vc = bufferSource.getBuffer(
                RenderType.entityTranslucent(InventoryMenu.BLOCK_ATLAS));
        PoseStack.Pose pose = poseStack.last();
        // The plane faces +Z when eastWest is set and +X otherwise, and depth 0.5 puts it through
        // the middle of the block.
        Vector3f normal = eastWest ? new Vector3f(0f, 0f, 1f) : new Vector3f(1f, 0f, 0f);
        float depth = 0.5f;

        // The sprite's atlas bounds are read so texture coordinates stay inside the sculk sprite
        // on the shared block atlas.
        TextureAtlasSprite sculk = Minecraft.getInstance()
                .getModelManager().getAtlas(InventoryMenu.BLOCK_ATLAS)
                .getSprite(SCULK_SPRITE);
        float su0 = sculk.getU0();
        float su1 = sculk.getU1();
        float sv0 = sculk.getV0();
        float sv1 = sculk.getV1();

        int voidR, voidG, voidB, voidA, vortR, vortG, vortB, vortA;
        // palette picks a darker, less opaque void colour and a brighter, more opaque vortex
        // colour.
        switch (palette) {
            case 1 -> { voidR = 110; voidG = 35;  voidB = 150; voidA = 140;
                        vortR = 200; vortG = 80;  vortB = 240; vortA = 220; }
            case 2 -> { voidR = 130; voidG = 20;  voidB = 20;  voidA = 140;
                        vortR = 240; vortG = 55;  vortB = 55;  vortA = 220; }
            case 3 -> { voidR = 20;  voidG = 100; voidB = 35;  voidA = 140;
                        vortR = 90;  vortG = 240; vortB = 75;  vortA = 220; }
            case 4 -> { voidR = 140; voidG = 80;  voidB = 10;  voidA = 140;
                        vortR = 255; vortG = 175; vortB = 60;  vortA = 220; }
            case 5 -> { voidR = 25;  voidG = 60;  voidB = 120; voidA = 140;
                        vortR = 150; vortG = 210; vortB = 255; vortA = 220; }
            default -> { voidR = 15; voidG = 55;  voidB = 75;  voidA = 140;
                        vortR = 50;  vortG = 210; vortB = 225; vortA = 220; }
        }

        // Segment i spans y0 to y1, with its bottom edge at xOf[i] and its top edge at xOf[i + 1]
        // on each side of horiz.
        for (int i = 0; i < SEGMENTS; i++) {
            float t0 = (float) i / SEGMENTS;
            float t1 = (float) (i + 1) / SEGMENTS;
            float y0 = t0 * h;
            float y1 = t1 * h;
            float xl0 = horiz - xOf[i], xr0 = horiz + xOf[i];
            float xl1 = horiz - xOf[i + 1], xr1 = horiz + xOf[i + 1];

            // V fractions for the segment's bottom and top, shifted by uTravel so the sculk
            // scrolls along the rift.
            float vA = (t0 + uTravel) % 1.0f;
            float vB = (t1 + uTravel) % 1.0f;

            // The same quad is emitted twice, in the void colour and then the vortex colour, so
            // the two translucent layers blend together.
            emitFace(vc, pose, normal, xl0, y0, xr0, y0, xr1, y1, xl1, y1, eastWest, depth,
                    su0, sv0, su1, sv1, vA, vB, voidR, voidG, voidB, voidA);
            emitFace(vc, pose, normal, xl0, y0, xr0, y0, xr1, y1, xl1, y1, eastWest, depth,
                    su0, sv0, su1, sv1, vA, vB, vortR, vortG, vortB, vortA);
        }
    }

    private void emitFace(VertexConsumer vc, PoseStack.Pose pose, Vector3f normal,
            float bl, float by, float br, float bry,
            float tr, float ty, float tl, float tly,
            boolean eastWest, float depth,
            float su0, float sv0, float su1, float sv1,
            float vA, float vB,
            int r, int g, int b, int a) {
        // U covers the full sprite width, and the 0..1 fractions vA and vB are mapped into the
        // sprite's V range.
        float u0 = su0;
        float u1 = su1;
        float v_a = sv0 + (sv1 - sv0) * vA;
        float v_b = sv0 + (sv1 - sv0) * vB;
        // Corners go bottom-left, bottom-right, top-right, top-left. When eastWest is false, the
        // horizontal value is written to z and the plane sits at x = depth.
        if (eastWest) {
            vertex(vc, pose, normal, bl, by, depth, u0, v_a, r, g, b, a);
            vertex(vc, pose, normal, br, bry, depth, u1, v_a, r, g, b, a);
            vertex(vc, pose, normal, tr, ty, depth, u1, v_b, r, g, b, a);
            vertex(vc, pose, normal, tl, tly, depth, u0, v_b, r, g, b, a);
        } else {
            vertex(vc, pose, normal, depth, by, bl, u0, v_a, r, g, b, a);
            vertex(vc, pose, normal, depth, bry, br, u1, v_a, r, g, b, a);
            vertex(vc, pose, normal, depth, ty, tr, u1, v_b, r, g, b, a);
            vertex(vc, pose, normal, depth, tly, tl, u0, v_b, r, g, b, a);
        }
    }

    private void vertex(VertexConsumer vc, PoseStack.Pose pose, Vector3f normal,
            float x, float y, float z, float u, float v, int r, int g, int b, int a) {
        // Light is the FULL_BRIGHT constant rather than the light argument passed to render, so
        // the rift's brightness does not follow the lighting at the gate.
        vc.addVertex(pose, x, y, z)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(pose, normal.x(), normal.y(), normal.z());
    }

    @Override
    public AABB getRenderBoundingBox(CorruptionGateBlockEntity be) {
        // Without gate data the box is only the block itself.
        if (!be.hasSpec()) return new AABB(be.getBlockPos());
        int w = be.width();
        int h = be.height();
        // The box reaches half = (w - 1) / 2 blocks to each side along the gate's axis, plus the
        // block itself. Width 5 gives half 2 and spans p - 2 to p + 3; width 4 spans p - 1.5 to p
        // + 2.5. It is one block deep and h blocks tall from the block's Y.
        double half = (w - 1) / 2.0;
        BlockPos p = be.getBlockPos();
        double x1, x2, z1, z2;
        if (be.eastWest()) {
            x1 = p.getX() - half; x2 = p.getX() + half + 1;
            z1 = p.getZ();        z2 = p.getZ() + 1;
        } else {
            z1 = p.getZ() - half; z2 = p.getZ() + half + 1;
            x1 = p.getX();        x2 = p.getX() + 1;
        }
        return new AABB(x1, p.getY(), z1, x2, p.getY() + h, z2);
    }

    /**
     * Returns 1024, and the two overrides below return true for any camera position, so neither
     * check ever declines the gate.
     */
    public int getViewDistance() { return 1024; }
    @Override public boolean shouldRender(CorruptionGateBlockEntity be, Vec3 camPos) { return true; }
    @Override public boolean shouldRenderOffScreen(CorruptionGateBlockEntity be) { return true; }
}
