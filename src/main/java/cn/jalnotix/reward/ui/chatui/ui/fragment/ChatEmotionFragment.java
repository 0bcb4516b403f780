/*
 * Builds its grid in code, without a layout. It writes into the hosting activity's input directly
 * rather than through a callback, so it only works inside a screen that has an EditText with that
 * id.
 */
package cn.jalnotix.reward.ui.chatui.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.jalnotix.reward.R;

/**
 * Emotion page of the chat screen's bottom panel: a grid of emoji; a tap types the emoji into the
 * screen's input (R.id.edit_text) at the cursor.
 */
public class ChatEmotionFragment extends Fragment {

    /**
     * 28 entries laid out seven per row in four rows; an entry's index is the grid position that
     * the click handler reads.
     */
    private static final String[] EMOTIONS = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05", "\uD83D\uDE06",
            "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE0F", "\uD83D\uDE12",
            "\uD83D\uDE14", "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE21", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE31",
            "\uD83D\uDE33", "\uD83D\uDE37", "\uD83D\uDC4D", "\uD83D\uDC4C", "\uD83D\uDE4F", "\uD83D\uDCAA", "\u2764\uFE0F"
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        // Each cell is the stock one-line TextView, centered on every getView call.
        grid.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, EMOTIONS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click that arrives after the fragment is detached does nothing.
                if (getActivity() == null) {
                    return;
                }
                EditText editText = (EditText) getActivity().findViewById(R.id.edit_text);
                if (editText != null) {
                    // Selection offsets are -1 when there is no cursor; clamping puts the emoji at
                    // the start in that case.
                    int start = Math.max(editText.getSelectionStart(), 0);
                    int end = Math.max(editText.getSelectionEnd(), 0);
                    // min and max put a backwards selection in order. With the selection 2..5 the
                    // three characters are replaced; with the cursor at 4 the emoji is inserted at
                    // 4.
                    editText.getText().replace(Math.min(start, end), Math.max(start, end), EMOTIONS[position]);
                }
            }
        });
        return grid;
    }
}
