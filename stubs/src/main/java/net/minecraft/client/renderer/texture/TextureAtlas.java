// Stand-in for Minecraft's TextureAtlas: only the members this mod calls.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * A texture made of many sprites. Sprites are laid out as they are first asked for, in 16 by 16
 * cells of a 1024 by 1024 sheet, left to right and top to bottom.
 */
public class TextureAtlas extends AbstractTexture {
    private static final int SIZE = 1024;
    private static final int CELL = 16;

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, n -> {
            // Unknown names get a new cell, unlike Minecraft's missing sprite.
            int index = sprites.size();
            int perRow = SIZE / CELL;
            int x = (index % perRow) * CELL;
            int y = (index / perRow) * CELL;
            return new TextureAtlasSprite(n, (float) x / SIZE, (float) (x + CELL) / SIZE,
                    (float) y / SIZE, (float) (y + CELL) / SIZE);
        });
    }
}
