package com.brirolin.feature.device.binding.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.feature.device.binding.R;
import com.brirolin.feature.device.binding.configure.DeviceBindingConfigureTest;
import com.tg.network.socket.TGUDPSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import stub.cloud.StandInApp;

/** A wired device not yet set up answers the LAN search, is listed, and choosing it hands on its uuid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceBindingWiredSearchActivityTest {

    @Test
    public void aDeviceAnsweringOnTheLanIsListedAndChosen() throws Exception {
        System.setProperty(TGUDPSocket.SEARCH_HOST_SETTING, "127.0.0.1");
        try (DatagramSocket device = new DatagramSocket(TGUDPSocket.DEVICE_PORT, InetAddress.getLoopbackAddress())) {
            Thread answering = new Thread(() -> {
                try {
                    DatagramPacket search = new DatagramPacket(new byte[64], 64);
                    device.receive(search);
                    byte[] answer = "{\"sn\":\"CAM0000000B1\",\"state\":0}".getBytes(StandardCharsets.UTF_8);
                    device.send(new DatagramPacket(answer, answer.length, search.getSocketAddress()));
                } catch (Exception ignored) {
                    // the socket closed with the test
                }
            });
            answering.start();

            Activity activity = DeviceBindingConfigureTest.start(DeviceBindingWiredSearchActivity.class, null);
            RecyclerView list = activity.findViewById(R.id.list);
            StandInApp.waitFor(() -> list.getAdapter().getItemCount() > 0);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("CAM0000000B1", DeviceBindingApSearchActivityTest.tapFirstFound(activity));
        } finally {
            System.clearProperty(TGUDPSocket.SEARCH_HOST_SETTING);
        }
    }
}
