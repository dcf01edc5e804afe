/*
 * Starts the debug screen in the root package, takes the last "ttttt" log line that begins with
 * the report prefix, and checks that it starts with the build's version name and contains the
 * storage label. It then starts the screen of the same name in the activity package.
 */
package com.garritix.brother.brotheraides;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The debug screens: the device report is logged under "ttttt"; the other one shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Test
    public void theDeviceReportNamesTheAppVersionAndTheStorage() {
        Robolectric.buildActivity(TestActivity.class).setup();
        String report = "";
        // The loop keeps the last match. With no match, report stays empty and the first assertion
        // fails with an empty message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ttttt")) {
            if (item.msg.startsWith("吹牛 ")) report = item.msg;
        }
        assertTrue(report, report.startsWith("吹牛 " + BuildConfig.VERSION_NAME + "\n"));
        assertTrue(report, report.contains("sdcard总大小："));

        // Only setup is checked for this screen, so any exception thrown during create, start or
        // resume fails the test.
        Robolectric.buildActivity(com.garritix.brother.brotheraides.activity.TestActivity.class).setup();
    }
}
