/*
 * Checks two things: that BaseFragmentActivity calls its setup hooks in a fixed order, and that a
 * presenter's deliveries reach the screen's handlers. Screen records each hook and handler call in
 * calls and keeps the presenter it builds. The test can then call deliverSuccess and
 * deliverFailure on that presenter directly and compare the recorded trace. Finally it destroys
 * the screen and shows that a later delivery adds nothing.
 */
package com.garritix.brother.brotheraides.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.presenter.BasePresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A screen gets its presenter's replies: data at its data handler, failures at its error handler. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    public static class Screen extends BaseFragmentActivity {
        /**
         * Hook and handler calls, in the order they happen. The test clears the list after setup
         * so that only the deliveries remain.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The presenter that createPresenter returned, kept so that the test can call its deliver
         * methods.
         */
        BasePresenter made;
        Object lastData;

        @Override
        protected PresenterContract.Presenter createPresenter() {
            calls.add("createPresenter");
            made = new BasePresenter();
            return made;
        }

        @Override
        protected void initLayout() {
            calls.add("initLayout");
        }

        @Override
        protected void initViews() {
            calls.add("initViews");
        }

        @Override
        protected void initListeners() {
            calls.add("initListeners");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        @Override
        public void onRequestSuccess(String url, int code, Object data) {
            calls.add("data " + url + " " + code);
            lastData = data;
        }

        @Override
        public void onRequestError(String url, int code, Object data) {
            calls.add("error " + url + " " + code);
            lastData = data;
        }
    }

    @Test
    public void presenterSuccessReachesTheDataHandlerAndFailureTheErrorHandler() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        // setup drives create, start and resume. The trace shows the presenter is built before the
        // layout, and initData runs last.
        assertEquals("[createPresenter, initLayout, initViews, initListeners, initData]", screen.calls.toString());
        screen.calls.clear();

        DataEntity ok = new DataEntity();
        ok.code = 0;
        screen.made.deliverSuccess("user/info", 0, ok);
        assertSame(ok, screen.lastData);

        DataEntity refused = new DataEntity();
        refused.code = 100003;
        screen.made.deliverFailure("user/info", 100003, refused);
        // A failure with code -1 and null data still reaches onRequestError, and lastData becomes
        // null.
        screen.made.deliverFailure("user/info", -1, null);
        assertEquals("[data user/info 0, error user/info 100003, error user/info -1]", screen.calls.toString());

        // Once the screen is gone its presenter no longer reaches it.
        controller.destroy();
        screen.made.deliverSuccess("user/info", 0, ok);
        // Three entries remained after the deliveries, so a fourth would mean the destroyed screen
        // still got the reply.
        assertEquals(3, screen.calls.size());
    }
}
