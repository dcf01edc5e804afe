package com.garritix.brother.brotheraides.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.view.ContentPopup;

/**
 * Small popups around a picture or a title: an enlarged avatar, and the red-packet menu under an
 * anchor (its one item, R.id.red_Detail, opens the records).
 */
public class AvatarLoader {

    public interface AvatarLoaderListener {
        void onMenuItemClick(int id);
    }

    /** The picture at url, enlarged in a dialog that a tap closes. */
    public static void showPreview(Activity activity, ImageView view, String url) {
        DialogUtils2.createEmotionDialog(activity, url, 0, 0).show();
    }

    /** The menu below anchor; a tap on an item closes it and reports the item's id. */
    public static void showMenuPopup(Activity activity, View anchor, final AvatarLoaderListener listener) {
        final ContentPopup[] popup = new ContentPopup[1];
        popup[0] = new ContentPopup(activity, contentView -> {
            contentView.findViewById(R.id.red_Detail).setOnClickListener(v -> {
                popup[0].dismiss();
                listener.onMenuItemClick(v.getId());
            });
            return contentView;
        }, R.layout.popup_red_menu);
        popup[0].showAsDropDown(anchor);
    }

    /** showMenuPopup under the name the change red-packet screen calls. */
    public static void showMenu(Activity activity, View anchor, AvatarLoaderListener listener) {
        showMenuPopup(activity, anchor, listener);
    }
}
