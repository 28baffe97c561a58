/*
 * Serves list rows from a List the screen supplies: getCount, getItem and getItemId read that
 * list, and subclasses provide getView.
 */
package cn.ixtanix.tdplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list the screen hands in with setList; subclasses write getView.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Starts empty; setList stores the caller's reference, so changes to that list appear once
	 * notifyDataSetChanged is called.
	 */
	protected List<T> mList = new ArrayList<T>();

	public ArrayListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<T> list) {
		mList = list;
	}

	public List<T> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}
}
