/*
 * Supplies exactly one placeholder row to a PinnedSectionListView, whatever the array holds. The
 * row's inner view is sized to the list's current height, and no view type is pinned.
 */
package cn.ixtanix.tdplay.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.view.PinnedSectionListView;

public class ProjectNODataArrayAdapter extends ArrayAdapter<Object> implements PinnedSectionListView.PinnedSectionListAdapter {
    Activity context;
    LayoutInflater inflater;
    View titleView;

  /*
  * 构造函数
  */

    public ProjectNODataArrayAdapter(Activity context, int resID) {
        super(context, resID);

        this.context = context;
        this.inflater = context.getLayoutInflater();

    }

	/*
      * 获取条目个数
	 */

    @Override
    public int getCount() {
        // Always one row, whatever items were added to the underlying ArrayAdapter.
        return 1;
    }

	/*
     * 得到类型个数
	 */

    @Override
    public int getViewTypeCount() {
        // Two types are declared, but getItemViewType is not overridden, so the single row reports
        // the inherited type.
        return 2;
    }

	/*
      * 获取数组实体
	 */

    @Override
    public Object getItem(int position) {
        return position;
    }

	/*
      * 获取ID
	 */

    @Override
    public long getItemId(int position) {
        return position;
    }

	/*
      *  绘制无数据视图，高度与父视图一致
	 */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i("aa","hight---"+parent.getHeight());
        // A fresh view is inflated each time and convertView is ignored, so the parent's height is
        // re-read on every call. Before layout that height is 0.
        View contentView = inflater.inflate(R.layout.project_nodata_item, null);
        View show_view = contentView.findViewById(R.id.show_view);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, parent.getHeight());
        show_view.setLayoutParams(params);
        // Keeps the most recently built row, and getTitleView returns it for any position.
        titleView = contentView;
        return contentView;

    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return false;
    }

    @Override
    public View getTitleView(int position) {
        return titleView;
    }

    @Override
    public int getTitleHight(View v) {
        return 0;
    }
}
