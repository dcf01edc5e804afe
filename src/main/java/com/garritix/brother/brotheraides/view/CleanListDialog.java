/*
 * Small centered list dialog for CleanMessage entries. Items go into an adapter created in the
 * constructor, so they can be set before the dialog is on screen. onCreate later inflates the list
 * layout, sizes the window to half the screen and attaches the adapter. Tapping a row hands its
 * position and entity to the optional listener, then closes the dialog.
 */
package com.garritix.brother.brotheraides.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.CleanMessageAdapter;
import com.garritix.brother.brotheraides.chat.group.bean.CleanMessage;
import com.garritix.brother.brotheraides.util.DensityUtils;

import java.util.List;

/**
 * <p>
 * 列表
 */
public class CleanListDialog extends Dialog {
    private CleanMessageAdapter adapter = null;
    private ListView listView;
    private CleanItemSelectListener listener = null;

    public CleanListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Created here rather than in onCreate so that setItems and addItem work before the first
        // show.
        adapter = new CleanMessageAdapter(context);
    }

    public CleanListDialog(@NonNull Context context) {
        this(context, R.style.common_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cn_common_list_dialog);

        listView = (ListView) findViewById(R.id.list_view);

        setCanceledOnTouchOutside(true);

        Window window = this.getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        listView.measure(0, 0);
        // Half the screen width, e.g. 540 px on a 1080 px screen; integer division drops an odd
        // pixel.
        params.width = DensityUtils.getScreenWidth() / 2;
        window.setAttributes(params);

        initList();
        bindItemClick();
    }

    private void initList(){
        listView.setVerticalScrollBarEnabled(false);//隐藏竖直滚动条
        listView.setAdapter(adapter);
    }

    /**
     * 设置内容
     * @param items 显示的item列表
     */
    public void setItems(List<CleanMessage.CleanMessageEntity> items){
        this.adapter.setItems(items);
    }

    public void addItem(CleanMessage.CleanMessageEntity item){
        this.adapter.addItem(item);
    }

    private void bindItemClick(){
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // The result of getItem is cast back to the entity type, so the adapter must hold
            // CleanMessageEntity items.
            CleanMessage.CleanMessageEntity item = (CleanMessage.CleanMessageEntity) adapter.getItem(position);
            if(listener != null){
                listener.onItemSelected(position, item);
            }

            // Closes even when no listener is set.
            this.dismiss();
        });
    }

    public void setOnItemSelected(CleanItemSelectListener listener){
        this.listener = listener;
    }

    @Override
    public void show() {
        // The first call runs onCreate, which builds the list view and binds the adapter.
        super.show();
        if (!this.isShowing()) {
            this.show();
        }
    }

    public interface CleanItemSelectListener{
        void onItemSelected(int pos, CleanMessage.CleanMessageEntity item);
    }
}
