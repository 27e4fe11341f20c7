/*
 * Wraps a socket channel so that bytes moved through it are reported to DataUsage under a shared
 * name, alongside local read and write totals. Connection, option and shutdown calls go straight
 * to the inner channel. Closing and blocking-mode changes arrive through the selectable-channel
 * hooks and are forwarded there too. Read methods count only positive results, and write methods
 * count whatever the inner channel reports.
 */
package com.jalnetor.logging;

import com.jalnetor.commons.diagnostic.Track;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketOption;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.Set;

public class CountingSocketChannel extends SocketChannel {
    /**
     * The wrapped channel that performs all real I/O.
     */
    private final SocketChannel channel;
    private final String name;
    private int readCount = 0;
    private int writeCount = 0;

    /**
     * Protected, so only subclasses and same-package code such as CountingSocket can build it; it
     * is registered with the default selector provider.
     */
    protected CountingSocketChannel(String str, SocketChannel socketChannel) {
        super(SelectorProvider.provider());
        Track.me("DataUsageDebug", "[CountingSocketChannel] name = %s, inner = %s", str, socketChannel);
        this.channel = socketChannel;
        this.name = str;
    }

    private void addRead(int byteCount) {
        this.readCount += byteCount;
        DataUsage.addRead(this.name, byteCount);
    }

    private void addWrite(int byteCount) {
        this.writeCount += byteCount;
        DataUsage.addWrite(this.name, byteCount);
    }

    @Override
    public SocketChannel bind(SocketAddress socketAddress) throws IOException {
        return this.channel.bind(socketAddress);
    }

    @Override
    public boolean connect(SocketAddress socketAddress) throws IOException {
        return this.channel.connect(socketAddress);
    }

    @Override
    public boolean finishConnect() throws IOException {
        return this.channel.finishConnect();
    }

    @Override
    public SocketAddress getLocalAddress() throws IOException {
        return this.channel.getLocalAddress();
    }

    @Override
    public <T> T getOption(SocketOption<T> socketOption) throws IOException {
        return this.channel.getOption(socketOption);
    }

    @Override
    public SocketAddress getRemoteAddress() throws IOException {
        return null;
    }

    /**
     * Runs when this wrapper is closed, and the superclass makes sure it runs at most once, so the
     * inner channel is closed with it.
     */
    @Override
    protected void implCloseSelectableChannel() throws IOException {
        this.channel.close();
    }

    /**
     * Called by configureBlocking so the inner channel switches to the same mode as the wrapper.
     */
    @Override
    protected void implConfigureBlocking(boolean block) throws IOException {
        this.channel.configureBlocking(block);
    }

    @Override
    public boolean isConnected() {
        return this.channel.isConnected();
    }

    @Override
    public boolean isConnectionPending() {
        return this.channel.isConnectionPending();
    }

    @Override
    public int read(ByteBuffer byteBuffer) throws IOException {
        int read = this.channel.read(byteBuffer);
        // -1 marks the end of the stream and is not a transferred byte
        if (read > 0) {
            addRead(read);
        }
        return read;
    }

    @Override
    public SocketChannel shutdownInput() throws IOException {
        return this.channel.shutdownInput();
    }

    @Override
    public SocketChannel shutdownOutput() throws IOException {
        return this.channel.shutdownOutput();
    }

    @Override
    public Socket socket() {
        return this.channel.socket();
    }

    @Override
    public Set<SocketOption<?>> supportedOptions() {
        return this.channel.supportedOptions();
    }

    @Override
    public int write(ByteBuffer byteBuffer) throws IOException {
        // A non-blocking write may return 0, which adds nothing to the totals.
        int write = this.channel.write(byteBuffer);
        addWrite(write);
        return write;
    }

    @Override
    public <T> SocketChannel setOption(SocketOption<T> socketOption, T t) throws IOException {
        return this.channel.setOption(socketOption, t);
    }

    @Override
    public long read(ByteBuffer[] buffers, int offset, int length) throws IOException {
        long read = this.channel.read(buffers, offset, length);
        if (read > 0) {
            // The long total across all buffers is narrowed to int for the counters: buffers
            // filled with 100 and 50 bytes return 150 and add 150.
            addRead((int) read);
        }
        return read;
    }

    @Override
    public long write(ByteBuffer[] buffers, int offset, int length) throws IOException {
        // A gathering write counts the combined bytes written across the buffer range.
        long write = this.channel.write(buffers, offset, length);
        addWrite((int) write);
        return write;
    }
}
