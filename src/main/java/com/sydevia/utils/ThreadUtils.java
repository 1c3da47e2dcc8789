/*
 * Runs a task in the background without waiting for it.
 */
package com.sydevia.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    /**
     * Runs the task on a new single worker thread that ends when the task is done.
     */
    public static void newSingleThreadExecutor(Runnable runnable) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(runnable);
        // shutdown still lets the queued task run, after which the thread ends; each call creates
        // a new thread, and no result or exception comes back to the caller.
        executor.shutdown();
    }
}
