/* Stand-in for Forge 47's FMLCommonSetupEvent (stubs/): only the members this mod calls; not Forge's code. */
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> done = new ArrayList<>();

    /** Queued work runs on the loading thread after every listener has seen the event (runQueuedWork). */
    public synchronized CompletableFuture<Void> enqueueWork(Runnable task) {
        var future = new CompletableFuture<Void>();
        work.add(task);
        done.add(future);
        return future;
    }

    public synchronized void runQueuedWork() {
        for (int i = 0; i < work.size(); i++) {
            try {
                work.get(i).run();
                done.get(i).complete(null);
            } catch (RuntimeException e) {
                done.get(i).completeExceptionally(e);
                throw e;
            }
        }
        work.clear();
        done.clear();
    }
}
