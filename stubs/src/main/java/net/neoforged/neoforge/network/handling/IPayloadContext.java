// Stand-in for NeoForge's IPayloadContext: one JVM, so queued work runs at once.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
    default void enqueueWork(Runnable task) { task.run(); }
}
