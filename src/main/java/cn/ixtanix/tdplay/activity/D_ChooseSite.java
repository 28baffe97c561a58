/*
 * Lets the user pick a place by typing a keyword. Each text change starts a new asynchronous AMap
 * POI search in the saved city, and results fill the list only if they belong to the latest query.
 * Picking a row returns result code 200 with mm=0 and the chosen PoiItem; tapping textView1
 * returns 200 with mm=1 and no place. The search button only hides the keyboard, and the delete
 * icon clears the box.
 */
package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.RouteSearchAdapter;
import cn.ixtanix.tdplay.pull.refresh.PullDownView;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;

public class D_ChooseSite extends Activity {

	PullDownView pullDownView;
	ListView listView;
	TextView textView;
	  private RouteSearchAdapter adapter;
	/**
	 * The latest query; callbacks compare against it so that late answers to older keywords are
	 * dropped.
	 */
	private PoiSearch.Query startSearchQuery;

	EditText edit_search;
	private RelativeLayout ray_back;
	private TextView  mSearchTv;
    private ImageView mImgDelete;
	/**
	 * Rows now shown; item clicks index into this list by position, and it is set to null when the
	 * latest search finds nothing.
	 */
	private List<PoiItem> poiItems;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routesearch_list_poi);

		 pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		 listView = (ListView) pullDownView.findViewById(R.id.pull_down_listview);
		 ray_back = (RelativeLayout) findViewById(R.id.ray_back);
		 edit_search = (EditText) findViewById(R.id.edit_search);
		 textView = (TextView) findViewById(R.id.textView1);
		 mSearchTv = (TextView) findViewById(R.id.tv_search);
		 mImgDelete = (ImageView) findViewById(R.id.img_delete);
		
		 mSearchTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				 // Searching already happens on each text change, so this button only hides the
				 // soft keyboard.
				 InputMethodManager iManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				 iManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		
			}
		});
		 mImgDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing the text fires the watcher, which hides the list and both buttons.
					edit_search.setText("");
			
				}
			});
		 ray_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		 setListener();
	}
	public void setListener(){
		
		edit_search.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Runs on every edit, including clearing, so one search starts per change; it uses
				// the untrimmed text, the city name from preferences and only the first page of 20
				// results.
				startSearchQuery = new PoiSearch.Query(s.toString(), "", ShareperfenceUtil.getCity().name);
		        
				startSearchQuery.setPageNum(0);
		        
				startSearchQuery.setPageSize(20);
				
				PoiSearch poiSearch = new PoiSearch(D_ChooseSite.this, startSearchQuery);
				// The query this search was built with, kept so the failure branches below can
				// tell whether it is still the latest.
				final PoiSearch.Query query = startSearchQuery;
				
				poiSearch.searchPOIAsyn();
		        
				poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
					
					
					@Override
					public void onPoiSearched(PoiResult result, int rCode) {
						 // The code treats rCode 0 as success. A non-empty result replaces the
						 // list only when its query equals the latest one; an empty result or an
						 // error clears the list only when this search is still the latest, so a
						 // stale failure cannot wipe newer rows.
						 if (rCode == 0) {
						        if (result != null && result.getQuery() != null && result.getPois() != null && result.getPois().size() > 0) {
						        	
						        	 // ignore results of an outdated query
						        	 if (result.getQuery().equals(startSearchQuery)) {
						                
						        		 poiItems = result.getPois();

											// A new adapter is built for each result set and set
											// on the list.
											adapter = new RouteSearchAdapter(D_ChooseSite.this,poiItems);
										
												adapter.notifyDataSetChanged();

									listView.setAdapter(adapter);	
						            }
						        	 
						        } else if (query == startSearchQuery) {
						        	poiItems = null;
						        	listView.setAdapter(null);
						        }
						        
						    } else if (query == startSearchQuery) {
						    	poiItems = null;
						    	listView.setAdapter(null);
						    }
						
					}
					
					@Override
					public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
						
					}
				});

			
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The search and delete buttons and the list show only while the trimmed text is
				// non-empty, so typing only spaces keeps them hidden.
				String key = getSearchKey();
				
                    if (key.length() > 0) {
                        mSearchTv.setVisibility(View.VISIBLE);
                        mImgDelete.setVisibility(View.VISIBLE);
                    } else {
                        mSearchTv.setVisibility(View.GONE);
                        mImgDelete.setVisibility(View.GONE);
                    }
			
                    if (!StringUtils.isNullOrEmpty(getSearchKey())) {
                    	listView.setVisibility(View.VISIBLE);
					} else {
						listView.setVisibility(View.GONE);
					}
			
			}
			});
		
		pullDownView.setOnRefreshListener(new PullDownView.OnRefreshListener() {

               @Override
               public void onRefresh() {
                 
               }

             });

		// Returns the tapped POI as a Parcelable under "poiItems" with mm=0 and closes.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putInt("mm", 0);
				mBundle.putParcelable("poiItems", (Parcelable) poiItems.get(position));
				intent.putExtras(mBundle);
				setResult(200, intent);
				finish();
			}
		});

		// mm=1 with no POI marks this choice apart from a picked row.
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putInt("mm", 1);
				intent.putExtras(mBundle);
				setResult(200, intent);
				finish();
			}
		});
		
	
		
	}
	
	
	
	 private String getSearchKey() {
	        return edit_search.getText().toString().trim();
	    }

	
}
