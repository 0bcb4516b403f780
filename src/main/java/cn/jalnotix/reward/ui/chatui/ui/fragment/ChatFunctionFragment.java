/*
 * Builds a single text button in code. Its tap opens the system picker through the fragment's own
 * startActivityForResult, so the result comes back to this fragment's onActivityResult. There the
 * content Uri is resolved to a file path and wrapped in a ChatItem that holds only that path.
 */
package cn.jalnotix.reward.ui.chatui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalnotix.reward.ui.chatui.bean.ChatItem;

import org.greenrobot.eventbus.EventBus;

/**
 * Function page of the chat screen's bottom panel: "图片" picks a picture from the gallery, which
 * is posted as an image ChatItem (its local path) on EventBus for the chat screen to send.
 */
public class ChatFunctionFragment extends Fragment {

    /**
     * Tags the pick request so that other results reaching this fragment are ignored.
     */
    private static final int REQUEST_PICK_IMAGE = 0x31;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        TextView picture = new TextView(inflater.getContext());
        picture.setText("图片");
        picture.setGravity(Gravity.CENTER);
        // 16 dp in pixels; at density 2.0 this is 32 px of padding on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        picture.setPadding(padding, padding, padding, padding);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        layout.addView(picture);
        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other requests and results without a Uri post nothing.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = getPath(data.getData());
        // A Uri that resolves to no path posts nothing.
        if (path != null) {
            ChatItem chatItem = new ChatItem();
            // type and sendState stay 0, and time is the moment the item was made.
            chatItem.setImageUrl(path);
            EventBus.getDefault().post(chatItem);
        }
    }

    /**
     * The file path of a picked picture: a file uri's own path, or the gallery's DATA column.
     */
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Asks the resolver for the DATA column of the picked row; the first row's only column is
        // the path, and the cursor is closed either way.
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
