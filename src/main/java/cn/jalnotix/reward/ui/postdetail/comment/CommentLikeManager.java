/*
 * Keeps the like and dislike state of a comment in step with the server, and drives the action
 * menu shown for a comment. toggleLike and toggleDislike change the CommentBean's counts and liked
 * flag at once, then fire remote calls through one shared CommentOperateApi. Switching from one
 * side to the other chains a cancel call and, only when it succeeds, the opposite vote. showMenu
 * builds an action sheet whose choices lead to copying the text, a delete confirmation that ends
 * in a delete request and a CommentDeleteEvent, or a report sheet built from the configured report
 * reasons. Each network call runs on the io scheduler and delivers its result on the main thread.
 */
package cn.jalnotix.reward.ui.postdetail.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.jalnotix.base.util.ClipboardUtils;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.api.comment.CommentOperateApi;
import cn.jalnotix.reward.app.AppInitializer;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.data.CommentBean;
import cn.jalnotix.reward.json.BaseJson;
import cn.jalnotix.reward.json.comment.CommentLikeJson;
import cn.jalnotix.reward.model.CommentDeleteEvent;
import cn.jalnotix.reward.ui.postlist.ActivityReportReason;
import cn.jalnotix.reward.ui.postlist.PostOperator;
import cn.jalnotix.reward.widget.dialog.ActionSheet;
import cn.jalnotix.reward.widget.dialog.CheckSheet;
import cn.jalnotix.reward.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * 评论喜欢管理器
 */

public class CommentLikeManager {
    /**
     * One API instance serves every request, and since the class is a singleton all callers share
     * it.
     */
    private CommentOperateApi api = new CommentOperateApi();

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private CommentLikeManager() {
    }

    /**
     * Returns the holder's instance, which the JVM builds when SingletonHolder is first loaded, so
     * creation is lazy and happens once.
     */
    public static CommentLikeManager getInstance() {
        return SingletonHolder.instance;
    }

    // liked: -1 disliked, 0 neither, 1 liked
    public void toggleLike(final CommentBean comment, final String from, @Nonnull final DoneCallback callback) {
        // The path depends on the current vote. Disliked (-1) first cancels the dislike remotely
        // and sends the like only after that succeeds; neutral (0) just likes; liked (1) cancels
        // the like. Local counts change before any reply and are not rolled back if a request
        // fails. Example: liked=-1, up=4, down=2 becomes liked=1, up=5, down=1. Any other liked
        // value changes nothing.
        switch (comment.liked) {
            case -1:
                cancelDislikeRemote(comment.commentId, comment.status, from, new DoneCallback() {
                    @Override
                    public void onDone() {
                        likeRemote(comment.commentId, comment.status, from, callback);
                    }
                });
                // update local
                comment.downCount--;
                comment.upCount++;
                comment.liked = 1;
                break;
            case 0:
                likeRemote(comment.commentId, comment.status, from, callback);
                // update local
                comment.upCount++;
                comment.liked = 1;
                break;
            case 1:
                cancelLikeRemote(comment.commentId, comment.status, from, callback);
                // update local
                comment.upCount--;
                comment.liked = 0;
                break;
            default:
                break;
        }
        // Runs the callback right after the local update so the caller can redraw at once; the
        // same callback passed to the remote calls is invoked again when the server answers.
        callback.onDone();
    }

    public void toggleDislike(final CommentBean comment, final String from, @Nonnull final DoneCallback callback) {
        // Mirrors toggleLike. Liked (1) cancels the like, then dislikes once the cancel succeeds;
        // neutral (0) dislikes; disliked (-1) cancels the dislike. Example: liked=1, up=3, down=0
        // becomes liked=-1, up=2, down=1.
        switch (comment.liked) {
            case 1:
                cancelLikeRemote(comment.commentId, comment.status, from, new DoneCallback() {
                    @Override
                    public void onDone() {
                        dislikeRemote(comment.commentId, comment.status, from, callback);
                    }
                });
                // update local
                comment.upCount--;
                comment.downCount++;
                comment.liked = -1;
                break;
            case 0:
                dislikeRemote(comment.commentId, comment.status, from, callback);
                // update local
                comment.downCount++;
                comment.liked = -1;
                break;
            case -1:
                cancelDislikeRemote(comment.commentId, comment.status, from, callback);
                // update local
                comment.downCount--;
                comment.liked = 0;
                break;
            default:
                break;
        }
        callback.onDone();
    }

    //-------------------------------- remote like/dislike remote --------------------------------
    private void likeRemote(long commentId, long status, String from, @Nonnull final DoneCallback callback) {
        // On success it runs the callback. On failure it hands the error to
        // AppInitializer.handleError and does not run the callback, which also keeps a chained
        // second request from being sent.
        api.likeComment(commentId, status, from)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<CommentLikeJson>() {
                    @Override
                    public void call(CommentLikeJson data) {
                        callback.onDone();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppInitializer.handleError(throwable);
                    }
                });
    }

    private void dislikeRemote(long commentId, long status, String from, @Nonnull final DoneCallback callback) {
        // Same flow as likeRemote, for the dislike request.
        api.dislikeComment(commentId, status, from)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<CommentLikeJson>() {
                    @Override
                    public void call(CommentLikeJson data) {
                        callback.onDone();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppInitializer.handleError(throwable);
                    }
                });
    }

    private void cancelLikeRemote(long commentId, long status, String from, @Nonnull final DoneCallback callback) {
        // Its success runs the callback, and in toggleDislike's case 1 that callback is what sends
        // the dislike. A failure ends the chain there.
        api.cancelLike(commentId, status, from)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<BaseJson>() {
                    @Override
                    public void call(BaseJson data) {
                        callback.onDone();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppInitializer.handleError(throwable);
                    }
                });
    }

    private void cancelDislikeRemote(long commentId, long status, String from, @Nonnull final DoneCallback callback) {
        // In toggleLike's case -1, the like is sent only from this success callback.
        api.cancelDislike(commentId, status, from)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<BaseJson>() {
                    @Override
                    public void call(BaseJson data) {
                        callback.onDone();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppInitializer.handleError(throwable);
                    }
                });
    }

    /**
     * 显示评论操作菜单
     */
    public void showMenu(final Activity activity, final CommentBean comment) {
        // A null activity or comment returns quietly, with no sheet shown.
        if (activity == null) return;
        if (comment == null) return;
        // action codes: 6 copy, 9 delete, 12 report
        ActionSheet sheet = new ActionSheet(activity, new ActionSheet.OnActionSelectedListener() {
            @SuppressLint("SwitchIntDef")
            @Override
            public void onActionSelected(int actionType) {
                // Codes 6, 9 and 12 match the ActionItem codes added below; any other code is
                // ignored.
                switch (actionType) {
                    case 6:
                        ClipboardUtils.copyText(comment.reviewContent);
                        break;
                    case 9:
                        // A nonzero sourceId marks the comment as a reply, which picks the
                        // confirmation text that does not mention replies.
                        showDeleteConfirm(activity, comment.commentId, comment.sourceId != 0);
                        break;
                    case 12:
                        showReportDialog(activity, comment.commentId, comment.postId);
                        break;
                    default:
                        break;
                }
            }
        });
        // 构造菜单列表
        ArrayList<ActionSheet.ActionItem> list = new ArrayList<>();
        // Copy is offered only when there is text to copy.
        if (!TextUtils.isEmpty(comment.reviewContent)) {
            list.add(new ActionSheet.ActionItem(R.mipmap.icon_option_copy, "复制文字", 6));
        }
        // The comment's owner (current member id equals comment.mid) gets delete and everyone else
        // gets report, so the sheet holds one or two items.
        if (AppProvider.getAccountManager().getMemberId() == comment.mid) {
            list.add(new ActionSheet.ActionItem(R.mipmap.icon_option_delete, "删除", 9));
        } else {
            list.add(new ActionSheet.ActionItem(R.mipmap.icon_option_report, "举报", 12));
        }
        sheet.setItems(list, null);
        sheet.show();
    }

    /**
     * 显示删除评论对话框
     *
     * @param isReply 这条评论是否为回复
     */
    private void showDeleteConfirm(Activity activity, final long commentId, boolean isReply) {
        // For a top-level comment, the message warns that its replies are deleted too. Only the
        // positive button sends the request; cancel just closes the dialog.
        new ConfirmDialog.Builder(activity, "提示", isReply ? "删除后不可恢复，确定删除？" : "删除评论后，下面的回复也会被删除，确定删除？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteComment(commentId);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 删除评论
     *
     * @param commentId id
     */
    private void deleteComment(final long commentId) {
        // On success it posts CommentDeleteEvent with the id, so EventBus subscribers can drop the
        // comment. A failure goes to AppInitializer.handleError and posts nothing.
        api.deleteComment(commentId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<BaseJson>() {
                    @Override
                    public void call(BaseJson o) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new CommentDeleteEvent(commentId));
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppInitializer.handleError(throwable);
                    }
                });
    }

    /**
     * 显示举报对话框
     *
     * @param commentId id
     * @param postId    帖子id
     */
    private void showReportDialog(final Activity activity, final long commentId, final long postId) {
        // With no configured reasons, no report sheet is shown at all.
        Map<String, String> reportReasonMap = AppProvider.getAppConfigManager().getReportReasons();
        if (reportReasonMap == null || reportReasonMap.size() == 0) {
            return;
        }
        // The keys are copied to a list so the loop can walk them by index and mark the last item.
        // Each key must be a numeric string, because it is parsed with Integer.parseInt.
        final List<String> keyList = new ArrayList<>(reportReasonMap.keySet());
        // A one-element array lets the anonymous listener read the key of the '其他' (other) reason,
        // which is only set later in the loop.
        final int[] reportType = new int[1];

        CheckSheet checkSheet = new CheckSheet(activity, new CheckSheet.ItemClickListener() {
            @Override
            public void onItemClick(int itemId) {
                // -123 is the id given to the '其他' (other) item. Tapping it opens
                // ActivityReportReason with that item's real key, while any other id is reported
                // straight away through PostOperator as a "review" report.
                if (itemId == -123) {
                    // 点击了‘其他’
                    ActivityReportReason.start(activity, "review", commentId, postId, reportType[0]);
                } else {
                    // 点击了具体reason
                    PostOperator.getInstance().reportPost("review", commentId, postId, itemId, null);
                }
            }
        });

        // Example: keys 1, 2 and 3, where 3 maps to '其他', give items with ids 1, 2 and -123, the
        // third marked as last, and reportType[0] = 3.
        for (int i = 0; i < keyList.size(); i++) {
            String value = reportReasonMap.get(keyList.get(i));
            if (value.equals("其他")) {
                // 其他
                checkSheet.addItem(value, -123, i == keyList.size() - 1);
                reportType[0] = Integer.parseInt(keyList.get(i));
            } else {
                checkSheet.addItem(value, Integer.parseInt(keyList.get(i)), i == keyList.size() - 1);
            }
        }
        checkSheet.show();
    }

    /**
     * Completion signal for a toggle; see toggleLike for when it runs.
     */
    public interface DoneCallback {
        void onDone();
    }

    private static class SingletonHolder {
        private static CommentLikeManager instance = new CommentLikeManager();
    }
}
