/*
 * Builds styled text in steps. A Style collects span objects, and apply hands them to the builder
 * as pending spans. The next append covers only the appended text with those spans and then clears
 * the list, so text appended without a new style stays plain.
 */
package com.brabeno.watermarkcamera.zl.common.other;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

/*
多样式文字拼接：createStyle()...apply() 设定的样式作用于下一次 append
 */
public class SpannableBuilder {

    private Context mContext;
    private SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /**
     * Pending spans; each span object is attached to one range only, which is why the list is
     * replaced after use.
     */
    private List<Object> mSpans = new ArrayList<>();

    public SpannableBuilder(Context context) {
        mContext = context;
    }

    public Style createStyle() {
        return new Style();
    }

    public SpannableBuilder append(CharSequence text) {
        int start = mBuilder.length();
        mBuilder.append(text);
        for (Object span : mSpans) {
            // EXCLUSIVE_EXCLUSIVE keeps text appended later from extending the styled range.
            mBuilder.setSpan(span, start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mSpans = new ArrayList<>();
        return this;
    }

    public CharSequence build() {
        return mBuilder;
    }

    public class Style {
        private List<Object> spans = new ArrayList<>();

        public Style setColor(int color) {
            spans.add(new ForegroundColorSpan(color));
            return this;
        }

        public Style setSize(int unit, int size) {
            // Converts to pixels: unit COMPLEX_UNIT_DIP with size 14 on a density-2 screen gives
            // 28 px.
            float px = TypedValue.applyDimension(unit, size, mContext.getResources().getDisplayMetrics());
            spans.add(new AbsoluteSizeSpan((int) px));
            return this;
        }

        public Style setFont(Typeface typeface) {
            // Only the typeface's bold or italic style is kept, not its family.
            spans.add(new StyleSpan(typeface.getStyle()));
            return this;
        }

        public SpannableBuilder apply() {
            // Replaces any pending spans rather than merging them, so of two applied styles only
            // the later one reaches the next append.
            mSpans = spans;
            return SpannableBuilder.this;
        }
    }
}
