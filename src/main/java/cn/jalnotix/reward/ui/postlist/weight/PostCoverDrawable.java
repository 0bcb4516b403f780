/*
 * Draws overlay marks onto a post cover, chosen by the coverType given to the constructor. Type 1
 * draws a rounded text label in the bottom-right corner. Type 2 draws a centred GIF badge. Type 3
 * draws a centred play icon, a play-count and danmu row with a shadow, and a duration. Type 4
 * draws a centred play icon and a duration. Any other type draws nothing. Counts and duration come
 * from the setters and are read on each draw. Every icon is loaded again on each draw pass.
 */
package cn.jalnotix.reward.ui.postlist.weight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;

import cn.jalnotix.base.BaseApplication;
import cn.jalnotix.base.util.DensityUtil;
import cn.jalnotix.reward.R;

public class PostCoverDrawable  extends Drawable {

    /**
     * These pixel sizes are computed once, when the class is initialised, so they all share one
     * density conversion.
     */
    private final static int marginBottom = DensityUtil.dp2px(7);
    private final static int marginRight = DensityUtil.dp2px(8);
    private final static int labelWidth = DensityUtil.dp2px(32);
    private final static int labelHeight = DensityUtil.dp2px(18);
    private final static int labelTextSize = DensityUtil.dp2px(10);
    private final static int labelCornerRadius = DensityUtil.dp2px(5);


    private final static int durationTextSize = DensityUtil.dp2px(12);

    /**
     * Fixed at construction and has no setter, so a view that needs a different overlay needs a
     * new drawable.
     */
    private int coverType;
    /**
     * The setters only assign these fields and do not call invalidateSelf, so the caller must
     * trigger a redraw for new values to show.
     */
    private int playCount;
    private int danmuCount;
    private long durationSeconds;


    public PostCoverDrawable(int coverType) {
        this.coverType = coverType;
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        // All positions below are offsets from the bounds edges, so the overlay follows wherever
        // setBounds places the drawable.
        int left = getBounds().left;
        int right = getBounds().right;
        int top = getBounds().top;
        int bottom = getBounds().bottom;
        //绘制右下角  长图 标识
        if (coverType == 1) {
            Paint p = new Paint();
            String color = "#33000000";//颜色的字符串表示
            p.setColor(Color.parseColor(color));
            // The label is measured in from the bottom-right corner. With right 500, bottom 300,
            // marginRight 16, marginBottom 14, labelWidth 64 and labelHeight 36 (all px), the rect
            // is left 420, top 250, right 484, bottom 286.
            int lableRight = right - marginRight;
            int lableLeft = lableRight - labelWidth;
            int lableBottom = bottom -marginBottom;
            int labletop = lableBottom - labelHeight;
            RectF lableRectF = new RectF(lableLeft,labletop,lableLeft + labelWidth,labletop + labelHeight);
            canvas.drawRoundRect(lableRectF,labelCornerRadius,labelCornerRadius,p);

            TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(labelTextSize);
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // Centres the text vertically: baseline = (rectTop + rectBottom - fm.top - fm.bottom)
            // / 2. With rect 250..286, fm.top -11 and fm.bottom 3, the baseline is (536 + 11 - 3)
            // / 2 = 272.
            int baseline = ((int) lableRectF.bottom + (int) lableRectF.top - fontMetrics.bottom - fontMetrics.top) / 2;
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("长图", lableRectF.centerX(), baseline, textPaint);
        } else if (coverType == 2) {
            //绘制GIF圆形按钮 居中
            Drawable drawable = loadDrawable(R.mipmap.ic_gif2_flag);
            // The badge is centred within width and height, then shifted by left and top. With a
            // 400×300 area and imageLen 70, it spans 165..235 horizontally and 115..185
            // vertically.
            int width = right - left;
            int height = bottom - top;
            int imageLen = DensityUtil.dp2px(35);
            int iTop = (height - imageLen) / 2;
            int iLeft = (width - imageLen) / 2;
            int iRight = (width + imageLen) / 2;
            int iBottom = (height + imageLen) / 2;

            drawable.setBounds(iLeft + left, iTop + top, iRight + left, iBottom + top);
            drawable.draw(canvas);

        } else if (coverType == 3) {
            //绘制中心 播放按钮  左下角 点击次数   弹幕次数  以及右下角视频长度

            Drawable drawable = loadDrawable(R.drawable.icon_post_play_big);
            // Unlike types 2 and 4, the play icon here keeps its own intrinsic size rather than a
            // fixed 35dp square.
            int imageWidth = drawable.getIntrinsicWidth();
            int imageHeight = drawable.getIntrinsicHeight();
            int iTop = (bottom - top - imageHeight) / 2;
            int iLeft = (right - left - imageWidth) / 2;
            int iRight = (right - left + imageWidth) / 2;
            int iBottom = (bottom - top + imageHeight) / 2;

            drawable.setBounds(iLeft + left, iTop + top, iRight + left, iBottom + top);
            drawable.draw(canvas);


            //绘制顶部单词文字对齐问题

            TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(durationTextSize);

            float allDescent = textPaint.descent();
            float allAscent = textPaint.ascent();

            // ascent is negative, so this is the offset from the baseline to the text's visual
            // middle. Subtracting it from a centre y gives a baseline that centres the text. With
            // ascent -11.1 and descent 2.9, it is (int) -4.1 = -4, so a centre of 281 gives
            // baseline 285.
            int baseLineTop = (int) ((allDescent + allAscent) / 2);


            // The shadow, the play count and the danmu count all sit inside this check, so with
            // playCount 0 the danmu count is hidden too.
            if (playCount>0) {
                //绘制底部阴影  以及其 点击次数  和 弹幕数
                Drawable shadowDrawable = loadDrawable(R.drawable.recommend_video_cover);
                shadowDrawable.setBounds(new android.graphics.Rect(left, bottom - DensityUtil.dp2px(50), right, bottom));
                shadowDrawable.draw(canvas);


                //绘制播放数量 和 弹幕数量
                int iconTop = bottom - DensityUtil.dp2px(25);
                int iconLeft = left + DensityUtil.dp2px(17);
                int iconLeftMargin = DensityUtil.dp2px(7);
                int iconLen = DensityUtil.dp2px(12);

                //播放
                Drawable playCountDrawable = loadDrawable(R.mipmap.ic_play_count_flag);
                playCountDrawable.setBounds(iconLeft, iconTop, iconLeft + iconLen, iconTop + iconLen);
                playCountDrawable.draw(canvas);


                int countTextLeft = iconLeft + iconLen + iconLeftMargin;


                //绘制播放次数文字
                String countText = DensityUtil.formatCount(playCount);


               Rect textBounds = new Rect();
               textPaint.getTextBounds(countText,0,countText.length(),textBounds);
                canvas.drawText(countText, countTextLeft, iconTop + (iconLen / 2) -  baseLineTop, textPaint);

                //绘制弹幕
                if (danmuCount > 0) {
                    // The danmu icon starts after the measured width of the play-count text plus a
                    // 21dp gap, so it moves right as the count text gets longer.
                    int danmuleft = countTextLeft + textBounds.width() + DensityUtil.dp2px(21);
                    Drawable danmuDrawable = loadDrawable(R.mipmap.ic_danmu_count_flag);
                    danmuDrawable.setBounds(danmuleft, iconTop, danmuleft + iconLen, iconTop + iconLen);
                    danmuDrawable.draw(canvas);

                    canvas.drawText(DensityUtil.formatCount(danmuCount), danmuleft + iconLen + iconLeftMargin, iconTop + (iconLen / 2) -  baseLineTop, textPaint);
                }

            }

            if(durationSeconds>0) {
                //绘制时长
                String time = DensityUtil.formatDuration(durationSeconds * 1000);
                int numberWidth = (int) textPaint.measureText(time);
                // The seconds are turned into milliseconds before formatting. The text is
                // right-aligned 15dp in from the edge. Its y uses the same bottom - 25dp + 6dp
                // centre as the 12dp icon row, so the duration lines up with the counts.
                canvas.drawText(time, right - DensityUtil.dp2px(15) - numberWidth, bottom - DensityUtil.dp2px(25) + (DensityUtil.dp2px(12) / 2) -  baseLineTop, textPaint);
            }
        } else if (coverType == 4) {
            //绘制中心 播放按钮  右下角视频长度

            Drawable drawable = loadDrawable(R.drawable.icon_post_play_big);
            int width = right - left;
            int height = bottom - top;
            int imageLen = DensityUtil.dp2px(35);
            int iTop = (height - imageLen) / 2;
            int iLeft = (width - imageLen) / 2;
            int iRight = (width + imageLen) / 2;
            int iBottom = (height + imageLen) / 2;

            drawable.setBounds(iLeft + left, iTop + top, iRight + left, iBottom + top);
            drawable.draw(canvas);


            if (durationSeconds>0) {
                //绘制时长
                TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(durationTextSize);

                //绘制顶部单词文字对齐问题
                float allDescent = textPaint.descent();
                float allAscent = textPaint.ascent();
                int baseLineTop = (int) ((allDescent + allAscent) / 2);

                String timeString = DensityUtil.formatDuration(durationSeconds * 1000);

                Rect textBounds = new Rect();
                textPaint.getTextBounds(timeString,0,timeString.length(),textBounds);

                int timeTextWidth = textBounds.width();
                // Here the y value is used directly as the baseline, with no baseLineTop offset.
                // The text width comes from getTextBounds rather than measureText.
                canvas.drawText(timeString, right - DensityUtil.dp2px(10) - timeTextWidth, bottom - DensityUtil.dp2px(20) + (DensityUtil.dp2px(12) / 2), textPaint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reports translucent because the overlay covers only part of the bounds and uses partly
        // transparent fills.
        return PixelFormat.TRANSLUCENT;
    }


    /**
     * Resolves resources through the application context, so each call returns a drawable that is
     * not tied to any activity.
     */
    private Drawable loadDrawable(int drawable) {
        return ContextCompat.getDrawable(BaseApplication.getAppContext(), drawable);
    }


    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setDanmuCount(int danmuCount) {
        this.danmuCount = danmuCount;
    }

    public void setDuration(long durationSeconds) {
        this.durationSeconds = durationSeconds;
    }
}
