/*
 * A builder-style controller: with() takes the activity, each bind method stores a view and
 * installs its listeners, and build() sets the soft input mode and the starting state. The
 * listeners read each other's views: send reads editText, the voice toggle reads voiceText, and
 * text changes update both sendButton and addButton. So every view must be bound before build()
 * and before the user can touch any of them. Panel visibility is the only panel state; the
 * recorder, its file and its start time are the recording state, live only between a press and its
 * release.
 */
package cn.jalnotix.reward.ui.chatui.widget;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.ui.chatui.bean.ChatItem;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * The input bar of the chat screen with its bottom panel (a view pager: emotions at page 0,
 * functions at page 1) that takes the soft keyboard's place. The send button posts the typed text
 * as a ChatItem on EventBus; in voice mode, holding the voice text records a clip that is posted
 * the same way when released.
 */
public class EmotionKeyboard {

    /**
     * Page indices in the bound ViewPager; they must match the order of the pages its adapter
     * serves.
     */
    private static final int PAGE_EMOTION = 0;
    private static final int PAGE_FUNCTION = 1;
    /** A clip shorter than this (ms) is dropped. */
    private static final long MIN_VOICE_TIME = 1000;

    private Activity activity;
    private InputMethodManager inputManager;
    private View emotionLayout;
    private ViewPager viewPager;
    private View contentView;
    private EditText editText;
    private View emotionButton;
    private View addButton;
    private View sendButton;
    private View voiceButton;
    private TextView voiceText;

    /**
     * Non-null only while a recording runs; stopRecording treats null as nothing to stop.
     */
    private MediaRecorder recorder;
    private File voiceFile;
    /**
     * elapsedRealtime at the start, so wall-clock changes during a press don't skew the length.
     */
    private long recordStart;

    private EmotionKeyboard(Activity activity) {
        this.activity = activity;
        this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboard with(Activity activity) {
        return new EmotionKeyboard(activity);
    }

    public EmotionKeyboard bindLayout(View emotionLayout) {
        this.emotionLayout = emotionLayout;
        // This view's visibility is the panel state that isPanelShown reads.
        return this;
    }

    public EmotionKeyboard bindViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        return this;
    }

    /**
     * The list above the input bar; its height is held while the panel and the keyboard swap.
     */
    public EmotionKeyboard bindRecyclerView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public EmotionKeyboard bindEditText(EditText editText) {
        this.editText = editText;
        editText.requestFocus();
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the field while the panel is open swaps the panel for the keyboard,
                // with the list's height held across the swap.
                if (event.getAction() == MotionEvent.ACTION_UP && isPanelShown()) {
                    lockContentHeight();
                    hidePanel();
                    showKeyboard();
                    unlockContentHeight();
                }
                // false lets the EditText handle the touch itself, so the cursor still moves and
                // the field still takes focus.
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText("") after sending, which brings the add
                // button back.
                updateSendButton();
            }
        });
        return this;
    }

    public EmotionKeyboard bindEmotionButton(View emotionButton) {
        this.emotionButton = emotionButton;
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(PAGE_EMOTION);
            }
        });
        return this;
    }

    public EmotionKeyboard bindAddButton(View addButton) {
        this.addButton = addButton;
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(PAGE_FUNCTION);
            }
        });
        return this;
    }

    public EmotionKeyboard bindSendButton(View sendButton) {
        this.sendButton = sendButton;
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank text is not sent, but other text goes out untrimmed: "  hi " is posted as
                // it is, and "   " is ignored.
                String text = editText.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                ChatItem chatItem = new ChatItem();
                chatItem.setContent(text);
                EventBus.getDefault().post(chatItem);
                editText.setText("");
            }
        });
        return this;
    }

    /**
     * Switches between typing and holding to talk.
     */
    public EmotionKeyboard bindVoiceButton(View voiceButton) {
        this.voiceButton = voiceButton;
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any open panel closes first; then the field and the hold-to-talk text swap
                // places, with the keyboard following the field.
                hidePanel();
                if (voiceText.getVisibility() == View.VISIBLE) {
                    voiceText.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    editText.requestFocus();
                    showKeyboard();
                } else {
                    hideKeyboard();
                    editText.setVisibility(View.GONE);
                    voiceText.setVisibility(View.VISIBLE);
                }
                // In voice mode the field is gone, so add shows even if text was typed before
                // switching.
                updateSendButton();
            }
        });
        return this;
    }

    public EmotionKeyboard bindVoiceText(TextView voiceText) {
        this.voiceText = voiceText;
        voiceText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press starts recording, a release stops it and sends, and a cancel (the
                // gesture taken away, for example by a scrolling parent) stops it and discards the
                // clip.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecording();
                        // Returning true on ACTION_DOWN is what makes the view receive the later
                        // UP or CANCEL of the same gesture.
                        return true;
                    case MotionEvent.ACTION_UP:
                        stopRecording(true);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        stopRecording(false);
                        return true;
                }
                return true;
            }
        });
        return this;
    }

    /**
     * Starts with the panel closed and the keyboard down.
     */
    public EmotionKeyboard build() {
        // Same mode as KeyboardUtil: the window resizes above the keyboard, and the keyboard
        // starts hidden.
        activity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideKeyboard();
        hidePanel();
        updateSendButton();
        return this;
    }

    /**
     * false closes the panel; true opens it on its current page.
     */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            showPanel(viewPager.getCurrentItem());
        } else {
            hidePanel();
        }
    }

    public void hideKeyboard() {
        if (editText != null) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * An open panel is closed by the back key: true then, false when there was nothing to close.
     */
    public boolean interceptBackPress() {
        if (isPanelShown()) {
            hidePanel();
            return true;
        }
        return false;
    }

    private void togglePanel(int page) {
        // The button of the page already open goes back to typing. In any other case (panel
        // closed, or the other page open) it leaves voice mode, drops the keyboard and shows the
        // chosen page. Example: with emotions open, tapping add just switches the pager to page 1.
        if (isPanelShown() && viewPager.getCurrentItem() == page) {
            // Lock before and unlock after, so the list keeps its pixel height while the window
            // resizes for the keyboard and the panel takes or gives up its space.
            lockContentHeight();
            hidePanel();
            showKeyboard();
            unlockContentHeight();
        } else {
            if (voiceText.getVisibility() == View.VISIBLE) {
                voiceText.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
            }
            lockContentHeight();
            hideKeyboard();
            showPanel(page);
            unlockContentHeight();
        }
    }

    private boolean isPanelShown() {
        return emotionLayout.getVisibility() == View.VISIBLE;
    }

    private void showPanel(int page) {
        viewPager.setCurrentItem(page);
        emotionLayout.setVisibility(View.VISIBLE);
    }

    private void hidePanel() {
        emotionLayout.setVisibility(View.GONE);
    }

    private void showKeyboard() {
        editText.requestFocus();
        inputManager.showSoftInput(editText, 0);
    }

    /**
     * Send shows while there is text to send, the add button otherwise.
     */
    private void updateSendButton() {
        // Matches the send button's own check, so send never shows for text it would ignore.
        boolean hasText = editText.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(editText.getText().toString().trim());
        sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        addButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    private void lockContentHeight() {
        // Only a LinearLayout child has a weight to switch off; under any other parent the list is
        // left alone.
        if (contentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            // Fixes the current pixel height and drops the weight, so the window's resize does not
            // grow or shrink the list in the meantime.
            params.height = contentView.getHeight();
            params.weight = 0f;
            contentView.setLayoutParams(params);
        }
    }

    private void unlockContentHeight() {
        // After 200 ms the weight goes back to 1 and the list is laid out again, letting it take
        // the space left over after the swap.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) contentView.getLayoutParams()).weight = 1f;
                    contentView.requestLayout();
                }
            }
        }, 200L);
    }

    private void startRecording() {
        // A new cache file for each press, named by the current time in ms.
        voiceFile = new File(activity.getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, output format, encoder, output file,
            // prepare, start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // Set only once start has succeeded; the clip's length is measured from here.
            recordStart = SystemClock.elapsedRealtime();
            voiceText.setText("松开 结束");
        } catch (Exception e) {
            Log.e("EmotionKeyboard", "record", e);
            recorder.release();
            recorder = null;
            ToastUtil.show("录音失败");
        }
    }

    /**
     * Stops the clip; when send is true and it is long enough, it is posted as a voice ChatItem.
     */
    private void stopRecording(boolean send) {
        if (recorder == null) {
            return;
        }
        // Measured before stop. Example: a press at 10,000 ms and a release at 10,600 ms give 600,
        // under the 1000 minimum, so the clip is dropped with a toast.
        long voiceTime = SystemClock.elapsedRealtime() - recordStart;
        try {
            // stop throws when no valid audio was captured, such as on a release right after the
            // press; such a clip is never sent.
            recorder.stop();
        } catch (RuntimeException e) {
            send = false;
        }
        // Released on every path, so the next press builds a fresh recorder.
        recorder.release();
        recorder = null;
        voiceText.setText("按住 说话");
        if (send && voiceTime < MIN_VOICE_TIME) {
            ToastUtil.show("说话时间太短");
            send = false;
        }
        if (!send) {
            // Discarded and cancelled clips leave no file behind.
            voiceFile.delete();
            return;
        }
        ChatItem chatItem = new ChatItem();
        // voiceUrl holds a local file path, and voiceTime the measured length in ms.
        chatItem.setVoiceUrl(voiceFile.getAbsolutePath());
        chatItem.setVoiceTime(voiceTime);
        EventBus.getDefault().post(chatItem);
    }
}
