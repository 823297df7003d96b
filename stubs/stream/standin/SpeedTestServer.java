/*
 * A small working replacement of the speed-test server the settings' speed test dials (TCP port
 * 10100), on loopback. Packets are [u32 length][u16 type][fields]: each probe (0x0803) is answered
 * at once with a 6-byte probe packet, so the round trip is the real one; a download request
 * (0x0801) gets a start mark (0x0805), 1 MiB of data packets (0x0802) and an end mark (0x0806),
 * then the connection closes, so the client measures the real throughput.
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SpeedTestServer {

    public static final int PORT = 10100;
    private ServerSocket server;

    public SpeedTestServer start(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", port));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread c = new Thread(() -> serve(s), "speed-test-stand-in");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "speed-test-stand-in");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() throws IOException {
        server.close();
    }

    private static void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                byte[] packet = new byte[in.readInt()];
                in.readFully(packet);
                int type = ((packet[0] & 0xFF) << 8) | (packet[1] & 0xFF);
                if (type == 0x0803) {
                    send(out, 0x0803, new byte[0]);
                } else if (type == 0x0801) {
                    send(out, 0x0805, new byte[0]);
                    byte[] data = new byte[16 * 1024];
                    for (int i = 0; i < 64; i++) {
                        send(out, 0x0802, data);
                    }
                    send(out, 0x0806, new byte[0]);
                    System.out.println("[speed] sent 1 MiB to " + socket.getInetAddress().getHostAddress());
                    return;
                }
            }
        } catch (IOException e) {
            // the client hung up
        }
    }

    private static void send(DataOutputStream out, int type, byte[] body) throws IOException {
        out.writeInt(2 + body.length);
        out.writeShort(type);
        out.write(body);
        out.flush();
    }
}
