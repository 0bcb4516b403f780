/*
 * A post's action bar that shows a grab count, a location, comment and share counts, and a nested
 * up/down vote view. bindData fills every field and installs the OperateListener callbacks.
 * updateUpDown refreshes only the vote view. While attached to a window, the view is registered on
 * the default EventBus, and shareUpdate rewrites the share count when an event's postId matches
 * the one stored by the last bindData.
 */
package cn.jalnotix.reward.ui.postlist.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalnotix.base.util.ClipboardUtils;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.model.ShareCountEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostOperateView extends LinearLayout {

    private PostUpDownView upDownView;
    private TextView commentView;
    private TextView shareView;
    private TextView grabCountView;
    private TextView locationView;

    private long postId;

    public PostOperateView(Context context) {
        super(context);
        initView();
    }

    public PostOperateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PostOperateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_post_operate_view,this);
        this.upDownView =  (PostUpDownView) findViewById(R.id.operate_view_up_down);
        this.commentView = (TextView) findViewById(R.id.operate_view_comment);
        this.shareView = (TextView) findViewById(R.id.operate_view_share);
        grabCountView = (TextView) findViewById(R.id.reward_member_count);
        locationView = (TextView) findViewById(R.id.operate_view_location);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // repeated attach from failing.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach means the bus no longer holds this view or delivers share events
        // to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Meant to be called again for each post a recycled view shows: every call replaces the text,
     * listeners and postId. Comment and share counts below 0 are shown as 0, but grabCount is used
     * as given.
     */
    public void bindData(String location,int grabCount , int upDownState, int upCount, int downCount, int commentCount, int shareCount, long postId, PostUpDownView.UpDownListener upDownListener, OperateListener operateListener){
        this.grabCountView.setText( grabCount + "人抢单");
        this.upDownView.bind(upDownState,upCount, downCount,upDownListener);
        this.commentView.setText(String.valueOf(commentCount<0?0:commentCount));
        this.shareView.setText(String.valueOf(shareCount<0?0:shareCount));
        if (!TextUtils.isEmpty(location)){
            this.locationView.setVisibility(VISIBLE);
            this.locationView.setText(location);
        }else {
            // INVISIBLE rather than GONE keeps the location's space, so the other items do not
            // shift between posts.
            this.locationView.setVisibility(INVISIBLE);
        }
        setClickFun(operateListener);
        // postId is stored last, and until the first bind it stays 0, which is the only id
        // shareUpdate can then match.
        this.postId = postId;
    }


    /**
     * Re-renders icons and counts only, keeping the listeners installed by the last bind.
     */
    public void updateUpDown(int upDownState,int upCount, int downCount){
        if (this.upDownView!=null){
            this.upDownView.updateCounts(upDownState,upCount,downCount);
        }
    }


    private void setClickFun(final OperateListener listener){
        this.commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onCommentClick();
                }
            }
        });

        this.shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onShareClick();
                }
            }
        });


        // One handler serves the comment view, the share view and this whole view. It consumes the
        // press only when a listener exists, so a null listener lets the long press pass through.
        OnLongClickListener onLongClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener!=null){
                    listener.onOperateLongPress();
                    return true;
                }
                return false;
            }
        };
        this.commentView.setOnLongClickListener(onLongClickListener);
        this.shareView.setOnLongClickListener(onLongClickListener);
        setOnLongClickListener(onLongClickListener);
    }

    /**
     * Runs on the main thread because it sets view text. Only the post whose postId equals the
     * event's postId is updated. A negative count is shown as 0, and other values go through
     * formatCount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareUpdate(ShareCountEvent shareCount){
        if (shareView!=null && shareCount!=null) {
            if (this.postId == shareCount.postId) {
                this.shareView.setText(String.valueOf(shareCount.count < 0 ? 0 : ClipboardUtils.formatCount(shareCount.count)));
            }
        }
    }


    /**
     * Callbacks for the comment tap, the share tap, and a long press anywhere on the bar.
     */
    public interface OperateListener{
        void onCommentClick();
        void onShareClick();
        void onOperateLongPress();
    }
}
