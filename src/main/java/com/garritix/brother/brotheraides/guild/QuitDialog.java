/*
 * Slides up a bottom dialog with quit and cancel options. The caller must set a QuitListener
 * before showing, since onCreateView closes the dialog when none is set. Choosing quit reports to
 * the listener, and either button closes the dialog.
 */
package com.garritix.brother.brotheraides.guild;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.library.ui.BaseDialog;

@SuppressLint("ValidFragment")
public class QuitDialog extends BaseDialog implements View.OnClickListener {
    private QuitListener listener;

    @Override
    public void onClick(View view) {
        // Dismisses before calling back, so the dialog is already closing when onQuit runs; cancel
        // matches no case and only closes it.
        dismiss();
        switch (view.getId()){
            case R.id.guild_quit:
                if (listener != null) {
                    listener.onQuit();
                }
                break;
        }
    }

    public interface QuitListener {
        void onQuit();
    }

    /**
     * The system re-creates a shown dialog through this constructor (rotation, restore), without
     * its listener; onCreateView then closes it.
     */
    public QuitDialog() {
        this(null);
    }

    /**
     * The activity argument is not kept; bottom gravity and a WRAP_CONTENT height size the dialog
     * to its content, and a touch outside closes it.
     */
    public QuitDialog(FragmentActivity activity) {
        setStyleRes(R.style.AnimDownInDownOutOverShoot);
        setGravity(Gravity.BOTTOM);
        setSize(-1.0, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (listener == null) {
            dismissAllowingStateLoss();
            return null;
        }
        setContentLayout(R.layout.guild_more_dlg);
        View view = getContentView();
        bindViews();
        return view;
    }

    private void bindViews() {
        findView(R.id.guild_quit).setOnClickListener(this);
        // Both buttons share onClick; only the quit id is handled in its switch.
        findView(R.id.guild_cancel).setOnClickListener(this);
    }

    public void setListener(QuitListener listener) {
        this.listener = listener;
    }
}
