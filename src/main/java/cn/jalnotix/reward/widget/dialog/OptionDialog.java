/*
 * A reusable multi-choice form. One vertical layout holds the option check boxes above a single
 * free-text field. setOptions swaps the boxes and the listener, and show wraps that same layout in
 * a new AlertDialog. The positive button reads the boxes at click time and passes them to the
 * listener.
 */
package cn.jalnotix.reward.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-choice list of reasons with a free-text line under it. "确定" hands the ticked reasons
 * (in list order) and the typed text to the listener; "取消" closes without a call.
 */
public class OptionDialog {
    private final Activity activity;
    private final List<CheckBox> optionViews = new ArrayList<>();
    private final LinearLayout contentView;
    private final EditText inputView;
    private OnOptionSelectedListener listener;

    public OptionDialog(Activity activity) {
        this.activity = activity;
        // 20 dp is converted to pixels by truncation. At density 2 this gives 40 px at the sides
        // and 20 px at the top.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setPadding(padding, padding / 2, padding, 0);
        inputView = new EditText(activity);
        inputView.setHint("其他原因");
        // The input field is added once and always stays the last child. Option boxes are inserted
        // in front of it.
        contentView.addView(inputView);
    }

    public void setOptions(List<String> options, OnOptionSelectedListener listener) {
        this.listener = listener;
        // Only the old boxes are removed, so the input field and any text typed in it survive a
        // change of options.
        for (CheckBox view : optionViews) {
            contentView.removeView(view);
        }
        optionViews.clear();
        if (options != null) {
            for (String option : options) {
                CheckBox checkBox = new CheckBox(activity);
                checkBox.setText(option);
                // Inserting at index optionViews.size() puts each box after the earlier ones but
                // before the input field. For example, the third option goes in at index 2 and the
                // field moves to index 3.
                contentView.addView(checkBox, optionViews.size());
                optionViews.add(checkBox);
            }
        }
    }

    public void show() {
        // Each call builds a new dialog around the same contentView. Nothing resets the check
        // states or the typed text between shows.
        new AlertDialog.Builder(activity)
                .setView(contentView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the boxes in optionViews order, which is the order of the options
                        // list. An empty list is still delivered when nothing is ticked.
                        List<String> selected = new ArrayList<>();
                        for (CheckBox view : optionViews) {
                            if (view.isChecked()) {
                                selected.add(view.getText().toString());
                            }
                        }
                        // With no listener set, the positive button just closes the dialog.
                        if (listener != null) {
                            listener.onOptionSelected(selected, inputView.getText().toString());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(List<String> selected, String input);
    }
}
