/*
 * Checks that the privacy screen opens its personal information document in the docs viewer page
 * named by the global config. The test requests the global config from the server and waits until
 * the docs viewer URL is known. It then opens the privacy screen and taps the personal information
 * row. The started intent must target the cloud service page, with the document's title string and
 * a URL that is the server's base address plus "docs/viewer", carrying the document's code as a
 * query parameter.
 */
package com.tg.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import androidx.test.core.app.ApplicationProvider;

import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.helper.TGGlobalConfigHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The privacy screen opens each document in the docs viewer page that the global config names. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    /** The app (BriroLinApplication) has started; its cloud is the stand-in. */
    @Before
    public void startCloud() throws Exception {
        // The config request and the docs viewer URL both come from this server, so it runs before
        // each test.
        CloudServer.start();
    }

    @Test
    public void personalInformationOpensItsDocumentInTheDocsViewer() throws Exception {
        // The config arrives asynchronously; until the viewer URL is set, the privacy screen would
        // have no address to build from.
        TGGlobalConfigHelper.getInstance().getGlobalConfigFromServer(null);
        StandInApp.waitFor(() -> TGGlobalConfigHelper.getInstance().getDocsViewerUrl() != null);
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();

        privacy.findViewById(R.id.personalInformation).performClick();
        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(CloudServiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(privacy.getString(com.appbase.custom.R.string.about_personal_information), next.getStringExtra("key_title"));
        Uri page = Uri.parse(next.getStringExtra("key_weburl"));
        // The query is cleared before comparing, so the address is checked apart from its
        // parameters, of which only "code" is asserted.
        assertEquals(CloudServer.start() + "docs/viewer", page.buildUpon().clearQuery().build().toString());
        assertEquals("personal-info-collection-list", page.getQueryParameter("code"));
    }
}
