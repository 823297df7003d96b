/*
 * Client over a non-blocking SocketChannel, with one timeout applied to connecting, writing and
 * reading. connect must succeed first; write and read return -1 or null while no connected channel
 * exists. readPacket reads a 4-byte big-endian length and then that many bytes, the framing that
 * ReflectPacket.serialize produces. Because the channel stays non-blocking, write and read spin on
 * partial or empty transfers and rely on the timeout to stop them.
 */
package com.solterix.plugin.nio;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.TimeoutException;

public class NioSocketClient {
    private static final int INITIAL_READ_CAPACITY = 8192;

    private SocketChannel channel;
    /**
     * Milliseconds; bounds connect polling and each write or read call on its own.
     */
    private int timeoutMillis;

    public NioSocketClient(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public boolean connect(String ip, int port) throws InterruptedException {
        boolean connected = false;
        try {
            channel = SocketChannel.open();
            InetSocketAddress remoteAddress = new InetSocketAddress(ip, port);
            channel.configureBlocking(false);
            channel.connect(remoteAddress);

            int timeout = timeoutMillis;
            // Polls finishConnect every 10 ms, so 100 ms allows at most 10 polls; a refused
            // connection makes finishConnect throw, caught below.
            while (timeout > 0) {
                if (Thread.currentThread().isInterrupted()) {
                    // Returns without closing the channel or clearing the interrupt flag.
                    return false;
                }

                if (channel.finishConnect()) {
                    break;
                }
                // 循环检查，超时等待
                timeout -= 10;
                Thread.sleep(10);
            }
            // False here if the handshake did not finish within the budget.
            connected = channel.isConnected();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("ClientNio#", ip + ":" + port, e);
            connected = false;
        }

        return connected;
    }

    public int write(ByteBuffer byteBuffer) throws TimeoutException {
        if (channel == null || !channel.isConnected()) {
            return -1;
        }

        int writeBytes = 0;
        ((Buffer) byteBuffer).flip();

        long beginTime = System.currentTimeMillis();
        int timeout = timeoutMillis;

        while (byteBuffer.hasRemaining()) {
            try {
                writeBytes += channel.write(byteBuffer);
            } catch (IOException e) {
                // A failed write is only logged, and the loop retries until the timeout fires.
                e.printStackTrace();
            }
            long currentTime = System.currentTimeMillis();
            // Elapsed time is measured from the start of this call, not per write attempt.
            if (currentTime - beginTime >= timeout) {
                throw new TimeoutException("sending time out");
            }
        }

        return writeBytes;
    }

    public ByteBuffer read(int recvLength) throws TimeoutException {
        if (channel == null || !channel.isConnected()) {
            return null;
        }

        if (recvLength <= 0) {
            return null;
        }

        int readBytes = 0;
        // 先按较小容量分配，随实际收到的数据逐步扩容到 recvLength
        ByteBuffer byteBuffer = ByteBuffer.allocate(Math.min(recvLength, INITIAL_READ_CAPACITY));
        long beginTime = System.currentTimeMillis();
        // Capacity never exceeds recvLength, so the channel never reads more than the requested
        // bytes.
        while (readBytes < recvLength) {
            try {
            	long currentTime = System.currentTimeMillis();
            	if (currentTime - beginTime >= timeoutMillis) {
            		// On timeout the bytes read so far are discarded with the exception.
            		throw new TimeoutException("time out");
            	}
                if (!byteBuffer.hasRemaining()) {
                    // Reached only when full with readBytes below recvLength; for 20000 the
                    // capacity goes 8192, 16384, 20000.
                    byteBuffer = grow(byteBuffer, recvLength);
                }
                int bytes = channel.read(byteBuffer);
                // End of stream reads -1, lowering the total; null is returned once the total goes
                // negative.
                readBytes += bytes;

                if (readBytes < 0) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An I/O error ends the loop and returns what was read so far.
                break;
            }
        }

        // Returned in write mode: position is the byte count, so callers must flip before reading.
        return byteBuffer;
    }

    private static ByteBuffer grow(ByteBuffer current, int maxCapacity) {
        // The long arithmetic keeps the doubling from overflowing before it is capped.
        int newCapacity = (int) Math.min((long) maxCapacity, (long) current.capacity() * 2);
        ByteBuffer grown = ByteBuffer.allocate(newCapacity);
        ((Buffer) current).flip();
        grown.put(current);
        return grown;
    }

    public void close() {
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ByteBuffer readPacket() throws TimeoutException {
        int recvLength = 0;
        ByteBuffer byteBuffer = read(4);

        // Only a full 4-byte header is used; otherwise recvLength stays 0 and the next read
        // returns null.
        if (byteBuffer != null && byteBuffer.position() == 4) {
            ((Buffer) byteBuffer).flip();
            // ByteBuffer reads big-endian by default, matching putInt in ReflectPacket.serialize.
            recvLength = byteBuffer.getInt();
        }
        // The result starts with the packet's short type id and is still in write mode.
        byteBuffer = read(recvLength);
        return byteBuffer;
    }

}
