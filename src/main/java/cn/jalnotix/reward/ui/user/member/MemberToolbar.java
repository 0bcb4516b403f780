/*
 * Member page toolbar with back, chat and more buttons, a follow / cancel-follow pair and a
 * nickname title. Each button click is turned into an integer action code and forwarded to the
 * single ToolbarListener. showFollowButtons keeps exactly one of the follow pair visible.
 * bindTitle fills the nickname but starts with it hidden, and showNickname reveals it later.
 */
package cn.jalnotix.reward.ui.user.member;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalnotix.reward.R;

public class MemberToolbar extends LinearLayout implements View.OnClickListener {

    private TextView cancelFollowView;
    private TextView followView;
    private TextView nicknameView;

    /**
     * Null until setToolbarClickListener is called; clicks that arrive before then are dropped.
     */
    private ToolbarListener listener;

    public MemberToolbar(Context context) {
        super(context);
        initView();
    }

    public MemberToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The follow pair is kept in fields because showFollowButtons toggles them; the other three
     * buttons only need click listeners.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_member_toolbar, this);

        cancelFollowView = findViewById(R.id.member_toolbar_cancel_follow);
        followView = findViewById(R.id.member_toolbar_btn_follow);
        nicknameView = findViewById(R.id.member_toolbar_nickname);

        findViewById(R.id.member_toolbar_nav_back).setOnClickListener(this);
        findViewById(R.id.member_toolbar_btn_chat).setOnClickListener(this);
        findViewById(R.id.member_toolbar_icon_more).setOnClickListener(this);
        cancelFollowView.setOnClickListener(this);
        followView.setOnClickListener(this);
    }

    /**
     * The nickname is set but hidden, so the caller must call showNickname(true) to reveal it.
     */
    void bindTitle(String nickname, boolean isFollowed) {
        nicknameView.setText(nickname);
        showFollowButtons(isFollowed);
        showNickname(false);
    }

    void showNickname(boolean isShow) {
        nicknameView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * When followed, only cancel-follow is visible; otherwise only follow is visible, so both
     * never show at once.
     */
    void showFollowButtons(boolean followed) {
        cancelFollowView.setVisibility(followed ? VISIBLE : GONE);
        followView.setVisibility(followed ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks on any button have no effect.
        if (listener != null) {
            // The codes follow the interface comment; the nickname view has no listener, so it
            // never produces a code.
            switch (v.getId()) {
                case R.id.member_toolbar_nav_back:
                    listener.onAction(0);
                    break;
                case R.id.member_toolbar_cancel_follow:
                    listener.onAction(2);
                    break;
                case R.id.member_toolbar_btn_follow:
                    listener.onAction(1);
                    break;
                case R.id.member_toolbar_btn_chat:
                    listener.onAction(3);
                    break;
                case R.id.member_toolbar_icon_more:
                    listener.onAction(4);
                    break;
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns click forwarding off.
     */
    void setToolbarClickListener(ToolbarListener listener) {
        this.listener = listener;
    }

    interface ToolbarListener {

        // 0 back, 1 follow, 2 cancel follow, 3 chat, 4 more
        void onAction(int action);

    }


}
