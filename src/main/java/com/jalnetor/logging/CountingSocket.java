/*
 * Stands in for a real socket while counting its traffic: connection, option and status calls are
 * forwarded to the wrapped socket. The input stream, output stream and channel are handed out as
 * counting wrappers that report under one shared name. The wrappers are created lazily on first
 * request and then reused, so all readers and writers of this socket add to the same counters. The
 * superclass's own socket state goes unused, because the no-argument superclass constructor runs
 * and the overridden calls all go to the wrapped socket.
 */
package com.jalnetor.logging;

import com.jalnetor.commons.diagnostic.Track;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

/**
 * Delegates to a wrapped socket and counts the traffic of its streams and channel.
 */
public class CountingSocket extends Socket {
    /**
     * Each wrapper field is volatile so that a wrapper published under the lock is fully visible
     * to threads that read it without taking the lock.
     */
    private volatile CountingInputStream inputStream;
    private volatile SocketChannel channel = null;
    private volatile OutputStream outputStream = null;
    /**
     * Guards the lazy creation of all three wrappers; one lock serves the stream fields and the
     * channel field.
     */
    private Object lock = new Object();
    /**
     * Key under which all traffic of this socket is recorded in DataUsage.
     */
    private final String name;
    private final Socket socket;

    /**
     * Only stores the name and the wrapped socket; no stream or channel is fetched until first
     * requested.
     */
    public CountingSocket(String str, Socket socket) {
        Track.me("DataUsageDebug", "[CountingSocket] name = %s, inner = %s", str, socket);
        this.name = str;
        this.socket = socket;
    }

    @Override
    public void bind(SocketAddress socketAddress) throws IOException {
        this.socket.bind(socketAddress);
    }

    @Override
    public void close() throws IOException {
        // Closes the wrapped socket; the counting wrappers are not closed one by one.
        this.socket.close();
    }

    @Override
    public void connect(SocketAddress socketAddress, int timeout) throws IOException {
        this.socket.connect(socketAddress, timeout);
    }

    @Override
    public SocketChannel getChannel() {
        // Double-checked: the outer test skips the lock once the wrapper exists, and the inner
        // test stops two racing threads from each wrapping the channel.
        if (this.channel == null) {
            synchronized (this.lock) {
                if (this.channel == null) {
                    SocketChannel innerChannel = this.socket.getChannel();
                    // A socket without a channel yields null, and since the field stays null the
                    // lookup is tried again on every later call.
                    if (innerChannel != null) {
                        this.channel = new CountingSocketChannel(this.name, innerChannel);
                    }
                }
            }
        }
        return this.channel;
    }

    @Override
    public InetAddress getInetAddress() {
        return this.socket.getInetAddress();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (this.inputStream == null) {
            synchronized (this.lock) {
                if (this.inputStream == null) {
                    // The inner stream is fetched only once; later calls return the same counting
                    // wrapper, so bytes from all callers add up under one name.
                    this.inputStream = new CountingInputStream(this.name, this.socket.getInputStream());
                }
            }
        }
        return this.inputStream;
    }

    @Override
    public boolean getKeepAlive() throws SocketException {
        return this.socket.getKeepAlive();
    }

    @Override
    public InetAddress getLocalAddress() {
        return this.socket.getLocalAddress();
    }

    @Override
    public int getLocalPort() {
        return this.socket.getLocalPort();
    }

    @Override
    public SocketAddress getLocalSocketAddress() {
        return this.socket.getLocalSocketAddress();
    }

    @Override
    public boolean getOOBInline() throws SocketException {
        return this.socket.getOOBInline();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (this.outputStream == null) {
            synchronized (this.lock) {
                if (this.outputStream == null) {
                    // The field has the plain OutputStream type, but once set it holds the
                    // CountingOutputStream created here.
                    this.outputStream = new CountingOutputStream(this.name, this.socket.getOutputStream());
                }
            }
        }
        return this.outputStream;
    }

    @Override
    public int getPort() {
        return this.socket.getPort();
    }

    @Override
    public int getReceiveBufferSize() throws SocketException {
        return this.socket.getReceiveBufferSize();
    }

    @Override
    public SocketAddress getRemoteSocketAddress() {
        return this.socket.getRemoteSocketAddress();
    }

    @Override
    public boolean getReuseAddress() throws SocketException {
        return this.socket.getReuseAddress();
    }

    @Override
    public int getSendBufferSize() throws SocketException {
        return this.socket.getSendBufferSize();
    }

    @Override
    public int getSoLinger() throws SocketException {
        return this.socket.getSoLinger();
    }

    @Override
    public int getSoTimeout() throws SocketException {
        return this.socket.getSoTimeout();
    }

    @Override
    public boolean getTcpNoDelay() throws SocketException {
        return this.socket.getTcpNoDelay();
    }

    @Override
    public int getTrafficClass() throws SocketException {
        return this.socket.getTrafficClass();
    }

    /**
     * Gives direct access to the underlying socket; traffic sent through it bypasses the counters.
     */
    public Socket getWrappedSocket() {
        return this.socket;
    }

    @Override
    public boolean isBound() {
        return this.socket.isBound();
    }

    @Override
    public boolean isClosed() {
        return this.socket.isClosed();
    }

    @Override
    public boolean isConnected() {
        return this.socket.isConnected();
    }

    @Override
    public boolean isInputShutdown() {
        return this.socket.isInputShutdown();
    }

    @Override
    public boolean isOutputShutdown() {
        return this.socket.isOutputShutdown();
    }

    /**
     * Urgent data goes straight to the wrapped socket and is not counted.
     */
    @Override
    public void sendUrgentData(int data) throws IOException {
        this.socket.sendUrgentData(data);
    }

    @Override
    public void setKeepAlive(boolean on) throws SocketException {
        this.socket.setKeepAlive(on);
    }

    @Override
    public void setOOBInline(boolean on) throws SocketException {
        this.socket.setOOBInline(on);
    }

    @Override
    public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
        this.socket.setPerformancePreferences(connectionTime, latency, bandwidth);
    }

    @Override
    public void setReceiveBufferSize(int size) throws SocketException {
        this.socket.setReceiveBufferSize(size);
    }

    @Override
    public void setReuseAddress(boolean on) throws SocketException {
        this.socket.setReuseAddress(on);
    }

    @Override
    public void setSendBufferSize(int size) throws SocketException {
        this.socket.setSendBufferSize(size);
    }

    @Override
    public void setSoLinger(boolean on, int linger) throws SocketException {
        this.socket.setSoLinger(on, linger);
    }

    @Override
    public void setSoTimeout(int timeout) throws SocketException {
        this.socket.setSoTimeout(timeout);
    }

    @Override
    public void setTcpNoDelay(boolean on) throws SocketException {
        this.socket.setTcpNoDelay(on);
    }

    @Override
    public void setTrafficClass(int trafficClass) throws SocketException {
        this.socket.setTrafficClass(trafficClass);
    }

    @Override
    public void shutdownInput() throws IOException {
        this.socket.shutdownInput();
    }

    @Override
    public void shutdownOutput() throws IOException {
        this.socket.shutdownOutput();
    }

    @Override
    public void connect(SocketAddress socketAddress) throws IOException {
        this.socket.connect(socketAddress);
    }
}
