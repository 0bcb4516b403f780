/*
 * Binds RewardDetailHeaderView's fifteen view fields to views found by id under a source view, and
 * nulls them again in unbind. Each lookup fails when a required id is missing or has the wrong
 * type. Unlike the activity binding, no listeners are attached, so unbind only clears fields.
 */
package cn.jalnotix.reward.ui.postdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.postlist.weight.PostGodComment;
import cn.jalnotix.reward.ui.postlist.weight.PostMemberView;
import cn.jalnotix.reward.ui.postlist.weight.PostOperateView;
import cn.jalnotix.reward.ui.postlist.weight.ResizeMultiDrawView;
import cn.jalnotix.reward.widget.AspectRatioFrameLayout;
import cn.jalnotix.reward.widget.MultipleLineEllipsisTextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class RewardDetailHeaderView_ViewBinding<T extends RewardDetailHeaderView> implements Unbinder {
	/**
	 * A null value means unbind already ran.
	 */
	protected T target;

	@UiThread
	public RewardDetailHeaderView_ViewBinding(T target, View source) {
		this.target = target;

		target.multiDrawView = Utils.findRequiredViewAsType(source, R.id.post_holder_image_content, "field 'multiDrawView'", ResizeMultiDrawView.class);
		target.postContentView = Utils.findRequiredViewAsType(source, R.id.post_holder_content_view, "field 'postContentView'", MultipleLineEllipsisTextView.class);
		target.videoContainer = Utils.findRequiredViewAsType(source, R.id.post_holder_video_container, "field 'videoContainer'", AspectRatioFrameLayout.class);
		target.playerView = Utils.findRequiredViewAsType(source, R.id.post_holder_video_player, "field 'playerView'", JZVideoPlayerStandard.class);
		target.gifContainer = Utils.findRequiredViewAsType(source, R.id.post_holder_gif_container, "field 'gifContainer'", AspectRatioFrameLayout.class);
		target.gifView = Utils.findRequiredViewAsType(source, R.id.post_holder_gif_image, "field 'gifView'", SimpleDraweeView.class);
		// Looked up without a type because the field is declared as a plain View.
		target.gifIcon = Utils.findRequiredView(source, R.id.post_holder_gif_icon, "field 'gifIcon'");
		target.rewardTitle = Utils.findRequiredViewAsType(source, R.id.reward_title, "field 'rewardTitle'", TextView.class);
		target.postMemberView = Utils.findRequiredViewAsType(source, R.id.post_holder_member_view, "field 'postMemberView'", PostMemberView.class);
		target.postGodComment = Utils.findRequiredViewAsType(source, R.id.post_holder_god_comment, "field 'postGodComment'", PostGodComment.class);
		target.postOperateView = Utils.findRequiredViewAsType(source, R.id.post_holder_operate_view, "field 'postOperateView'", PostOperateView.class);
		target.address = Utils.findRequiredViewAsType(source, R.id.reward_address, "field 'address'", TextView.class);
		target.hopeFinishTime = Utils.findRequiredViewAsType(source, R.id.reward_finsh_time, "field 'hopeFinishTime'", TextView.class);
		target.currentStatus = Utils.findRequiredViewAsType(source, R.id.reward_status, "field 'currentStatus'", TextView.class);
		target.rewardMode = Utils.findRequiredViewAsType(source, R.id.reward_mode, "field 'rewardMode'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.multiDrawView = null;
		target.postContentView = null;
		target.videoContainer = null;
		target.playerView = null;
		target.gifContainer = null;
		target.gifView = null;
		target.gifIcon = null;
		target.rewardTitle = null;
		target.postMemberView = null;
		target.postGodComment = null;
		target.postOperateView = null;
		target.address = null;
		target.hopeFinishTime = null;
		target.currentStatus = null;
		target.rewardMode = null;

		// Cleared last so any later unbind hits the guard above.
		this.target = null;
	}
}
