package com.tg.app.activity.device.settings.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.SavedStateHandle;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.deviceconfig.sim.DefaultDeviceSimRepository;
import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceSimConfig;
import com.ixdevex.icam.data.deviceconfig.sim.source.DefaultDeviceSimDataSource;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/**
 * The SIM card in use, as the 4G camera and its thing model on the cloud report it, shown with
 * the carrier the cloud knows for the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimSettingsViewModelTest {

    private static SimSettingsViewModel open(String uuid, String preferences) {
        Application app = ApplicationProvider.getApplicationContext();
        TGApplicationBase.init(app);
        // One client is shared by the data source and the view model, so both reach the device
        // through the same instance.
        DeviceClient client = new DeviceClient();
        return new SimSettingsViewModel(
                new SavedStateHandle(Map.of("arg_device_item", new DeviceItem(uuid))),
                new DefaultDeviceSimRepository(new DefaultDeviceSimDataSource(client)),
                app.getSharedPreferences(preferences, Context.MODE_PRIVATE), client);
    }

    @Test
    public void theCardInUseIsShownWithItsCarrier() throws Exception {
        CloudServer.start();
        String uuid = "CAM000000002";
        String iccid = "89860000000000000001";
        JsonObject thingModel = new JsonObject();
        thingModel.addProperty("DualSimNum", 1);
        thingModel.addProperty("DualSimiccid", iccid);
        // The device is not added here: it is read from the state that CloudServer.start sets up,
        // so get returns it.
        CloudServer.state.devices.get(uuid).settings.add("thing_model", thingModel);
        // the camera is on the external card (1), set earlier
        StandInCamera.get(uuid).settings.put(DefaultDeviceSimDataSource.TCI_CMD_SET_APP_SIM_SWITCH_ID_STATUS,
                new DeviceSimConfig(1, iccid, new byte[4]).toByteArray());

        SimSettingsViewModel viewModel = open(uuid, "sim_test");
        // The test waits for the carrier type and then reads the state once, so every assertion
        // checks the same snapshot.
        StandInApp.waitFor(() -> "china_mobile".equals(viewModel.getState().getExternalCardType()));
        SimSettingsUiState state = viewModel.getState();
        assertFalse(state.isInternalCardSelected());
        assertEquals(iccid, state.getExternalCardInfo().getIccId());
        assertEquals("china_mobile", state.getExternalCardType());
    }
}
