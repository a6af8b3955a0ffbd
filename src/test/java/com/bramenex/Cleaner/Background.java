/*
 * Helpers that alternate idling Robolectric's paused main looper with real sleeps, so AsyncTask
 * work on real pool threads can finish and post its results back. Tests call them after any action
 * that starts background work.
 */
package com.bramenex.Cleaner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Waits for the app's background work: AsyncTasks run on real threads, results on the main looper. */
class Background {

    /**
     * Runs the main looper until no AsyncTask is left on the pool. A worker thread that was just
     * started is not in the pool's task count until it runs, so running pool threads count too.
     */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        // Three quiet rounds in a row are needed, because a result handled on the main looper can
        // start another task just after the pool looked empty. The 1000 rounds with 10 ms real
        // sleeps bound the wait.
        for (int i = 0; i < 1000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean busy = pool.getTaskCount() != pool.getCompletedTaskCount();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                busy |= t.getName().startsWith("AsyncTask #") && t.getState() == Thread.State.RUNNABLE;
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(10);
        }
        assertTrue("background work did not finish", quiet == 3);
    }

    /** Idles the main looper, with real-time waits for worker threads, until done. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checks once more after the loop, so a condition met in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
