/*
 * Wraps one TCP socket to a device behind a single background thread. open, send and close are
 * queued on that thread in call order, so a send posted after open runs only once the connect has
 * finished or failed. Listener calls are posted to the callback looper, so they never run on the
 * I/O thread.
 */
package com.branoro.other.sncode.socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The TCP connection to a device: opening, sending and reading run on this thread; the listeners
 * are called on the looper given. Each packet sent is followed by reading the device's reply; a
 * device that does not answer within five seconds gives no reply (the screens time out on their
 * own). The system property "sncode.device.host" points every connection at another host (a
 * device stand-in) in place of the address the screen names.
 */
public class ConnectManger extends HandlerThread {
    private static final String TAG = "ConnectManger";
    private static final int TIMEOUT = 5000;

    private final Handler callbackHandler;
    private Handler worker;
    /**
     * volatile because quit clears it from the caller's thread while the worker reads it.
     */
    private volatile Socket socket;
    private OnConnectionLinstener onConnectionLinstener;
    private OnPacketLinstener onPacketLinstener;

    public ConnectManger(Looper callbackLooper) {
        super("ConnectManger");
        callbackHandler = new Handler(callbackLooper);
    }

    public void setOnConnectionLinstener(OnConnectionLinstener linstener) {
        this.onConnectionLinstener = linstener;
    }

    public void setOnPacketLinstener(OnPacketLinstener linstener) {
        this.onPacketLinstener = linstener;
    }

    /**
     * Created on first use from this thread's looper. start() must have run first, since
     * getLooper() returns null for a thread that is not alive.
     */
    private Handler worker() {
        if (worker == null) {
            worker = new Handler(getLooper());
        }
        return worker;
    }

    public void open(final String host, final int port) {
        worker().post(new Runnable() {
            @Override
            public void run() {
                // Drops any earlier connection, so at most one socket is held.
                closeSocket();
                Socket opened = new Socket();
                try {
                    opened.connect(new InetSocketAddress(System.getProperty("sncode.device.host", host), port), TIMEOUT);
                    // Sets the read timeout, so a reply that takes over five seconds ends the read
                    // with an exception.
                    opened.setSoTimeout(TIMEOUT);
                } catch (IOException e) {
                    Log.w(TAG, e);
                    // A failed connect leaves socket null and fires no onConnected, so later sends
                    // are dropped.
                    return;
                }
                socket = opened;
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onConnectionLinstener != null) {
                            onConnectionLinstener.onConnected();
                        }
                    }
                });
            }
        });
    }

    public void send(final PacketFactory.Packet packet) {
        worker().post(new Runnable() {
            @Override
            public void run() {
                Socket current = socket;
                // With no open socket, the packet is dropped without any callback.
                if (current == null) {
                    return;
                }
                final PacketFactory.Packet reply;
                try {
                    current.getOutputStream().write(packet.toBytes());
                    // onSend is reported only after the bytes were written, before waiting for the
                    // reply.
                    report(packet, false);
                    reply = PacketFactory.read(current.getInputStream());
                } catch (IOException e) {
                    Log.w(TAG, e);
                    // Write, timeout and malformed-reply errors are only logged, and no onRecevie
                    // follows.
                    return;
                }
                report(reply, true);
            }
        });
    }

    private void report(final PacketFactory.Packet packet, final boolean received) {
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onPacketLinstener == null) {
                    return;
                }
                if (received) {
                    onPacketLinstener.onRecevie(packet);
                } else {
                    onPacketLinstener.onSend(packet);
                }
            }
        });
    }

    public void close() {
        worker().post(new Runnable() {
            @Override
            public void run() {
                closeSocket();
            }
        });
    }

    @Override
    public boolean quit() {
        // Closes on the calling thread, because tasks still queued are discarded once the looper
        // quits.
        closeSocket();
        return super.quit();
    }

    private void closeSocket() {
        Socket current = socket;
        // Clears the field before closing, so a send that starts afterwards finds no socket.
        socket = null;
        if (current != null) {
            try {
                current.close();
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
    }
}
