/*
 * Screen that binds a list view and a back icon from information_activity; the back icon closes
 * the screen. The list gets no adapter and the BaseWay data steps are empty, so onCreate runs only
 * findView and setListener.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.utils.BaseWay;

public class InformationActivity extends BaseActivity implements BaseWay{
    private ListView information_list;
    private ImageView information_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_activity);
		// findView must run before setListener, which uses information_back.
		findView();
		setListener();
		
		
	}

	@Override
	public void dealHeaderClick(int type) {
		
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {
		
	}

	@Override
	public void findView() {
		information_back = (ImageView) findViewById(R.id.information_back);
		information_list = (ListView) findViewById(R.id.information_list);
	}

	@Override
	public void getBaseData() {
		
	}

	@Override
	public void init() {
		
	}

	@Override
	public void setListener() {
		information_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void connectNet() {
		
	}

	@Override
	public void setNetData() {
		
	}
	
	
		
	
}
