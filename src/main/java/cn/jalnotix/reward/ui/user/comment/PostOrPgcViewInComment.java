/*
 * Shows a post inside a comment list entry, inflating its own layout and listening for clicks on
 * itself. setData shows the avatar view only when the post has at least one image, and it sets the
 * post text. setData expects non-null data, since it reads data.images without a check. The only
 * constructor takes attributes, so the view is made from layout XML or with an AttributeSet.
 */
package cn.jalnotix.reward.ui.user.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.widget.image.WebImageView;

/**
 * 主题(PostOrPgc)或者打赏帖(Reward)在评论列表的展示
 */

public class PostOrPgcViewInComment extends RelativeLayout
        implements View.OnClickListener{

    /**
     * Kept from the constructor and used to inflate the layout.
     */
    private Context context;
    private boolean loaded;

    private WebImageView avatar;
    private TextView contentView;
    private TextView topicName;

    public PostOrPgcViewInComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Order matters: the child views can only be found after the layout is inflated into this
     * view.
     */
    private void initViews() {
        inflateLayout();
        getViews();
        bindClickListener();
    }

    private void inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.post_view_in_comment, this);
    }

    private void getViews() {
        avatar = findViewById(R.id.pvAvatar);
        contentView = findViewById(R.id.tvPostContent);
        topicName = findViewById(R.id.tvTopicName);
    }

    private void bindClickListener() {
        setOnClickListener(this);
    }

    public void setData(RewardDataBean data) {
        if (data.images != null && data.images.size() > 0) {
            avatar.setVisibility(VISIBLE);
        } else {
            avatar.setVisibility(GONE);
        }
        contentView.setText(data.content);
    }

    @Override
    public void onClick(View v) {
    }
}
