/*
 * Keeps one CountWaiter per channel pk and runs download Runnables on a fixed pool of five threads
 * with an unbounded queue. createTask resets a channel's old waiter before replacing it, and
 * clearAll empties the queue before resetting and dropping every waiter.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadTaskManager{
	private Map<String, CountWaiter> tasks;
	private ThreadPoolExecutor executor;
	
	public DownloadTaskManager(){
		this.tasks = Collections.synchronizedMap(new HashMap<String, CountWaiter>()); // 下载任务池
		// Core and max sizes are both 5 and the queue is unbounded, so extra commands wait in the
		// queue instead of adding threads.
		this.executor = new ThreadPoolExecutor(5, // 使用5个下载线程下载
                5, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	public synchronized CountWaiter createTask(String channel_pk, int downLoadCount) {
		if (this.tasks.containsKey(channel_pk)) {
            this.tasks.get(channel_pk).reset(); // 放掉先前的任务
		}

		CountWaiter taskWaiter = new CountWaiter(downLoadCount);
		this.tasks.put(channel_pk, taskWaiter);

		return taskWaiter;
	}

	public synchronized void cancelTask(String channel_pk) {
		if (this.tasks.containsKey(channel_pk)) {
            // Cancelling adds one to the waiter's progress; the entry stays in the map.
            this.tasks.get(channel_pk).addProgress(1);
		}
	}

	public void clearAll() {
		// The queue is cleared first so that no waiting command starts after its waiter has been
		// reset; commands already running are not stopped.
		this.clearQueue();
		this.cancelAllTasks();
	}

	// 取消所有下载任务，释放资源
	public synchronized void cancelAllTasks() {
		for (String cancelChannelPk : this.tasks.keySet()) {// 释放各channel等待线程
            this.tasks.get(cancelChannelPk).reset();
		}
		this.tasks.clear();// 移除所有的CountWaiter
	}

	public void clearQueue() {// 清空下载队列
		if (this.executor != null) {
            this.executor.getQueue().clear();
		}
	}

    public void pauseTask(String channel_pk){
        if(this.tasks.containsKey(channel_pk)){
            this.tasks.get(channel_pk).await();
        }
    }

    public void execute(Runnable command){
        this.executor.execute(command);
    }
}
