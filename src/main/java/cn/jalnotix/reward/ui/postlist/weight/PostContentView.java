/*
 * Shows comment text with an optional coloured tag spliced into it. When the text is expandable,
 * it is folded after layout to maxLines lines ending in "...全文". setContent builds the spanned
 * text and chooses between TextView's own end ellipsis and the posted fold. It also wires tap and
 * long press to the ContentClickListener. foldIfNeeded runs on a later message-loop pass, once a
 * Layout exists, and replaces the text once. onTouchEvent routes a tap that lands on a
 * ClickableSpan to that span, so it does not also fire the view's click.
 */
package cn.jalnotix.reward.ui.postlist.weight;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Comment text with an optional clickable tag (a member name put into the text) and a line limit.
 * Expandable text past the limit ends in "...全文", which opens the whole text; otherwise the text
 * is just cut with an ellipsis. Taps outside the tag and long presses go to the
 * ContentClickListener.
 */
public class PostContentView extends AppCompatTextView {
    private static final String ELLIPSIS = "...";
    private static final String EXPAND_TEXT = "全文";
    private static final int EXPAND_COLOR = 0xff149eef;

    /**
     * Full text including any tag span; the 全文 link restores it after folding.
     */
    private CharSequence content;
    /**
     * Line limit used by the fold; 0 or less means foldIfNeeded never folds.
     */
    private int maxLineCount;
    /**
     * Cleared by a non-expandable setContent call, so a fold still queued from an earlier
     * expandable call finds it false and leaves the new text alone.
     */
    private boolean foldPending;
    /**
     * The click handlers read this field through PostContentView.this at tap time, so they always
     * reach the listener from the latest setContent call.
     */
    private ContentClickListener listener;

    public PostContentView(Context context) {
        super(context);
    }

    public PostContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(String text, boolean expandable, int maxLines, ContentClickListener listener) {
        setContent(text, expandable, maxLines, listener, null);
    }

    /**
     * @param text       the comment text
     * @param expandable true: past maxLines the text ends in a "全文" link; false: it is cut
     * @param maxLines   lines shown
     * @param listener   taps and long presses on the text
     * @param tag        clickable text put into text at tag.position, or null
     */
    public void setContent(String text, boolean expandable, int maxLines, final ContentClickListener listener,
                           ClickableTag tag) {
        this.listener = listener;
        // A null text becomes empty, so a tag can still be inserted at position 0.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (tag != null && !TextUtils.isEmpty(tag.text)) {
            // Clamps the tag position into the text. For example, position 10 on a 5-character
            // text inserts at 5, and a negative position inserts at 0.
            int position = Math.max(0, Math.min(tag.position, builder.length()));
            builder.insert(position, tag.text);
            builder.setSpan(new ColoredClickSpan(tag.color, tag.clickListener), position,
                    position + tag.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        content = builder;
        maxLineCount = maxLines;
        // Expandable text is laid out with no line limit first, so foldIfNeeded can count its real
        // lines; cut text relies on TextView's end ellipsis instead.
        if (expandable) {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        } else {
            setMaxLines(maxLines);
            setEllipsize(TextUtils.TruncateAt.END);
        }
        setText(content);
        foldPending = expandable;
        // The fold needs a Layout, which exists only after measuring, so it is posted rather than
        // run here.
        if (expandable) {
            post(new Runnable() {
                @Override
                public void run() {
                    foldIfNeeded();
                }
            });
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PostContentView.this.listener != null) {
                    PostContentView.this.listener.onContentClick();
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (PostContentView.this.listener != null) {
                    PostContentView.this.listener.onLongPress();
                }
                // Returning true consumes the long press, so the view's click does not also fire
                // on release.
                return true;
            }
        });
    }

    private void foldIfNeeded() {
        Layout layout = getLayout();
        // Does nothing unless a fold is still pending and the laid-out text really has more lines
        // than the limit. For example, 3 lines with maxLineCount 3 stay as they are.
        if (!foldPending || layout == null || maxLineCount <= 0 || layout.getLineCount() <= maxLineCount) {
            return;
        }
        foldPending = false;
        int lastLine = maxLineCount - 1;
        int start = layout.getLineStart(lastLine);
        int end = layout.getLineEnd(lastLine);
        float tailWidth = getPaint().measureText(ELLIPSIS + EXPAND_TEXT);
        // Drops one character at a time until the last line plus the "...全文" tail fits the layout
        // width. If nothing fits, end reaches start and the tail stands alone on that line.
        while (end > start && getPaint().measureText(content, start, end) + tailWidth > layout.getWidth()) {
            end--;
        }
        // getLineEnd counts a trailing newline, so newlines are stripped to keep the tail on the
        // same line instead of wrapping it.
        while (end > start && content.charAt(end - 1) == '\n') {
            end--;
        }
        // subSequence of the spanned content keeps the tag span when it lies in the kept part.
        SpannableStringBuilder folded = new SpannableStringBuilder(content.subSequence(0, end));
        folded.append(ELLIPSIS);
        int linkStart = folded.length();
        folded.append(EXPAND_TEXT);
        folded.setSpan(new ColoredClickSpan(EXPAND_COLOR, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the full text; foldPending is already false, so nothing folds it again.
                setText(content);
                if (listener != null) {
                    listener.onExpand();
                }
            }
        }), linkStart, folded.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(folded);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on the tag or on "全文" goes to that span only, not to the view's click.
        int action = event.getActionMasked();
        // Only DOWN and UP are checked; moves and cancels go straight to TextView.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)
                && getText() instanceof Spanned && getLayout() != null) {
            // Converts the touch point to layout coordinates by removing the padding and adding
            // the scroll.
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            // A touch right of the line's last character is not mapped to an offset, so blank
            // space after a tag at a line end stays a plain tap.
            if (x >= 0 && x <= layout.getLineRight(line)) {
                int offset = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
                if (spans.length > 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // The span fires on UP only. DOWN is still consumed, so TextView's press
                        // and long-press handling never sees that touch.
                        spans[0].onClick(this);
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Draws its text in a fixed colour without underline and forwards clicks to an OnClickListener
     * that may be null.
     */
    private static class ColoredClickSpan extends ClickableSpan {
        private final int color;
        private final OnClickListener clickListener;

        ColoredClickSpan(int color, OnClickListener clickListener) {
            this.color = color;
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View widget) {
            if (clickListener != null) {
                clickListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Clickable text put into the content, e.g. the name of the member replied to.
     */
    public static class ClickableTag {
        /**
         * Character offset in the content where the text is inserted; setContent clamps it to 0 to
         * the text length.
         */
        final int position;
        final String text;
        final int color;
        final OnClickListener clickListener;

        /**
         * @param position where in the content the text goes (2 puts it right after "回复")
         */
        public ClickableTag(int position, String text, int color, OnClickListener clickListener) {
            this.position = position;
            this.text = text;
            this.color = color;
            this.clickListener = clickListener;
        }
    }

    /**
     * Only onContentClick must be implemented; onExpand and onLongPress default to doing nothing.
     */
    public abstract static class ContentClickListener {
        /** A tap on the text outside the tag. */
        public abstract void onContentClick();

        /** "全文" was tapped and the whole text is shown. */
        public void onExpand() {
        }

        public void onLongPress() {
        }
    }
}
