/*
 * Displays a list of topics, each row showing a cover image, a name, a description text and a
 * divider, and reports taps back through OnTopicClickListener with the topic's name and id. The
 * owning screen appends or replaces rows through setTopics, the only place the list changes. The
 * last row hides its divider, so how a row is bound depends on the current list size.
 */
package cn.jalnotix.reward.ui.publish.selecttopic;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.post.TopicInfoBean;
import cn.jalnotix.reward.widget.image.ImageUtils;
import cn.jalnotix.reward.widget.image.WebImageView;

import java.util.LinkedList;
import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter {

	private Activity activity;

	private List<TopicInfoBean> topics;

	private OnTopicClickListener listener;

	TopicListAdapter(Activity activity) {
		this.activity = activity;
		this.topics = new LinkedList<>();
	}

	/**
	 * Null or empty input is ignored entirely, even with needClear set, so this call cannot empty
	 * the list: setTopics(emptyList, true) leaves the old rows on screen. For any other input,
	 * needClear true replaces the rows and false appends to them.
	 */
	void setTopics(List<TopicInfoBean> topics, boolean needClear) {
		if (topics != null && !topics.isEmpty()) {
			if (this.topics == null) {
				this.topics = new LinkedList<>();
			}

			if (needClear) {
				this.topics.clear();
			}

			this.topics.addAll(topics);
			notifyDataSetChanged();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new TopicViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_type_topic_name, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final TopicInfoBean topic = topics.get(position);
		((TopicViewHolder) holder).bind(topic, position == topics.size() - 1);

		// The listener field is read at tap time, so a listener set after binding still gets taps.
		// A new click listener on each bind keeps the captured topic matched to the row's current
		// data.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTopicClick(topic.topicName, topic.topicID);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return topics == null ? 0 : topics.size();
	}

	void setOnTopicClickListener(OnTopicClickListener listener) {
		this.listener = listener;
	}

	private static class TopicViewHolder extends RecyclerView.ViewHolder {

		private WebImageView avatar;

		private TextView nameView;

		private TextView countView;

		private View divider;

		TopicViewHolder(View itemView) {
			super(itemView);

			avatar = (WebImageView) itemView.findViewById(R.id.topic_avatar);
			nameView = (TextView) itemView.findViewById(R.id.topic_name);
			countView = (TextView) itemView.findViewById(R.id.topic_user_count);
			divider = itemView.findViewById(R.id.topic_divide_line);
		}

		/**
		 * isLast hides the divider under the final row; with 5 topics, only position 4 has it
		 * gone.
		 */
		void bind(TopicInfoBean topic, boolean isLast) {
			avatar.setWebImage(ImageUtils.createImage(topic.topicCoverID, false));
			nameView.setText(topic.topicName);
			countView.setText(String.valueOf(topic.description));

			divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
		}
	}

	interface OnTopicClickListener {

		void onTopicClick(String topicName, long topicId);
	}
}
