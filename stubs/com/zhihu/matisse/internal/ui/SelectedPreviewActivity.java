/*
 * Only shows the files in a scrolling column; unlike the library's paged preview, nothing can be
 * unticked here and no result is set when the screen closes.
 */
package com.zhihu.matisse.internal.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for Matisse's SelectedPreviewActivity (library not served): shows the picked files
 * handed in as the "state_selection" list of the "extra_default_bundle" extra, one under another
 * (images as pictures, videos by their path).
 */
public class SelectedPreviewActivity extends Activity {

    public static final String EXTRA_DEFAULT_BUNDLE = "extra_default_bundle";
    public static final String STATE_SELECTION = "state_selection";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);

        Bundle bundle = getIntent().getBundleExtra(EXTRA_DEFAULT_BUNDLE);
        ArrayList<Item> items = bundle == null ? null : bundle.<Item>getParcelableArrayList(STATE_SELECTION);
        if (items != null) {
            for (Item item : items) {
                if (item.mimeType != null && item.mimeType.startsWith("image") && item.path != null) {
                    ImageView image = new ImageView(this);
                    image.setAdjustViewBounds(true);
                    image.setImageURI(Uri.fromFile(new File(item.path)));
                    list.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    TextView text = new TextView(this);
                    text.setText(item.path);
                    list.addView(text);
                }
            }
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
