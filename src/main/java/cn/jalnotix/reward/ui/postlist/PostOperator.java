/*
 * Singleton that carries out post actions for list rows and screens. It shows the share and more
 * action sheet, performs likes and dislikes, reports and deletes posts, and reports topics as
 * unwanted. Every server call goes through one PostOperateClient, runs on a background scheduler
 * and delivers results on the main thread. Results are announced as EventBus events so that other
 * lists can update. Like and dislike change the bean and call the callback at once, then call it
 * again when the server answers. Failures are only logged, reported or shown as a toast.
 */
package cn.jalnotix.reward.ui.postlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;
import android.view.View;

import cn.jalnotix.base.util.ClipboardUtils;
import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.account.social.PostShareDataModel;
import cn.jalnotix.reward.account.social.ShareHelper;
import cn.jalnotix.reward.api.ApiConfig;
import cn.jalnotix.reward.api.post.PostOperateClient;
import cn.jalnotix.reward.app.AppInitializer;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.event.PostLikeEvent;
import cn.jalnotix.reward.event.PostReportEvent;
import cn.jalnotix.reward.event.PostShareEvent;
import cn.jalnotix.reward.event.PostTediumEvent;
import cn.jalnotix.reward.event.TopicBlockEvent;
import cn.jalnotix.reward.json.BaseJson;
import cn.jalnotix.reward.json.post.PostLikeJson;
import cn.jalnotix.reward.json.topic.TopicReportTediumJson;
import cn.jalnotix.reward.model.PostDeletedEvent;
import cn.jalnotix.reward.widget.dialog.CheckSheet;
import cn.jalnotix.reward.widget.dialog.ActionSheet;
import cn.jalnotix.reward.widget.dialog.ConfirmDialog;

import com.izuiyou.common.log.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PostOperator extends ViewModel {

    /**
     * The instance is created once, when getInstance first touches InstanceHolder and the JVM
     * initializes that class.
     */
    private static class InstanceHolder {
        private static PostOperator instance = new PostOperator();
    }

    public static PostOperator getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private PostOperator() {
    }

    /**
     * A single client shared by every request method below.
     */
    private PostOperateClient service = new PostOperateClient();

    public void showShareMenu(final Activity activity, final RewardDataBean bean, final HolderCreator.PostFromType from) {
        // With a null activity or bean, no sheet is shown.
        if (null == activity || null == bean) {
            return;
        }
        ActionSheet actionSheet = new ActionSheet(activity, new ActionSheet.OnActionSelectedListener() {
            @SuppressLint("SwitchIntDef")
            @Override
            public void onActionSelected(int actionId) {
                // Ids 1 to 5 share and bump shareCount locally without waiting for the share to
                // finish. Id 6 copies the text and id 18 copies the share link; 9 deletes an own
                // post and 12 reports it. Other ids are ignored.
                switch (actionId) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        PostOperator.getInstance().shareTo(activity, bean, actionId);
                        bean.shareCount++;
                        // PostShareEvent carries the new count so listeners can show the same
                        // number for this id.
                        EventBus.getDefault().post(new PostShareEvent(bean.id, bean.shareCount));
                        break;
                    case 6:
                        ClipboardUtils.copyText(bean.content);
                        ToastUtil.show("已复制");
                        break;
                    case 18:
                        ClipboardUtils.copyText(ApiConfig.buildShareUrl(bean));
                        ToastUtil.show("已复制链接");
                        break;
                    case 9:
                        confirmDeletePost(activity, bean.id);
                        break;
                    case 12:
                        showReportReasons(activity, bean.id);
                        break;

                }
            }
        });
        // Share targets come from getShareItems and the extra options from buildShareOptions. The
        // ids they carry drive the switch above.
        actionSheet.setItems(actionSheet.getShareItems(), buildShareOptions(bean, from));
        actionSheet.show();
    }

    /**
     * The copy-text item when the post has non-empty content, report in the recommend feed and
     * delete on the member's own post.
     */
    private ArrayList<ActionSheet.ActionItem> buildShareOptions(RewardDataBean bean, HolderCreator.PostFromType from) {
        ArrayList<ActionSheet.ActionItem> actionItems = new ArrayList<>();
        if (!TextUtils.isEmpty(bean.content)) {
            actionItems.add(new ActionSheet.ActionItem(
                    R.mipmap.icon_option_copy, "复制文字", 6));
        }
        // from may be null. Only the recommend feed gets the report option.
        if (null != from && from.equals(HolderCreator.PostFromType.FROM_RECOMMEND)) {
            actionItems.add(new ActionSheet.ActionItem(R.mipmap.icon_option_report, "举报", 12));
        }
        // Delete is offered when the signed-in member id equals the author's id; both 42, for
        // example, adds it. A bean without a member never gets it.
        if (null != bean.member && AppProvider.getAccountManager().getMemberId() == bean.member.member_id) {
            actionItems.add(new ActionSheet.ActionItem(R.mipmap.icon_option_delete, "删除", 9));
        }
        return actionItems;
    }

    /**
     * Toggles the up vote from the current isLiked value: -1 is a down vote, 0 no vote, 1 an up
     * vote. For example, isLiked -1 with up 5 and down 2 becomes 1, 6 and 1 at once.
     * Cancel-dislike is sent first, and the like request is sent only after it succeeds.
     */
    void like(final RewardDataBean bean, final String fromValue, @Nonnull final Callback callback) {
        switch (bean.isLiked) {
            case -1:
                requestCancelDislike(bean.id, fromValue, new Callback() {
                    @Override
                    public void onDone() {
                        requestLike(bean.id, fromValue, callback);
                    }
                });
                bean.downCount--;
                bean.upCount++;
                bean.isLiked = 1;
                break;
            case 0:
                requestLike(bean.id, fromValue, callback);
                bean.upCount++;
                bean.isLiked = 1;
                break;
            case 1:
                requestCancelLike(bean.id, fromValue, callback);
                bean.upCount--;
                bean.isLiked = 0;
                break;
        }
        // Runs for the local change; the request calls it again on success, so callers must accept
        // repeated calls. Any other isLiked value changes nothing but still reaches this call.
        callback.onDone();
    }

    /**
     * Mirrors like for the down vote. From 1 with up 5 and down 2 it becomes -1, 4 and 3, sending
     * cancel-like first and dislike after that succeeds. From -1 it cancels the dislike and
     * returns to 0.
     */
    void dislike(final RewardDataBean bean, final String fromValue, @Nonnull final Callback callback) {
        switch (bean.isLiked) {
            case -1:
                requestCancelDislike(bean.id, fromValue, callback);
                bean.downCount--;
                bean.isLiked = 0;
                break;
            case 0:
                requestDislike(bean.id, fromValue, callback);
                bean.downCount++;
                bean.isLiked = -1;
                break;
            case 1:
                requestCancelLike(bean.id, fromValue, new Callback() {
                    @Override
                    public void onDone() {
                        requestDislike(bean.id, fromValue, callback);
                    }
                });
                bean.downCount++;
                bean.upCount--;
                bean.isLiked = -1;
                break;
        }
        callback.onDone();
    }

    /**
     * All four vote requests have the same shape. On success they call the callback and post
     * PostLikeEvent with the id. On error they pass the throwable to AppInitializer.reportError
     * and do not call the callback.
     */
    private void requestLike(final long id, String fromValue, @Nonnull final Callback callback) {
        service.likePost(id, fromValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((PostLikeJson) o);
                    }

                    public void handleResult(PostLikeJson result) {
                        callback.onDone();
                        EventBus.getDefault().post(new PostLikeEvent(id));
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) {
                        AppInitializer.reportError(e);
                    }
                });
    }

    private void requestDislike(final long id, String fromValue, @Nonnull final Callback callback) {
        service.dislikePost(id, fromValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((PostLikeJson) o);
                    }

                    public void handleResult(PostLikeJson result) {
                        callback.onDone();
                        EventBus.getDefault().post(new PostLikeEvent(id));
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) {
                        AppInitializer.reportError(e);
                    }
                });
    }

    private void requestCancelLike(final long id, String fromValue, @Nonnull final Callback callback) {
        service.cancelLike(id, fromValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((BaseJson) o);
                    }

                    public void handleResult(BaseJson result) {
                        callback.onDone();
                        EventBus.getDefault().post(new PostLikeEvent(id));
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) {
                        AppInitializer.reportError(e);
                    }
                });
    }

    private void requestCancelDislike(final long id, String fromValue, @Nonnull final Callback callback) {
        service.cancelDislike(id, fromValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((BaseJson) o);
                    }

                    public void handleResult(BaseJson result) {
                        callback.onDone();
                        EventBus.getDefault().post(new PostLikeEvent(id));
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) {
                        AppInitializer.reportError(e);
                    }
                });
    }

    /**
     * TopicBlockEvent is posted before the request, so listeners react immediately; show decides
     * whether the toast appears. The request runs on a new thread per call, its result is ignored
     * and errors are only logged.
     */
    private void reduceSimilarContent(final long topicId, boolean show) {
        EventBus.getDefault().post(new TopicBlockEvent(topicId));
        if (show)    ToastUtil.show("将减少类似内容推荐");
        service.blockTopic(topicId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((BaseJson) o);
                    }

                    public void handleResult(BaseJson result) {
                        // no-op
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) {
                        Logger.e(e.getMessage());
                    }
                });
    }

    /**
     * Posts PostTediumEvent and shows the toast before the request is sent. The request carries
     * the selected keys, the tab name and a fixed 1L. When the answer has block == 1, the user is
     * asked whether to block the whole topic.
     */
    void reportTopic(final Activity activity, final long postId, final long topicId, final String topicName,
                     List<String> keys, String fromTabName) {
        EventBus.getDefault().post(new PostTediumEvent(postId));
        ToastUtil.show("将减少类似内容推荐");
        service.reportTedium(postId, topicId, keys, fromTabName, 1L)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((TopicReportTediumJson) o);
                    }

                    public void handleResult(TopicReportTediumJson result) {
                        // A null result or any other block value ends the flow here.
                        if (null != result && result.block == 1) {
                            confirmBlockTopic(activity, topicId, topicName);
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) {
                        Logger.e(e.getMessage());
                    }
                });
    }

    private void confirmBlockTopic(final Activity activity, final long topicId, String topicName) {
        new ConfirmDialog.Builder(
                activity, "提示", "小右看你总是删除" + topicName + "中的帖子，需不需要屏蔽该话题呀？")
                .setPositiveButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // show is false, so no second toast follows the one that reportTopic
                        // already showed.
                        reduceSimilarContent(topicId, false);
                    }
                })
                .setNegativeButton("", null)
                .show();
    }

    /**
     * The report is optimistic: PostReportEvent and the success toast come before the request and
     * do not depend on its answer. reasonStr can be null when a listed reason was picked. Errors
     * are only logged.
     */
    public void reportPost(@Nonnull String reportType, final long id, long parentId, int reason, String reasonStr) {
        EventBus.getDefault().post(new PostReportEvent(id));
        ToastUtil.show("举报成功");

        service.reportPost(reportType, id, parentId, reason, reasonStr)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1() {
                   @Override
                   public void call(Object o) {
                       handleResult((BaseJson) o);
                   }

                   public void handleResult(BaseJson result) {

                   }
               },
            new Action1() {
                @Override
                public void call(Object o) {
                    handleError((Throwable) o);
                }

                public void handleError(Throwable e) {
                    Logger.e(e.getMessage());
                }
            });
    }


    /**
     * The post is deleted only from the positive button; PostDeletedEvent follows the server's
     * answer, so every list drops the row only once it is gone.
     */
    private void confirmDeletePost(Activity activity, final long id) {
        new ConfirmDialog.Builder(activity, "提示", "删除后不可恢复，确定删除？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        service.deletePost(id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<BaseJson>() {
                                    @Override
                                    public void call(BaseJson result) {
                                        EventBus.getDefault().post(new PostDeletedEvent(id));
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable e) {
                                        ToastUtil.showError(e);
                                    }
                                });
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Report reasons from the config, keyed by number; '其他' opens ActivityReportReason for a typed
     * reason.
     */
    private void showReportReasons(final Activity activity, final long id) {
        final Map<String, String> reasons = AppProvider.getAppConfigManager().getReportReasons();
        CheckSheet checkSheet = new CheckSheet(activity, new CheckSheet.ItemClickListener() {
            @Override
            public void onItemClick(int reason) {
                // The clicked number is looked up as a string key, so reason 5 reads key "5". If
                // that label matches, the typed-reason screen opens with parentId 0. Otherwise the
                // report is sent at once with no text.
                if ("其他".equals(reasons.get(String.valueOf(reason)))) {
                    ActivityReportReason.start(activity, "post", id, 0, reason);
                } else {
                    reportPost("post", id, 0, reason, null);
                }
            }
        });
        // i counts entries so that only the last item gets true; with 4 reasons, only the fourth
        // call passes it. Every key must parse as an integer, or parseInt throws
        // NumberFormatException. Items appear in the map's iteration order.
        int i = 0;
        for (Map.Entry<String, String> reason : reasons.entrySet()) {
            checkSheet.addItem(reason.getValue(), Integer.parseInt(reason.getKey()), ++i == reasons.size());
        }
        checkSheet.show();
    }

    private void shareTo(Activity activity, RewardDataBean bean, int shareType) {
        // shareType is the action id, 1 to 5, chosen in the sheet.
        ShareHelper.getInstance().share(activity, new PostShareDataModel(bean, null, shareType));
    }

    /**
     * Called after the local vote change and again after each successful request; see like and
     * dislike.
     */
    interface Callback {
        void onDone();
    }

}
