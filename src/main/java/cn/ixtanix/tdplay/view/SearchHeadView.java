/*
 * Search list header inflated from a layout: hot search words on top and a search history title
 * that can be hidden.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.ixtanix.tdplay.R;

/**
 * 搜索页列表的头部：热门搜索词和“搜索历史”标题（无历史时隐藏）。
 */
public class SearchHeadView extends LinearLayout {
	private SearchHotWords mSearchWords;
	private View mHistoryName;

	public SearchHeadView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// The layout is attached to this view, so its views are found with findViewById on it.
		LayoutInflater.from(context).inflate(R.layout.search_headview, this, true);
		mSearchWords = (SearchHotWords) findViewById(R.id.hot_words);
		mHistoryName = findViewById(R.id.tv_history_name);
	}

	public SearchHotWords getSearchWords() {
		return mSearchWords;
	}

	public void dismissHistoryName() {
		// GONE, so the title takes no space; no method here shows it again.
		mHistoryName.setVisibility(View.GONE);
	}
}
