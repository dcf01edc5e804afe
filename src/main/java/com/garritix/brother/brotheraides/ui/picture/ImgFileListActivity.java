/*
 * Lets the user choose a device picture and reads a QR code from it. A background thread groups
 * pictures into FileTraversal folders through ImageFinder and fills the folder list on the UI
 * thread. A tapped folder swaps the list for a grid of its pictures, and back swaps them again. A
 * tapped picture is scanned by QrCodeScanner on another thread. A found code is sent as the
 * "erweima" broadcast and the screen finishes; otherwise a toast says no code was found.
 */
package com.garritix.brother.brotheraides.ui.picture;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.ui.camera.QrCodeScanner;
import com.garritix.brother.brotheraides.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a picture holding a QR code for the scan screen: the device's picture folders, then the
 * pictures of one. The code read from the chosen picture goes to the scan screen as the "erweima"
 * broadcast (its text under "String") and this screen closes; a picture without a code says so.
 */
public class ImgFileListActivity extends BaseFragmentActivity {

    private ListView folderList;
    private GridView imageGrid;
    private TextView emptyView;
    private ImageFinder finder;
    private List<FileTraversal> folders = new ArrayList<>();
    /**
     * images points at the chosen folder's own list rather than a copy, and the grid adapter reads
     * it by index.
     */
    private List<String> images = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.img_file_list_activity);
    }

    @Override
    protected void initViews() {
        setHeaderTitle(getString(R.string.img_file_list_title));
        // Back in the title bar takes the same path as the system back key, so from the grid it
        // first returns to the folder list.
        setBackClickListener(v -> onBackPressed());
        folderList = (ListView) findViewById(R.id.img_folder_list);
        imageGrid = (GridView) findViewById(R.id.img_grid);
        emptyView = (TextView) findViewById(R.id.img_empty);
        finder = new ImageFinder(this);
        // The adapters are fields built when the object is constructed, so they already exist
        // here; they read folders and images afresh on each call.
        folderList.setAdapter(folderAdapter);
        imageGrid.setAdapter(imageAdapter);
    }

    @Override
    protected void initListeners() {
        folderList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            images = folders.get(position).imagePaths;
            // images is replaced before the notify, so the grid counts the new folder's pictures.
            imageAdapter.notifyDataSetChanged();
            folderList.setVisibility(View.GONE);
            imageGrid.setVisibility(View.VISIBLE);
        });
        imageGrid.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> scan(images.get(position)));
    }

    @Override
    protected void initData() {
        new Thread(() -> {
            List<FileTraversal> found;
            try {
                // This runs off the UI thread. A RuntimeException yields an empty list, which
                // shows the empty view instead of ending the thread.
                found = finder.groupImagesByFolder();
            } catch (RuntimeException e) {
                found = new ArrayList<>();
            }
            final List<FileTraversal> result = found;
            // folders is swapped and the adapter notified only on the UI thread, where the list
            // reads them.
            runOnUiThread(() -> {
                folders = result;
                emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
                folderAdapter.notifyDataSetChanged();
            });
        }).start();
    }

    private void scan(final String path) {
        // QrCodeScanner.scan is called off the UI thread, and both callbacks switch back to the UI
        // thread before touching views or finishing.
        new Thread(() -> QrCodeScanner.scan(this, path, new QrCodeScanner.ScanCallback() {
            @Override
            public void onScanResult(Bitmap bitmap, final String result) {
                runOnUiThread(() -> {
                    // The decoded text is the broadcast's payload; the bitmap is not used.
                    BroadcastHub.getInstance(ImgFileListActivity.this).send("erweima", result);
                    finish();
                });
            }

            @Override
            public void onScanError() {
                // When no code is found, the screen stays on the grid so another picture can be
                // tried.
                runOnUiThread(() -> ToastUtils.show(ImgFileListActivity.this, getString(R.string.qr_code_no_find)));
            }
        })).start();
    }

    @Override
    public void onBackPressed() {
        // While the grid is showing, back returns to the folder list; only from the list does it
        // leave the screen.
        if (imageGrid.getVisibility() == View.VISIBLE) {
            imageGrid.setVisibility(View.GONE);
            folderList.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    private final BaseAdapter folderAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row the list offers for reuse is used again; otherwise a new one is inflated from
            // the folder item layout.
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.img_file_folder_item, parent, false);
            FileTraversal folder = folders.get(position);
            ((TextView) row.findViewById(R.id.img_folder_name)).setText(
                    getString(R.string.img_file_list_folder, folder.folderName, folder.imagePaths.size()));
            ImageView thumb = (ImageView) row.findViewById(R.id.img_folder_thumb);
            // Cleared first so a reused row does not show the previous folder's thumbnail while
            // the new one loads.
            thumb.setImageDrawable(null);
            // The folder's first picture serves as its thumbnail, and the load callback does
            // nothing more.
            finder.loadThumbnail(thumb, bitmap -> { }, folder.imagePaths.get(0));
            return row;
        }
    };

    private final BaseAdapter imageAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each cell is a square one third of the screen width; for example, a 1080 px wide
            // screen gives 360 px cells.
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            // Only a recycled ImageView is reused; any other view is replaced by a new ImageView.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImgFileListActivity.this);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageDrawable(null);
            finder.loadThumbnail(view, bitmap -> { }, images.get(position));
            return view;
        }
    };
}
