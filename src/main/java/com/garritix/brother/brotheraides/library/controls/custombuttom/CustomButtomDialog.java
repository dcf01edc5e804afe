/*
 * Builds a bottom sheet from state set before it is shown. setStyle, setButtons and the head view
 * only fill fields, and onCreateView reads them when the view is built, so they must be set before
 * showDialog; later changes don't redraw an open sheet. The click listener, by contrast, is read
 * at tap time. Row taps leave the sheet open, and only the cancel row closes it.
 */
package com.garritix.brother.brotheraides.library.controls.custombuttom;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.library.controls.custombuttom.bean.CustomButtom;
import com.garritix.brother.brotheraides.library.ui.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet of rows (the red-packet payment methods, the photo source of the profile): an
 * optional head view, one row per CustomButtom and, when asked for, a cancel row. A tap on a row
 * reaches onItemClick with the row's CustomButtom as the adapter's item; a tap on the cancel row
 * reaches onDialogClick and closes the sheet. Style 3 aligns the rows' texts to the start (a list
 * of accounts); any other style centres them.
 */
public class CustomButtomDialog extends BaseDialog {

    private final List<CustomButtom> buttons = new ArrayList<>();
    private boolean showCancel;
    private View headView;
    private int style;
    private ItemClickListener itemClickListener;

    public CustomButtomDialog() {
        setGravity(Gravity.BOTTOM);
        setSize(1, 0);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setCancelOutside(boolean cancel) {
        setOutsideCancelable(cancel);
    }

    public void setButtons(List<CustomButtom> list, boolean showCancel) {
        setButtons(list, showCancel, null);
    }

    public void setButtons(List<CustomButtom> list, boolean showCancel, View headView) {
        // Each call replaces the earlier rows, and a null list leaves the sheet with none.
        buttons.clear();
        if (list != null) buttons.addAll(list);
        this.showCancel = showCancel;
        this.headView = headView;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        setItemClickListener(listener);
    }

    public void showDialog(FragmentActivity activity) {
        show(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.custom_buttom_dialog);
        View view = getContentView();
        LinearLayout headLayout = (LinearLayout) view.findViewById(R.id.custom_buttom_head);
        if (headView != null) {
            // A view can have only one parent, so the head view is detached from the layout it
            // joined on an earlier show; adding it again without this would throw.
            if (headView.getParent() instanceof ViewGroup) ((ViewGroup) headView.getParent()).removeView(headView);
            headLayout.addView(headView);
        }
        ListView listView = (ListView) view.findViewById(R.id.custom_buttom_list);
        // The adapter works on the buttons field itself, and ArrayAdapter needs custom_buttom_item
        // to be a single TextView, which the cast relies on.
        listView.setAdapter(new ArrayAdapter<CustomButtom>(getActivity(), R.layout.custom_buttom_item, buttons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                CustomButtom button = getItem(position);
                row.setText(button.text);
                row.setGravity(style == 3 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
                // A color of 0 counts as unset and gives 0xff333333, so fully transparent black
                // can't be chosen for a row.
                row.setTextColor(button.color != 0 ? button.color : 0xff333333);
                return row;
            }
        });
        // The head view sits in its own layout, not in the list header, so position 0 is the first
        // CustomButtom.
        listView.setOnItemClickListener((parent, v, position, id) -> {
            if (itemClickListener != null) itemClickListener.onItemClick(parent, v, position, id);
        });
        View cancel = view.findViewById(R.id.custom_buttom_cancel);
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // The listener runs first and the sheet is dismissed afterwards, with or without a
        // listener.
        cancel.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onDialogClick(v);
            dismiss();
        });
        return view;
    }

    public interface ItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);

        void onDialogClick(View view);
    }
}
