/*
 * Stand-in for the IM kit's (io.rong.imkit) input bar memory, written from the app's emoji tab: the
 * emoji page each user saw last, kept in the app's preferences.
 */
package io.rong.imkit.utilities;

import android.content.Context;

public class ExtensionHistoryUtil {

    private static final String PREFS = "RongExtension";

    public static int getEmojiPosition(Context context, String userId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(userId + "EmojiPosition", 0);
    }

    public static void setEmojiPosition(Context context, String userId, int position) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(userId + "EmojiPosition", position).apply();
    }
}
