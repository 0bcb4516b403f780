/*
 * setContent joins the optional prefix and the text into one SpannableStringBuilder, shows it
 * whole, then posts foldIfNeeded to run after layout. foldIfNeeded reads the laid-out Layout and
 * cuts the text at the end of the last allowed line. It trims that line until the tail fits, then
 * replaces the text with the shortened copy plus a clickable span. The setText override and the
 * foldPending flag make sure the fold applies only to the text that setContent set.
 */
package cn.jalnotix.reward.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * Body text that folds after a number of lines: the cut text ends with "...全文", and tapping
 * "全文" reports onExpand to the listener. Text that fits is shown whole.
 */
public class MultipleLineEllipsisTextView extends AppCompatTextView {
    private static final String ELLIPSIS = "...";
    private static final String EXPAND_TEXT = "全文";

    /**
     * The full unfolded text, kept so the fold can measure and cut it; it also keeps any spans
     * carried by the prefix.
     */
    private CharSequence content;
    private int maxLineCount;
    private int expandColor;
    private OnExpandableTextViewListener listener;
    /** True from setContent until the fold runs; any other setText in between cancels the fold. */
    private boolean foldPending;
    /**
     * Raised only around setContent's own setText call, so the override can tell that call apart
     * from every other one.
     */
    private boolean settingContent;

    public MultipleLineEllipsisTextView(Context context) {
        super(context);
    }

    public MultipleLineEllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleLineEllipsisTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param content     the whole text
     * @param prefix      shown before the text, may be null
     * @param id          id of the post the text belongs to (not needed for the fold)
     * @param expandColor colour of the "全文" link
     * @param maxLines    lines shown before the text is folded
     */
    public void setContent(String content, CharSequence prefix, long id, int expandColor, int maxLines) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (prefix != null) {
            builder.append(prefix);
        }
        if (content != null) {
            builder.append(content);
        }
        this.content = builder;
        this.expandColor = expandColor;
        this.maxLineCount = maxLines;
        // The override copies this flag into foldPending, so foldPending stays true only if this
        // text is still the last one set when the posted fold runs.
        settingContent = true;
        setText(this.content);
        settingContent = false;
        // The fold needs the width, so it is worked out once the view is laid out.
        post(new Runnable() {
            @Override
            public void run() {
                foldIfNeeded();
            }
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Every setText overload ends up here. A call from outside setContent, including the
        // fold's own setText(folded), sets foldPending to false, and that is what stops the fold
        // from running twice.
        foldPending = settingContent;
    }

    public void setOnExpandableTextViewListener(OnExpandableTextViewListener listener) {
        this.listener = listener;
    }

    private void foldIfNeeded() {
        Layout layout = getLayout();
        // Text that already fits is left alone. With maxLines 3 and a 3-line layout it returns
        // here; with 5 lines it cuts at the end of line index 2. A null layout means the view is
        // not laid out yet, and the post is not repeated.
        if (!foldPending || content == null || maxLineCount <= 0 || layout == null
                || layout.getLineCount() <= maxLineCount) {
            return;
        }
        int lastLine = maxLineCount - 1;
        int end = layout.getLineEnd(lastLine);
        float tailWidth = getPaint().measureText(ELLIPSIS + EXPAND_TEXT);
        // Drop characters from the last kept line until "...全文" fits beside it.
        int start = layout.getLineStart(lastLine);
        // Each pass removes one character. The line's width, minus the width of the characters cut
        // so far, plus the tail's width, is the width the shortened line would need. The loop
        // stops once that fits within the layout width, or when it reaches the line's start.
        while (end > start && layout.getLineWidth(lastLine)
                - getPaint().measureText(content, end, layout.getLineEnd(lastLine)) + tailWidth > layout.getWidth()) {
            end--;
        }
        // Trailing newlines are dropped so that "..." lands on the kept line; otherwise it would
        // start a new line and the text would show one line more than maxLineCount.
        while (end > start && (content.charAt(end - 1) == '\n')) {
            end--;
        }
        SpannableStringBuilder folded = new SpannableStringBuilder(content.subSequence(0, end));
        folded.append(ELLIPSIS);
        int linkStart = folded.length();
        folded.append(EXPAND_TEXT);
        folded.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onExpand();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(expandColor);
                ds.setUnderlineText(false);
            }
        }, linkStart, folded.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ClickableSpan only receives taps when the TextView has a LinkMovementMethod.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(folded);
        if (listener != null) {
            // onCollapse is reported only after a real fold, never for text that fits.
            listener.onCollapse();
        }
    }

    public interface OnExpandableTextViewListener {
        void onExpand();

        void onCollapse();
    }
}
