/*
 * Stand-in for the cloud device's stream server (a device, so it is not rebuilt). On loopback, at
 * the port the app's player dials (12400), it speaks the stream protocol: each connection sends a
 * 4-byte routing address, then length-framed packets [u32 length][u16 type][body]. The address
 * must be that of a device the API stand-in hands out (its server_port), and the device module
 * must carry that device's wap_verify. Then, per channel:
 *   video - SPS/PPS and H.264 frames of a sample made once with ffmpeg, at the requested
 *           profile's size (a landscape game), looped at 10 fps;
 *   audio - ADTS AAC frames of a sample, looped;
 *   input - the device's clipboard, then "show keyboard"; an IME action hides it again.
 * It prints and records the view sizes, touches, text, deletes, IME actions and clipboards it
 * receives. The host may make it quit the stream, report install progress or change its
 * clipboard (the driver's `device` command).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntFunction;

public class DeviceServer {

    public static final int PORT = 12400;

    /** One phone connection: its channel ("video", "audio", "input") and its output. */
    class Link {
        final Socket socket;
        final DataOutputStream out;
        String channel = "";

        Link(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void send(int type, byte[] body) throws IOException {
            synchronized (out) {
                out.writeInt(2 + body.length);
                out.writeShort(type);
                out.write(body);
                out.flush();
            }
        }
    }

    /** What the device received, in order, as printed. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The device's clipboard: sent to the phone when its input connects, replaced by the phone's. */
    public volatile String clipboard = "云手机上复制的文字";
    /** server_port (as_port) -> the verify token of the device there, null when none is */
    private final IntFunction<String> tokens;
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    public DeviceServer(IntFunction<String> tokens) {
        this.tokens = tokens;
    }

    public DeviceServer start(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", port));
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    daemon(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return this;
    }

    public void stop() throws IOException {
        server.close();
        for (Link l : links) {
            l.socket.close();
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "device-stand-in");
        t.setDaemon(true);
        t.start();
    }

    private void log(String what) {
        received.add(what);
        System.out.println("[device] " + what);
    }

    // ---- what the host makes the device do ----

    /** What the host makes happen on the device: "quit", "progress <step> <percent>", "copy <text>". */
    public void command(String line) {
        String[] w = line.split(" ", 2);
        try {
            if (w[0].equals("quit")) {
                quit();
            } else if (w[0].equals("progress")) {
                String[] p = w[1].split(" ");
                progress(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
            } else {
                copy(w.length > 1 ? w[1] : "");
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("[device] " + line + ": " + e);
        }
    }

    /** The game on the device quits: the video channel gets "quit" and is closed. */
    public void quit() throws IOException {
        for (Link l : links) {
            if (l.channel.equals("video")) {
                l.send(0x020C, new byte[0]);
                l.socket.close();
            }
        }
    }

    /** Install progress of the game (steps 1-4 installing, 5 started at 100). */
    public void progress(int step, int process) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(10).put((byte) 0x2A).putInt(step).put((byte) 0x2B).putInt(process);
        sendTo("video", 0x020D, b.array());
    }

    /** Text copied on the device: it goes to the connected phone. */
    public void copy(String text) throws IOException {
        clipboard = text;
        sendTo("input", 0x011B, clip(text));
    }

    private void sendTo(String channel, int type, byte[] body) throws IOException {
        for (Link l : links) {
            if (l.channel.equals(channel)) {
                l.send(type, body);
            }
        }
    }

    private static byte[] clip(String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(5 + t.length).put((byte) 0x29).putInt(t.length).put(t).array();
    }

    // ---- a connection ----

    private void serve(Socket socket) {
        Link link = null;
        try {
            link = new Link(socket);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] address = new byte[4];
            in.readFully(address);
            int asPort = 12400 + 255 * (address[2] & 0xFF) + (address[3] & 0xFF);
            String token = tokens.apply(asPort);
            if ((address[0] & 0xFF) != 192 || (address[1] & 0xFF) != 168 || token == null) {
                log("refused: no device at " + (address[0] & 0xFF) + "." + (address[1] & 0xFF) + "."
                        + (address[2] & 0xFF) + "." + (address[3] & 0xFF));
                return;
            }
            ByteBuffer first = read(in);
            if (first.getShort() == 0x0113) {
                link.channel = "input";
                links.add(link);
                log("input connected");
                link.send(0x011B, clip(clipboard));
                link.send(0x0601, new byte[0]);
                input(link, in);
                return;
            }
            // the device module: four strings, the verify token last
            String verify = null;
            while (first.hasRemaining()) {
                first.get();
                byte[] s = new byte[first.getInt()];
                first.get(s);
                verify = new String(s, StandardCharsets.UTF_8);
            }
            if (!token.equals(verify)) {
                log("refused: wrong verify token " + verify);
                return;
            }
            ByteBuffer config = read(in);
            int type = config.getShort();
            int[] v = new int[7];
            for (int i = 0; i < v.length && config.remaining() >= 5; i++) {
                config.get();
                v[i] = config.getInt();
            }
            links.add(link);
            if (type == 0x0801) {
                link.channel = "audio";
                log("audio connected, " + v[1] + " Hz, " + v[2] + " channel(s)");
                audio(link);
            } else {
                link.channel = "video";
                // the game streams at the profile's size: 848x480 or 1280x720, landscape
                String sample = v[3] <= 480 ? "848x480" : "1280x720";
                log("video connected, profile " + v[2] + "x" + v[3] + " " + v[0] + " fps " + v[1] + " bps, streams " + sample);
                video(link, in, sample);
            }
        } catch (IOException e) {
            // the phone hung up
        } finally {
            if (link != null) {
                links.remove(link);
                if (!link.channel.isEmpty()) {
                    log(link.channel + " disconnected");
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One packet's payload: [u16 type][body]. */
    private static ByteBuffer read(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 2 || n > 2 * 1024 * 1024) {
            throw new IOException("bad length " + n);
        }
        byte[] b = new byte[n];
        in.readFully(b);
        return ByteBuffer.wrap(b);
    }

    private void input(Link link, DataInputStream in) throws IOException {
        while (true) {
            ByteBuffer p = read(in);
            int type = p.getShort() & 0xFFFF;
            switch (type) {
                case 0x0610:
                    byte[] t = new byte[p.remaining()];
                    p.get(t);
                    log("text \"" + new String(t, StandardCharsets.UTF_8) + "\"");
                    break;
                case 0x0650:
                    log("delete " + p.getInt() + "," + p.getInt());
                    break;
                case 0x0630:
                    log("keyboard hidden on the phone");
                    break;
                case 0x0620:
                    log("IME action");
                    // the device's text field is done: its keyboard goes
                    link.send(0x0602, new byte[0]);
                    break;
                case 0x011B:
                    p.get();
                    byte[] c = new byte[p.getInt()];
                    p.get(c);
                    clipboard = new String(c, StandardCharsets.UTF_8);
                    log("clipboard \"" + clipboard + "\"");
                    break;
                default:
                    log("input packet 0x" + Integer.toHexString(type));
            }
        }
    }

    private void video(Link link, DataInputStream in, String sample) throws IOException {
        List<byte[]> nals = nals(resource("screen" + sample + ".h264"));
        daemon(() -> {
            try {
                ByteArrayOutputStream config = new ByteArrayOutputStream();
                List<byte[]> frames = new ArrayList<>();
                for (byte[] nal : nals) {
                    int kind = nal[4] & 0x1F;
                    if (kind == 7 || kind == 8) {
                        config.write(nal);
                    } else if (kind == 5 || kind == 1) {
                        frames.add(nal);
                    }
                }
                link.send(0x0301, frame(7, config.toByteArray()));
                while (!link.socket.isClosed()) {
                    for (byte[] f : frames) {
                        link.send(0x0301, frame(f[4] & 0x1F, f));
                        Thread.sleep(100);
                    }
                }
            } catch (IOException | InterruptedException e) {
                // the phone hung up
            }
        });
        while (true) {
            ByteBuffer p = read(in);
            int type = p.getShort() & 0xFFFF;
            if (type == 0x0410) {
                log("view size " + p.getInt() + "x" + p.getInt());
            } else if (type == 0x0407) {
                int action = p.getInt(), count = p.getInt();
                StringBuilder s = new StringBuilder("touch " + action(action));
                for (int i = 0; i < count; i++) {
                    s.append(" #").append(p.getInt()).append(" (").append(p.getInt()).append(",").append(p.getInt()).append(")");
                }
                log(s.toString());
            } else if (type != 0x0005) {
                log("video packet 0x" + Integer.toHexString(type));
            }
        }
    }

    private static String action(int action) {
        String[] names = {"down", "up", "move", "cancel", "outside", "pointer-down", "pointer-up"};
        int a = action & 0xFF;
        return a < names.length ? names[a] : String.valueOf(a);
    }

    /** A video packet's body: [0x18][i32 0][0x20][i32 NAL type], then the Annex-B data. */
    private static byte[] frame(int nalType, byte[] data) {
        return ByteBuffer.allocate(10 + data.length).put((byte) 0x18).putInt(0).put((byte) 0x20).putInt(nalType).put(data).array();
    }

    private void audio(Link link) throws IOException {
        byte[] aac = resource("sound.aac");
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i + 7 <= aac.length; ) {
            int len = ((aac[i + 3] & 0x03) << 11) | ((aac[i + 4] & 0xFF) << 3) | ((aac[i + 5] & 0xE0) >> 5);
            byte[] f = new byte[10 + len];
            System.arraycopy(aac, i, f, 10, len);
            frames.add(f);
            i += len;
        }
        try {
            while (!link.socket.isClosed()) {
                for (byte[] f : frames) {
                    link.send(0x0304, f);
                    Thread.sleep(23);
                }
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }

    /** The NAL units of an Annex-B stream, each with its 4-byte start code. */
    private static List<byte[]> nals(byte[] s) {
        List<Integer> starts = new ArrayList<>();
        for (int i = 0; i + 3 < s.length; i++) {
            if (s[i] == 0 && s[i + 1] == 0 && (s[i + 2] == 1 || (s[i + 2] == 0 && s[i + 3] == 1))) {
                starts.add(i);
                i += 2;
            }
        }
        List<byte[]> nals = new ArrayList<>();
        for (int k = 0; k < starts.size(); k++) {
            int from = starts.get(k), to = k + 1 < starts.size() ? starts.get(k + 1) : s.length;
            int skip = s[from + 2] == 1 ? 3 : 4;
            ByteBuffer nal = ByteBuffer.allocate(4 + to - from - skip).putInt(1).put(s, from + skip, to - from - skip);
            nals.add(nal.array());
        }
        return nals;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = DeviceServer.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
