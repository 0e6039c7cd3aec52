/*
 * Fetches the global configuration from CloudServer through the TGGlobalConfigHelper singleton.
 * The test checks that the ad part is handed to the callback and stored in AdGlobalConfig, and
 * that the docs viewer path is kept on the helper.
 */
package com.tg.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.tg.icam.core.feat.advert.AdGlobalConfig;
import com.tg.icam.core.feat.advert.TGAdBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The app's global configuration fetched from the stand-in cloud, with the ad settings it hands on. */
@RunWith(RobolectricTestRunner.class)
public class TGGlobalConfigHelperTest {
    /** The app (BriroLinApplication) has started; its cloud is the stand-in. */
    @Before
    public void startCloud() throws Exception {
        // Started before each test so that the singleton's request has a server to answer it.
        CloudServer.start();
    }

    @Test
    public void globalConfigFetchHandsTheAdConfigOn() throws Exception {
        AtomicReference<TGAdBean> handed = new AtomicReference<>();

        // The helper is a shared instance, so values fetched here remain on it afterwards.
        TGGlobalConfigHelper helper = TGGlobalConfigHelper.getInstance();
        helper.getGlobalConfigFromServer(handed::set);
        // Waits on both the callback and the docs URL, so neither assertion runs before its value
        // is in.
        StandInApp.waitFor(() -> handed.get() != null && helper.getDocsViewerUrl() != null);

        assertNotNull(handed.get());
        assertTrue(handed.get().isContainAd("device_list_native"));
        // The same ad config is also stored on AdGlobalConfig's instance for other readers.
        assertTrue(AdGlobalConfig.getInstance().getTgAdBean().isContainAd("device_list_native"));
        assertEquals("docs/viewer", helper.getDocsViewerUrl());
    }
}
