/*
 * A pair of up and down vote controls, each an icon with a count. bind renders the state and
 * installs listener callbacks. updateCounts re-renders without touching the listeners. The icon
 * and the text of a pair share one click handler, and all four share a single long-press handler.
 */
package cn.jalnotix.reward.ui.postlist.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalnotix.reward.R;

public class PostUpDownView extends LinearLayout{


    private ImageView downIcon;
    private ImageView upIcon;

    private TextView downText;
    private TextView upText;

    public PostUpDownView(Context context) {
        super(context);
        initView();
    }

    public PostUpDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PostUpDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_post_up_down_view,this);
        downIcon = (ImageView) findViewById(R.id.up_down_icon_down);
        upIcon = (ImageView) findViewById(R.id.up_down_icon_up);
        downText = (TextView) findViewById(R.id.up_down_text_down);
        upText = (TextView) findViewById(R.id.up_down_text_up);
    }


    /**
     * Calling bind again replaces the previous listener on all four child views.
     */
    public void bind(int upDownState, int upCount,int downCount, UpDownListener upDownListener){
        renderState(upDownState,upCount,downCount);
       setClickFun(upDownListener);
    }

    public void updateCounts(int upDownState,int upCount, int downCount){
        renderState(upDownState,upCount,downCount);
    }

    /**
     * upDownState is the combined vote state (1 up, -1 down, other neither). Negative
     * counts are shown as 0.
     */
    private void renderState(int upDownState, int upCount,int downCount ){
        upIcon.setImageResource( upDownState==1? R.mipmap.icon_post_like_hl:R.mipmap.icon_post_like);
        downIcon.setImageResource( upDownState==-1? R.mipmap.icon_post_hate_hl:R.mipmap.icon_post_hate);
        downText.setText( String.valueOf(downCount<0?0:downCount));
        upText.setText( String.valueOf(upCount<0?0:upCount));
    }

    private void setClickFun(final UpDownListener listener){

        OnClickListener onUpClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onUpClick();
                }
            }
        };

        OnClickListener onDownClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onDownClick();
                }
            }
        };

        // Returns true only when a listener exists, so without one the long press is not consumed.
        OnLongClickListener longclick = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener!=null) {
                    listener.onLongPress();
                    return true;
                }else {
                    return false;
                }
            }
        };

        // Icon and text share a handler, so tapping either one triggers the same vote callback.
        upIcon.setOnClickListener(onUpClickListener);
        upText.setOnClickListener(onUpClickListener);
        downIcon.setOnClickListener(onDownClickListener);
        downText.setOnClickListener(onDownClickListener);

        downIcon.setOnLongClickListener(longclick);
        upIcon.setOnLongClickListener(longclick);
        downText.setOnLongClickListener(longclick);
        upText.setOnLongClickListener(longclick);
    }




    public interface UpDownListener{
        void onUpClick();
        void onDownClick();
        void onLongPress();
    }
}
