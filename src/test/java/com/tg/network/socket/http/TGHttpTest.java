package com.tg.network.socket.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirolin.core.backend.service.http.ResponseException;
import com.tg.data.http.entity.CancelShareBean;
import com.tg.data.http.entity.ShareUser;
import com.tg.data.http.entity.TimeZoneBean;

import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.cloud.CloudServer;

/** The app's cloud client, as the settings screens call it, against the stand-in server. */
public class TGHttpTest {

    @Before
    public void pointHostsAtStandIn() throws Exception {
        CloudServer.start();
        TGHttp.reset();
    }

    /**
     * Pairs up the varargs as key, value, key, value; for example params("device_id", "3001",
     * "zone", "Europe/Berlin") gives a two-entry map. An odd count makes kv[i + 1] read past the
     * end, and a repeated key keeps its last value.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * Berlin starts unselected (0) and reads back as 1 once it is set. The zone and time sent come
     * from the server's own list entry.
     */
    @Test
    public void timeZoneIsReadAndWrittenAndAnUnknownOneRefused() {
        TGHttp http = TGHttp.getInstance();
        List<TimeZoneBean> zones = http.getTimeZoneList(params("device_id", "3001")).blockingFirst();
        TimeZoneBean berlin = zones.stream().filter(z -> z.getZone().equals("Europe/Berlin")).findFirst().get();
        assertEquals(0, berlin.getSelected());

        http.setTimeZone(params("device_id", "3001", "time", berlin.getTime(), "zone", berlin.getZone())).blockingFirst();
        zones = http.getTimeZoneList(params("device_id", "3001")).blockingFirst();
        assertEquals(1, zones.stream().filter(z -> z.getZone().equals("Europe/Berlin")).findFirst().get().getSelected());

        // fail is reached only if the unknown zone goes through; the refusal has to come as a
        // ResponseException carrying code 400.
        try {
            http.setTimeZone(params("device_id", "3001", "time", "GMT+00:00", "zone", "Mars/Base")).blockingFirst();
            fail("an unknown time zone was taken");
        } catch (ResponseException e) {
            assertEquals(400, e.code);
        }
    }

    /**
     * Cancelling the account that the share list shows first leaves the list empty, so the camera
     * has exactly that one share to begin with.
     */
    @Test
    public void cancelledShareLeavesTheShareList() {
        TGHttp http = TGHttp.getInstance();
        List<ShareUser> before = http.getShareList(params("uuid", "CAM000000001")).blockingFirst();
        assertEquals("13800000000", before.get(0).getPhone());

        List<CancelShareBean> cancelled = http.cancelShare(params("uuid", "CAM000000001", "account", "13800000000")).blockingFirst();
        assertTrue(cancelled.get(0).isSuccess());
        assertTrue(http.getShareList(params("uuid", "CAM000000001")).blockingFirst().isEmpty());
    }

    /**
     * The new name is read back from a different call, the password fetch, whose result carries
     * the device name.
     */
    @Test
    public void renamedDeviceComesBackRenamed() {
        TGHttp http = TGHttp.getInstance();
        assertEquals("Porch", http.changeDeviceName(params("device_id", "3002", "name", "Porch")).blockingFirst().getName());
        assertEquals("Porch", http.getDevicePassword(params("device_id", "3002")).blockingFirst().name);
    }
}
