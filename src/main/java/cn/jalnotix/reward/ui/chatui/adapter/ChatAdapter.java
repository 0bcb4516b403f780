package cn.jalnotix.reward.ui.chatui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.chatui.bean.ChatItem;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Rows of the chat screen: incoming items (type 1) on the left, own items (type 2) on the right,
 * each showing its text, image or voice clip. Pictures load through handler a moment after a row
 * is bound, so a scroll can drop the pending loads.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    private static final int TYPE_RECEIVE = 1;
    private static final int TYPE_SEND = 2;
    private static final long IMAGE_DELAY = 100L;

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onImageClick(View v, int position);

        void onVoiceClick(ImageView view, int position);
    }

    public Handler handler = new Handler();

    private Context context;
    private List<ChatItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void add(ChatItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addAll(Collection<? extends ChatItem> collection) {
        int start = items.size();
        items.addAll(collection);
        notifyItemRangeInserted(start, collection.size());
    }

    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType() == TYPE_SEND ? TYPE_SEND : TYPE_RECEIVE;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_SEND ? R.layout.item_chat_send : R.layout.item_chat_receive;
        return new ChatViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ChatViewHolder holder, int position) {
        final ChatItem item = items.get(position);
        holder.avatar.setImageURI(item.getAvatar());

        holder.content.setVisibility(View.GONE);
        holder.image.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getContent())) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(item.getContent());
        } else if (!TextUtils.isEmpty(item.getImageUrl())) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageURI((Uri) null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.image.setImageURI(toUri(item.getImageUrl()));
                }
            }, IMAGE_DELAY);
        } else if (!TextUtils.isEmpty(item.getVoiceUrl())) {
            holder.voiceLayout.setVisibility(View.VISIBLE);
            holder.voice.setImageResource(item.getType() == TYPE_SEND ? R.mipmap.icon_voice_right3 : R.mipmap.icon_voice_left3);
            holder.voiceTime.setText((item.getVoiceTime() + 999) / 1000 + "\"");
        }

        if (holder.progress != null) {
            // 3 is sending; the spinner goes once the item is sent.
            holder.progress.setVisibility(item.getSendState() == 3 ? View.VISIBLE : View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onImageClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onVoiceClick(holder.voice, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * A local path becomes a file uri; anything else is taken as a URL.
     */
    private static Uri toUri(String url) {
        if (url.startsWith("/")) {
            return Uri.fromFile(new File(url));
        }
        return Uri.parse(url);
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView content;
        SimpleDraweeView image;
        View voiceLayout;
        ImageView voice;
        TextView voiceTime;
        View progress;

        ChatViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.chat_item_avatar);
            content = (TextView) itemView.findViewById(R.id.chat_item_content);
            image = (SimpleDraweeView) itemView.findViewById(R.id.chat_item_image);
            voiceLayout = itemView.findViewById(R.id.chat_item_voice_layout);
            voice = (ImageView) itemView.findViewById(R.id.chat_item_voice);
            voiceTime = (TextView) itemView.findViewById(R.id.chat_item_voice_time);
            progress = itemView.findViewById(R.id.chat_item_progress);
        }
    }
}
