package com.bratetra.zombies_everywhere.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Custom {@link BlockEntityWithoutLevelRenderer} that dispatches
 * corrupted-zombie items to a per-item {@link CorruptedHeldModelRenderer}.
 * <p>
 * GUI/GROUND/FIXED display contexts use a separate flat model ({@code <item>_flat})
 * when one is loaded. All other contexts, and flat contexts without a flat model,
 * use the per-item {@link CorruptedHeldModelRenderer} (e.g. {@link TridentHeldRenderer}),
 * or the default renderer if none is registered.
 */
public final class CorruptedItemRenderer extends BlockEntityWithoutLevelRenderer {

    /**
     * Single shared instance; built when the class loads, so the game client must already exist by
     * then.
     */
    public static final CorruptedItemRenderer INSTANCE = new CorruptedItemRenderer();

    /**
     * Keyed by item identity, since each Item is a registry singleton; registering the same item
     * again replaces its renderer.
     */
    private final Map<Item, CorruptedHeldModelRenderer> renderers = new IdentityHashMap<>();

    private CorruptedItemRenderer() {
        super(
                Minecraft.getInstance().getBlockEntityRenderDispatcher(),
                Minecraft.getInstance().getEntityModels()
        );
    }

    /**
     * Not synchronized, so registration should happen during client setup, before any rendering
     * reads the map.
     */
    public void register(Item item, CorruptedHeldModelRenderer renderer) {
        this.renderers.put(item, renderer);
    }

    @Override
    public void renderByItem(
            ItemStack stack,
            ItemDisplayContext displayContext,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            int packedOverlay
    ) {
        // Only inventory, dropped-item and item-frame views try the flat model; hands and head
        // always take the 3D path.
        if (displayContext == ItemDisplayContext.GUI
                || displayContext == ItemDisplayContext.GROUND
                || displayContext == ItemDisplayContext.FIXED) {
            // Try rendering the _flat model first.
            // Falls back to the 3D model if _flat is missing.
            if (renderFlat(stack, displayContext, poseStack, buffer, packedLight, packedOverlay)) {
                return;
            }
        }

        // Items with no registered renderer fall through to the vanilla built-in renderer.
        CorruptedHeldModelRenderer renderer = this.renderers.get(stack.getItem());
        if (renderer != null) {
            renderer.render(stack, displayContext, poseStack, buffer, packedLight, packedOverlay);
        } else {
            super.renderByItem(stack, displayContext, poseStack, buffer, packedLight, packedOverlay);
        }
    }

    /**
     * Try to render using the _flat model. Returns true if rendered successfully.
     */
    private boolean renderFlat(
            ItemStack stack,
            ItemDisplayContext displayContext,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            int packedOverlay
    ) {
        // The flat model id is derived from the item id, e.g. "zombies_everywhere:trident" becomes
        // "zombies_everywhere:trident_flat" with the "standalone" variant.
        Item item = stack.getItem();
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        ModelResourceLocation flatLoc = new ModelResourceLocation(
                ResourceLocation.fromNamespaceAndPath(itemId.getNamespace(), itemId.getPath() + "_flat"),
                "standalone"
        );
        BakedModel flatModel = Minecraft.getInstance().getModelManager().getModel(flatLoc);
        // A model that was never loaded comes back as the missing model rather than null; both
        // cases fall back to the 3D path.
        if (flatModel == null || flatModel == Minecraft.getInstance().getModelManager().getMissingModel()) {
            return false;
        }

        // Render each render pass of the flat model directly.
        ItemRenderer itemRenderer = Minecraft.getInstance().getItemRenderer();
        // Every pass and render type gets its own foil-aware buffer, so enchanted stacks still
        // show the glint.
        for (BakedModel pass : flatModel.getRenderPasses(stack, true)) {
            for (RenderType renderType : pass.getRenderTypes(stack, true)) {
                VertexConsumer vertexConsumer = ItemRenderer.getFoilBufferDirect(buffer, renderType, true, stack.hasFoil());
                itemRenderer.renderModelLists(pass, stack, packedLight, packedOverlay, poseStack, vertexConsumer);
            }
        }
        // Returning true tells the caller not to also draw the 3D model over the flat one.
        return true;
    }

    @Override
    public void onResourceManagerReload(ResourceManager resourceManager) {
        // Cached renderers are dropped only after the parent reload, so models rebuilt later see
        // the new resources.
        super.onResourceManagerReload(resourceManager);
        for (CorruptedHeldModelRenderer renderer : this.renderers.values()) {
            renderer.reload();
        }
    }
}
