/*
 * Connects RewardViewHolder's view fields to the views of an inflated row and lets go of them
 * again. The constructor first runs the base binding, then looks up each view by its id and
 * assigns it to the same-named field. unbind clears those fields after the base unbind.
 */
package cn.jalnotix.reward.ui.postlist;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.postlist.weight.ResizeMultiDrawView;
import cn.jalnotix.reward.widget.AspectRatioFrameLayout;
import cn.jalnotix.reward.widget.MultipleLineEllipsisTextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class RewardViewHolder_ViewBinding<T extends RewardViewHolder> extends BaseViewHolder_ViewBinding<T> {
    @UiThread
    public RewardViewHolder_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // quoted field name is used in that error.
        target.multiDrawView = Utils.findRequiredViewAsType(source, R.id.post_holder_image_content, "field 'multiDrawView'", ResizeMultiDrawView.class);
        target.postContentView = Utils.findRequiredViewAsType(source, R.id.post_holder_content_view, "field 'postContentView'", MultipleLineEllipsisTextView.class);
        target.videoContainer = Utils.findRequiredViewAsType(source, R.id.post_holder_video_container, "field 'videoContainer'", AspectRatioFrameLayout.class);
        target.playerView = Utils.findRequiredViewAsType(source, R.id.post_holder_video_player, "field 'playerView'", JZVideoPlayerStandard.class);
        target.gifContainer = Utils.findRequiredViewAsType(source, R.id.post_holder_gif_container, "field 'gifContainer'", AspectRatioFrameLayout.class);
        target.gifView = Utils.findRequiredViewAsType(source, R.id.post_holder_gif_image, "field 'gifView'", SimpleDraweeView.class);
        // gifIcon needs only a plain View, so no type is checked.
        target.gifIcon = Utils.findRequiredView(source, R.id.post_holder_gif_icon, "field 'gifIcon'");

        target.robbingCircleLayout = Utils.findRequiredViewAsType(source, R.id.robbing_layout, "field 'robbingCircleLayout'", RelativeLayout.class);
        target.rewardRobbing = Utils.findRequiredViewAsType(source, R.id.reward_robbing, "field 'rewardRobbing'", TextView.class);
        target.robbingNums = Utils.findRequiredViewAsType(source, R.id.robbing_nums, "field 'robbingNums'", TextView.class);
        target.rewardTitle = Utils.findRequiredViewAsType(source, R.id.reward_title, "field 'rewardTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before super.unbind, so the fields below are cleared on
        // this holder whatever the base call does with its own reference.
        T target = this.target;

        super.unbind();

        // Clearing the fields drops the holder's references to the row's views.
        target.multiDrawView = null;
        target.postContentView = null;
        target.videoContainer = null;
        target.playerView = null;
        target.gifContainer = null;
        target.gifView = null;
        target.gifIcon = null;

        target.robbingCircleLayout = null;
        target.rewardRobbing = null;
        target.robbingNums = null;
        target.rewardTitle = null;
    }
}
