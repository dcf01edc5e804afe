/*
 * Lists every file under the chat files folder, including files in subfolders, in a list sorted
 * newest first. Each row shows the file type icon, name and size. A tap opens the file through the
 * first app that resolves the type's view intent. If none resolves, it shows a toast.
 */
package com.garritix.brother.brotheraides.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.BaseListAdapter;
import com.garritix.brother.brotheraides.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.utils.FileTypeUtils;

/**
 * The files received in chats and downloaded to the phone, newest first, with their type and size;
 * a tap opens one with an app that takes it.
 */
public class GroupStorageListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_storage_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText("聊天文件");
    }

    @Override
    public void initData() {
        List<File> files = new ArrayList<>();
        // Nested folders are walked recursively. Only plain files end up in the list; folders do
        // not.
        collect(new File(StoragePaths.CN_FILES_DIR), files);
        // Comparing b against a reverses the order. For example, files modified at times 200 and
        // 100 list as 200 first.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        // The empty notice shows only when no file was found, including when the folder does not
        // exist.
        findViewById(R.id.tv_storage_empty).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        ListView list = (ListView) findViewById(R.id.lv_storage_files);
        final BaseListAdapter<File> adapter = new BaseListAdapter<File>(this, files, R.layout.group_storage_item) {
            @Override
            public void convert(ViewHolder holder, File file, int position) {
                ((ImageView) holder.getView(R.id.iv_storage_type)).setImageResource(FileTypeUtils.fileTypeImageId(file.getName()));
                holder.setText(R.id.tv_storage_name, file.getName());
                ((TextView) holder.getView(R.id.tv_storage_size)).setText(FileTypeUtils.formatFileSize(file.length()));
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The intent is built from the file path. The type-specific action comes from
            // FileTypeUtils.
            Intent open = FileTypeUtils.getOpenFileIntent(adapter.getItem(position).getPath());
            // If no intent could be built, or no installed app takes it, the user gets the
            // cannot-open toast and startActivity is never called, so it cannot fail.
            if (open == null || open.resolveActivity(getPackageManager()) == null) {
                ToastUtils.show2(this, getString(R.string.rc_ac_file_preview_can_not_open_file));
            } else {
                // The read grant lets the receiving app open a content URI that the intent may
                // carry.
                startActivity(open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }
        });
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        // listFiles returns null for a missing folder, a path that is not a folder, or an I/O
        // error. That branch simply adds nothing.
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                out.add(child);
            }
        }
    }
}
