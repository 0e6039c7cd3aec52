/*
 * Tests the repository for a device's push notification settings against the local cloud server
 * started before each test. The Retrofit chain is built through the generated ClientModule factory
 * methods. A read returns a NotifyDataBean; a change is sent as a JSON object, and a second read
 * must reflect it. An unknown device must come back as a Failed result carrying the HTTP status.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdevex.icam.core.remote.network.ClientModule_ProvideBrirolinRetrofitFactory;
import com.ixdevex.icam.core.remote.network.ClientModule_ProvideIhomeOkHttpClientFactory;
import com.ixdevex.icam.core.remote.network.ClientModule_ProvideIhomeRetrofitFactory;
import com.ixdevex.icam.data.common.result.Result;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.data.http.entity.NotifyItemBean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import stub.cloud.CloudServer;
import stub.cloud.CloudState;

/** A device's push settings, read and written through the repository as the component builds it. */
public class DefaultEnterSitNetWorkRepositoryTest {
    private DefaultEnterSitNetWorkRepository repository;

    @Before
    public void buildAsTheComponentDoes() throws Exception {
        CloudServer.start();
        // The Brirolin Retrofit is derived from the Ihome Retrofit, which wraps the Ihome OkHttp
        // client, so the three providers nest in that order.
        repository = new DefaultEnterSitNetWorkRepository(ClientModule_ProvideBrirolinRetrofitFactory.provideBrirolinRetrofit(
                ClientModule_ProvideIhomeRetrofitFactory.provideIhomeRetrofit(
                        ClientModule_ProvideIhomeOkHttpClientFactory.provideIhomeOkHttpClient())));
    }

    /**
     * Runs the suspend getNotifySetting to completion on the test thread and returns its Result
     * without checking its type.
     */
    private Result<?> read(String uuid, long deviceId) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository.getNotifySetting(uuid, deviceId, continuation));
    }

    @Test
    public void notifySettingIsReadAndWritten() throws Exception {
        CloudState.Device device = CloudServer.state.devices.get("CAM000000001");
        NotifyDataBean before = (NotifyDataBean) ((Result.Success<?>) read(device.uuid, device.id)).getData();
        for (NotifyItemBean item : before.getItem()) {
            // Every item starts enabled, so an after-list holding only doorbell shows that the
            // write narrowed it.
            assertTrue(item.isStatus());
        }

        // All values are sent as strings, the device id included. push_params names the one push
        // type expected to stay enabled.
        JSONObject change = new JSONObject()
                .fluentPut("device_id", String.valueOf(device.id))
                .fluentPut("is_push", "1")
                .fluentPut("push_interval", "30")
                .fluentPut("push_params", new JSONArray(Collections.<Object>singletonList("doorbell")));
        Result<?> written = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository.changeNotifySetting(change, continuation));
        assertTrue(written instanceof Result.Success);

        NotifyDataBean after = (NotifyDataBean) ((Result.Success<?>) read(device.uuid, device.id)).getData();
        assertEquals(Collections.singletonList("doorbell"), after.getEnabledPush_params());
        assertEquals(30, after.getInterval());
    }

    @Test
    public void aFailedCallIsAFailedResult() throws Exception {
        // A device the server does not know yields 404, and the repository must turn this into
        // Result.Failed with that code rather than throwing.
        assertEquals(404, ((Result.Failed) read("NO-SUCH-DEVICE", 0)).getCode());
    }
}
