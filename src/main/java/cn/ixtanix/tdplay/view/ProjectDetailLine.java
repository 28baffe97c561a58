/*
 * Shows image URLs as fixed 96 dp squares, three to a row in as many rows as needed, each loaded
 * with the list image options.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.tdplay.utils.ScreenInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 记录的图片：每行三张，多行排列。
 */
public class ProjectDetailLine extends LinearLayout {
    private static final int COLUMNS = 3;

    public ProjectDetailLine(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public ProjectDetailLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setList(List<String> imageUrls) {
        // Each call rebuilds from scratch, so images of an earlier list do not remain.
        removeAllViews();
        int size = ScreenInfo.dip2px(getContext(), 96);
        int margin = ScreenInfo.dip2px(getContext(), 4);
        LinearLayout row = null;
        for (int i = 0; i < imageUrls.size(); i++) {
            // A new row starts at index 0 and every third after it: 7 URLs give rows of 3, 3 and
            // 1; row is never null when used.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                addView(row);
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Top and right margins only, so the first column touches the left edge.
            params.setMargins(0, margin, margin, 0);
            row.addView(imageView, params);
            ImageLoader.getInstance().displayImage(imageUrls.get(i), imageView,
                    ImageViewUtil.getListOptions());
        }
    }
}
