// Stand-in for Minecraft's SystemToast: only the members this mod calls.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

/** A short system message in the corner: title, message, and an id telling how long it stays. */
public class SystemToast {
    private final SystemToastId id;
    private final Component title;
    private final Component message;

    public SystemToast(SystemToastId id, Component title, Component message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    public static void add(ToastComponent toasts, SystemToastId id, Component title, Component message) {
        toasts.addToast(new SystemToast(id, title, message));
    }

    public SystemToastId getId() {
        return id;
    }

    public Component getMessage() {
        return message;
    }

    public static class SystemToastId {
        private final long displayTime;

        public SystemToastId(long displayTime) {
            this.displayTime = displayTime;
        }
    }
}
