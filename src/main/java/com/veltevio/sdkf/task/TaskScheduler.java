/*
 * One daemon thread runs every task, so tasks never overlap and a long task delays the rest; being
 * a daemon, the thread does not hold the JVM open.
 */
package com.veltevio.sdkf.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs the tracker's tasks on one background thread. */
public class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "sdkf-tasks");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void scheduleDelayed(Runnable task, long delayMillis) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    public void scheduleWithInterval(Runnable task, long intervalMillis) {
        // The first run waits one interval, and each later run starts one interval after the
        // previous run ends; a task that throws gets no further runs.
        executor.scheduleWithFixedDelay(task, intervalMillis, intervalMillis, TimeUnit.MILLISECONDS);
    }
}
