/*
 * Provides the common base for chat-list rows. createHolder uses the view type, which is a layout
 * resource id, to pick a concrete row class, builds it from the parent and that same id, and then
 * injects the session, audio player and adapter. Subclasses implement bind and use the helpers
 * here for avatar grouping, image sizing, throttled taps, long-press gestures and voice bubble
 * width. Avatar grouping reads the neighbouring row through the injected adapter, so it only works
 * once createHolder has set that adapter. The inner Rx actions are meant to be attached through
 * setClickHandler or setLongPressHandler.
 */
package cn.jalnotix.reward.ui.message.holder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.jalnotix.base.utils.ActivityUtils;
import cn.jalnotix.base.utils.DensityUtils;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.account.AccountConfig;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.push.data.Chat;
import cn.jalnotix.reward.push.data.XSession;
import cn.jalnotix.reward.ui.message.adapter.ChatAdapter;
import cn.jalnotix.reward.ui.message.player.ChatMenu;
import cn.jalnotix.reward.ui.message.player.RewardAudioPlayer;
import cn.jalnotix.reward.ui.webview.WebActivity;
import cn.jalnotix.reward.widget.image.ImageUtils;
import cn.jalnotix.reward.widget.image.WebImageView;
import cn.melsania.jsbridge.WebRequest;

import com.alibaba.fastjson.JSON;
import com.izuiyou.common.log.Logger;

import java.util.concurrent.TimeUnit;

/**
 * Base row for the chat list. Subclasses are created only through createHolder, which assigns
 * session, audio player and adapter after construction, so these fields are still null inside subclass
 * constructors.
 */
public abstract class ChatHolder extends RecyclerView.ViewHolder{
	/**
	 * Passed to ChatMenu.show together with the chat when a long-press menu opens.
	 */
	protected XSession session;
	/**
	 * Supplies the previous chat for avatar grouping and receives deletions from the menu; it is
	 * null until createHolder sets it.
	 */
	protected ChatAdapter adapter;
	RewardAudioPlayer audioPlayer;

	public ChatHolder(@NonNull View itemView) {
		super(itemView);
		// Binding happens inside the base constructor, so a subclass's annotated view fields are
		// already set when the subclass constructor body runs.
		ButterKnife.bind(this, itemView);
	}

	public ChatHolder(ViewGroup parent, @LayoutRes int layoutId) {
		// attachToRoot is false because RecyclerView attaches rows itself, but passing the parent
		// still gives the row layout params of the parent's type.
		this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
	}

	public abstract void bind(Chat data, int position);

	public static ChatHolder createHolder(ViewGroup parent, int type, XSession session, RewardAudioPlayer audioPlayer, ChatAdapter adapter) {
		ChatHolder holder;
		// Any type not listed falls back to UnSupportHolder, so an unknown message layout still
		// gets a row instead of an exception.
		switch (type) {
			case R.layout.view_item_chat_self_image:
				holder = new SelfImageHolder(parent, type);
				break;
			case R.layout.view_item_chat_image:
				holder = new ImageHolder(parent, type);
				break;
			case R.layout.view_item_chat_timeline:
				holder = new TimeHolder(parent, type);
				break;
			case R.layout.view_item_chat_self_txt:
				holder = new SelfTextHolder(parent, type);
				break;
			case R.layout.view_item_chat_txt:
				holder = new TextHolder(parent, type);
				break;
			case R.layout.view_item_chat_post:
				holder = new PostHolder(parent, type);
				break;
			case R.layout.view_item_chat_self_voice:
				holder = new SelfVoiceHolder(parent, type);
				break;
			case R.layout.view_item_chat_voice:
				holder = new VoiceHolder(parent, type);
				break;
			case R.layout.view_item_chat_user:
				holder = new UserHolder(parent, type);
				break;
			case R.layout.view_item_chat_link:
				holder = new LinkHolder(parent, type);
				break;
			default:
				holder = new UnSupportHolder(parent, type);
				break;
		}
		// These values are set only after the subclass constructor has returned, so they are
		// available in bind and later, not during construction.
		holder.setSession(session);
		holder.setAudioPlayer(audioPlayer);
		holder.setAdapter(adapter);
		return holder;
	}

	private void setAudioPlayer(RewardAudioPlayer audioPlayer) {
		this.audioPlayer = audioPlayer;
	}

	private void setAdapter(ChatAdapter adapter) {
		this.adapter = adapter;
	}

	// The avatar is hidden when the previous message comes from the same sender
	protected void bindAvatar(Chat data, final int position, WebImageView imageView) {
		// Example: if rows 3 and 4 share sender 7, row 4's avatar becomes INVISIBLE, which keeps
		// its space so the bubbles stay aligned. Row 0 has no previous chat, so it always shows
		// the avatar.
		Chat prev = getPreviousChat(position);
		if (prev != null && prev.from == data.from) {
			imageView.setVisibility(View.INVISIBLE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			if (data.from == AppProvider.getAccountManager().getMemberId()) {
				// For the user's own messages, the avatar id is overwritten on the Chat object
				// itself with the current account avatar, so the adapter's data keeps the
				// refreshed value.
				data.avatar = AppProvider.getAccountManager().getMemberInfo().avatarId;
			}
			imageView.setWebImage(ImageUtils.getAvatarImage(data.from, data.avatar));
		}
	}

	protected void bindImage(WebImageView src, String mime, long key, String path, float w, float h) {
		final Resources res = src.getResources();
		// computeSize turns the raw image width and height into a display size in dp. The next two
		// lines convert that size to pixels for the layout params.
		RectF rectF = ImageUtils.computeSize(w, h);
		ViewGroup.LayoutParams layoutParams = src.getLayoutParams();
		layoutParams.width = (int) DensityUtils.dp2px(res, rectF.width());
		layoutParams.height = (int) DensityUtils.dp2px(res, rectF.height());
		src.setLayoutParams(layoutParams);
		// A remote key takes priority over a local path. If the key is 0 or less and the path is
		// empty, nothing new is loaded into the view.
		if (key > 0) {
			src.setWebImage(ImageUtils.createImage(key, false));
			setClickHandler(src, new rx.functions.Action1<Void>() {
				@Override
				public void call(Void aVoid) {

				}
			});
		} else if (!TextUtils.isEmpty(path)) {
			src.setImagePath(path);
		}
	}

	// Clicks are throttled to one per 200 ms and delivered on the main thread
	protected void setClickHandler(View v, rx.functions.Action1<Void> clickHandler) {
		// throttleFirst passes the first click and drops any others in the next 200 ms. For
		// example, taps at 0, 120 and 250 ms deliver only the ones at 0 and 250.
		com.jakewharton.rxbinding.view.RxView.clicks(v)
			.throttleFirst(200, TimeUnit.MILLISECONDS)
			.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(clickHandler, new rx.functions.Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
				}
			});
	}

	// Long press goes to the handler, a single tap is forwarded as a normal click
	protected void setLongPressHandler(View view, final rx.functions.Action1<View> clickHandler) {
		final GestureDetector gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				if (clickHandler != null) {
					clickHandler.call(view);
				}
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The touch listener below consumes events, so the view's own click is never fired
				// by the framework. This call re-creates that click for a tap.
				if (view != null) {
					view.performClick();
				}
				return true;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true for the down event makes the detector receive the rest of the
				// gesture. Without it, neither long press nor tap would be detected.
				return true;
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Returns a fastjson JSONObject on success, or the unchanged input string if parsing throws.
	 * Callers must check which type they received.
	 */
	protected Object parseJson(String text) {
		try {
			return JSON.parseObject(text);
		} catch (Exception e) {
			Logger.error(text);
			e.printStackTrace();
		}
		return text;
	}

	private void setSession(XSession session) {
		this.session = session;
	}

	protected void setBubbleWidth(long length, View bubble) {
		// The width in dp is 80 + 89 × (length / 60000). For example, a length of 30000 gives
		// 124.5 dp and 60000 gives 169 dp. Nothing here caps larger lengths.
		float width = DensityUtils.dp2px(bubble.getResources(), 80 + 89f * ((length / 60000f)));
		// The cast requires the bubble's parent to be a LinearLayout; any other parent makes it
		// throw ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bubble.getLayoutParams();
		params.width = (int) width;
		bubble.setLayoutParams(params);
	}

	protected Chat getPreviousChat(int position) {
		// Returns null for the first row, or while no adapter has been set.
		if (position != 0 && adapter != null) {
			return adapter.getChat(position - 1);
		}
		return null;
	}

	/**
	 * Long-press handler that opens ChatMenu, but only when the context resolves to an Activity.
	 * Copy puts the chat's text on the clipboard; delete removes this chat from the adapter.
	 */
	protected class MenuClickListener implements rx.functions.Action1<View> {
		private Chat chat;
		private Context context;

		public MenuClickListener(Chat chat, Context context) {
			this.chat = chat;
			this.context = context;
		}

		@Override
		public void call(View view) {
			Activity activity = ActivityUtils.getActivity(context);
			if (activity != null) {
				ChatMenu menu = new ChatMenu(activity, new ChatMenu.ChatMenuListener() {
					@Override
					public void onCopy() {
						cn.jalnotix.base.util.ClipboardUtils.copyText(chat.content);
						cn.jalnotix.base.util.ToastUtil.show("已复制");
					}

					@Override
					public void onReport() {

					}

					@Override
					public void onDelete() {
						if (adapter != null) {
							adapter.removeChat(chat);
						}
					}

					@Override
					public void onCancel() {

					}
				});
				menu.show(session, chat, view);
			}
		}
	}

	/**
	 * Opens url in WebActivity with title as the page title. When title is empty, nothing opens,
	 * even if url is present.
	 */
	protected class LinkClickListener implements rx.functions.Action1<Void> {
		private String url;
		private String title;

		public LinkClickListener(String url, String title) {
			this.url = url;
			this.title = title;
		}

		@Override
		public void call(Void aVoid) {
			if (!TextUtils.isEmpty(title)) {
				// Guards against a missing view or context before starting the activity.
				if (itemView != null && itemView.getContext() != null) {
					WebActivity.start(itemView.getContext(), WebRequest.create(title, url));
				}
			}
		}
	}

	protected class LikeClickListener implements rx.functions.Action1<Void> {
		private long userId;
		private long targetId;
		private String text;
		private int type;

		public LikeClickListener(int type, long userId, long targetId, String text) {
			this.userId = userId;
			this.targetId = targetId;
			this.text = text;
			this.type = type;
		}

		@Override
		public void call(Void aVoid) {
			if (type != 1 || userId <= AppProvider.getAccountManager().getMemberId()) {
			}
		}
	}
}
