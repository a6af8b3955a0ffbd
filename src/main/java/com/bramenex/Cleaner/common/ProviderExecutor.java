/*
 * Runs queued Runnables one at a time, in arrival order, on a single long-lived worker thread per
 * authority name. executeTask sends Cancelable AsyncTasks through serialExecutor, which only
 * enqueues, and tracks them weakly; any other task goes through execute, which first cancels every
 * tracked task still alive. So submitting a non-cancelable task supersedes pending cancelable
 * ones.
 */
package com.bramenex.Cleaner.common;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

public class ProviderExecutor extends Thread implements Executor {
    /**
     * One executor per authority; every access goes through synchronized (executors).
     */
    private static HashMap<String, ProviderExecutor> executors = new HashMap<String, ProviderExecutor>();

    private final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Weak references let finished tasks be collected while still listed.
     */
    private final ArrayList<WeakReference<Cancelable>> cancelableTasks = new ArrayList<WeakReference<Cancelable>>();
    private Executor serialExecutor = new Executor() {

        @Override
        public void execute(Runnable command) {
            assert command != null;
            taskQueue.add(command);
        }
    };

    public static ProviderExecutor getExecutor(String authority) {
        ProviderExecutor executor;
        synchronized (executors) {
            executor = executors.get(authority);
            if (executor == null) {
                executor = new ProviderExecutor();
                executor.setName("ProviderExecutor: " + authority);
                // Created, started and stored under the lock, so concurrent callers for the same
                // authority share one thread.
                executor.start();
                executors.put(authority, executor);
            }
        }
        return executor;
    }

    /**
     * Calls cancel on every tracked task still alive, then stops tracking all of them.
     */
    private void cancelTasks() {
        synchronized (cancelableTasks) {
            for (WeakReference<Cancelable> ref : cancelableTasks) {
                Cancelable task = ref.get();
                if (task != null) {
                    task.cancel();
                }
            }
            cancelableTasks.clear();
        }
    }

    public <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {
        if (task instanceof Cancelable) {
            synchronized (cancelableTasks) {
                cancelableTasks.add(new WeakReference<Cancelable>((Cancelable) task));
            }
            task.executeOnExecutor(serialExecutor, params);
        } else {
            task.executeOnExecutor(this, params);
        }
    }

    @Override
    public void execute(Runnable command) {
        // Cancellation runs on the caller's thread before the command is queued.
        cancelTasks();
        assert command != null;
        taskQueue.add(command);
    }

    @Override
    public void run() {
        // The loop never exits; an interrupt while waiting is swallowed and waiting resumes.
        while (true) {
            try {
                Runnable command = taskQueue.take();
                command.run();
            } catch (InterruptedException e) {
            }
        }
    }

    public interface Cancelable {
        void cancel();
    }
}
