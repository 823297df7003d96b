/*
 * Writes a request's buffer in full to the socket channel behind its selection key.
 */
package com.solterix.plugin.nio;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public class NioMessageSender {
	private static int counter;
	
	/**
	 * Inner and non-static, so each instance needs an enclosing sender.
	 */
	public class SendRequest {
		public SelectionKey key; 
		public ByteBuffer buffer;
	}
	
	public void send(SendRequest info) {
		SocketChannel channel = ((SocketChannel)info.key.channel());
		
		((Buffer) info.buffer).flip();
		if (!channel.isConnected() || !channel.isOpen()) {
			FairyLog.error("send message error channel no connected" + channel);
			return;
		}

		try {
			// Loops because a non-blocking write can take part of the buffer, or none.
			while (info.buffer.hasRemaining()) {
				channel.write(info.buffer);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
