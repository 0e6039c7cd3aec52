/*
 * Shows three dialog fragment bases, each through a small subclass in a Robolectric activity, and
 * checks the window each one opens: its gravity and width, the dim flag, and the content attached.
 * It also checks that the disappear callback fires once for each real dismissal. Every subclass
 * supplies a plain TextView from label; the two binding-based subclasses wrap that view in a
 * lambda ViewBinding. The main looper is drained after each show or dismiss, so fragment
 * transactions have run before anything is asserted.
 */
package com.ixdevex.icam.core.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The dialog fragment bases that no dialog of the app extends yet, each shown through a subclass of the test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseDialogFragmentsTest {

    /**
     * JUnit builds a new instance of the class for each test method, so every test gets a fresh
     * activity with an empty fragment manager.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * Callback log. Each test asserts its exact contents, so a repeated disappear callback would
     * show up as an extra entry.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Builds the content view shared by all three subclasses, using the inflater's context.
     */
    private static TextView label(LayoutInflater inflater, String text) {
        TextView view = new TextView(inflater.getContext());
        view.setText(text);
        return view;
    }

    /**
     * The width and gravity given to the constructor are the ones the first test reads back from
     * the dialog window's attributes.
     */
    public static class BottomSheet extends AppDialogFragment<ViewBinding> {
        public BottomSheet() {
            super(0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, true, true, false);
        }

        @Override
        public Function3<LayoutInflater, ViewGroup, Boolean, ViewBinding> getBindingInflater() {
            // ViewBinding has the single method getRoot, so a lambda returning the label serves as
            // the binding. The parent and attach arguments are ignored.
            return (inflater, parent, attach) -> {
                TextView view = label(inflater, "sheet");
                return () -> view;
            };
        }
    }

    /**
     * Supplies its content through createView instead of a binding. The TOP gravity given here is
     * read back from the window in the test.
     */
    public static class Compat extends CompatDialogFragment {
        public Compat() {
            super("compat", 0, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.TOP, 0, true, true, true);
        }

        @Override
        public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return label(inflater, "compat");
        }
    }

    public static class Bound extends ViewBindingDialogFragment<ViewBinding> {
        public Bound() {
            super("bound", WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, true, true, false);
        }

        @Override
        public Function3<LayoutInflater, ViewGroup, Boolean, ViewBinding> getBindingInflater() {
            return (inflater, parent, attach) -> {
                TextView view = label(inflater, "bound");
                return () -> view;
            };
        }
    }

    @Test
    public void appDialogFragmentShowsItsBindingUndimmedAtItsGravityAndReportsOneDismissal() {
        BottomSheet sheet = new BottomSheet();
        sheet.setOnDisappear(() -> {
            heard.add("gone");
            return Unit.INSTANCE;
        });
        sheet.show(activity, null);
        idleMainLooper();
        WindowManager.LayoutParams window = sheet.requireDialog().getWindow().getAttributes();
        // The binding's root must sit under the dialog window's decor view, which proves the
        // content was attached to the window and not just inflated.
        assertSame(sheet.requireDialog().getWindow().getDecorView(), sheet.getViewBinding().getRoot().getRootView());
        assertEquals("sheet", ((TextView) sheet.getViewBinding().getRoot()).getText().toString());
        assertEquals(Gravity.BOTTOM, window.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, window.width);
        // Masking out FLAG_DIM_BEHIND checks that the window does not darken what lies behind it.
        assertEquals(0, window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        assertTrue(sheet.isShowing());
        sheet.dismiss();
        idleMainLooper();
        // A second dismiss after the first has completed must neither throw nor fire the callback
        // again; heard ends with one entry.
        sheet.dismiss();
        assertFalse(sheet.isShowing());
        assertEquals(List.of("gone"), heard);
    }

    @Test
    public void compatDialogFragmentShowsOnceAndTryDismissClosesIt() {
        Compat dialog = new Compat();
        dialog.setOnDisappear(() -> {
            heard.add("gone");
            return Unit.INSTANCE;
        });
        dialog.show(activity);
        idleMainLooper();
        // A second show while already shown must not add a second fragment, as the count of one
        // below checks.
        dialog.show(activity);
        idleMainLooper();
        assertTrue(dialog.isShowing());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals("compat", ((TextView) dialog.requireView()).getText().toString());
        assertEquals(Gravity.TOP, dialog.requireDialog().getWindow().getAttributes().gravity);
        dialog.tryDismiss();
        idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("gone"), heard);
    }

    @Test
    public void compatDialogFragmentShownMovesToTheGravityItIsChangedTo() {
        Compat dialog = new Compat();
        dialog.show(activity);
        idleMainLooper();
        dialog.changeGravity(Gravity.BOTTOM);
        // The view root's own attributes are read through reflection, so the assertion sees what
        // the shown window uses after changeGravity, not just the window's attributes object.
        WindowManager.LayoutParams shown = ReflectionHelpers.getField(dialog.requireDialog().getWindow().getDecorView().getViewRootImpl(), "mWindowAttributes");
        assertEquals(Gravity.BOTTOM, shown.gravity);
    }

    @Test
    public void viewBindingDialogFragmentIgnoresDismissBeforeShowThenShowsItsBinding() {
        Bound dialog = new Bound();
        // Dismissing before show must not throw. The callback is set only afterwards, so the
        // single entry at the end comes from the later dismiss.
        dialog.dismiss();
        dialog.setOnDisappear(() -> {
            heard.add("gone");
            return Unit.INSTANCE;
        });
        dialog.show(activity);
        idleMainLooper();
        // This base exposes its content through getViewBindingRoot and not getViewBinding, but the
        // same attachment check applies.
        assertSame(dialog.requireDialog().getWindow().getDecorView(), dialog.getViewBindingRoot().getRootView());
        assertEquals("bound", ((TextView) dialog.getViewBindingRoot()).getText().toString());
        assertEquals(0, dialog.requireDialog().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.dismiss();
        idleMainLooper();
        assertEquals(List.of("gone"), heard);
    }
}
