/*
 * Lays out hot search words as clickable rounded text chips, wrapped into horizontal rows that are
 * stacked vertically. setList measures each word with its text paint and keeps adding chips to the
 * current row until the estimated row width would exceed the screen width minus 11dp on each side.
 * It then starts a new row. Each chip is tagged with its word and kept in mViewList, so
 * setOnEachItemClickListener must be called after setList to reach the current chips.
 */
package cn.ixtanix.tdplay.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.utils.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchHotWords extends LinearLayout {
    /**
     * Holds every chip created by the latest setList call, in word order; it is cleared together
     * with the child rows.
     */
    public List<TextView> mViewList;
    private Activity mActivity;
    private DisplayMetrics mDisplayMetrics;
    private int mWidth;
    private LinearLayout.LayoutParams mTextLayoutParams;
    private int textPadding;
    private int textMargin;
    private float textSize;

    public SearchHotWords(Context context) {
        super(context);
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        mActivity = (Activity) context;
        init();
    }

    public SearchHotWords(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        init();
    }

    @TargetApi(11)
    public SearchHotWords(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (Activity) context;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        Resources res = getContext().getResources();
        mDisplayMetrics = res.getDisplayMetrics();
        mViewList = new ArrayList<TextView>();

        mTextLayoutParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textPadding = ScreenInfo.dip2px(mActivity,7.5f);
        textMargin = ScreenInfo.dip2px(mActivity,5f);
        // Horizontal margins are textMargin on each side and vertical ones are 1.5 times it with
        // integer division, so a textMargin of 5px gives 7px.
        mTextLayoutParams.setMargins( textMargin, textMargin*3/2, textMargin,textMargin*3/2);
        // Usable row width is the full screen width minus 11dp of side spacing on both edges.
        mWidth = mDisplayMetrics.widthPixels - ScreenInfo.dip2px(mActivity,11f) * 2;
    }

    public void setList(List<String> obtainHotWordList) {
        if (getChildCount() > 0) {
            removeAllViews();
            mViewList.clear();
        }
        if (obtainHotWordList != null) {
            // count is the index of the word that starts the next row; flag records that a row
            // ended because a word overflowed, and isOver records that the last word was placed
            // inside the loop.
            int count = 0;
            boolean flag = false;
            boolean isOver = false;
            List<TextView> list = new ArrayList<TextView>();
            // The loop runs only while the next row's first word is not the last word, so a
            // one-word list skips it and is handled below; an empty list adds nothing.
            while (count < obtainHotWordList.size() - 1) {
                list.clear();
                LinearLayout layout = generateLayout();
                for (int i = count; i < obtainHotWordList.size(); i++) {
                    TextView textView = generateTextView(obtainHotWordList.get(i));
                    // The width check is skipped for the first word of every row after the first,
                    // so such a word is always placed even if it alone is too wide; in the first
                    // row even the first word is checked.
                    if((count == 0 || !list.isEmpty()) && isOverWidth(layout, textView, list)) {
                        // The overflowing word becomes the first word of the next row; this
                        // TextView is dropped and created again on the next pass.
                        count = i;
                        flag = true;
                        break;
                    }
                    textView.setTag(obtainHotWordList.get(i));
                    mViewList.add(textView);
                    list.add(textView);
                    layout.addView(textView, mTextLayoutParams);
                    if (i == obtainHotWordList.size() - 1) {
                        count = i;
                        isOver = true;
                    }
                }
                // count stays 0 only when the very first word overflows the empty first row, which
                // ends the loop without adding any row.
                if (count == 0) {
                    break;
                }
                addView(layout);
            }
            // When the last word overflowed a row, count equals the last index and the while loop
            // exits before placing it, so it gets its own row here. For example, with three words
            // where only the first two fit, the first row holds words 0 and 1, count becomes 2,
            // and this block adds word 2.
            if (count == obtainHotWordList.size() - 1 && flag && !isOver) {
                LinearLayout layout = generateLayout();
                TextView textView = generateTextView(obtainHotWordList.get(count));
                textView.setTag(obtainHotWordList.get(count));
                mViewList.add(textView);
                list.add(textView);
                layout.addView(textView, mTextLayoutParams);
                addView(layout);
            }
            // A one-word list never enters the while loop, so its single word (count is still 0)
            // is placed in its own row here.
            if (obtainHotWordList.size() == 1) {
                LinearLayout layout = generateLayout();
                TextView textView = generateTextView(obtainHotWordList.get(count));
                textView.setTag(obtainHotWordList.get(count));
                mViewList.add(textView);
                list.add(textView);
                layout.addView(textView, mTextLayoutParams);
                addView(layout);
            }
        }
    }

    private LinearLayout generateLayout() {
        LinearLayout layoutRow = new LinearLayout(getContext());
        layoutRow.setOrientation(LinearLayout.HORIZONTAL);
        layoutRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return layoutRow;
    }
    private TextView generateTextView(String text) {
        TextView mText = new TextView(getContext());
        mText.setText(text);
        mText.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_corner));

        // 注册颜色选择器，字体颜色选择器
        ColorStateList csl = mActivity.getResources().getColorStateList(R.color.search_text_color);
        if (csl != null)
            mText.setTextColor(csl);

        mText.setGravity(Gravity.CENTER);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP ,14f);

        // Horizontal padding is twice textPadding and vertical padding is textPadding minus 5
        // pixels; isOverWidth counts the horizontal padding as textPadding*2*2.
        mText.setPadding(
                textPadding*2,
                textPadding-5,
                textPadding*2,
                textPadding-5);

        mText.setSingleLine();
        mText.setEllipsize(TextUtils.TruncateAt.END);
        mText.setClickable(true);
        return mText;
    }
    /**
     * Compares the chips already in the row plus the candidate word and its padding against
     * mWidth; the candidate's own margins are not added.
     */
    private boolean isOverWidth(LinearLayout layout, TextView textView, List<TextView> list) {
        int currentWidth = calculateTotalWidth(layout,list);
        int totalWidth = currentWidth + getTextWidth(textView)+ textPadding * 2 * 2;
        if(totalWidth > mWidth) {
            return true;
        }
        return false;
    }

    private int calculateTotalWidth(LinearLayout layout,List<TextView> list) {
        int viewWidth = 0;
        if(list.size() > 0) {
            for(TextView textView : list) {
                viewWidth = viewWidth +getTextWidth(textView) + textPadding * 2 * 2;
            }
            // Adds two margins per child already in the row plus one extra. With text widths 60
            // and 80, textPadding 15 and textMargin 10, the total is (60+60)+(80+60)+2*2*10+10 =
            // 310.
            viewWidth = viewWidth + layout.getChildCount() * 2 * textMargin + textMargin;
            return viewWidth;
        }
        return viewWidth;
    }

    private int getTextWidth(TextView textView) {
        Rect rect = new Rect();
        String text = textView.getText().toString();
        TextPaint textPaint = textView.getPaint();
        // getTextBounds gives the tight glyph bounds of the whole text, which can be narrower than
        // the drawn advance width.
        textPaint.getTextBounds(text,0,text.length(),rect);
        return rect.width();
    }

    /**
     * Only chips from the latest setList get the listener, because a later setList creates new
     * chips without it. A clicked chip's word can be read from its tag.
     */
    public void setOnEachItemClickListener(View.OnClickListener onClickListener) {
        for(int i = 0 ; i < mViewList.size();i ++) {
            mViewList.get(i).setOnClickListener(onClickListener);
        }
    }
}
