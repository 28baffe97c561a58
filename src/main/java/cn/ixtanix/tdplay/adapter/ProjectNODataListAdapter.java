package cn.ixtanix.tdplay.adapter;

import android.app.Activity;

/**
 * The one-row "no data" placeholder for plain lists.
 */
public class ProjectNODataListAdapter extends ProjectNODataArrayAdapter {

	public ProjectNODataListAdapter(Activity context) {
		super(context, 0);
	}
}
