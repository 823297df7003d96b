package com.mitevex.components.streamplayer.connection;

import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.core.network.socketn.InitPackets;
import com.solterix.core.network.socketn.SockClientConnection;
import com.solterix.core.network.socketn.SockConnState;
import com.solterix.core.network.socketn.SockConnection;
import com.solterix.core.network.socketn.SockDataHandler;
import com.solterix.core.network.socketn.SockInput;
import com.solterix.core.network.socketn.SockSession;
import com.solterix.core.network.socketn.SockStateListener;
import com.mitevex.plugin.ByteReader;
import com.mitevex.plugin.IpAddressUtil;

import java.io.IOException;

public abstract class AbstractStreamConnection extends SockSession implements SockDataHandler, SockStateListener {
    /*
     * upper bound of a single inbound payload, same as the other stream channels
     */
    private static final int MAX_PAYLOAD_LENGTH = 2 * 1024 * 1024;

    private String channelName;
    private String authKey;
    private byte[][] initPackets;
    private byte[] headerBuffer = new byte[4];
    private SockConnection socketConnection;

    /**
     * The connection is built only once. Later calls reuse it with its first auth key and init
     * packets.
     */
    private void startConnection() {
        if (this.socketConnection == null) {
            byte[] authKeyBytes = IpAddressUtil.toIpBytes(this.authKey);
            InitPackets packets = new InitPackets();
            packets.add(authKeyBytes);
            packets.add(this.initPackets);

            this.socketConnection = new SockClientConnection(
                    packets,
                    CommonUtils.nullToEmpty(this.channelName),
                    this
            );
        }

        // reset runs before attach on every READY_TO_WORK, not only the first.
        reset();

        attach(this.socketConnection);
    }

    /**
     * Called once per framed payload. Its return value becomes onRead's result.
     */
    protected abstract boolean handlePayload(byte[] payload);

    @Override
    public final boolean onRead(SockInput tx) throws IOException, InterruptedException {
        // 这里会检查中断状态
        // 如果是，表明要退出接收线程
        if (Thread.currentThread().isInterrupted()) throw new InterruptedException();

        if (tx.read(this.headerBuffer, 0, this.headerBuffer.length) <= 0) return false;
        // The length comes from the first 4 bytes of the header buffer.
        int datalen = ByteReader.readIntBigEndian(this.headerBuffer, 0);
        // invalid length
        if (datalen < 0 || datalen > MAX_PAYLOAD_LENGTH) return false;

        byte[] payload = new byte[datalen];
        tx.read(payload, 0, payload.length);

        return this.handlePayload(payload);
    }

    public void stop() {
        close();
    }

    @Override
    public void onConnStateChanged(SockConnState sockConnState) {
        // Only READY_TO_WORK is acted on here. Other states are ignored.
        switch (sockConnState) {
        case READY_TO_WORK:
            this.startConnection();
            break;
        }
    }
}
