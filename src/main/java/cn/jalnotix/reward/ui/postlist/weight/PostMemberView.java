/*
 * Header row of a post: author avatar, name, badges, post time, reward text, a hot marker and a
 * set of action buttons. bindData fills the info, then updateActions picks the visible buttons
 * from a ViewType and whether the author is the signed-in member. Every user event is turned into
 * a call on one MemberViewCallback set through setMemberViewClickListener; without one, taps are
 * dropped and long presses are not consumed. The view is itself the long-press listener for the
 * row and for each child it wires, so a long press on any of them reports onItemLongClick.
 */
package cn.jalnotix.reward.ui.postlist.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalnotix.base.util.TimeUtils;
import cn.jalnotix.base.util.OfficialTip;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.common.RewardTextHelper;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.data.member.Epaulet;
import cn.jalnotix.reward.data.member.MemberInfoBean;
import cn.jalnotix.reward.widget.image.WebImageView;

public class PostMemberView extends RelativeLayout implements View.OnLongClickListener {

    /**
     * Sole receiver of row events; may be null, and each handler checks it at event time.
     */
    private MemberViewCallback listener;
    private ImageView talentIcon;
    private ImageView levelIcon;
    private PostUpDownView upDownView;
    private WebImageView avatarView;
    private View officialIcon;
    private TextView nameView;
    private TextView timeView;
    private TextView descView;
    private TextView nameDesView;
    private View followView;
    private View cancelFavorView;
    private View cancelFollowView;
    private View hotIcon;
    private View moreView;
    private View deleteView;
    private View funView;


    public PostMemberView(Context context) {
        super(context);
        initViews();
    }

    public PostMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PostMemberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Returns false with no callback so the press is not consumed; otherwise reports it and
     * consumes it.
     */
    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onItemLongClick();
            return true;
        }
        return false;
    }

    /**
     * Order matters: bindListeners uses the views that findViews looks up, which only exist after
     * inflation.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_post_member_view, this);
        findViews();
        bindListeners();
    }

    private void findViews() {
        upDownView = (PostUpDownView) findViewById(R.id.member_view_up_down);
        avatarView = (WebImageView) findViewById(R.id.member_view_icon_avatar);
        levelIcon = (ImageView) findViewById(R.id.member_view_icon_level);
        talentIcon = (ImageView) findViewById(R.id.member_view_icon_talent);
        nameView = (TextView) findViewById(R.id.member_view_info_name);
        timeView = (TextView) findViewById(R.id.member_view_post_ct);
        descView = (TextView) findViewById(R.id.member_view_right_des);
        nameDesView = (TextView) findViewById(R.id.member_view_name_des);
        cancelFollowView = findViewById(R.id.member_view_cancel_follow);
        cancelFavorView = findViewById(R.id.member_view_cancel_favor);
        officialIcon = findViewById(R.id.member_view_icon_official);
        deleteView = findViewById(R.id.member_view_icon_delete);
        followView = findViewById(R.id.member_view_text_follow);
        moreView = findViewById(R.id.member_view_icon_more);
        hotIcon = findViewById(R.id.member_view_icon_hot);
        funView = findViewById(R.id.member_view_fun_view);
    }

    private void bindListeners() {
        OnClickListener profileClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProfileClick();
                }
            }
        };
        // Tapping the row background reports onItemClick; name and avatar get their own listener
        // below, so tapping them reports onProfileClick instead.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
        nameView.setOnClickListener(profileClickListener);
        avatarView.setOnClickListener(profileClickListener);
        nameView.setOnLongClickListener(this);
        avatarView.setOnLongClickListener(this);
        // The official badge shows a tip directly instead of going through the callback, but its
        // long press still goes to the row.
        officialIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OfficialTip.show(getContext());
            }
        });
        officialIcon.setOnLongClickListener(this);
        setOnLongClickListener(this);

    }

    /**
     * isSelf compares the account manager's member id with member.member_id; a null member counts
     * as not self. A null type leaves every action hidden.
     */
    public void bindData(MemberInfoBean member, String reward, long postTime, boolean isHot, ViewType
            type) {
        bindInfo(member, reward, postTime, isHot);
        updateActions(member != null
                && AppProvider.getAccountManager().getMemberId() == member.member_id, type);
    }

    private void bindInfo(MemberInfoBean member, String reward, long postTime, boolean isHot) {

        // A postTime of 0 means no time: the text is blanked and both the time view and funView
        // are hidden; any other value is formatted after a fixed label.
        timeView.setText(postTime == 0 ? "" : ("发布时间：" + TimeUtils.formatTime(postTime)));
        timeView.setVisibility(postTime == 0 ? View.GONE : View.VISIBLE);
        funView.setVisibility(postTime == 0 ? View.GONE : View.VISIBLE);
        hotIcon.setVisibility(isHot ? View.VISIBLE : View.GONE);
        // reward must be numeric text: Double.parseDouble throws NumberFormatException for other
        // text and NullPointerException for null. For "12.5", rewardCount is 12.5 and the text
        // becomes the level text for 12.5, then ":12.5元".
        double rewardCount = Double.parseDouble(reward);
        descView.setText(RewardTextHelper.rewardLevelText(rewardCount)
                + ":" + reward + "元");
        // The name description is hidden on every bind and never shown by this class.
        nameDesView.setVisibility(GONE);
        if (member != null) {
            avatarView.setImageURI(member.headPic);
            nameView.setText(member.nickName);
            // Only official == 1 shows the badge; every other value hides it.
            officialIcon.setVisibility(member.official == 1 ? VISIBLE : GONE);
            Epaulet epaulet = member.epaulet;
            if (epaulet != null) {
                talentIcon.setVisibility(VISIBLE);
                // Each listed value of original picks its own talent drawable; any other value
                // hides the icon.
                if (epaulet.original == 1) {
                    talentIcon.setImageResource(R.mipmap.talent_original);
                } else if (epaulet.original == 2) {
                    talentIcon.setImageResource(R.mipmap.talent);
                } else if (epaulet.original == 1002) {
                    talentIcon.setImageResource(R.mipmap.talent_superior);
                } else if (epaulet.original == 3) {
                    talentIcon.setImageResource(R.mipmap.topic_talent_small_icon);
                } else if (epaulet.original == 4) {
                    talentIcon.setImageResource(R.mipmap.talent_personal);
                } else {
                    talentIcon.setVisibility(GONE);
                }
            } else {
                // Without an epaulet the icon is hidden and its click listener cleared.
                talentIcon.setOnClickListener(null);
                talentIcon.setVisibility(GONE);
            }
            // Roles 4, 8, 2 and 1 each pick a level drawable; any other role hides the icon, which
            // is made visible first so a matching case shows it.
            int topicRole = member.topicRole;
            levelIcon.setVisibility(VISIBLE);
            switch (topicRole) {
                case 4: {
                    levelIcon.setImageResource(R.mipmap.topic_holder_small_icon);
                    break;
                }
                case 8: {
                    levelIcon.setImageResource(R.mipmap.topic_guard_small_icon);
                    break;
                }
                case 2: {
                    levelIcon.setImageResource(R.mipmap.topic_admin_small_icon);
                    break;
                }
                case 1:
                    levelIcon.setImageResource(R.mipmap.topic_talent_small_icon);
                    break;
                default:
                    levelIcon.setVisibility(GONE);
                    break;
            }
        }
    }

    /**
     * Everything is hidden first, so each call shows only what type chooses and nothing lingers
     * from an earlier bind. Combined types always show delete or more and add follow or
     * cancel-follow only when isSelf is false; single types ignore isSelf. For example,
     * FOLLOW_AND_MORE with isSelf true shows only the more button.
     */
    public void updateActions(boolean isSelf, ViewType type) {
        cancelFollowView.setVisibility(GONE);
        cancelFavorView.setVisibility(GONE);
        followView.setVisibility(GONE);
        deleteView.setVisibility(GONE);
        moreView.setVisibility(GONE);
        // The vote control is hidden here and no case below shows it again.
        upDownView.setVisibility(View.GONE);
        if (type == null) return;
        switch (type) {
            case CANCEL_FOLLOW_AND_DELETE: {
                deleteView.setVisibility(VISIBLE);
                // Each shown action gets this view as long-press listener, so long-pressing a
                // button reports onItemLongClick like the rest of the row; listeners are
                // reattached on every call.
                deleteView.setOnLongClickListener(this);
                deleteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchAction(ViewType.DELETE);
                    }
                });
                if (!isSelf) {
                    cancelFollowView.setVisibility(VISIBLE);
                    cancelFollowView.setOnLongClickListener(this);
                    cancelFollowView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatchAction(ViewType.CANCEL_FOLLOW);
                        }
                    });
                }
                break;
            }
            case CANCEL_FOLLOW_AND_MORE: {
                moreView.setVisibility(VISIBLE);
                moreView.setOnLongClickListener(this);
                moreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchAction(ViewType.MORE);
                    }
                });
                if (!isSelf) {
                    cancelFollowView.setVisibility(VISIBLE);
                    cancelFollowView.setOnLongClickListener(this);
                    cancelFollowView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatchAction(ViewType.CANCEL_FOLLOW);
                        }
                    });
                }
                break;
            }
            case FOLLOW_AND_DELETE: {
                deleteView.setVisibility(VISIBLE);
                deleteView.setOnLongClickListener(this);
                deleteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchAction(ViewType.DELETE);
                    }
                });
                if (!isSelf) {
                    followView.setVisibility(VISIBLE);
                    followView.setOnLongClickListener(this);
                    followView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatchAction(ViewType.FOLLOW);
                        }
                    });
                }
                break;
            }
            case FOLLOW_AND_MORE: {
                moreView.setVisibility(VISIBLE);
                moreView.setOnLongClickListener(this);
                moreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchAction(ViewType.MORE);
                    }
                });
                if (!isSelf) {
                    followView.setVisibility(VISIBLE);
                    followView.setOnLongClickListener(this);
                    followView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatchAction(ViewType.FOLLOW);
                        }
                    });
                }
                break;
            }
            case CANCEL_FOLLOW: {
                cancelFollowView.setVisibility(VISIBLE);
                cancelFollowView.setOnLongClickListener(this);
                cancelFollowView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchAction(ViewType.CANCEL_FOLLOW);
                    }
                });
                break;
            }
            case CANCEL_FAVOR: {
                cancelFavorView.setVisibility(VISIBLE);
                cancelFavorView.setOnLongClickListener(this);
                cancelFavorView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchAction(ViewType.CANCEL_FAVOR);
                    }
                });
                break;
            }
            case FOLLOW: {
                followView.setVisibility(VISIBLE);
                followView.setOnLongClickListener(this);
                followView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchAction(ViewType.FOLLOW);
                    }
                });
                break;
            }
            case DELETE: {
                deleteView.setVisibility(VISIBLE);
                deleteView.setOnLongClickListener(this);
                deleteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchAction(ViewType.DELETE);
                    }
                });
                break;
            }
            case MORE: {
                moreView.setVisibility(VISIBLE);
                moreView.setOnLongClickListener(this);
                moreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchAction(ViewType.MORE);
                    }
                });
                break;
            }
        }
    }

    /**
     * The four combined values only tell updateActions which two buttons to show; taps only ever
     * report the five single values.
     */
    public enum ViewType {
        CANCEL_FOLLOW_AND_DELETE, CANCEL_FOLLOW_AND_MORE, FOLLOW_AND_DELETE, FOLLOW_AND_MORE,
        CANCEL_FOLLOW, CANCEL_FAVOR, DELETE, FOLLOW, MORE
    }

    /**
     * Forwards only the five single values; a combined value matches no case and is dropped, as is
     * every action when no callback is set.
     */
    private void dispatchAction(ViewType type) {
        if (listener != null) {
            switch (type) {
                case CANCEL_FOLLOW: {
                    listener.onActionClick(ViewType.CANCEL_FOLLOW);
                    break;
                }
                case CANCEL_FAVOR: {
                    listener.onActionClick(ViewType.CANCEL_FAVOR);
                    break;
                }
                case FOLLOW: {
                    listener.onActionClick(ViewType.FOLLOW);
                    break;
                }
                case DELETE: {
                    listener.onActionClick(ViewType.DELETE);
                    break;
                }
                case MORE: {
                    listener.onActionClick(ViewType.MORE);
                    break;
                }
            }
        }
    }

    /**
     * May be called before or after binding, since every handler reads the field when the event
     * happens.
     */
    public void setMemberViewClickListener(MemberViewCallback listener) {
        this.listener = listener;
    }

    /**
     * onProfileClick comes from avatar or name, onActionClick carries one of the five single
     * ViewType values, onItemLongClick comes from a long press on any wired view, and onItemClick
     * from the row background.
     */
    public interface MemberViewCallback {

        void onProfileClick();

        void onActionClick(ViewType type);

        void onItemLongClick();

        void onItemClick();
    }
}
