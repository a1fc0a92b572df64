/*
 * Lazily created singleton holding two executors that live for the process: a bounded worker pool
 * behind execute, post, getPool and removeTask, and a fixed pool of four threads behind
 * executeOnFixedPool.
 */
package app.executor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static volatile ThreadPoolManager instance = null;
    protected ExecutorService fixedPool = null;
    protected ThreadPoolExecutor workerPool = null;

    private ThreadPoolManager() {
        // Four core threads handle tasks first; extra tasks queue up to 50, and only a full queue
        // adds threads, up to seven, which stop after 30 idle seconds. With seven busy threads and
        // a full queue, the oldest queued task is silently dropped to admit the new one.
        this.workerPool = new ThreadPoolExecutor(4, 7, 30, TimeUnit.SECONDS, new ArrayBlockingQueue(50), new ThreadPoolExecutor.DiscardOldestPolicy());
        // Backed by an unbounded queue, so submissions here are not rejected while the pool runs.
        this.fixedPool = Executors.newFixedThreadPool(4);
    }

    public static ThreadPoolManager getInstance() {
        ThreadPoolManager threadPoolManager;
        Class cls = ThreadPoolManager.class;
        // Every call takes the class lock before reading instance, so concurrent first calls build
        // only one manager.
        synchronized (cls) {
            if (instance == null) {
                synchronized (cls) {
                    if (instance == null) {
                        instance = new ThreadPoolManager();
                    }
                }
            }
            threadPoolManager = instance;
        }
        return threadPoolManager;
    }

    public void execute(Runnable runnable) {
        this.workerPool.execute(runnable);
    }

    public void executeOnFixedPool(Runnable runnable) {
        this.fixedPool.execute(runnable);
    }

    public ThreadPoolExecutor getPool() {
        return this.workerPool;
    }

    public void post(Runnable runnable) {
        // Behaves the same as execute.
        this.workerPool.execute(runnable);
    }

    public void removeTask(Runnable runnable) {
        // Removes a task only while it still waits in the worker queue; a running task is
        // unaffected.
        this.workerPool.remove(runnable);
    }
}
