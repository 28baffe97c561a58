/*
 * Shows one page of MainFragment as a centred TextView whose text is the parent's listData entry
 * at this page's position. newInstance sets the fields directly and also stores the position in
 * the arguments. The system re-creates fragments through the empty constructor, and after that
 * only the Bundle survives.
 */
package cn.ixtanix.tdplay.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * MainFragment 的一页内容：显示本页的标题。
 */
public class MainFragmentContentType extends Fragment {
	private MainFragment mMainFragment;
	private int mPosition;

	public static MainFragmentContentType newInstance(FragmentActivity activity, MainFragment mainFragment, int position) {
		MainFragmentContentType fragment = new MainFragmentContentType();
		fragment.mMainFragment = mainFragment;
		fragment.mPosition = position;
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		if (getArguments() != null) {
			// After re-creation, mPosition comes back from the arguments, and the field value
			// serves only as the default.
			mPosition = getArguments().getInt("position", mPosition);
		}
		// The direct reference is lost on re-creation, so it is recovered from the parent fragment
		// when this page is nested in a MainFragment.
		if (mMainFragment == null && getParentFragment() instanceof MainFragment) {
			mMainFragment = (MainFragment) getParentFragment();
		}
		// If no MainFragment is found, the page stays blank instead of failing.
		if (mMainFragment != null) {
			view.setText(mMainFragment.listData.get(mPosition));
		}
		return view;
	}
}
