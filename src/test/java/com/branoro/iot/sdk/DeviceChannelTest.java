/*
 * Runs DeviceChannel against an ApplianceStandIn over local TCP. Connect, disconnect and
 * connect-failure callbacks are counted in atomics, and delivered datagrams go into a thread-safe
 * list. One test covers the connection lifecycle and a request-reply pair; the other two feed
 * hand-built byte streams through sendRaw to check how incoming bytes are split into frames.
 * Because delivery happens off the test thread, every check waits through SdkTestSupport.await.
 */
package com.branoro.iot.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branoro.iot.sdk.common.WifiDatagram;
import com.evvatec.comforthome.stub.ApplianceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** The LAN channel (DeviceChannel over TcpConnection) against the stand-in appliance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceChannelTest {
    private final List<WifiDatagram> datagrams = new CopyOnWriteArrayList<>();
    private final AtomicInteger connected = new AtomicInteger();
    private final AtomicInteger disconnected = new AtomicInteger();
    private final AtomicInteger failed = new AtomicInteger();
    private ApplianceStandIn device;
    private DeviceChannel channel;

    @Before
    public void setUp() {
        device = ApplianceStandIn.start(0xAC);
        channel = new DeviceChannel("1", "key");
        channel.addDatagramListener((ch, d) -> datagrams.add(d));
        channel.addChannelListener(new DeviceChannel.ChannelListener() {
            @Override
            public void onConnected(DeviceChannel ch) {
                connected.incrementAndGet();
            }

            @Override
            public void onDisconnected(DeviceChannel ch) {
                disconnected.incrementAndGet();
            }

            @Override
            public void onConnectFailed(DeviceChannel ch, int errCode) {
                failed.incrementAndGet();
            }
        });
    }

    @After
    public void tearDown() {
        channel.close();
        device.stop();
    }

    /** Connect failure is reported; then a query is answered, the heartbeat reply is kept from listeners, a peer close is seen. */
    @Test
    public void exchangesDatagramsWithTheDevice() throws Exception {
        // Binds and releases a free port, so the first connect targets a port with nothing
        // listening and must end in onConnectFailed.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        channel.connect("127.0.0.1", closedPort);
        SdkTestSupport.await("connect failure", () -> failed.get() == 1);

        channel.connect("127.0.0.1", device.getTcpPort());
        SdkTestSupport.await("connected", () -> connected.get() == 1 && channel.isConnected());
        // A positive return is the message id; the reply to this heartbeat must not appear among
        // the datagrams later.
        assertTrue(channel.send(WifiDatagram.request(WifiDatagram.TYPE_HEARTBEAT, 0, null)) > 0);
        int id = channel.send(WifiDatagram.request(WifiDatagram.TYPE_QUERY_SN, 0, null));
        SdkTestSupport.await("sn reply", () -> !datagrams.isEmpty());
        // Making sure the device has read both frames before counting means the single datagram
        // shows the heartbeat reply was kept from listeners.
        SdkTestSupport.await("both frames read", () -> device.getFramesReceived() == 2);

        assertEquals(1, datagrams.size());
        WifiDatagram reply = datagrams.get(0);
        // The reply carries the id that send returned, which is how a caller matches it to its
        // request.
        assertEquals(id, reply.getMsgID());
        assertTrue(reply.isReplyOf(WifiDatagram.TYPE_QUERY_SN));
        // The serial is read as 32 ASCII bytes starting at body offset 1.
        assertEquals(device.getSn(), new String(reply.getBody(), 1, 32, StandardCharsets.US_ASCII));
        assertEquals(device.getDeviceId(), String.valueOf(reply.getDeviceId()));

        device.stop();
        SdkTestSupport.await("disconnect", () -> disconnected.get() == 1);
        // After the peer closes, send returns -1 instead of an id.
        assertEquals(-1, channel.send(WifiDatagram.request(WifiDatagram.TYPE_QUERY_SN, 0, null)));
    }

    /** Garbage, a bad checksum and a frame split over two reads: only the good frames come out. */
    @Test
    public void framingSkipsBrokenFramesAndJoinsSplitOnes() throws Exception {
        channel.connect("127.0.0.1", device.getTcpPort());
        // Also waits for the device side, so that sendRaw has a client to write to.
        SdkTestSupport.await("connected", () -> device.getConnectedClients() == 1 && channel.isConnected());
        byte[] a = WifiDatagram.request((short) 0x0004, 9, new byte[]{1, 2, 3}).toBytes();
        byte[] b = WifiDatagram.request((short) 0x0005, 9, new byte[50]).toBytes();
        byte[] badSum = WifiDatagram.request((short) 0x0007, 9, null).toBytes();
        // Changing the last byte breaks the checksum of a frame that is otherwise well formed.
        badSum[badSum.length - 1]++;

        ByteArrayOutputStream first = new ByteArrayOutputStream();
        // Junk bytes come before the damaged frame; none of them may come out as a datagram.
        first.write(new byte[]{1, 0x5A, 2});
        first.write(badSum);
        first.write(a);
        // Only the first 30 bytes of b go out now, so the channel must hold a partial frame until
        // the rest arrives.
        first.write(b, 0, 30);
        device.sendRaw(first.toByteArray());
        // At this point only a is complete; the junk, the bad-checksum frame and the partial frame
        // produce nothing.
        SdkTestSupport.await("first frame", () -> datagrams.size() == 1);
        // The remaining bytes of b complete the held frame, which then comes out as the second
        // datagram.
        device.sendRaw(Arrays.copyOfRange(b, 30, b.length));
        SdkTestSupport.await("split frame", () -> datagrams.size() == 2);

        assertEquals(0x0004, datagrams.get(0).getMsgType());
        assertEquals(3, datagrams.get(0).getBody().length);
        assertEquals(0x0005, datagrams.get(1).getMsgType());
        assertEquals(50, datagrams.get(1).getBody().length);
    }

    /** A zero length field after the marker is skipped; a frame of 32768 bytes or more is read whole. */
    @Test
    public void framingSkipsZeroLengthAndReadsLongFrames() throws Exception {
        channel.connect("127.0.0.1", device.getTcpPort());
        SdkTestSupport.await("connected", () -> device.getConnectedClients() == 1 && channel.isConnected());
        byte[] zeroLength = WifiDatagram.request((short) 0x0006, 9, null).toBytes();
        // The test treats bytes 4 and 5 as the length field and zeroes them, along with the last
        // byte; that frame must be skipped while a and big after it still decode.
        zeroLength[4] = 0;
        zeroLength[5] = 0;
        zeroLength[zeroLength.length - 1] = 0;
        byte[] a = WifiDatagram.request((short) 0x0004, 9, new byte[]{1, 2, 3}).toBytes();
        // A 40000-byte body pushes the frame length above 32767, the largest signed 16-bit value,
        // and the frame must still arrive whole.
        byte[] big = WifiDatagram.request((short) 0x0005, 9, new byte[40000]).toBytes();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(zeroLength);
        out.write(a);
        out.write(big);
        device.sendRaw(out.toByteArray());
        SdkTestSupport.await("both frames", () -> datagrams.size() == 2);

        assertEquals(0x0004, datagrams.get(0).getMsgType());
        assertEquals(0x0005, datagrams.get(1).getMsgType());
        assertEquals(40000, datagrams.get(1).getBody().length);
    }
}
