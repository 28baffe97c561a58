package cn.ixtanix.tdplay.adapter;

import android.app.Activity;

/**
 * ArrayListAdapter whose context is an Activity (rows start screens from it).
 */
public abstract class AbstractListAdapter<T> extends ArrayListAdapter<T> {

	protected Activity mContext;

	public AbstractListAdapter(Activity context) {
		super(context);
		mContext = context;
	}
}
