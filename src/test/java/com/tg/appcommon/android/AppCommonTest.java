/*
 * Robolectric tests of the shared app layer: byte order in the protocol helpers, the module
 * router, activity tracking in TGApplicationBase, the logout and alert dialogs, and the clickable
 * agreement text. Modules are dynamic proxies built by recorder. They are registered with
 * TGModuleRouter and found again through TGBusiness or the router, so a test can read the calls
 * the code under test made on them.
 */
package com.tg.appcommon.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.appbase.custom.R;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.appcommon.app.AppLifecycleCallbacks;
import com.tg.appcommon.helper.LogoutDialogHelper;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.business.ILoginModule;
import com.tg.appcommon.router.TGBusiness;
import com.tg.appcommon.router.TGModuleRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCommonTest {
    /** A module of the given type that records the names of the calls it gets. */
    @SuppressWarnings("unchecked")
    static <T> T recorder(Class<T> type, List<String> calls) {
        // Each call is logged as the method name, plus a colon and the last argument when there
        // are arguments. A foreground call with an activity as its last argument logs
        // "foreground:" followed by that activity. Boolean methods answer false and all other
        // methods answer null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // The router compares a module with those registered before it: only the module's own calls count.
            if (method.getDeclaringClass() != Object.class) {
                calls.add(method.getName() + (args == null ? "" : ":" + args[args.length - 1]));
            }
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    @Test
    public void protocolFieldsAreLittleEndianAndRepliesBigEndian() {
        // 0x01020304 comes out low byte first as 4, 3, 2, 1, and reading it back gives the same
        // int. A short of -2 also survives the round trip.
        byte[] b = Packet.intToByteArray_Little(0x01020304);
        assertArrayEquals(new byte[]{4, 3, 2, 1}, b);
        assertEquals(0x01020304, Packet.byteArrayToInt_Little(b, 0));
        assertEquals((short) -2, Packet.byteArrayToShort_Little(Packet.shortToByteArray_Little((short) -2), 0));
        byte[] reply = {0, 0, 0, 3, 'a', 'p', 0, 0, 7};
        // The reply stream reads high byte first. The bytes 0, 0, 0, 3 give the int 3, the next
        // four bytes give "ap" without the trailing zeros, and the last byte is 7.
        CustomInputStream.InputStream in = new CustomInputStream.InputStream(reply);
        assertEquals(3, in.getInt());
        assertEquals("ap", in.getString(4));
        assertEquals(7, in.getByte());
    }

    @Test
    public void modulesAreFoundByTheInterfaceTheyImplementLastRegisteredFirst() {
        List<String> calls = new ArrayList<>();
        IAppModule first = recorder(IAppModule.class, calls);
        IAppModule second = recorder(IAppModule.class, calls);
        // Both modules implement the same interface, and the lookup returns the one registered
        // last.
        TGModuleRouter.getInstance().register(first);
        TGModuleRouter.getInstance().register(second);
        assertSame(second, TGBusiness.getAppModule());
        // No registered module implements Runnable, so this lookup yields null.
        assertNull(TGModuleRouter.getInstance().getBusinessModule(Runnable.class));
    }

    @Test
    public void resumedActivitiesAreTrackedAndReportedToTheAppModule() {
        List<String> calls = new ArrayList<>();
        TGModuleRouter.getInstance().register(recorder(IAppModule.class, calls));
        Application app = ApplicationProvider.getApplicationContext();
        TGApplicationBase.init(app);
        // The count is the process's: activities that earlier tests of this JVM left started are not this app's.
        AppLifecycleCallbacks.activityNumber = 0;
        // setup runs the activity up to resumed. The test expects that to make it the current
        // activity, tell the app module it is in the foreground and clear the background state.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        assertSame(activity, TGApplicationBase.getInstance().getCurrentActivity());
        assertTrue(calls.contains("foreground:" + activity));
        assertFalse(TGApplicationBase.isBackGround());
        // Activities can also be found by their simple class name.
        assertSame(activity, TGApplicationBase.getInstance().getActivity("Activity"));
        // Pausing and stopping the only activity puts the app in the background.
        controller.pause().stop();
        assertTrue(TGApplicationBase.isBackGround());

        // An Integer key maps to a value, and after putting null for that key, removing it gives
        // back null.
        TGApplicationBase.getInstance().putGlobalObject(7, true);
        assertEquals(true, TGApplicationBase.getInstance().getGlobalObject(7));
        TGApplicationBase.getInstance().putGlobalObject(7, null);
        assertNull(TGApplicationBase.getInstance().removeGlobalObject(7));
    }

    @Test
    public void signedOutElsewhereClearsTheSessionAndClosesTheScreens() {
        TGModuleRouter.getInstance().register(recorder(IAppModule.class, new ArrayList<>()));
        Application app = ApplicationProvider.getApplicationContext();
        TGApplicationBase.init(app);
        // A saved token in the preferences and in the global objects, both of which the logout has
        // to clear.
        PreferenceUtil.setString(app, "pre_token", "token");
        TGApplicationBase.getInstance().putGlobalObject("TGApp_token", "token");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // The time string passed in must appear in the dialog's message.
        LogoutDialogHelper.getInstance().showLogoutDialog("12:30");
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(((TextView) root.findViewById(R.id.tg_alert_message)).getText().toString().contains("12:30"));
        // Confirming sets both tokens to an empty string and finishes the open activity.
        root.findViewById(R.id.tg_alert_positive).performClick();
        assertEquals("", PreferenceUtil.getString(app, "pre_token", null));
        assertEquals("", TGApplicationBase.getInstance().getGlobalObject("TGApp_token"));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void alertButtonsCloseTheDialogThenRunTheirListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // Title 0 hides the title view, and because no negative button is set, its view stays
        // gone.
        TGAlertDialog dialog = new TGAlertDialog(activity).builder()
                .setTitle(0)
                .setMessage("message")
                .setPositiveButton("OK", v -> clicks.add("ok"))
                .show();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(R.id.tg_alert_title).getVisibility());
        assertEquals("message", ((TextView) root.findViewById(R.id.tg_alert_message)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.tg_alert_negative).getVisibility());
        root.findViewById(R.id.tg_alert_positive).performClick();
        // Idles the main looper so work posted by the click has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("ok"), clicks);
    }

    @Test
    public void agreementLinksOpenTheUserAgreementThenThePrivacyPolicy() {
        List<String> calls = new ArrayList<>();
        TGModuleRouter.getInstance().register(recorder(ILoginModule.class, calls));
        Application app = ApplicationProvider.getApplicationContext();
        // Each 《…》 part becomes one clickable span, and the span includes the brackets.
        SpannableString text = ClickableSpanHelper.getClickableSpan("Agree to 《Terms》 and 《Privacy》", app);
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        assertEquals("《Terms》", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(new View(app));
        spans[1].onClick(new View(app));
        // The first span asks the login module for agreement 1 and the second for agreement 0, as
        // the recorder logs the last argument of each call.
        assertEquals(List.of("getAgreementForWebView:1", "getAgreementForWebView:0"), calls);
    }
}
