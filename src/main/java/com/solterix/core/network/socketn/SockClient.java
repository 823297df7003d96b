package com.solterix.core.network.socketn;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TCP 客户端：connect() 在接收线程上建立连接、发送握手包，然后循环调用 SockDataHandler.onRead；
 * 连接断开后按 retryTimes 重连。send 在单独的发送线程上写出。状态变化都通知 SockStateListener。
 */
public class SockClient {
    private static final int CONNECT_TIMEOUT = 10_000;
    private static final long RECONNECT_DELAY = 1_000L;

    private final String host;
    private final int port;
    // 读超时（秒），0 表示一直等待
    private final int readTimeout;
    // 断开后的重连次数
    private final int retryTimes;

    private InitPackets initPackets;
    private String name;
    private SockDataHandler dataHandler;
    private SockStateListener stateListener;

    private Thread worker;
    private ExecutorService sender;
    private volatile Socket socket;
    private volatile OutputStream output;
    private volatile boolean ready;
    private volatile boolean stopped;

    public SockClient(String host, int port, int readTimeout) {
        this(host, port, readTimeout, 0, new InitPackets(), null, null);
    }

    public SockClient(String host, int port, int readTimeout, InitPackets packets, String name, SockDataHandler handler) {
        this(host, port, readTimeout, 0, packets, name, handler);
    }

    public SockClient(String host, int port, int readTimeout, int retryTimes, InitPackets packets, String name, SockDataHandler handler) {
        this.host = host;
        this.port = port;
        this.readTimeout = readTimeout;
        this.retryTimes = retryTimes;
        this.initPackets = packets;
        this.name = name;
        this.dataHandler = handler;
    }

    public void setStateListener(SockStateListener listener) {
        this.stateListener = listener;
    }

    public void setDataHandler(SockDataHandler handler) {
        this.dataHandler = handler;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHandshake(byte[]... packets) {
        this.initPackets = new InitPackets();
        this.initPackets.add(packets);
    }

    public synchronized void connect() {
        if (worker != null && worker.isAlive()) {
            if (!stopped) return;
            // 上一次 disconnect 的接收线程还没退出，等它结束
            try {
                worker.join(RECONNECT_DELAY);
            } catch (InterruptedException ignored) {
            }
        }
        stopped = false;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        sender = executor;
        worker = new Thread(() -> runLoop(executor), name == null ? "SockClient" : name);
        worker.start();
    }

    public synchronized void disconnect() {
        stopped = true;
        if (worker != null) worker.interrupt();
        closeSocket();
    }

    public boolean isConnected() {
        Socket s = socket;
        return ready && s != null && s.isConnected() && !s.isClosed();
    }

    public void send(byte[] data, String tag, SendCallback callback) {
        ExecutorService executor = sender;
        if (data == null || executor == null || executor.isShutdown()) return;
        executor.execute(() -> {
            boolean success = false;
            OutputStream out = output;
            if (out != null) {
                try {
                    synchronized (out) {
                        out.write(data);
                        out.flush();
                    }
                    success = true;
                } catch (IOException e) {
                    if (dataHandler != null) dataHandler.onError(-2, "send failed: " + tag, e);
                }
            }
            if (callback != null) callback.onSent(tag, success);
        });
    }

    public void sendText(String text) {
        if (text != null) send(text.getBytes(Charset.forName("UTF-8")), "text", null);
    }

    private void runLoop(ExecutorService executor) {
        int attempts = 0;
        while (!stopped) {
            SockConnState failure = runSession();
            if (stopped) break;
            if (attempts++ >= retryTimes) {
                notifyState(failure);
                break;
            }
            notifyState(SockConnState.RECONNECTING);
            try {
                Thread.sleep(RECONNECT_DELAY);
            } catch (InterruptedException e) {
                break;
            }
        }
        executor.shutdown();
        notifyState(SockConnState.TERMINATED);
    }

    /**
     * 一次连接的完整过程，返回断开的原因
     */
    private SockConnState runSession() {
        SockConnState result = SockConnState.DISCONNECTED;
        Socket s = new Socket();
        notifyState(SockConnState.CONNECTTING);
        try {
            socket = s;
            if (stopped) return result;
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            s.setTcpNoDelay(true);
            s.setSoTimeout(readTimeout * 1000);
            // 握手包写完之前 send 的数据会被丢弃，不会插到握手包中间
            OutputStream out = s.getOutputStream();
            if (initPackets != null) {
                for (byte[] packet : initPackets.getPackets()) out.write(packet);
                out.flush();
            }
            output = out;
            notifyState(SockConnState.CONNECTTED);
            ready = true;
            notifyState(SockConnState.READY_TO_WORK);

            InputStream in = s.getInputStream();
            SockInput input = (buffer, offset, length) -> readFully(in, buffer, offset, length);
            notifyState(SockConnState.START_READING);
            try {
                while (!stopped && dataHandler != null && dataHandler.onRead(input)) {
                }
            } finally {
                notifyState(SockConnState.STOP_READING);
            }
        } catch (SocketTimeoutException e) {
            result = ready ? SockConnState.TIMEOUT_READ : SockConnState.TIMEOUT_CONN;
            onError(-1, result.name(), e);
        } catch (EOFException | SocketIOReadingException e) {
            onError(-1, e.getMessage(), e);
        } catch (IOException e) {
            if (!ready) result = SockConnState.ERROR;
            onError(-1, e.getMessage(), e);
        } catch (InterruptedException e) {
            // disconnect() 中断了接收线程
        } catch (RuntimeException e) {
            result = SockConnState.ERROR;
            onError(-1, e.getMessage(), e);
        } finally {
            ready = false;
            notifyState(SockConnState.CLOSING_SOCKET);
            closeSocket();
        }
        return result;
    }

    private int readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException, SReadInterruptException {
        int total = 0;
        while (total < length) {
            if (stopped) throw new SReadInterruptException("socket closed by client");
            int n = in.read(buffer, offset + total, length - total);
            if (n < 0) {
                if (total == 0) return -1;
                throw new EOFException("stream ended after " + total + " of " + length + " bytes");
            }
            total += n;
        }
        return total;
    }

    private void onError(int code, String reason, Exception e) {
        if (!stopped && dataHandler != null) dataHandler.onError(code, reason, e);
    }

    private void closeSocket() {
        Socket s = socket;
        output = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void notifyState(SockConnState state) {
        if (stateListener != null) stateListener.onConnStateChanged(state);
    }
}
