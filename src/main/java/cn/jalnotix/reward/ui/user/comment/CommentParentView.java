/*
 * Shows a comment's parent post as a compact block with its text and, when the post has images, an
 * image area. setCommentParentValue decides visibility. The whole view is hidden for a null post,
 * or for one with neither images nor text. Otherwise the view is shown, and the image area follows
 * whether the image list is non-empty.
 */
package cn.jalnotix.reward.ui.user.comment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.widget.image.WebImageView;

public class CommentParentView extends LinearLayout {

    private TextView content;
    private WebImageView image;
    private View imageContainer;

    public CommentParentView(Context context) {
        super(context);
        initViews();
    }

    public CommentParentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommentParentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor ends here, so the child views exist before setCommentParentValue can be
     * called.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_parent, this);
        content = findViewById(R.id.comment_parent_content);
        image = findViewById(R.id.comment_parent_image);
        imageContainer = findViewById(R.id.comment_parent_image_ll);
    }


    public void setCommentParentValue(RewardDataBean value) {
        if(value == null) {
            setVisibility(GONE);
            return;
        }
        // A post with images but empty text still shows, with an empty text line under the image
        // area.
        if((value.images == null || value.images.isEmpty()) && TextUtils.isEmpty(value.content)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        if(value.images != null && !value.images.isEmpty()) {
            imageContainer.setVisibility(VISIBLE);
        } else {
            imageContainer.setVisibility(GONE);
        }
        content.setText(value.content);
    }
}
