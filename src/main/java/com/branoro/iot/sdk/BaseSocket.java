/*
 * Abstract Socket subclass whose subclasses must supply a timed connect that reports success, a
 * byte-array write and a buffered read that returns a count.
 */
package com.branoro.iot.sdk;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;

public abstract class BaseSocket extends Socket {
    public abstract boolean connectSocket(SocketAddress address, int timeout) throws IOException;

    public abstract void write(byte[] data) throws IOException;

    public abstract int read(byte[] buffer) throws IOException;
}
