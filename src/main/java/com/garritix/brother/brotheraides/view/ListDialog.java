/*
 * Centered dialog that lists strings. Items are kept in an adapter made in the constructor.
 * onCreate inflates the shared list layout, sizes the window to half the screen width and attaches
 * the adapter. A row tap passes the position and string to the optional listener before the dialog
 * closes.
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
import com.garritix.brother.brotheraides.adapter.StringListAdapter;
import com.garritix.brother.brotheraides.util.DensityUtils;

import java.util.List;

/**
 * <p>
 * 列表
 */
public class ListDialog extends Dialog {
    private StringListAdapter adapter = null;
    private ListView listView;
    private ItemSelectListener listener = null;

    public ListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Built before onCreate so that setItems and addItem can fill it before the first show.
        adapter = new StringListAdapter(context);
    }

    public ListDialog(@NonNull Context context) {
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
        // Example: a 1080 px screen gives 540 px; an odd width loses its last pixel to integer
        // division.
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
    public void setItems(List<String> items){
        this.adapter.setItems(items);
    }

    public void addItem(String item){
        this.adapter.addItem(item);
    }

    private void bindItemClick(){
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // Assumes the adapter holds Strings, since the result of getItem is cast back to
            // String.
            String item = (String) adapter.getItem(position);
            if(listener != null){
                listener.onItemSelected(position, item);
            }

            // Closes even when no listener is set.
            this.dismiss();
        });
    }

    public void setOnItemSelected(ItemSelectListener listener){
        this.listener = listener;
    }

    @Override
    public void show() {
        // The first call runs onCreate, which creates the list view and binds the adapter.
        super.show();
        if (!this.isShowing()) {
            this.show();
        }
    }

    public interface ItemSelectListener{
        void onItemSelected(int pos, String item);
    }
}
