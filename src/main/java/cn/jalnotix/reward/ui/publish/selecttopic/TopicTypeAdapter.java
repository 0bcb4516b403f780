/*
 * Lists topic categories and marks as selected the category whose mcid equals selectedId, using a
 * larger label in a different colour. The screen fills the list with setCategories and an initial
 * selection. A tap on another category notifies OnTypeSelectedListener, then moves the selection
 * and redraws every row.
 */
package cn.jalnotix.reward.ui.publish.selecttopic;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.json.topic.TypeTopicList;

import java.util.LinkedList;
import java.util.List;

public class TopicTypeAdapter extends RecyclerView.Adapter {

	private Activity activity;

	private List<TypeTopicList.Category> categories;

	private long selectedId;

	private OnTypeSelectedListener listener;

	TopicTypeAdapter(Activity activity) {
		this.activity = activity;
		this.categories = new LinkedList<>();
	}

	long getSelectedId() {
		return selectedId;
	}

	/**
	 * Keeps the caller's list object itself rather than a copy. A null list shows zero rows
	 * through getItemCount.
	 */
	void setCategories(List<TypeTopicList.Category> categories, long selectedId) {
		this.categories = categories;
		this.selectedId = selectedId;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new TypeViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_topic_type_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final TypeTopicList.Category category = categories.get(position);
		((TypeViewHolder) holder).bind(category, categories.get(position).mcid == selectedId);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the category that is already selected does nothing. The listener runs
				// before selectedId changes, so getSelectedId still returns the previous id inside
				// onTypeSelected.
				if (category.mcid != selectedId) {
					if (listener != null) {
						listener.onTypeSelected(category);
					}

					selectedId = category.mcid;
					notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return categories == null ? 0 : categories.size();
	}

	void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
		this.listener = listener;
	}

	private static class TypeViewHolder extends RecyclerView.ViewHolder {

		private TextView nameView;

		TypeViewHolder(View itemView) {
			super(itemView);

			nameView = (TextView) itemView.findViewById(R.id.topic_type_name);
		}

		/**
		 * Selected rows get 15 sp text in the first colour, and all other rows get 12 sp text in
		 * the second.
		 */
		void bind(TypeTopicList.Category category, boolean isSelected) {
			nameView.setTextColor(isSelected ? 0xFF149EFF : 0xFF626470);
			nameView.setTextSize(isSelected ? 15.0F : 12.0F);

			nameView.setText(category.name);
		}
	}

	interface OnTypeSelectedListener {

		void onTypeSelected(TypeTopicList.Category category);
	}

}
