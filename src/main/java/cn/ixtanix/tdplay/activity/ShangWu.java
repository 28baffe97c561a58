/*
 * Static business-cooperation screen shown under the shared header layout with a fixed title; it
 * closes on header event type 4.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import cn.ixtanix.tdplay.R;

/**
 * 商务合作
 * 
 */
public class ShangWu extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.shangwu, LAYOUT_TYPE_HEADER);
		setTitle("商务合作");
	}

	@Override
	public void dealHeaderClick(int type) {
		// Only header event type 4 finishes the screen; any other type is ignored.
		if(type == 4)
			finish();
			
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {
		
	}
	
}
