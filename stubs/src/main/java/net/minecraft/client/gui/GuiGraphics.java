// Stand-in for Minecraft's GuiGraphics: only the members this mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Draws the 2D GUI for one frame, in GUI-scaled units; nothing is really drawn. */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    /** Fills the rectangle between the two corners with an ARGB colour. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    /** Draws text with a drop shadow; returns the x just past it. */
    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    /** Draws the text as it reads without language files: a translation key with its arguments. */
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        font.drawInBatch(FormattedCharSequence.forward(shown(text), text.getStyle()), x, y, color, dropShadow,
                pose.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    /** A translatable text reads as its key, then its arguments in brackets; then the siblings. */
    public static String shown(Component text) {
        if (!(text instanceof MutableComponent m) || m.getKey() == null) {
            return text.getString();
        }
        StringBuilder out = new StringBuilder(m.getKey());
        Object[] args = m.getArgs();
        for (int i = 0; i < args.length; i++) {
            out.append(i == 0 ? "(" : ", ").append(args[i] instanceof Component c ? shown(c) : String.valueOf(args[i]));
        }
        if (args.length > 0) {
            out.append(')');
        }
        for (Component sibling : text.getSiblings()) {
            out.append(shown(sibling));
        }
        return out.toString();
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return font.drawInBatch(text, x, y, color, dropShadow, pose.last().pose(), bufferSource,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    /** Draws the item's icon, 16 by 16, with its top left corner at x, y. */
    public void renderItem(ItemStack stack, int x, int y) {
    }
}
