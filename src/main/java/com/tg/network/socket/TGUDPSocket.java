package com.tg.network.socket;

import android.content.Context;

import com.appbase.custom.base.UDPDevice;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * Finds cameras nearby: sends the search datagram "TG_SEARCH" to DEVICE_PORT of the search
 * address and reports each camera that answers with its description (a JSON UDPDevice). The
 * settings "device.search.host" and "device.search.port" (system properties) replace the address,
 * which subclasses give, and the port.
 */
public abstract class TGUDPSocket {
    public static final int DEVICE_PORT = 7998;
    public static final String SEARCH_HOST_SETTING = "device.search.host";
    public static final String SEARCH_PORT_SETTING = "device.search.port";

    public interface OnReceiveUDPSocketLister {
        void onReceive(UDPDevice device);
    }

    protected final Context context;
    private int clientPort;
    private OnReceiveUDPSocketLister listener;
    private DatagramSocket socket;
    private Thread receiver;

    protected TGUDPSocket(Context context) {
        this.context = context;
    }

    /** The address the search is sent to when the setting names none. */
    protected abstract String searchHost();

    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    public void setOnReceiveUDPSocketLister(OnReceiveUDPSocketLister listener) {
        this.listener = listener;
    }

    /** Opens the socket and starts reading answers on a thread of its own. */
    public synchronized void startUDPSocket() {
        if (socket != null) {
            return;
        }
        try {
            socket = clientPort > 0 ? new DatagramSocket(clientPort) : new DatagramSocket();
            socket.setBroadcast(true);
        } catch (SocketException e) {
            socket = null;
            return;
        }
        final DatagramSocket own = socket;
        receiver = new Thread(() -> {
            byte[] buffer = new byte[2048];
            Gson gson = new Gson();
            while (!own.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    own.receive(packet);
                    UDPDevice device = gson.fromJson(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8), UDPDevice.class);
                    if (device != null && listener != null) {
                        listener.onReceive(device);
                    }
                } catch (IOException | RuntimeException e) {
                    // a closed socket ends the loop; an unreadable answer is skipped
                }
            }
        }, "udp-search");
        receiver.start();
    }

    /** Sends one search datagram. */
    public void startSearchDevice() {
        final DatagramSocket own = socket;
        if (own == null) {
            return;
        }
        new Thread(() -> {
            try {
                byte[] data = "TG_SEARCH".getBytes(StandardCharsets.UTF_8);
                InetAddress host = InetAddress.getByName(System.getProperty(SEARCH_HOST_SETTING, searchHost()));
                own.send(new DatagramPacket(data, data.length, host, Integer.getInteger(SEARCH_PORT_SETTING, DEVICE_PORT)));
            } catch (IOException ignored) {
                // no network: nothing is found
            }
        }, "udp-search-send").start();
    }

    public synchronized void stopUDPSocket() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
