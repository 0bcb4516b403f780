package cn.jalnotix.reward.common.manager;

import cn.jalnotix.reward.push.data.Notify;
import cn.jalnotix.reward.push.data.RewardSession;
import cn.jalnotix.reward.push.im.IMManager;

import java.util.List;

/**
 * Counts unread chat sessions and notifications from the message store, and remembers how the
 * app was entered (source; 1 from the launcher), which BaseActivity reads.
 */
public class UnreadCounter {

    private static final UnreadCounter INSTANCE = new UnreadCounter();

    private Integer source;
    private volatile int unreadChats;
    private volatile int unreadNotifies;

    public static UnreadCounter getInstance() {
        return INSTANCE;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Counts again after sessions or notifications were read or deleted.
     */
    public void reloadCounts() {
        int chats = 0;
        List<RewardSession> sessions = IMManager.getInstance().getSessionList();
        if (sessions != null) {
            for (RewardSession session : sessions) {
                if (session.getIsRead() == 0) {
                    chats++;
                }
            }
        }
        int notifies = 0;
        List<Notify> notifyList = IMManager.getInstance().getNotify();
        if (notifyList != null) {
            for (Notify notify : notifyList) {
                if (!notify.isRead) {
                    notifies++;
                }
            }
        }
        unreadChats = chats;
        unreadNotifies = notifies;
    }

    /**
     * Unread sessions plus unread notifications, as last counted.
     */
    public int getUnreadCount() {
        return unreadChats + unreadNotifies;
    }
}
