// Stand-in for Minecraft's Button: only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A clickable button; a click runs its OnPress. */
public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(Component message, int width, int height, Tooltip tooltip, OnPress onPress) {
        super(message, width, height, tooltip);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** What a click does. */
    public void onPress() {
        onPress.onPress(this);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private Tooltip tooltip;
        private int width = 150;
        /**
         * Fixed at 20 with no setter, unlike Minecraft's builder, whose size and bounds methods
         * can change it.
         */
        private final int height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder tooltip(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Button build() {
            return new Button(message, width, height, tooltip, onPress);
        }
    }
}
