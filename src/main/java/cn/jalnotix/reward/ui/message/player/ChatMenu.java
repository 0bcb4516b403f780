/*
 * Builds the long-press menu for a chat row and reports the choice to a ChatMenuListener. show()
 * decides which actions apply to the given chat, builds a list dialog of their titles, and maps
 * the tapped index back to an action.
 */
package cn.jalnotix.reward.ui.message.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.push.data.Chat;
import cn.jalnotix.reward.push.data.XSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu a long press on a chat row opens: copy (text rows), report (rows of the other member)
 * and delete. Leaving it without a choice is told as onCancel.
 */
public class ChatMenu {

    /**
     * Exactly one callback runs per menu: the chosen action, or onCancel if the dialog is
     * cancelled.
     */
    public interface ChatMenuListener {
        void onCopy();

        void onReport();

        void onDelete();

        void onCancel();
    }

    private static final int COPY = 1;
    private static final int REPORT = 2;
    private static final int DELETE = 3;

    private Activity activity;
    private ChatMenuListener listener;

    public ChatMenu(Activity activity, ChatMenuListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show(XSession session, Chat chat, View anchor) {
        // actions and titles are filled in step, so an item's index in the dialog is also its
        // index in actions.
        final List<Integer> actions = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Copy is offered only for the two text row layouts.
        if (chat.layoutType == R.layout.view_item_chat_txt || chat.layoutType == R.layout.view_item_chat_self_txt) {
            actions.add(COPY);
            titles.add("复制");
        }
        // Report is left out for messages sent by the current account.
        if (chat.from != AccountManager.getInstance().getMid()) {
            actions.add(REPORT);
            titles.add("举报");
        }
        // Delete is offered for every message, always as the last item.
        actions.add(DELETE);
        titles.add("删除");

        new AlertDialog.Builder(activity)
                .setItems(titles.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For your own text message, actions is [COPY, DELETE], so tapping index 1
                        // calls onDelete.
                        switch (actions.get(which)) {
                            case COPY:
                                listener.onCopy();
                                break;
                            case REPORT:
                                listener.onReport();
                                break;
                            case DELETE:
                                listener.onDelete();
                                break;
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
