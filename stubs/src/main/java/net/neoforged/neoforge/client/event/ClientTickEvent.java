// Stand-in for NeoForge's ClientTickEvent: only the members this mod calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted on the game bus around each client tick. */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    /** Posted after the client has ticked. */
    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
