package com.bratetra.zombies_everywhere.filemanager;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads external PNG textures from disk and registers them with the client's TextureManager.
 * Registered ResourceLocation: "zombies_everywhere:zombies_everywhere_external/{entityKey}"
 */
public class ExternalTextureManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("zombies_everywhere");

    private static final String TEXTURE_PREFIX = "zombies_everywhere_external/";

    // Cache of loaded textures (entityKey -> location and file modification time)
    private static final Map<String, CachedTexture> cache = new ConcurrentHashMap<>();

    /**
     * Load or retrieve a cached texture for an entity.
     * Returns null if the file doesn't exist or cannot be loaded.
     */
    public static ResourceLocation getOrLoadTexture(String entityKey, Path filePath) {
        // A null path is logged as "null" and treated like a missing file.
        if (filePath == null || !Files.exists(filePath)) {
            LOGGER.warn("[TextureManager] Texture file not found: {}", filePath);
            return null;
        }

        // Built from the key unchecked; a key with characters invalid in a resource path fails
        // later in fromNamespaceAndPath.
        String location = TEXTURE_PREFIX + entityKey;
        CachedTexture cached = cache.get(entityKey);

        try {
            long lastModified = Files.getLastModifiedTime(filePath).toMillis();
            // Reload is driven only by the modification time; a change within the same millisecond
            // is not detected.
            if (cached != null && cached.lastModified == lastModified) {
                // File hasn't changed, return cached
                return cached.location;
            }
        } catch (IOException e) {
            LOGGER.error("[TextureManager] Cannot read file time: {}", filePath);
            return null;
        }

        // Load from disk
        try {
            ResourceLocation loc = loadToTextureManager(filePath, location);
            // The time is read again after loading; if the file changed during the load the newer
            // time is stored and the change is missed.
            cache.put(entityKey, new CachedTexture(loc, Files.getLastModifiedTime(filePath).toMillis()));
            LOGGER.info("[TextureManager] Loaded external texture: {} → {}", filePath, loc);
            return loc;
        } catch (IOException e) {
            LOGGER.error("[TextureManager] Failed to load texture {}: {}", filePath, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Try to load a default texture for an entity from the standard texture directory.
     * Returns null if the default file doesn't exist.
     */
    public static ResourceLocation loadDefaultGeoTexture(String entityKey) {
        // Default textures live as "<entityKey>.png" in the texture entity directory.
        Path defaultPath = ZombiesFileManager.getTextureEntityDir().resolve(entityKey + ".png");
        if (!Files.exists(defaultPath)) {
            return null;
        }
        return getOrLoadTexture(entityKey, defaultPath);
    }

    /**
     * Read a PNG file via an InputStream and register it as a DynamicTexture in the TextureManager.
     */
    private static ResourceLocation loadToTextureManager(Path filePath, String location)
            throws IOException {
        NativeImage image;
        try (InputStream in = Files.newInputStream(filePath)) {
            // Only PNG data is accepted; other formats fail with IOException and the caller
            // returns null.
            image = NativeImage.read(in);
        }
        // Client-only classes are used here, so this must not be called on a dedicated server.
        Minecraft mc = Minecraft.getInstance();
        ResourceLocation rl = ResourceLocation.fromNamespaceAndPath("zombies_everywhere", location);
        TextureManager texManager = mc.getTextureManager();
        // Register the texture with the texture manager
        DynamicTexture dynamicTexture = new DynamicTexture(image);
        // Registering under the same location replaces the earlier texture for this entity.
        texManager.register(rl, dynamicTexture);
        return rl;
    }

    /**
     * Create a vanilla ResourceLocation from config texture string.
     * Handles both "modid:path" format and paths relative to the zombies_everywhere mod.
     */
    public static ResourceLocation getVanillaTexture(String textureStr) {
        if (textureStr == null || textureStr.isBlank()) {
            return null;
        }

        // Already in modid:path format
        String[] parts = textureStr.split(":", 2);
        if (parts.length == 2) {
            return ResourceLocation.fromNamespaceAndPath(parts[0], parts[1]);
        }

        // Relative to zombies_everywhere mod
        return ResourceLocation.fromNamespaceAndPath("zombies_everywhere", textureStr);
    }

    /** Invalidate a specific entity's cached texture. */
    public static void invalidate(String entityKey) {
        cache.remove(entityKey);
    }

    /** Clear all cached textures. */
    public static void invalidateAll() {
        cache.clear();
    }

    private static class CachedTexture {
        final ResourceLocation location;
        final long lastModified;

        CachedTexture(ResourceLocation location, long lastModified) {
            this.location = location;
            this.lastModified = lastModified;
        }
    }
}
