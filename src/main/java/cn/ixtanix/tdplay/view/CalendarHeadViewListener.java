package cn.ixtanix.tdplay.view;

import android.view.View;

/**
 * 点击周一到周日中间的区域时的回调监听接口
 * 
 */
public interface CalendarHeadViewListener{
	/**
	 * 点击
	 */
	void onClickHeadView(View view);
}
