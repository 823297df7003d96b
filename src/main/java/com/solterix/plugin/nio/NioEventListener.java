/*
 * Callbacks for a NioSocketClient's connect, disconnect and typed data events.
 */
package com.solterix.plugin.nio;

public interface NioEventListener {
	void onConnected(NioSocketClient nioClient);
	void onDisconnected(NioSocketClient nioClient);
	/**
	 * The payload is the slice of data from start for len bytes.
	 */
	void onDataReceived(NioSocketClient nioClient, short type, byte[] data, int start, int len);
}
