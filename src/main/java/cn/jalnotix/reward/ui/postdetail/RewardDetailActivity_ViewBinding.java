/*
 * Binds RewardDetailActivity's view fields and three click handlers to views found under a source
 * view, and undoes that binding in unbind. The constructor looks up each view by resource id
 * through ButterKnife's Utils helpers, which fail when a required id is missing or has the wrong
 * type; the quoted strings name the field for that failure message. The three clickable layouts
 * are also kept in private fields so unbind can detach their listeners later. Call unbind at most
 * once: it clears target, and a second call finds it null and throws.
 */
package cn.jalnotix.reward.ui.postdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.postdetail.weight.CommentPublisher;
import cn.jalnotix.reward.ui.postdetail.weight.CommentSelectImg;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;
import cn.jalnotix.reward.ui.postdetail.weight.TouchListenerLayout;
import cn.jalnotix.reward.widget.CustomEmptyView;
import cn.jalnotix.reward.widget.TBViewPager;
import cn.jalnotix.reward.widget.animators.ZYLiteRefreshHeader;
import cn.jalnotix.reward.widget.headscroll.HeaderScrollView;
import cn.jalnotix.reward.widget.indicator.MagicIndicator;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RewardDetailActivity_ViewBinding<T extends RewardDetailActivity> implements Unbinder {
	/**
	 * Holds the activity until unbind; a null value here means the bindings were already cleared.
	 */
	protected T target;

	/**
	 * Kept only so unbind can remove this view's click listener; the next two fields serve the
	 * same purpose for their views.
	 */
	private View rewardCommentView;

	private View messageOrCancleView;

	private View rewardHandleView;

	@UiThread
	public RewardDetailActivity_ViewBinding(final T target, View source) {
		this.target = target;

		// Reused for each of the three views that need both a typed field and a click listener.
		View view;
		target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.post_detail_refresh_Layout, "field 'refreshLayout'", SmartRefreshLayout.class);
		target.emptyView = Utils.findRequiredViewAsType(source, R.id.post_detail_empty_view, "field 'emptyView'", CustomEmptyView.class);
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.post_detail_toolbar, "field 'toolbar'", CommonToolbar.class);
		target.selectImgView = Utils.findRequiredViewAsType(source, R.id.post_detail_image_view, "field 'selectImgView'", CommentSelectImg.class);
		target.publisher = Utils.findRequiredViewAsType(source, R.id.post_detail_publisher, "field 'publisher'", CommentPublisher.class);
		target.header = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'header'", ZYLiteRefreshHeader.class);
		target.indicator = Utils.findRequiredViewAsType(source, R.id.reward_indicator, "field 'indicator'", MagicIndicator.class);
		target.scrollView = Utils.findRequiredViewAsType(source, R.id.reward_detail_scroll, "field 'scrollView'", HeaderScrollView.class);
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.reward_viewpager, "field 'viewPager'", TBViewPager.class);
		target.rewardHeadView = Utils.findRequiredViewAsType(source, R.id.reward_header_view, "field 'rewardHeadView'", RewardDetailHeaderView.class);
		target.listenerLayout = Utils.findRequiredViewAsType(source, R.id.post_detail_touch_listener, "field 'listenerLayout'", TouchListenerLayout.class);
		target.userOperator = Utils.findRequiredViewAsType(source, R.id.user_operator, "field 'userOperator'", RelativeLayout.class);
		// Found as a plain View and then cast, because the same View also receives a listener
		// below; the description names both the field and the handler method.
		view = Utils.findRequiredView(source, R.id.reward_comment_layout, "field 'rewardComment' and method 'rewardComment'");
		target.rewardComment = Utils.castView(view, R.id.reward_comment_layout, "field 'rewardComment'", LinearLayout.class);
		rewardCommentView = view;
		// The debouncing listener ignores a repeat click that arrives before it re-enables itself,
		// so a quick double tap reaches rewardComment once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.rewardComment();
			}
		});
		// Same pattern as above: field rewardChatOrCancle plus a click that calls messageOrCancle.
		view = Utils.findRequiredView(source, R.id.reward_message_or_cancle, "field 'rewardChatOrCancle' and method 'messageOrCancle'");
		target.rewardChatOrCancle = Utils.castView(view, R.id.reward_message_or_cancle, "field 'rewardChatOrCancle'", LinearLayout.class);
		messageOrCancleView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.messageOrCancle();
			}
		});
		// Same pattern again: field rewardRobbing plus a click that calls clickrewardRobbing.
		view = Utils.findRequiredView(source, R.id.reward_handle, "field 'rewardRobbing' and method 'clickrewardRobbing'");
		target.rewardRobbing = Utils.castView(view, R.id.reward_handle, "field 'rewardRobbing'", LinearLayout.class);
		rewardHandleView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickrewardRobbing();
			}
		});
		target.rewardCommentText = Utils.findRequiredViewAsType(source, R.id.reward_comment_text, "field 'rewardCommentText'", TextView.class);
		target.rewardMessageOrCancleText = Utils.findRequiredViewAsType(source, R.id.reward_message_or_cancle_text, "field 'rewardMessageOrCancleText'", TextView.class);
		target.rewardHandleText = Utils.findRequiredViewAsType(source, R.id.reward_handle_text, "field 'rewardHandleText'", TextView.class);
		target.rewardHandleImage = Utils.findRequiredViewAsType(source, R.id.reward_handle_image, "field 'rewardHandleImage'", ImageView.class);
		target.rewardMessageOrCancleImage = Utils.findRequiredViewAsType(source, R.id.reward_message_or_cancle_image, "field 'rewardMessageOrCancleImage'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// Guards against a second unbind, since every field below would already be null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.refreshLayout = null;
		target.emptyView = null;
		target.toolbar = null;
		target.selectImgView = null;
		target.publisher = null;
		target.header = null;
		target.indicator = null;
		target.scrollView = null;
		target.viewPager = null;
		target.rewardHeadView = null;
		target.listenerLayout = null;
		target.userOperator = null;
		target.rewardComment = null;
		target.rewardChatOrCancle = null;
		target.rewardRobbing = null;
		target.rewardCommentText = null;
		target.rewardMessageOrCancleText = null;
		target.rewardHandleText = null;
		target.rewardHandleImage = null;
		target.rewardMessageOrCancleImage = null;

		// Listeners are removed before the stored views are dropped. The anonymous listeners
		// capture target, so leaving them attached would keep the activity reachable from its
		// views.
		rewardCommentView.setOnClickListener(null);
		rewardCommentView = null;
		messageOrCancleView.setOnClickListener(null);
		messageOrCancleView = null;
		rewardHandleView.setOnClickListener(null);
		rewardHandleView = null;

		// Clearing target last marks the bindings as gone, so any later unbind throws
		// IllegalStateException.
		this.target = null;
	}
}
