package com.garritix.brother.brotheraides;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.view.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests do on screens: open one as the system does, host a tab the way its parent screen
 * adds it, open the screen another one started, tap as a user does, and read texts, rows and
 * dialogs. The screens opened here are closed by closeAll after each test (TestEBApplication calls
 * it), so that none is left listening on the app's buses in later tests.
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

    /** Starts the screen the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A open(Intent intent) {
        try {
            return open((Class<A>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Closes a screen opened here, as leaving it does. */
    public static void close(Activity activity) {
        for (ActivityController<? extends Activity> controller : opened) {
            if (controller.get() == activity && !activity.isDestroyed()) controller.pause().stop().destroy();
        }
    }

    /** Closes every screen opened here (TestEBApplication calls it after each test). */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            close(opened.get(i).get());
        }
        opened.clear();
    }

    /** Adds the fragment to a new screen, as a tab is added to its host. */
    public static <F extends Fragment> F host(F fragment) {
        FragmentActivity host = open(FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The intent of the screen that from starts next (waiting for it), which must be of the expected class. */
    public static Intent nextIntent(Activity from, Class<?> expected) {
        Intent intent = TestApp.nextStarted(from);
        String target = intent.getComponent() != null ? intent.getComponent().getClassName()
                : from.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        if (!expected.getName().equals(target)) {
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
     * Taps view as a user does, after the app's guards against double taps (AppUtils2.isFastClick,
     * isWithinInterval: up to 800 ms of wall clock since the last guarded tap of any screen) have passed.
     */
    public static void tap(View view) {
        pauseForTheTapDebounce();
        view.performClick();
        TestApp.idle();
    }

    /** Taps item position of a list or grid as a user does, past the tap guards as tap(). */
    public static void tapItem(AbsListView list, int position) {
        pauseForTheTapDebounce();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row != null ? row : list.getAdapter().getView(position, null, list), position,
                list.getItemIdAtPosition(position));
        TestApp.idle();
    }

    /** Taps the row of list that shows text. */
    public static void choose(AbsListView list, String text) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            if (texts(list.getAdapter().getView(p, null, list)).contains(text)) {
                tapItem(list, p);
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Picks the row showing text in the list of the latest dialog (a menu). */
    public static void choose(String text) {
        TestApp.idle();
        choose(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), text);
    }

    /** Waits out the app's guards against double taps (see tap()). */
    public static void pauseForTheTapDebounce() {
        try {
            Thread.sleep(850);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The visible texts of the latest dialog. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts shown under view (visible, not empty), depth first. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return found;
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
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

    /**
     * Answers the album pick that tapping sheetButton started with a picture, then the crop that
     * follows with a 300 x 300 picture written to the crop's output; gives that file.
     */
    public static java.io.File pickAndCrop(Activity screen, View sheetButton) throws java.io.IOException {
        tap(sheetButton);
        Intent pick = TestApp.nextStarted(screen);
        org.junit.Assert.assertEquals(Intent.ACTION_PICK, pick.getAction());
        org.robolectric.Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/1")));
        Intent crop = TestApp.nextStarted(screen);
        org.junit.Assert.assertEquals("com.android.camera.action.CROP", crop.getAction());
        java.io.File cropped = new java.io.File(((android.net.Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(cropped)) {
            android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        org.robolectric.Shadows.shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        return cropped;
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

    /** The first visible view of a type in root, or null. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V find(View root, Class<V> type) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(root)) return (V) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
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
