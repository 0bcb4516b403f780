/*
 * Shows one comment card inside a post list item: the owner's avatar and nickname, the comment
 * text, its images and an up/down vote control. setGodCommentData is the entry point. It hides the
 * whole view for a null comment. Otherwise it builds a long-press listener that opens the comment
 * menu, then binds owner, votes and content. That listener is shared state read by the avatar,
 * name, vote control and image grid, so it must exist before those binders run. Votes go through
 * CommentLikeManager, and when it reports done the vote control is rebound from the same comment
 * object.
 */
package cn.jalnotix.reward.ui.postlist.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.CommentBean;
import cn.jalnotix.reward.data.post.ServerImageBean;
import cn.jalnotix.reward.ui.postdetail.comment.CommentLikeManager;
import cn.jalnotix.reward.ui.postlist.HolderCreator;
import cn.jalnotix.reward.ui.user.comment.MultiDraweeView;
import cn.jalnotix.reward.ui.user.member.MemberActivity;
import cn.jalnotix.reward.widget.image.WebImageView;
import cn.jalnotix.reward.widget.image.ImageUtils;

import java.util.ArrayList;

public class PostGodComment extends FrameLayout {
    private MultiDraweeView imageView;
    private PostContentView contentView;
    private PostUpDownView upDownView;
    private WebImageView avatarView;
    private TextView nameView;
    /**
     * Created anew in each non-null setGodCommentData call and reused by avatar, name, vote
     * control and image grid; it stays null until the first such call.
     */
    private View.OnLongClickListener longClickListener;
    /**
     * Captured by the setOnClickListener override so a plain tap on the image grid can be
     * forwarded to the same handler as the card itself.
     */
    private OnClickListener clickListener;

    public PostGodComment(@NonNull Context context) {
        super(context);
        initViews();
    }


    public PostGodComment(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PostGodComment(@NonNull Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the layout into this view and caches its children; every constructor calls it, so
     * the fields are set before any bind.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_god_comment_view, this);
        imageView = (MultiDraweeView) findViewById(R.id.god_comment_image_view);
        contentView = (PostContentView) findViewById(R.id.god_comment_content_view);
        upDownView = (PostUpDownView) findViewById(R.id.god_comment_up_down_view);
        avatarView = (WebImageView) findViewById(R.id.god_comment_owner_avatar);
        nameView = (TextView) findViewById(R.id.god_comment_owner_name);
    }

    public void setGodCommentData(final CommentBean commentBean) {
        if (commentBean == null)
            setVisibility(GONE);
        else {
            setVisibility(VISIBLE);
            // A fresh listener per bind captures the current comment, so a recycled card's menu
            // refers to the latest data; it is assigned before bindOwner and bindContent because
            // both read this field.
            this.longClickListener = new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The cast requires the view's context to be an Activity; any other context
                    // makes the long press throw ClassCastException.
                    CommentLikeManager.getInstance().showMenu((Activity) getContext(),
                        commentBean);
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            };
            setOnLongClickListener(longClickListener);
            bindOwner(commentBean);
            bindContent(commentBean);
        }
    }

    private void bindOwner(final CommentBean comment) {
        avatarView.setWebImage(ImageUtils.toWebImage(comment.avatarUrl));
        nameView.setText(comment.nickName);
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the owner's member page keyed by comment.mid, passing null as the second
                // argument.
                MemberActivity.start(getContext(), null, comment.mid);
            }
        };
        avatarView.setOnClickListener(clickListener);
        nameView.setOnClickListener(clickListener);

        // Long-pressing avatar or name opens the same comment menu as the card.
        avatarView.setOnLongClickListener(longClickListener);
        nameView.setOnLongClickListener(longClickListener);
        // The vote control is bound here as part of owner binding, after longClickListener has
        // been set by the caller.
        bindUpDown(comment);
    }

    private void bindUpDown(final CommentBean comment) {
        upDownView.bind(comment.liked, comment.upCount, comment.downCount,
            new PostUpDownView.UpDownListener() {
                @Override
                public void onLongPress() {
                    // Long-pressing the vote control opens the same comment menu as the rest of
                    // the card.
                    longClickListener.onLongClick(upDownView);
                }

                @Override
                public void onDownClick() {
                    downvote(comment);
                }

                @Override
                public void onUpClick() {
                    upvote(comment);
                }
            });
    }

    /**
     * Toggles dislike through the manager, tagged with the recommend-list source value; on
     * completion the vote control is rebound from the comment's liked and count fields as they
     * stand then.
     */
    private void downvote(final CommentBean comment) {
        CommentLikeManager.getInstance().toggleDislike(comment,
            HolderCreator.PostFromType.FROM_RECOMMEND.fromValue, new CommentLikeManager.DoneCallback() {
                @Override
                public void onDone() {
                    bindUpDown(comment);
                }
            });
    }

    /**
     * Same flow as downvote but toggles like; both share one rebind path through bindUpDown.
     */
    private void upvote(final CommentBean comment) {
        CommentLikeManager.getInstance().toggleLike(comment, HolderCreator.PostFromType.FROM_RECOMMEND.fromValue,
            new CommentLikeManager.DoneCallback() {
                @Override
                public void onDone() {
                    bindUpDown(comment);
                }
            });
    }

    private void bindContent(CommentBean comment) {
        // TextUtils.isEmpty is true for both null and "", so either hides the text view.
        if (TextUtils.isEmpty(comment.reviewContent)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(comment.reviewContent);
        }
        // Null and empty image lists both hide the grid, so the loop below never runs on a null
        // list.
        if (comment.serverImages == null || comment.serverImages.isEmpty()) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            // Builds the grid's URI list from each image's id in server order, presized to the
            // list length.
            ArrayList<String> images = new ArrayList<>(comment.serverImages.size());
            for (ServerImageBean image : comment.serverImages) {
                images.add(image.id);
            }
            imageView.setImageUris(images);
            imageView.setOnItemClickListener(new MultiDraweeView.ItemClickListener() {
                @Override
                public void onItemClick(int index, Rect rect) {

                }

                @Override
                public void onItemLongClick() {
                    // Long-pressing an image opens the same comment menu, with the grid as the
                    // source view.
                    longClickListener.onLongClick(imageView);
                }
            });
            // A plain tap on the grid is forwarded to the card's outer click listener with the
            // grid as the view; with no listener set it does nothing.
            imageView.setClickCallback(new MultiDraweeView.ClickCallback() {
                @Override
                public void onClick() {
                    if (clickListener != null) {
                        clickListener.onClick(imageView);
                    }
                }
            });
        }
    }

    /**
     * Stores the listener before handing it to the superclass; the grid callback reads the field
     * at tap time, so a listener set before or after binding both reach it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
        super.setOnClickListener(l);
    }
}
