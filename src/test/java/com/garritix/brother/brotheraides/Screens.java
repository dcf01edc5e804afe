package com.garritix.brother.brotheraides;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritix.brother.brotheraides.view.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Helpers of the guild, coin and news tests: wait for a reply, host a tab the way its parent
 * screen adds it, open the screen another one started, and reach a list's row. The screens opened
 * here are closed by closeAll (call it after each test), so that none is left listening on the
 * app's buses in later tests.
 */
public final class Screens {
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private Screens() {
    }

    /** Opens a screen as the system starts it (intent may be null). */
    public static <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Closes a screen opened here, as leaving it does. */
    public static void close(Activity activity) {
        for (ActivityController<? extends Activity> controller : opened) {
            if (controller.get() == activity && !activity.isDestroyed()) controller.pause().stop().destroy();
        }
    }

    /** Closes every screen opened here. */
    public static void closeAll() {
        TestApp.idle();
        for (int i = opened.size() - 1; i >= 0; i--) {
            close(opened.get(i).get());
        }
        opened.clear();
        TestApp.idle();
    }

    /** Runs the main looper until the condition holds (replies come from a background thread). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            TestApp.idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Adds the fragment to a new screen, as a tab is added to its host. */
    public static <F extends Fragment> F host(F fragment) {
        FragmentActivity host = open(FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The intent of the screen that from started last, which must be of the expected class. */
    public static Intent nextIntent(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + expected.getSimpleName());
        }
        return intent;
    }

    /** Builds the screen that from started last, of the expected class. */
    public static <A extends Activity> A next(Activity from, Class<A> expected) {
        return open(expected, nextIntent(from, expected));
    }

    /** The view of this id in the latest showing dialog that has one, or null. */
    public static View inDialog(int id) {
        java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).getWindow().getDecorView().findViewById(id) : null;
            if (view != null) return view;
        }
        return null;
    }

    /**
     * Taps a view whose screen drops a tap that follows the last one (of any screen) within
     * 500 ms (AppUtils2.isFastClick): waits that long first.
     */
    public static void tap(View view) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** Lays the view out on a tall screen (a pager then makes its pages, a list its rows). */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    /** The view of a list's row, once the list has laid it out. */
    public static View row(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row " + position);
        return holder.itemView;
    }

    /** Whether no request's loading dialog shows on a live screen (the replies came). */
    public static boolean loaded() {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.content.Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (dialog instanceof com.garritix.brother.brotheraides.util.widget.LoadingDialog2 && dialog.isShowing()
                    && !(owner instanceof Activity && ((Activity) owner).isFinishing())) return false;
        }
        return true;
    }

    /** Turns the showing picker's first wheel to item and confirms; false while no picker shows. */
    public static boolean pick(int item) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        WheelView wheel = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), WheelView.class);
        if (wheel == null) return false;
        wheel.setCurrentItem(item);
        String confirm = dialog.getContext().getString(R.string.confirm1);
        for (TextView button : views(dialog.getWindow().getDecorView(), TextView.class)) {
            if (confirm.equals(button.getText().toString())) button.performClick();
        }
        return true;
    }

    private static <V extends View> V find(View root, Class<V> type) {
        List<V> found = views(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The views of a type in root, in layout order. */
    public static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
