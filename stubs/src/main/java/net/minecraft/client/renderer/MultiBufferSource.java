// Stand-in for Minecraft's MultiBufferSource: only the members this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

/** Hands out one vertex buffer per render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /**
     * The frame's buffer source. Vertices are counted per render type until endBatch, which
     * "uploads" (draws nothing) and empties them; what was uploaded is tallied for the host.
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, CountingConsumer> buffers = new HashMap<>();
        private final Map<RenderType, Integer> drawn = new HashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            // Each type keeps its own counter until endBatch. Minecraft's flushes the previous
            // shared-buffer type as soon as another type is asked for.
            return buffers.computeIfAbsent(renderType, t -> new CountingConsumer());
        }

        public void endBatch() {
            buffers.forEach((type, buffer) -> drawn.merge(type, buffer.vertices, Integer::sum));
            buffers.clear();
        }

        /** Vertices uploaded per render type since the last call; the tally starts again. */
        public Map<RenderType, Integer> takeDrawn() {
            Map<RenderType, Integer> uploaded = Map.copyOf(drawn);
            drawn.clear();
            return uploaded;
        }
    }

    /** Counts vertices; the attributes set on them are not kept. */
    final class CountingConsumer implements VertexConsumer {
        private int vertices;

        @Override
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            vertices++;
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            return this;
        }

        @Override
        public VertexConsumer setLight(int packedLight) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
            return this;
        }
    }
}
