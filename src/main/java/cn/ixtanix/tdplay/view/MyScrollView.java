/*
 * ScrollView used as is, with only the layout constructor.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The route screen's ScrollView.
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
