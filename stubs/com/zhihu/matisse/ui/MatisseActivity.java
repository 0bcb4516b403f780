/*
 * Builds a plain list of file paths from MediaStore and reads its settings from intent extras,
 * where the library's picker shows a grid of albums, reads a shared SelectionSpec and returns
 * content Uris and paths.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Matisse's picker screen (library not served): lists the device's images and videos
 * of the asked MIME types from MediaStore, newest first; the user ticks up to the allowed number
 * and confirms. The picked files go back under Matisse.EXTRA_RESULT_SELECTION; back cancels.
 */
public class MatisseActivity extends Activity {

    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_MEDIA_TYPE_EXCLUSIVE = "extra_media_type_exclusive";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_MAX_IMAGE_SELECTABLE = "extra_max_image_selectable";
    public static final String EXTRA_MAX_VIDEO_SELECTABLE = "extra_max_video_selectable";
    public static final String EXTRA_SELECTED = "extra_selected";

    private final List<ResultItem> media = new ArrayList<>();
    private ListView listView;
    private boolean mediaTypeExclusive;
    private int maxSelectable;
    private int maxImageSelectable;
    private int maxVideoSelectable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mediaTypeExclusive = intent.getBooleanExtra(EXTRA_MEDIA_TYPE_EXCLUSIVE, false);
        maxSelectable = intent.getIntExtra(EXTRA_MAX_SELECTABLE, 9);
        maxImageSelectable = intent.getIntExtra(EXTRA_MAX_IMAGE_SELECTABLE, -1);
        maxVideoSelectable = intent.getIntExtra(EXTRA_MAX_VIDEO_SELECTABLE, -1);
        ArrayList<String> mimeTypes = intent.getStringArrayListExtra(EXTRA_MIME_TYPES);
        ArrayList<ResultItem> selected = intent.getParcelableArrayListExtra(EXTRA_SELECTED);

        if (selected != null) {
            media.addAll(selected);
        }
        loadMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mimeTypes, selected);
        loadMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mimeTypes, selected);

        List<String> names = new ArrayList<>();
        for (ResultItem item : media) {
            names.add(item.path);
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; selected != null && i < selected.size(); i++) {
            listView.setItemChecked(i, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tick that breaks a limit is silently undone here, while the library's picker
                // refuses it and tells the user why.
                if (listView.isItemChecked(position) && !withinLimits()) {
                    listView.setItemChecked(position, false);
                }
            }
        });

        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ResultItem> result = new ArrayList<>();
                for (int i = 0; i < media.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        result.add(media.get(i));
                    }
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, result);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(confirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void loadMedia(Uri uri, List<String> mimeTypes, List<ResultItem> selected) {
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, columns, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String mimeType = cursor.getString(1);
                if (mimeTypes != null && !mimeTypes.contains(mimeType) || isSelected(selected, id)) {
                    continue;
                }
                media.add(new ResultItem(id, mimeType, cursor.getString(2), cursor.getInt(3), cursor.getInt(4)));
            }
        } catch (RuntimeException e) {
            // No media provider (or no read permission): nothing to offer from it.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Whether the ticked files keep to the limits the picker was started with. */
    private boolean withinLimits() {
        int images = 0;
        int videos = 0;
        for (int i = 0; i < media.size(); i++) {
            if (listView.isItemChecked(i)) {
                String mimeType = media.get(i).mimeType;
                if (mimeType != null && mimeType.startsWith("video")) {
                    videos++;
                } else {
                    images++;
                }
            }
        }
        if (mediaTypeExclusive && images > 0 && videos > 0) {
            return false;
        }
        if (maxSelectable >= 0) {
            return images + videos <= maxSelectable;
        }
        return (maxImageSelectable < 0 || images <= maxImageSelectable)
                && (maxVideoSelectable < 0 || videos <= maxVideoSelectable);
    }

    private static boolean isSelected(List<ResultItem> selected, long id) {
        if (selected != null) {
            for (ResultItem item : selected) {
                if (item.id == id) {
                    return true;
                }
            }
        }
        return false;
    }
}
