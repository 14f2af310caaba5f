// Stand-in for NeoForge's FMLClientSetupEvent: only the members this mod calls.
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus during client setup. */
public class FMLClientSetupEvent extends Event implements IModBusEvent {
    /** Runs {@code work} on the loading thread (the thread that posts this event), right away. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        // The work runs at once on the posting thread, unlike NeoForge, which queues it to run
        // later on the main thread.
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
