/*
 * Runs a two-stage network test over an ordered list of hosts. Each host is first probed with ten
 * timed round trips on port 10100, and only a host that passes gets a throughput measurement over
 * a fresh connection. Progress and results go to the TestListener that runTests stores in a field,
 * so the private test methods rely on runTests having set it first. Cancellation works by
 * interrupting the running thread, which is checked between steps.
 */
package com.solterix.plugin.speedtest;

import com.solterix.plugin.nio.FairyLog;
import com.solterix.plugin.nio.NioEventListener;
import com.solterix.plugin.nio.NioSocketClient;
import com.solterix.plugin.nio.ShortParser;
import com.solterix.plugin.speedtest.packet.ProbeRequest;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class SpeedTester {

    /**
     * Maps name to address; insertion order sets the order in which hosts are tested and the
     * indices they are reported under.
     */
    private final Map<String, String> hosts = new LinkedHashMap<String, String>();

    private TestListener listener;

    public static class HostEntry {
        private String name;
        private String address;

        public HostEntry(String name, String address) {
            this.name = name;
            this.address = address;
        }
    }

    public SpeedTester(HostEntry... hosts) {
        for (HostEntry host : hosts) {
            // Null entries are skipped; a repeated name replaces the earlier address but keeps its
            // first position.
            if (host != null)
                this.hosts.put(host.name, host.address);
        }
    }

    public interface TestListener {

        void onHostStart(int index, String name);

        void onHostPassed(int index, String name, float delay);

        void onSpeedStart(int index, String name);

        void onSpeedResult(int index, String name, float speed);

        void onAllDone();

        void onHostFailed(int index, String name);

        void onSpeedFailed(int index, String name);

    }

    /**
     * Reads packets until the thread is interrupted, a read times out, or readPacket returns null.
     * A timeout goes to onConnected and null goes to onDisconnected, and each of them ends the
     * loop.
     */
    private void receiveLoop(final NioSocketClient client,
                             final NioEventListener listener) {
        while (!isCancelled()) {
            ByteBuffer body;
            try {
                body = client.readPacket();
            } catch (TimeoutException e1) {
                listener.onConnected(client);
                break;
            }
            if (isCancelled())
                break;
            if (body == null) {
                listener.onDisconnected(client);
                break;
            }

            if (isCancelled())
                break;
            // The whole backing array is used, so type and payload are taken as one packet
            // starting at index 0.
            int len = body.array().length;
            byte[] dest = body.array();
            // the first two bytes carry the packet type, the rest is the payload
            listener.onDataReceived(client,
                    ShortParser.readShort(dest, 0), dest, 2,
                    len - 2);
        }
    }

    private boolean isCancelled() {
        return Thread.currentThread().isInterrupted();
    }

    /**
     * Returns true only if the connection succeeds and all ten probe round trips get a reply; a
     * timeout, a null read or a failed connect reports onHostFailed. On interruption it returns
     * false without calling either callback.
     */
    private boolean probeHost(int index, String name, String address)
            throws InterruptedException {
        boolean success = true;
        listener.onHostStart(index, name);
        float totalDelay = 0;
        NioSocketClient client = new NioSocketClient(5000);
        if (client.connect(address, 10100)) {
            for (int i = 0; i < 10; i++) {
                if (isCancelled()) {
                    return false;
                }
                try {
                    ProbeRequest request = new ProbeRequest(
                            (short) 0x0803);
                    ByteBuffer data = request.serialize();

                    long start = System.currentTimeMillis();
                    client.write(data);
                    ByteBuffer response = client.read(6);
                    if (response != null) {
                        long end = System.currentTimeMillis();
                        int delay = (int) (end - start);
                        // Half of each round trip in milliseconds is added after integer division:
                        // a 151 ms round trip adds 75, so the reported delay is the sum of ten
                        // half round trips.
                        totalDelay += (float) (delay / 2);
                        // Pads each round to at least 400 ms, e.g. a 150 ms reply sleeps 250 ms,
                        // so ten rounds take at least about four seconds.
                        if (delay < 400) {
                            try {
                                Thread.sleep(400 - delay);
                            } catch (InterruptedException e) {
                                // Restores the interrupt flag so the loop in runTests sees the
                                // cancellation and stops.
                                Thread.currentThread().interrupt();
                                client.close();
                                return false;
                            }
                        }
                    } else {
                        success = false;
                        break;
                    }
                } catch (TimeoutException e) {
                    success = false;
                    break;
                }
            }
            client.close();
        } else {
            success = false;
        }
        if (success) {
            listener.onHostPassed(index, name, totalDelay);
        } else {
            listener.onHostFailed(index, name);
        }
        return success;
    }

    /**
     * Sends a 0x0801 request, then handles the server's stream in receiveLoop on this thread until
     * it ends; the result reaches the listener from inside the callback rather than as a return
     * value.
     */
    private void measureSpeed(int index, String name, String address)
            throws InterruptedException {
        boolean success = true;
        listener.onSpeedStart(index, name);
        NioSocketClient client = new NioSocketClient(5000);
        if (client.connect(address, 10100)) {
            ProbeRequest request = new ProbeRequest((short) 0x0801);
            try {
                client.write(request.serialize());
                receiveLoop(client, new NioEventListener() {

                    // State kept across the callbacks of one measurement: 0x0805 marks the start,
                    // each 0x0802 adds to the byte count, and 0x0806 marks the end and reports.
                    long startTime = 0;
                    long endTime = 0;
                    int byteCount = 0;
                    boolean resultReported = false;

                    @Override
                    public void onDisconnected(NioSocketClient client) {

                    }

                    @Override
                    public void onDataReceived(NioSocketClient client,
                                               short type, byte[] data, int offset, int length) {
                        switch (type) {
                            case 0x0805:
                                startTime = System.currentTimeMillis();
                                break;
                            case 0x0802:
                                // Counts payload length plus 10 for each data packet; three
                                // 1000-byte payloads give 3030.
                                byteCount = byteCount + length + 10;
                                break;
                            case 0x0806:
                                endTime = System.currentTimeMillis();
                                // Bytes per second: 3030 bytes over 500 ms gives 3030 * 1000 / 500
                                // = 6060.
                                float speed = byteCount * 1000.0f / (endTime - startTime);
                                listener.onSpeedResult(index, name, speed);
                                resultReported = true;
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onConnected(NioSocketClient client) {

                        // Reached on a read timeout, so this reports the failure unless a result
                        // was already reported, and closes the connection.
                        FairyLog.info("test speed read on timeout.....");
                        if (!resultReported) {
                            listener.onSpeedFailed(index, name);
                        }
                        client.close();
                    }
                });
            } catch (TimeoutException e) {
                FairyLog.info("test speed send on time out");
                success = false;
            }

        } else {
            success = false;
        }

        // Covers a failed connect and a send timeout; outcomes inside receiveLoop are reported by
        // the anonymous listener.
        if (!success) {
            listener.onSpeedFailed(index, name);
        }

    }

    /**
     * Tests hosts in order, numbering them from 0 whether or not they pass, and stops early once
     * the thread is interrupted.
     */
    public void runTests(TestListener listener) throws InterruptedException {
        this.listener = listener;
        int i = 0;
        Iterator<Map.Entry<String, String>> iterator = hosts.entrySet().iterator();
        try {
            while (!isCancelled() && iterator.hasNext()) {
                Map.Entry<String, String> host = iterator.next();
                String name = host.getKey();
                String ip = host.getValue();
                if (probeHost(i, name, ip)) {
                    measureSpeed(i, name, ip);
                } else {
                    FairyLog.info("detest fail:" + name);
                }
                i++;
            }
        } finally {
            // Runs even when a test throws, so the listener passed in always gets onAllDone.
            listener.onAllDone();
        }
    }
}
