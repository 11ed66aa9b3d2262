/*
 * Holds two shared executors: a three-thread pool for independent tasks and a single thread that
 * runs submitted tasks one at a time in submission order.
 */
package com.meldavik.fp.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtil {

    public static final ExecutorService FIXED_POOL_SERVICE = Executors.newFixedThreadPool(3);

    public static final ExecutorService SINGLE_SERVICE = Executors.newSingleThreadExecutor();

    public static void exec(Runnable command) {
        FIXED_POOL_SERVICE.execute(command);
    }

    /**
     * 在单线程中按顺序执行任务
     */
    public static void execSingle(Runnable command) {
        SINGLE_SERVICE.execute(command);
    }

}
