/*
 * Static helpers that send a follow or unfollow request for one member through a new FollowClient
 * on each call and react to the single result. The two errors go to different places: follow shows
 * a toast through ToastUtil, and unfollow hands the error to AppInitializer.handleError. The
 * activity and page id arguments are accepted but not read here.
 */
package cn.jalnotix.reward.ui.user;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.api.follow.FollowClient;
import cn.jalnotix.reward.app.AppInitializer;
import cn.jalnotix.reward.json.EmptyJson;
import cn.jalnotix.reward.model.FollowStateEvent;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * Follow and unfollow helpers. On success the callback runs first, then a FollowStateEvent(memberId,
 * followed) event is posted. On failure neither runs.
 */
public class FollowUtils {

	public static void follow(@NonNull FragmentActivity activity, String pageId, final long memberId,
							  String refer, @Nonnull final FollowCallback callback) {
		FollowClient client = new FollowClient();
		// The returned observable is subscribed as it is, so the thread the callback and the event
		// run on depends on FollowClient.
		client.follow(memberId, refer).subscribe(new Action1<EmptyJson>() {
			@Override
			public void call(EmptyJson result) {
				// The caller's callback runs before the event is posted, so its own state changes
				// before other subscribers hear of the new follow state.
				callback.onSuccess();
				EventBus.getDefault().post(new FollowStateEvent(memberId, true));
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				ToastUtil.showError(throwable);
			}
		});
	}

	public static void unfollow(@NonNull FragmentActivity activity, String pageId, final long memberId, @Nonnull final FollowCallback callback) {
		FollowClient client = new FollowClient();
		client.cancelFollow(memberId).subscribe(new Action1<EmptyJson>() {
			@Override
			public void call(EmptyJson result) {
				callback.onSuccess();
				EventBus.getDefault().post(new FollowStateEvent(memberId, false));
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				AppInitializer.handleError(throwable);
			}
		});
	}

	public interface FollowCallback {
		void onSuccess();
	}
}
