/*
 * Queues log lines and sends each one, newline-terminated, through a NioMessageSenderImpl from a
 * worker thread. enqueue adds to a bounded queue and wakes the worker, which takes lines one at a
 * time.
 */
package com.solterix.plugin.nio;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

class AsyncLogWriter implements Runnable {
	
	/**
	 * Static, so all instances share one queue, and each constructor replaces it.
	 */
	private static Queue<String> pending;
	private static ByteBuffer buffer = ByteBuffer.allocate(10240);
	private NioMessageSenderImpl sender;
	private NioMessageSender.SendRequest request;
	private Object lock;
	private boolean running;
	private boolean stopped;
	private Thread thread;
	
	public AsyncLogWriter() {
		pending = new LinkedList<String>();
		lock = new Object();
		running = false;
		stopped = false;
		thread = new Thread(this);
	}
	
	private void flushMessage(String msg) {
		// The queue lock is held during the network send, so enqueue calls block until it returns.
		synchronized (pending) {
			// A message that would not fit, with its newline, in the 10240-byte shared buffer is
			// dropped silently.
			if (msg.length() + 1 < buffer.capacity()) {
				((Buffer) buffer).clear();
				buffer.put((msg + "\n").getBytes());
				// Left in write mode because NioMessageSender.send flips the buffer itself.
				request.buffer = buffer;
				sender.send(request);
			}
		}
	}
	
	public void enqueue(String msg) {
		synchronized (pending) {
			pending.add(msg);
			
			// Keeps at most 50 lines by dropping the oldest.
			if (pending.size() > 50) {
				pending.poll();
			}
			
			if (running) {
				pending.notify();
			}
		}
	}
	
	@Override
	public void run() {
		while (!stopped) {
			String msg = null;
			
			synchronized (pending) {
				// Waits until the queue has a line and running is set; enqueue notifies only while
				// running is true.
				while (!(pending.size() > 0 && running)) {
					try {
						pending.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if (pending.size() >= 0) {
					msg = pending.poll();
				}
			}
			
			if (msg != null) {
				flushMessage(msg);
			}
		}
		
		System.out.println("thread exit.....");
	}
}
