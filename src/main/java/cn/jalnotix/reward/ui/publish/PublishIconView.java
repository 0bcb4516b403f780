/*
 * A compound view that inflates a fixed layout holding picture, video and link icons, a topic
 * label and a content area. It forwards taps on those children to one registered listener. Callers
 * choose which icons show through setIconType and set the label text through setTopicName. onClick
 * maps the tapped child's id either to an IconType or to a topic-name event.
 */
package cn.jalnotix.reward.ui.publish;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalnotix.reward.R;

public class PublishIconView extends LinearLayout implements View.OnClickListener {

    private ImageView pictureView;
    private ImageView videoView;
    private ImageView linkView;
    private TextView topicNameView;
    /**
     * Container of the three icons; setIconType hides it entirely when it is given no types.
     */
    private View contentView;

    public PublishIconView(Context context) {
        super(context);
        initViews();
    }

    public PublishIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PublishIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * All three constructors end here, so the lookups below run right after the layout has been
     * inflated into this view.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_publish_icon_view, this);

        pictureView = findViewById(R.id.publish_icon_picture);
        videoView = findViewById(R.id.publish_icon_video);
        linkView = findViewById(R.id.publish_icon_link);
        topicNameView = findViewById(R.id.publish_icon_topic_name);
        contentView = findViewById(R.id.publish_icon_content);

        // This view is the single click listener for every child, and onClick tells the children
        // apart by their ids.
        pictureView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        linkView.setOnClickListener(this);
        topicNameView.setOnClickListener(this);
        contentView.setOnClickListener(this);
    }

    public void setTopicName(String topic) {
        topicNameView.setText(topic);
    }

    /**
     * Hides all three icons and then shows each requested type, so any type left out of a call
     * disappears and a repeated type does no harm. For example, setIconType(PICTURE, LINK) shows
     * the picture and link icons and leaves video hidden. A null or empty argument hides the whole
     * content area and leaves the icons' own visibility as it was.
     */
    public void setIconType(IconType... types) {
        if (types == null || types.length == 0) {
            contentView.setVisibility(GONE);
            return;
        } else {
            contentView.setVisibility(VISIBLE);
        }

        pictureView.setVisibility(GONE);
        videoView.setVisibility(GONE);
        linkView.setVisibility(GONE);

        for (IconType type : types) {
            switch (type) {
                case PICTURE:
                    pictureView.setVisibility(VISIBLE);
                    break;
                case VIDEO:
                    videoView.setVisibility(VISIBLE);
                    break;
                case LINK:
                    linkView.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener registered, taps are dropped. Ids other than the three icons and the
        // topic label produce no callback.
        if (clickListener != null) {
            switch (view.getId()) {
                case R.id.publish_icon_picture:
                    clickListener.onIconClick(IconType.PICTURE);
                    break;
                case R.id.publish_icon_video:
                    clickListener.onIconClick(IconType.VIDEO);
                    break;
                case R.id.publish_icon_link:
                    clickListener.onIconClick(IconType.LINK);
                    break;
                case R.id.publish_icon_topic_name:
                    clickListener.onTopicNameClick();
                    break;
            }
        }
    }

    /**
     * Set through setIconViewClickListener and may stay null.
     */
    private IconClickListener clickListener;

    public void setIconViewClickListener(IconClickListener listener) {
        this.clickListener = listener;
    }

    public interface IconClickListener {

        void onIconClick(IconType iconType);

        void onTopicNameClick();

    }

    public enum IconType {

        VIDEO,

        PICTURE,

        LINK

    }

}
