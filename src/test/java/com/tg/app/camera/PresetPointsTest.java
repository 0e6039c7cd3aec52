package com.tg.app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tg.app.bean.DevicePresetPoints;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PresetPointsTest {

    @Test
    public void presetPointAddedThenDeletedOnTheDevice() throws Exception {
        Camera camera = new Cs2Camera("CAM-PRESET");
        CameraProtocolTest.Recorder recorder = new CameraProtocolTest.Recorder();
        camera.registerICameraListenerAndConnect(recorder);
        assertTrue(recorder.connected.await(5, TimeUnit.SECONDS));

        DevicePresetPoints point = new DevicePresetPoints();
        point.num = 3;
        point.name = "Door";
        point.x = 10;
        point.y = 20;
        point.z = 1.5f;
        CameraHelper.setPresetPoints(camera, (byte) 0, (byte) 2, point);
        // The type 1 answer must name the preset-points set command.
        assertEquals(CameraHelper.TCI_CMD_SET_PRESET_POINTS, CameraHelper.getSetCommand(recorder.await(1).ioCtrlBuf));

        CameraHelper.getPresetPointsListCMD(camera, 0);
        byte[] answer = recorder.await(0x0453).ioCtrlBuf;
        // The list response's type field carries back the 2 given to setPresetPoints.
        assertEquals(2, CameraHelper.getPresetPointsTypeResp(answer));
        List<DevicePresetPoints> list = CameraHelper.getPresetPointsResp(answer, true);
        assertEquals(1, list.size());
        assertEquals("Door", list.get(0).name);
        assertEquals(3, list.get(0).num);
        assertEquals(20, list.get(0).y);
        // z comes back inside the point's pos object rather than as a top-level field.
        assertEquals(1.5f, list.get(0).pos.z, 0f);

        CameraHelper.deletedPresetPoints(camera, (byte) 0, (byte) 2, Collections.singletonList(list.get(0)));
        // Consumes the delete's answer. The first 0x0453 answer was already removed, so the next
        // await gets the new list.
        recorder.await(1);
        CameraHelper.getPresetPointsListCMD(camera, 0);
        assertEquals(0, CameraHelper.getPresetPointsResp(recorder.await(0x0453).ioCtrlBuf, true).size());
    }
}
