// Stand-in for Minecraft's CommandSourceStack: only the members this mod calls.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Who runs a command: a name and a permission level (the console has 4). Feedback sent to it is
 * recorded in order and logged.
 */
public class CommandSourceStack {
    private static final Logger LOGGER = LoggerFactory.getLogger("Commands");

    private final String textName;
    private final int permissionLevel;
    private final List<Component> messages = Collections.synchronizedList(new ArrayList<>());

    public CommandSourceStack(String textName, int permissionLevel) {
        this.textName = textName;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /**
     * allowLogging is ignored here; the game uses it to decide whether other operators see the
     * feedback.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Component text = message.get();
        messages.add(text);
        LOGGER.info("[{}] {}", textName, text.getString());
    }

    public void sendFailure(Component message) {
        messages.add(message);
        LOGGER.warn("[{}] {}", textName, message.getString());
    }

    /** Every feedback line sent to this source so far, successes and failures in order. */
    public List<Component> getMessages() {
        return List.copyOf(messages);
    }
}
