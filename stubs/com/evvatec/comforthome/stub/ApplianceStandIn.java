// Stand-in for the appliance's Wi-Fi module in AP mode (a device): on 127.0.0.1 it accepts the SDK's TCP
// connection and answers its 0x5A5A frames (SN query, Wi-Fi info, heartbeat), and once given Wi-Fi info it
// answers the SDK's UDP discovery with its id, SN, the random code it was sent and a verification code; it
// also reports id, SN and verification code to the module server it was sent (an HTTP POST to
// http://host:port/module/appliance/report, as CloudServer takes it), failing quietly when none answers.
// start(type) picks free ports and sets the SDK's settings branoro.iot.device.port / branoro.iot.discovery.port;
// the appliance reports the type code it is started as (0xAC an air conditioner, 0xB6 a hood) in its SN and answers.
package com.evvatec.comforthome.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApplianceStandIn {
    public static final int TYPE_QUERY_SN = 0x0063;
    public static final int TYPE_WIFI_INFO = 0x0069;
    public static final int TYPE_DISCOVER = 0x007A;
    public static final int TYPE_HEARTBEAT = 0x007B;
    public static final int REPLY = 0x8000;

    private final ServerSocket server;
    private final DatagramSocket udp;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final byte type;
    private final String sn;
    private final long deviceId;
    private final String verificationCode;
    private volatile boolean running = true;
    private volatile int wifiInfoReply;

    // what the phone wrote (null until Wi-Fi info was accepted)
    private volatile String routerSsid;
    private volatile String routerPassword;
    private volatile String moduleHost;
    private volatile int modulePort = -1;
    private volatile String countryCode;
    private volatile int channelCount;
    private volatile byte[] randomCode;
    private volatile int framesReceived;

    private ApplianceStandIn(int type) throws IOException {
        SecureRandom random = new SecureRandom();
        this.type = (byte) type;
        StringBuilder s = new StringBuilder(String.format("0000%02X", type & 0xff));
        while (s.length() < 32) {
            s.append(Integer.toHexString(random.nextInt(16)).toUpperCase());
        }
        sn = s.toString();
        deviceId = 100000000000L + (random.nextLong() & 0xffffffffL);
        verificationCode = String.format("%08d", random.nextInt(100000000));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = new ServerSocket(0, 4, loopback);
        udp = new DatagramSocket(new InetSocketAddress(loopback, 0));
    }

    public static ApplianceStandIn start(int type) {
        try {
            final ApplianceStandIn device = new ApplianceStandIn(type);
            System.setProperty("branoro.iot.device.port", String.valueOf(device.server.getLocalPort()));
            System.setProperty("branoro.iot.discovery.port", String.valueOf(device.udp.getLocalPort()));
            daemon("appliance-tcp", device::acceptLoop);
            daemon("appliance-udp", device::discoveryLoop);
            return device;
        } catch (IOException e) {
            throw new IllegalStateException("appliance stand-in could not open its ports", e);
        }
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        udp.close();
        for (Socket c : clients) {
            closeQuietly(c);
        }
    }

    // ---- state for tests
    public String getSn() { return sn; }
    public String getDeviceId() { return String.valueOf(deviceId); }
    public String getVerificationCode() { return verificationCode; }
    public int getTcpPort() { return server.getLocalPort(); }
    public boolean isProvisioned() { return routerSsid != null; }
    public String getRouterSsid() { return routerSsid; }
    public String getRouterPassword() { return routerPassword; }
    public String getModuleHost() { return moduleHost; }
    public int getModulePort() { return modulePort; }
    public String getCountryCode() { return countryCode; }
    public int getChannelCount() { return channelCount; }
    public int getFramesReceived() { return framesReceived; }
    public int getConnectedClients() { return clients.size(); }

    /** Status the device answers the next Wi-Fi info with (0 accepts; others reject, as a module would). */
    public void setWifiInfoReply(int status) { wifiInfoReply = status; }

    /** Writes raw bytes to every connected phone (to test framing on the phone side). */
    public void sendRaw(byte[] data) throws IOException {
        for (Socket c : clients) {
            OutputStream out = c.getOutputStream();
            out.write(data);
            out.flush();
        }
    }

    // ---- TCP
    private void acceptLoop() {
        while (running) {
            final Socket client;
            try {
                client = server.accept();
            } catch (IOException e) {
                return;
            }
            clients.add(client);
            daemon("appliance-client", () -> serve(client));
        }
    }

    private void serve(Socket client) {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte[] buf = new byte[2048];
        try (InputStream in = client.getInputStream(); OutputStream out = client.getOutputStream()) {
            int n;
            while ((n = in.read(buf)) > 0) {
                pending.write(buf, 0, n);
                byte[] all = pending.toByteArray();
                int used = 0;
                while (all.length - used >= 41) {
                    int len = u16(all, used + 4);
                    if (all[used] != 0x5A || all[used + 1] != 0x5A || len < 41) {
                        used = all.length; // garbage: drop what we have
                        break;
                    }
                    if (all.length - used < len) {
                        break;
                    }
                    byte[] reply = handle(Arrays.copyOfRange(all, used, used + len));
                    if (reply != null) {
                        out.write(reply);
                        out.flush();
                    }
                    used += len;
                }
                pending.reset();
                pending.write(all, used, all.length - used);
            }
        } catch (IOException ignored) {
            // phone went away
        } finally {
            clients.remove(client);
            closeQuietly(client);
        }
    }

    private byte[] handle(byte[] frame) {
        if (!checksumOk(frame)) {
            return null;
        }
        framesReceived++;
        int type = u16(frame, 6);
        byte[] id = Arrays.copyOfRange(frame, 8, 12);
        byte[] body = Arrays.copyOfRange(frame, 40, frame.length - 1);
        switch (type) {
            case TYPE_HEARTBEAT:
                return frame(TYPE_HEARTBEAT | REPLY, id, new byte[0]);
            case TYPE_QUERY_SN: {
                byte[] r = new byte[34];
                System.arraycopy(sn.getBytes(StandardCharsets.US_ASCII), 0, r, 1, 32);
                r[33] = this.type;
                return frame(TYPE_QUERY_SN | REPLY, id, r);
            }
            case TYPE_WIFI_INFO:
                return frame(TYPE_WIFI_INFO | REPLY, id, new byte[]{(byte) acceptWifiInfo(body)});
            default:
                return null;
        }
    }

    /** Reads the Wi-Fi info as the module does; returns the status byte of the reply. */
    private int acceptWifiInfo(byte[] b) {
        try {
            int i = 1 + 6 + 1;
            int ssidLen = b[i++] & 0xff;
            int pwdLen = b[i++] & 0xff;
            String ssid = new String(b, i, ssidLen, StandardCharsets.UTF_8);
            i += ssidLen;
            String pwd = new String(b, i, pwdLen, StandardCharsets.UTF_8);
            i += pwdLen;
            byte[] code = Arrays.copyOfRange(b, i, i + 16);
            i += 16 + 1 + 4; // region id
            String host = null;
            String country = null;
            int port = -1;
            int channels = 0;
            if (i < b.length) {
                i++; // function type
                country = new String(b, i, 2, StandardCharsets.US_ASCII);
                i += 2;
                i++; // time zone
                int hostLen = b[i++] & 0xff;
                host = new String(b, i, hostLen, StandardCharsets.UTF_8);
                i += hostLen;
                port = u16(b, i);
                i += 2;
                channels = b[i++] & 0xff;
                if (i + channels * 4 != b.length) {
                    return 20; // channel list error
                }
            }
            if (ssidLen == 0) {
                return 1; // params error
            }
            if (wifiInfoReply != 0) {
                return wifiInfoReply;
            }
            randomCode = code;
            routerPassword = pwd;
            moduleHost = host;
            modulePort = port;
            countryCode = country;
            channelCount = channels;
            routerSsid = ssid;
            if (host != null) {
                final String server = "http://" + host + ":" + port;
                daemon("appliance-report", () -> report(server));
            }
            return 0;
        } catch (RuntimeException e) {
            return 1;
        }
    }

    /** Once on the router, the module tells the module server its id, SN and verification code. */
    private void report(String server) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server + "/module/appliance/report").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String form = "applianceId=" + deviceId + "&sn=" + sn + "&verificationCode=" + verificationCode;
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (IOException ignored) {
            // no module server answers (e.g. no cloud): the module just stays unregistered
        }
    }

    // ---- UDP discovery: answers only once it has joined the router (got Wi-Fi info)
    private void discoveryLoop() {
        byte[] buf = new byte[1024];
        while (running) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(p);
            } catch (IOException e) {
                return;
            }
            byte[] frame = Arrays.copyOf(p.getData(), p.getLength());
            if (frame.length < 41 || u16(frame, 6) != TYPE_DISCOVER || !checksumOk(frame) || !isProvisioned()) {
                continue;
            }
            byte[] body = new byte[32 + 16 + 8 + 1 + 2];
            System.arraycopy(sn.getBytes(StandardCharsets.US_ASCII), 0, body, 0, 32);
            System.arraycopy(randomCode, 0, body, 32, 16);
            System.arraycopy(verificationCode.getBytes(StandardCharsets.US_ASCII), 0, body, 48, 8);
            body[56] = type;
            body[57] = (byte) server.getLocalPort();
            body[58] = (byte) (server.getLocalPort() >> 8);
            byte[] reply = frame(TYPE_DISCOVER | REPLY, Arrays.copyOfRange(frame, 8, 12), body);
            try {
                udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
            } catch (IOException ignored) {
                // phone socket closed
            }
        }
    }

    // ---- frames: 5A 5A ver rsv len(2) type(2) id(4) time(8) device(8) rsv(12) body checksum
    private byte[] frame(int type, byte[] msgId, byte[] body) {
        int len = 40 + body.length + 1;
        byte[] f = new byte[len];
        f[0] = 0x5A;
        f[1] = 0x5A;
        f[2] = 1;
        f[4] = (byte) len;
        f[5] = (byte) (len >> 8);
        f[6] = (byte) type;
        f[7] = (byte) (type >> 8);
        System.arraycopy(msgId, 0, f, 8, 4);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 8; i++) {
            f[12 + i] = (byte) (now >> (8 * i));
            f[20 + i] = (byte) (deviceId >> (8 * i));
        }
        System.arraycopy(body, 0, f, 40, body.length);
        int sum = 0;
        for (int i = 0; i < len - 1; i++) {
            sum += f[i] & 0xff;
        }
        f[len - 1] = (byte) -sum;
        return f;
    }

    private static boolean checksumOk(byte[] f) {
        int sum = 0;
        for (byte b : f) {
            sum += b & 0xff;
        }
        return (sum & 0xff) == 0;
    }

    private static int u16(byte[] b, int i) {
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8;
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
