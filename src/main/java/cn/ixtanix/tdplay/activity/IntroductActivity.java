/*
 * Guide screen that pages through three bundled images in a PhotoGallery, with no title bar and
 * the page indicator hidden. Tapping the last image opens the main tab screen and closes this one.
 * The launching intent must carry extras, because onCreate reads the "type" string from them.
 */
package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.view.PhotoGallery;

public class IntroductActivity extends Activity {
	public  Context mContext;
	private PhotoGallery pg_introduct;
	private LinearLayout ll_introduct_index;
	private BaseAdapter adapter;
	String url;
	/**
	 * Drawable ids in page order. Their count sets the page count, and the last index marks the
	 * page that leaves the guide.
	 */
	int[] resIds = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };
	
	String type="";
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.introduct);
		mContext = this;
		Bundle extras = getIntent().getExtras();
	     type = extras.getString("type");

		if("mainsplash".equals("type"))
		{
		}
		pg_introduct = (PhotoGallery) findViewById(R.id.pg_introduct);
		ll_introduct_index = (LinearLayout) findViewById(R.id.ll_introduct_index);
		ll_introduct_index.setVisibility(View.GONE);
		adapter = new GalleryAdapter();
		pg_introduct.setAdapter(adapter);
		
	}

	public class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return resIds.length;
		}

		@Override
		public Object getItem(int position) {
			return resIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Pages come from resIds by position, so the gallery shows them in array order.
			int resId = resIds[position];
			HoldeView holdeView = null;

			// A newly inflated view stores its image views in a tag holder, so a recycled view
			// skips the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.introduct_item, null);
				holdeView = new HoldeView();
				holdeView.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				holdeView.iv_glide = (ImageView) convertView.findViewById(R.id.iv_glide);
				convertView.setTag(holdeView);
			} else {
				holdeView = (HoldeView) convertView.getTag();
			}
			if (holdeView.iv_image != null) {
				// the last page opens the main screen when tapped
				if(position==resIds.length-1)
				{
					holdeView.iv_image.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							MainTabActivity.invoke(mContext);
							finish();
						}
					});  
				}
				holdeView.iv_image.setImageResource(resId);
			}
			return convertView;
		}

		private class HoldeView {
			ImageView iv_image = null;
			ImageView iv_glide = null;
		}
	}

	 

	 
	 
	 
	
}
