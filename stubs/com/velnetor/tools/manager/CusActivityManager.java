// Stand-in for the red-packet wallet SDK (com.velnetor, a vendor SDK that is not served): a plain billing
// stand-in with only the members the app calls. It keeps the SDK's own screens, and the stand-in has none.
package com.velnetor.tools.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class CusActivityManager {
    private static final CusActivityManager INSTANCE = new CusActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static CusActivityManager getInstance() {
        return INSTANCE;
    }

    public void finishAllActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
