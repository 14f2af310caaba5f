// Stand-in for Minecraft's ToastComponent: only the members this mod calls.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

/** The toasts on screen, newest last. */
public class ToastComponent {
    private final List<SystemToast> toasts = new ArrayList<>();

    /** A toast with the same id as one showing replaces it; otherwise it is added. */
    public void addToast(SystemToast toast) {
        // Minecraft's addToast just queues, replacing nothing.
        toasts.removeIf(t -> t.getId() == toast.getId());
        toasts.add(toast);
    }

    public List<SystemToast> getToasts() {
        return toasts;
    }
}
