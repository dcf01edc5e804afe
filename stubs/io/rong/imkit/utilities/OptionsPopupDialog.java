/*
 * Stand-in for the IM kit's (io.rong.imkit) options dialog, written from the app's calls: a list of
 * options; a tap closes the dialog and tells the listener which one.
 */
package io.rong.imkit.utilities;

import android.app.AlertDialog;
import android.content.Context;

public class OptionsPopupDialog {

    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }

    private final Context context;
    private final String[] options;
    private OnOptionsItemClickedListener listener;

    private OptionsPopupDialog(Context context, String[] options) {
        this.context = context;
        this.options = options;
    }

    public static OptionsPopupDialog newInstance(Context context, String[] options) {
        return new OptionsPopupDialog(context, options);
    }

    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener itemClickedListener) {
        listener = itemClickedListener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context).setItems(options, (dialog, which) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onOptionsItemClicked(which);
            }
        }).show();
    }
}
