// Stand-in for Minecraft's NativeImage: only the members this mod calls.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** A decoded PNG held as ARGB pixels in memory. */
public class NativeImage {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    private final int width;
    private final int height;
    private final int[] pixels;

    private NativeImage(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    /** Reads PNG data; anything that is not a PNG fails with IOException. */
    public static NativeImage read(InputStream in) throws IOException {
        byte[] data = in.readAllBytes();
        if (data.length < PNG_SIGNATURE.length
                || !Arrays.equals(Arrays.copyOf(data, PNG_SIGNATURE.length), PNG_SIGNATURE)) {
            throw new IOException("Bad PNG Signature");
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        if (image == null) {
            throw new IOException("Could not decode PNG");
        }
        int w = image.getWidth();
        int h = image.getHeight();
        // Pixels are Java ARGB ints here, whereas Minecraft's NativeImage holds them in native
        // memory.
        return new NativeImage(w, h, image.getRGB(0, 0, w, h, null, 0, w));
    }
}
