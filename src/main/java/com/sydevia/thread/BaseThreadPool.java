/*
 * Process-wide single worker: a lazily created singleton whose one daemon thread runs submitted
 * tasks one at a time in submission order. A slow task therefore delays every later one.
 */
package com.sydevia.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background thread: tasks given to doTaskBySinglePool run one after another.
 */
public class BaseThreadPool {
    /**
     * Created on the first getInstance; synchronized keeps two racing callers from making two
     * pools.
     */
    private static BaseThreadPool instance;
    /**
     * A daemon thread never keeps the process's JVM alive; the fixed name identifies it in thread
     * dumps.
     */
    private final ExecutorService mSinglePool = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "base-single-pool");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized BaseThreadPool getInstance() {
        if (instance == null) {
            instance = new BaseThreadPool();
        }
        return instance;
    }

    public void doTaskBySinglePool(Runnable task) {
        mSinglePool.execute(task);
    }

    /** priority: the thread priority (1..10) the task runs with */
    public void doTaskBySinglePool(Runnable task, int priority) {
        // The priority is clamped to 1..10, so 15 becomes 10 and 0 becomes 1. It is restored in
        // finally, even when the task throws, because the same thread runs the next task.
        mSinglePool.execute(() -> {
            Thread thread = Thread.currentThread();
            int old = thread.getPriority();
            thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
            try {
                task.run();
            } finally {
                thread.setPriority(old);
            }
        });
    }
}
