package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The paged result lists' ListView; paging is done by the screens' scroll listeners.
 */
public class PageListView extends ListView {

	public PageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
