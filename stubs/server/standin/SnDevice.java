/*
 * Stand-in for an appliance's SN port (a device the phone reaches over the appliance's hotspot): a TCP
 * server on port 6444 of the setting sncode.device.host (default 127.0.0.1) speaking the app's SN protocol (PacketFactory: head 0xAA, device kind, type
 * 1 write / 2 read / 3 restart, SN length, SN, checksum). It keeps the SN written to it, answers a read
 * with that SN, and answers a restart; every packet gets one answer of its own type. The app reaches it
 * through the setting -Dsncode.device.host=127.0.0.1.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class SnDevice {
    public static final int PORT = 6444;

    private static volatile String written = "";
    private static volatile int restarts;

    private final ServerSocket server;

    private SnDevice() throws IOException {
        server = new ServerSocket(PORT, 4, InetAddress.getByName(System.getProperty("sncode.device.host", "127.0.0.1")));
        daemon(this::accept);
    }

    static SnDevice start() throws IOException {
        return new SnDevice();
    }

    /** The SN the device keeps. */
    public static String written() {
        return written;
    }

    public static int restarts() {
        return restarts;
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "sn-device");
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                daemon(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] head = new byte[4];
                in.readFully(head);
                byte[] rest = new byte[(head[3] & 0xFF) + 1];
                in.readFully(rest);
                byte[] packet = new byte[4 + rest.length];
                System.arraycopy(head, 0, packet, 0, 4);
                System.arraycopy(rest, 0, packet, 4, rest.length);
                if ((head[0] & 0xFF) != 0xAA || packet[packet.length - 1] != checksum(packet)) {
                    continue;
                }
                String sn = new String(rest, 0, rest.length - 1, StandardCharsets.US_ASCII);
                if (head[2] == 1) {
                    written = sn;
                } else if (head[2] == 3) {
                    restarts++;
                }
                out.write(packet(head[1], head[2], head[2] == 2 ? written : sn));
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    private static byte[] packet(byte kind, byte type, String sn) {
        byte[] bytes = sn.getBytes(StandardCharsets.US_ASCII);
        byte[] packet = new byte[bytes.length + 5];
        packet[0] = (byte) 0xAA;
        packet[1] = kind;
        packet[2] = type;
        packet[3] = (byte) bytes.length;
        System.arraycopy(bytes, 0, packet, 4, bytes.length);
        packet[packet.length - 1] = checksum(packet);
        return packet;
    }

    private static byte checksum(byte[] packet) {
        int sum = 0;
        for (int i = 1; i < packet.length - 1; i++) {
            sum += packet[i] & 0xFF;
        }
        return (byte) sum;
    }
}
