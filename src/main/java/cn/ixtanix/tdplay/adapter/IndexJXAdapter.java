/*
 * Builds the rows of a sectioned home feed: each IndexJXModel.JXModelItem's typex string picks a
 * layout in getView, and a matching fill method populates it from the item's JXItemData, usually
 * by inflating one child per list entry and appending it to the row's lay_content container.
 * Images reach their views in one of two ways: the image loader's display calls, or loadimage,
 * which decodes on a worker thread and passes the bitmap to the handle Handler. Carousel rows
 * register their pagers in listViewPage. setLunBoGo starts one ticker thread whose messages let
 * handler advance every registered, visible pager every fifth tick while this screen is in front,
 * and notifyDataSetChanged empties that list before rows are rebuilt. Organizer rows query and
 * toggle follow state over HTTP, and handleAttend writes each outcome back to the ZhuBan entry and
 * its button.
 */
package cn.ixtanix.tdplay.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.BaseActivity;
import cn.ixtanix.tdplay.activity.ChooseCateNewActivity;
import cn.ixtanix.tdplay.activity.CommonWebViewActivity;
import cn.ixtanix.tdplay.activity.IndexNewActivity;
import cn.ixtanix.tdplay.activity.JingxuanChooseMoreActivity;
import cn.ixtanix.tdplay.activity.LoginActivity;
import cn.ixtanix.tdplay.activity.MainTabActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.activity.ProjectGetMoreActivity;
import cn.ixtanix.tdplay.activity.StarPageActivity;
import cn.ixtanix.tdplay.imagedeal.ImageAddress;
import cn.ixtanix.tdplay.model.CheckLike;
import cn.ixtanix.tdplay.model.HomePageDoAttention;
import cn.ixtanix.tdplay.model.HuoDong;
import cn.ixtanix.tdplay.model.HuoDongRecom;
import cn.ixtanix.tdplay.model.IndexJXModel;
import cn.ixtanix.tdplay.model.JXItemData;
import cn.ixtanix.tdplay.model.LowPriceProject;
import cn.ixtanix.tdplay.model.LunBoEntity;
import cn.ixtanix.tdplay.model.ZhuBan;
import cn.ixtanix.tdplay.model.ZhuanTi;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.parser.ProLikeParser;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StartUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.utils.Toastutil;
import cn.ixtanix.tdplay.view.MyViewPage;
import cn.ixtanix.tdplay.view.PinnedSectionListViewNoScrollHead;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The item list, inflater and context used below (mList, mInflater, mContext) are inherited from
 * ArrayListAdapter. The pinned-section interface lets PinnedSectionListViewNoScrollHead ask which
 * view types stay pinned, which isItemViewTypePinned answers near the end.
 */
public class IndexJXAdapter extends ArrayListAdapter<IndexJXModel.JXModelItem>
        implements PinnedSectionListViewNoScrollHead.PinnedSectionListAdapter {

    /**
     * One loader instance serves every row. options is the display setup for ordinary images and
     * for the loadimage decode, while optionsRound is used only for organizer avatars.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions options; 
    public DisplayImageOptions optionsRound; 
    private Activity mActivity;
    private int imgWidth;
    private int imgHeight;
    /**
     * Pagers of carousel rows that the ticker handler advances; setLunBoGo adds to it and
     * notifyDataSetChanged empties it.
     */
    ArrayList<MyViewPage> listViewPage;
    /**
     * Counts ticker messages; handler pages the carousels when it reaches a multiple of five, and
     * nothing here ever resets it.
     */
    int index = 0;

    public IndexJXAdapter(Context context) {
        super(context);
        // Thumbnail box for low-price project images, converted to pixels once; at density 3 it is
        // about 225 by 303 pixels.
        imgWidth = CommonUtils.dipToPx(context, 75);
        imgHeight = CommonUtils.dipToPx(context, 101);
        // The context must really be an Activity, because it is cast here and later used to start
        // screens and read screen metrics; any other Context fails with ClassCastException at
        // construction.
        mActivity = (Activity) context;
        listViewPage = new ArrayList<MyViewPage>();
        options = ImageViewUtil.getListOptions();
        optionsRound = ImageViewUtil.getRoundOptions();
    }

    /**
     * Holds the most recent blurred organizer background, shared by all rows; each new blur
     * replaces the previous one, which another row may still be showing.
     */
    Bitmap bmpSource;

    @Override
    public void notifyDataSetChanged() {
        // Drops the registered pagers before the list is told to rebind. Rebuilt carousel rows
        // call setModel10View again and re-register their new pagers, so pagers from discarded
        // rows are no longer advanced.
        listViewPage.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types are reported to the list; isItemViewTypePinned treats type 1 as the
        // pinned one.
        return 2;
    }

    @Override
    public View getView(int position, View v, final ViewGroup parent) {
        View view = null;
        IndexJXModel.JXModelItem mjx = mList.get(position);
        final JXItemData jsData = mjx.datax;

        if (mjx.typex.equals("model1")) {
            // 首焦
            view = mInflater.inflate(R.layout.jx_model_topic, null);
            if (position == 0) {
                view.findViewById(R.id.top_view).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
            }
            setBannerIcData(position, view, jsData);
        } else if (mjx.typex.equals("model2")) {
            // Double 图片
            view = mInflater.inflate(R.layout.jx_model_topic, null);
            if (position == 0) {
                view.findViewById(R.id.top_view).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
            }
            setDoubleTopData(position, view, jsData);
        } else if (mjx.typex.equals("model3")) {
            // 专题
            view = mInflater.inflate(R.layout.index_jingxuan, null);
            if (position == 0) {
                view.findViewById(R.id.top_view).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
            }
            setSpecialTopic(position, view, jsData);
        } else if (mjx.typex.equals("model4")) {
            // 主办方
            view = mInflater.inflate(R.layout.index_jingxuan, null);
            if (position == 0) {
                view.findViewById(R.id.top_view).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
            }
            setZhuBanData(position, view, jsData);
        } else if (mjx.typex.equals("model5")) {
            // 低价抢购
            view = mInflater.inflate(R.layout.include_index_list_model, null);
            // For the low-price block the spacer also disappears when its list is empty, so an
            // empty block adds no gap.
            if (position == 0 || jsData.lowPriceProjectList.size() == 0) {
                view.findViewById(R.id.top_view).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
            }
            setLowPriceProject(position, view, jsData);
        } else if (mjx.typex.equals("model6")) {
            // 活动精选列表
            view = mInflater.inflate(R.layout.include_index_list_model, null);
            Log.i("aa", "~~~" + jsData.huoDongList.get(0).isAddFirst);
            // Reads the first activity's isAddFirst flag, so huoDongList must hold at least one
            // entry or get(0) throws IndexOutOfBoundsException; when the flag is set, the spacer
            // is hidden even below other rows.
            if (position == 0 || jsData.huoDongList.get(0).isAddFirst) {
                view.findViewById(R.id.top_view).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
            }
            setHuoDongList(position, view, jsData, mjx.typex);
        } else if (mjx.typex.equals("model7")) {
            // 活动推荐
            view = mInflater.inflate(R.layout.index_jingxuan, null);
            if (position == 0) {
                view.findViewById(R.id.top_view).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
            }
            setHuoDongRecom(position, view, jsData);
        } else if (mjx.typex.equals("model100")) {
            // 选择分类
            view = mInflater.inflate(R.layout.choose_cateager_item, null);
            // The category row carries no item data; its only job is to open ChooseCateNewActivity
            // from the button.
            Button choose_cateager_bt = (Button) view
                    .findViewById(R.id.choose_cateager_bt);
            choose_cateager_bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mActivity,
                            ChooseCateNewActivity.class);
                    mActivity.startActivity(intent);
                }
            });
        } else if (mjx.typex.equals("model9")) {
            // 文字描述模块
            view = mInflater.inflate(R.layout.jx_model_9, null);
            if (position == 0) {
                view.findViewById(R.id.top_view).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
            }
            setModel9View(position, view, jsData);
        } else if (mjx.typex.equals("model10")) {
            // 模块10，含有轮播
            view = mInflater.inflate(R.layout.jx_model_10, null);
            if (position == 0) {
                view.findViewById(R.id.top_view).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
            }
            setModel10View(position, view, jsData);
        } else {
            // Fallback for unrecognised types: AbsListView.LayoutParams are required here because
            // the view goes straight into the list, and the 1-pixel height keeps it almost
            // invisible.
            TextView v1=new TextView(mActivity);
            v1.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
            view=v1;
        }
        return view;
    }

    /**
     * 低价格项目
     * 
     * @param position
     * @param view
     * @param jsData
     */
    private void setLowPriceProject(int position, View view, JXItemData jsData) {
        LinearLayout lay_content = (LinearLayout) view
                .findViewById(R.id.lay_content); // the content of group

		// One child per low-price project is appended to lay_content, with a divider between
		// neighbours; an empty list leaves the row without children.
		int count = jsData.lowPriceProjectList.size();
		for (int i = 0; i < count; i++) {
			final LowPriceProject lpPro = jsData.lowPriceProjectList.get(i);
			View v = mInflater.inflate(R.layout.include_low_price_project, null);

			// 控制标题显示
			LinearLayout lay_title = (LinearLayout) v
					.findViewById(R.id.lay_title); // title
			TextView tv_title_name = (TextView) v
					.findViewById(R.id.tv_title_name); // title name
			// Only the first child carries the group title, and only when disname is the exact
			// string "true" and modelname is non-empty; disname must not be null since equals is
			// called on it.
			if (i == 0 && jsData.disname.equals("true")) {
				if (StringUtils.isNullOrEmpty(jsData.modelname) == false) {
					lay_title.setVisibility(View.VISIBLE);
					tv_title_name.setText(jsData.modelname);
				}
			}
			View space_view = v.findViewById(R.id.space_view);
			// Each child after the first gets its spacer so it stands apart from the one above;
			// the first child normally has none.
			if (i == 0) {// 控制顶边高度
				space_view.setVisibility(View.GONE);
			} else {
				space_view.setVisibility(View.VISIBLE);
			}
			if (i == 0 && position == 0
					&& jsData.disname.equals("true") == false) {
				// 因为上方没有标题栏，所以顶部需要有间隔，所以这里处理一下
				space_view.setVisibility(View.VISIBLE);
			}

			// 控制Item显示区域
			RelativeLayout ray_item = (RelativeLayout) v
					.findViewById(R.id.ray_item);
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) ray_item
					.getLayoutParams();

			ray_item.setLayoutParams(params);

			// 跳转
			ray_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					// The id travels as a string ("" + id), which is how ProjectContentActivity
					// receives it from every project row in this adapter.
					bundle.putString("id", "" + lpPro.id);
					BaseActivity.invoke((Activity) mContext,
							ProjectContentActivity.class, bundle);
				}
			});

			ImageView img_project = (ImageView) v
					.findViewById(R.id.img_project); // 图片
			TextView tv_price = (TextView) v.findViewById(R.id.tv_price); // 显示价格
			TextView tv_price_orignal = (TextView) v
					.findViewById(R.id.tv_price_orignal); // 显示原价
			TextView tv_title = (TextView) v.findViewById(R.id.tv_title); // 项目标题
			TextView tv_address = (TextView) v.findViewById(R.id.tv_address); // 项目地点
			TextView tv_time = (TextView) v.findViewById(R.id.tv_time); // 时间

			tv_title.setText(lpPro.title);
			tv_address.setText("地点: " + lpPro.address);
			String time = "待定";
			if (!StringUtils.isNullOrEmpty(lpPro.timestr)) {
				time = lpPro.timestr;
			}

			tv_time.setText("时间: " + time);
			tv_price.setText(lpPro.newprice);
			tv_price_orignal.setText(lpPro.oldprice);
			// setFlags replaces the whole flag set, dropping anti-aliasing together with any other
			// flag the TextView had. The following setAntiAlias(true) restores smooth rendering on
			// the struck-through old price.
			Paint paint = tv_price_orignal.getPaint();
			paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			paint.setAntiAlias(true);
			
            if (!StringUtils.isNullOrEmpty(lpPro.pic)) {
                // Builds the image address from the picture and the 75 by 101 dp box set in the
                // constructor, passing 3 as the last argument where the other rows pass 7.
                String tempUrl = ImageAddress .getCustomWidthAndHeightImageAddress(lpPro.pic, imgWidth, imgHeight, 3);
                loadimage(tempUrl, img_project, imgWidth, imgHeight);
            }

			lay_content.addView(v);

			// 添加间隔
			if (i == jsData.lowPriceProjectList.size() - 1) {

			} else {
				// A divider follows every child except the last, so three projects get two
				// dividers. Each divider is a white 1-pixel strip holding a grey 1-pixel line
				// inset 6 dp on each side, so the inset ends show white rather than whatever lies
				// behind lay_content.
				LinearLayout linear_view = new LinearLayout(mContext);
				linear_view.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1));
				linear_view.setBackgroundResource(R.color.white);

				TextView divider = new TextView(mContext);
				divider.setHeight(1);
				divider.setBackgroundColor(mActivity.getResources().getColor(
						R.color.cdddddd));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				lp.leftMargin = ScreenInfo.dip2px(mActivity, 6);
				lp.rightMargin = lp.leftMargin;
				divider.setLayoutParams(lp);
				linear_view.addView(divider);

				lay_content.addView(linear_view);
			}

		}
    }

	private void setHuoDongList(int position, View view, JXItemData jsData,
			String model) {

		// The row takes the window background colour, which shows through the unpainted 10 dp gap
		// divider that is placed before the first card when no title is shown.
		view.setBackgroundResource(R.color.window_bg);

		LinearLayout lay_content = (LinearLayout) view
				.findViewById(R.id.lay_content); // the content of group

		// A divider TextView is made for every card, but it is added to lay_content only in two of
		// the cases below.
		int count = jsData.huoDongList.size();
		for (int i = 0; i < count; i++) {
			final HuoDong huoDong = jsData.huoDongList.get(i);
			View v = mInflater.inflate(R.layout.list_item_find_new1, null);

			// 添加分割布局
			TextView divider = new TextView(mContext);
			// The 10 dp height is kept only by the first-card-without-title path; later cards
			// override it with a 1-pixel grey line inset 6 dp.
			divider.setHeight(ScreenInfo.dip2px(mContext, 10));

			View space_view = v.findViewById(R.id.space_view);
			if (i == 0) {// 控制顶边高度
				space_view.setVisibility(View.GONE);
			} else {
				space_view.setVisibility(View.VISIBLE);
			}
			if (i == 0 && position == 0
					&& jsData.disname.equals("true") == false) {
				// 因为上方没有标题栏，所以顶部需要有间隔，所以这里处理一下
				space_view.setVisibility(View.VISIBLE);
			}

			// 控制标题的显示
			LinearLayout lay_title = (LinearLayout) v
					.findViewById(R.id.lay_title);
			TextView tv_title_name = (TextView) v
					.findViewById(R.id.tv_title_name);
			// When the title is shown on the first card, that card's divider is never added, so
			// the title sits directly at the top of the row.
			if (i == 0) {
				if (jsData.disname.equals("true")) {
					if (StringUtils.isNullOrEmpty(jsData.modelname) == false) {
						lay_title.setVisibility(View.VISIBLE);
						tv_title_name.setText(jsData.modelname);
					}
				} else {
					lay_content.addView(divider);
				}
			} else {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				lp.leftMargin = ScreenInfo.dip2px(mActivity, 6);
				lp.rightMargin = lp.leftMargin;
				divider.setLayoutParams(lp);
				divider.setBackgroundResource(R.color.cdddddd);
				divider.setHeight(1);
				lay_content.addView(divider);
			}

			v.findViewById(R.id.zhuban_view).setVisibility(View.GONE); // 隐藏主办方底部
			View ray_item = v.findViewById(R.id.ray_item);
			ray_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("id", huoDong.id);
					BaseActivity.invoke((Activity) mContext,
							ProjectContentActivity.class, bundle);
				}
			});
			ImageView img_project = (ImageView) v
					.findViewById(R.id.iv_project_image);
			TextView tv_title = (TextView) v.findViewById(R.id.tv_title); // 标题
			TextView tv_time = (TextView) v.findViewById(R.id.tv_time); // 时间
			TextView tv_address = (TextView) v.findViewById(R.id.tv_place); // 地点
			TextView tv_get_more = (TextView) v.findViewById(R.id.tv_get_more); // 查看更多
			TextView tv_browse = (TextView) v.findViewById(R.id.tv_browse); // 浏览
			TextView tv_like = (TextView) v.findViewById(R.id.tv_like); // 喜欢
			TextView tv_type = (TextView) v.findViewById(R.id.tv_type); // 演唱会类型，比如摇滚
			TextView tv_status = (TextView) v.findViewById(R.id.tv_status); // 状态栏，包括售票、选座、报名
			ImageView iv_lines = (ImageView) v.findViewById(R.id.iv_lines); // 分割线

			iv_lines.setBackgroundColor(Color.WHITE); // 将分割线设为白色
			iv_lines.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, ScreenInfo.dip2px(mActivity, 10)));

			tv_title.setText(huoDong.title);
			// A missing address or time prints the label with nothing after it, whereas the
			// low-price rows substitute a placeholder for a missing time.
			tv_address.setText("地点: "
					+ (StringUtils.isNullOrEmpty(huoDong.address) ? ""
							: huoDong.address));
			tv_time.setText("时间: "
					+ (StringUtils.isNullOrEmpty(huoDong.timestr) ? ""
							: huoDong.timestr));

			// Appending "" turns the counts into Strings, so a numeric count can never be taken as
			// a string resource id by setText(int).
			tv_browse.setText(huoDong.viewcount + "");
			tv_like.setText(huoDong.likercount + "");

			if (!TextUtils.isEmpty(huoDong.categoryname)) {
				tv_type.setVisibility(View.VISIBLE);
				tv_type.setText(huoDong.categoryname);
			} else {
				tv_type.setVisibility(View.GONE);
			}
			tv_type.setBackgroundResource(R.drawable.shape_status_showtype);

			// 演唱会状态，售票、选座、报名
			switch (huoDong.state) {
			// State 1 and any value outside 2 to 4 hide the badge; 2, 3 and 4 each show their own
			// label on their own background shape.
			case 1:
				tv_status.setVisibility(View.GONE);
				break;
			case 2: // 售票
				tv_status.setText("售票");
				tv_status.setBackgroundResource(R.drawable.shape_status_shoupiao);
				tv_status.setVisibility(View.VISIBLE);
				break;
			case 3: // 选座
				tv_status.setText("选座");
				tv_status.setBackgroundResource(R.drawable.shape_status_xuanzuo);
				tv_status.setVisibility(View.VISIBLE);
				break;
			case 4: // 报名
				tv_status.setText("报名");
				tv_status.setBackgroundResource(R.drawable.shape_status_baoming);
				tv_status.setVisibility(View.VISIBLE);
				break;
			default:
				tv_status.setVisibility(View.GONE);
				break;
			}

			// 图片显示
			String url = huoDong.pic;
			if (!StringUtils.isNullOrEmpty(url)) {
				// The address is rewritten for a 100 dp square, while the decode target below is
				// the card width (screen minus 12 dp) by 210 dp; on a 1080-pixel screen at density
				// 3 that target is 1044 by 630 pixels.
				String tempUrl = ImageAddress
						.getCustomWidthAndHeightImageAddress(url,
								ScreenInfo.dip2px(mActivity, 100),
								ScreenInfo.dip2px(mActivity, 100), 7);
				Log.i("aa", "picurl--->" + tempUrl);
				// loadImage is given no ImageView, so this one-entry map from the request address
				// to img_project is how the callbacks find their target. Each card builds its own
				// map.
				final HashMap<String, ImageView> hm = new HashMap<String, ImageView>();
				hm.put(tempUrl, img_project);

				final int width = ScreenInfo.getScreenInfo(mActivity).widthPixels
						- ScreenInfo.dip2px(mActivity, 12);
				final int height = ScreenInfo.dip2px(mActivity, 210);

				ImageSize size = new ImageSize(width, height);
				ImageLoader.getInstance().loadImage(tempUrl, size, options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								// Clears the view as loading begins so no stale picture shows
								// meanwhile; a failed or cancelled load leaves it empty.
								hm.get(imageUri).setImageBitmap(null);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								ImageView iv_temp = hm.get(imageUri);
								iv_temp.setImageBitmap(loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			}

			tv_get_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				    // With neither first nor second set, "see more" opens the category list for
				    // the first activity's category, which again needs a non-empty huoDongList.
				    // Otherwise ProjectGetMoreActivity receives the filter values, this row's
				    // typex as model, and the group title.
				    if (TextUtils.isEmpty(jsData.first) && TextUtils.isEmpty(jsData.second)) {
	                    Intent intent = new Intent(mActivity, JingxuanChooseMoreActivity.class);
	                    intent.putExtra("catid", jsData.huoDongList.get(0).categoryid+"");
	                    intent.putExtra("catname", jsData.huoDongList.get(0).categoryname);
	                    mActivity.startActivity(intent);
				    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("first", jsData.first+"");
                        bundle.putString("second", jsData.second+"");
                        bundle.putString("sort", jsData.sort+"");
                        bundle.putString("model", model);
                        bundle.putString("name", jsData.modelname);
                        ProjectGetMoreActivity.invoke(mActivity,
                                ProjectGetMoreActivity.class, bundle);
				    }
				}
			});

			lay_content.addView(v);
		}
	}

    /**
     * 功能：设置活动推送内容
     * 
     * @param position
     * @param view
     * @param jsData
     * 
     */
    private void setHuoDongRecom(int position, View view, JXItemData jsData) {

        controlGroupTitle(view, jsData);

        LinearLayout lay_content = (LinearLayout) view
                .findViewById(R.id.lay_content); // the content of group

        int count = jsData.huoDongRecomList.size();
        for (int i = 0; i < count; i++) {
            final HuoDongRecom huoDongRecom = jsData.huoDongRecomList
                    .get(i);
            View v = mInflater.inflate(R.layout.include_huodong_recom, null);

            // 添加分割线，这里用margin比较好
            RelativeLayout ray_huodong = (RelativeLayout) v
                    .findViewById(R.id.ray_huodong);

            LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) ray_huodong
                    .getLayoutParams();

            // Cards are inset 6 dp left and right and separated by a 10 dp top margin. The first
            // card gets no top margin, except in the very first row when no title is visible,
            // where it keeps 10 dp. Only the last card takes a 10 dp bottom margin.
            int margin_top = ScreenInfo.dip2px(mContext, 10);
            int margin_bottom = 0;
            if (i == jsData.huoDongRecomList.size() - 1) {
                margin_bottom = ScreenInfo.dip2px(mContext, 10);
            }
            
            if (i == 0) {
                margin_top = 0;
            }

            if (position == 0
                    && i == 0
                    && (jsData.disname.equals("true") == false
                            || StringUtils.isNullOrEmpty(jsData.modelname) == true)) {
                margin_top = ScreenInfo.dip2px(mContext, 10);
            }

             params.setMargins(ScreenInfo.dip2px(mContext, 6), margin_top,
             ScreenInfo.dip2px(mContext, 6), margin_bottom);
            
            // The height keeps the 710 by 330 proportion across the card width. On a 1080-pixel
            // screen at density 3 this is (1080 - 36) * 330 / 710 = 485.2, truncated to 485.
            params.height = getHeight(710, 330,
                    ScreenInfo.dip2px(mActivity, 12));

            ray_huodong.setLayoutParams(params);

            ImageView bg_img = (ImageView) v
                    .findViewById(R.id.bg_img);
            TextView tv_huodong_title = (TextView) v
                    .findViewById(R.id.tv_huodong_title);
            TextView tv_huodong_time = (TextView) v
                    .findViewById(R.id.tv_huodong_time);
            TextView tv_huodong_address = (TextView) v
                    .findViewById(R.id.tv_huodong_address);

            tv_huodong_title.setText(huoDongRecom.huoDong.title);
            tv_huodong_address.setText("地点: "
                    + huoDongRecom.huoDong.address);
            tv_huodong_time.setText("时间: "
                    + huoDongRecom.huoDong.timestr);

            ray_huodong.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id",
                            huoDongRecom.huoDong.id);
                    BaseActivity.invoke((Activity) mContext,
                            ProjectContentActivity.class, bundle);
                }
            });

            if (!StringUtils.isNullOrEmpty(huoDongRecom.pic)) {
                String imageUrl = huoDongRecom.pic;
                if ("http://api.example/mapi".equals("http://203.0.113.7:8983/api/mapi")) { // 内网环境测试
                    imageUrl = ImageAddress.getCustomWidthAndHeightImageAddress(imageUrl, 100, 100, 7);
                }
                // The background goes through loadimage, so it is decoded off the main thread and
                // set later by handle; params.height was assigned just above.
                loadimage(imageUrl, bg_img, ScreenInfo.getScreenInfo(mActivity).widthPixels
                        - ScreenInfo.dip2px(mActivity, 12), params.height);
            }

            lay_content.addView(v);
        }

    }

    /**
     * 功能：设置主办方数据
     * 
     * @param view
     * @param position
     */
    private void setZhuBanData(int position, View view, JXItemData jsData) {

        controlGroupTitle(view, jsData);

        LinearLayout lay_content = (LinearLayout) view
                .findViewById(R.id.lay_content); // the content of group

        int count = jsData.zhuBanList.size();
        for (int i = 0; i < count; i++) {
            final ZhuBan zhuBan = jsData.zhuBanList.get(i);
            View v = mInflater.inflate(R.layout.include_zhuban, null);

            RelativeLayout ray_img = (RelativeLayout) v
                    .findViewById(R.id.ray_img);
            final LinearLayout ray_page_recommend = (LinearLayout) v
                    .findViewById(R.id.ray_page_recommend);
            LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) ray_img
                    .getLayoutParams();

            // Same top-margin rule as the other card rows, but no card takes a bottom margin here.
            int margin_top = ScreenInfo.dip2px(mContext, 10);

            if (i == 0) {
                margin_top = 0;
            }

            if (position == 0
                    && i == 0
                    && (jsData.disname.equals("true") == false
                            || StringUtils.isNullOrEmpty(jsData.modelname) == true)) {
                margin_top = ScreenInfo.dip2px(mContext, 10);
            }

             params.setMargins(ScreenInfo.dip2px(mContext, 6), margin_top,
             ScreenInfo.dip2px(mContext, 6), 0);

            
            // 710 by 326 proportion across the card width: (1080 - 36) * 326 / 710 = 479.4 at 1080
            // pixels and density 3, giving 479.
            params.height = getHeight(710, 326,
                    ScreenInfo.dip2px(mContext, 12));
            ray_img.setLayoutParams(params);

            // 跳转到详情页
            ray_page_recommend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Bundle bundle = new Bundle();
                    // The row's typex chooses the page kind handed to StarPageActivity, always
                    // with orgid as the id: 1 gives 103, 2 gives 101 and 3 gives 102. Any other
                    // value sends an empty bundle.
                    if (jsData.typex == 1) {
                        bundle.putInt("id", zhuBan.orgid);
                        bundle.putInt("flag_page_type", 103);
                    } else if (jsData.typex == 2) {
                        bundle.putInt("id", zhuBan.orgid);
                        bundle.putInt("flag_page_type", 101);
                    } else if (jsData.typex == 3) {
                        bundle.putInt("id", zhuBan.orgid); // 热门地区的跳转
                        bundle.putInt("flag_page_type", 102);
                    }
                    BaseActivity.invoke(mActivity, StarPageActivity.class,
                            bundle);
                }
            });

            final ImageView bg_img = (ImageView) v.findViewById(R.id.bg_img);

            final TextView tv_attend = (TextView) v
                    .findViewById(R.id.tv_attend);
            ImageView img_user_head = (ImageView) v
                    .findViewById(R.id.img_user_head);
            TextView tv_counts = (TextView) v.findViewById(R.id.tv_counts);
            TextView tv_recommend_des = (TextView) v
                    .findViewById(R.id.tv_recommend_des);
            TextView tv_recommend_title = (TextView) v
                    .findViewById(R.id.tv_recommend_title);

            tv_recommend_title.setText(zhuBan.orgname);
            tv_recommend_des.setText("-  " + zhuBan.content + "  -");
            tv_counts.setText(zhuBan.acts + "个活动|" + zhuBan.fans + "个关注");
            // The avatar is requested as a 60 dp square and shown with the round display options.
            if (!StringUtils.isNullOrEmpty(zhuBan.avatar)) {
                int width = CommonUtils.dipToPx(mContext, 60);
                String tempUrl = ImageAddress .getCustomWidthAndHeightImageAddress(zhuBan.avatar, width, width, 7);
                Log.i("aa", "tempUrl---" + tempUrl);
                imageLoader.displayImage(tempUrl,
                        img_user_head, optionsRound);
            }

            if (!TextUtils.isEmpty(zhuBan.img)) {
                imageLoader.displayImage(
                        zhuBan.img, bg_img, options, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {
                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1,
                                    FailReason arg2) {
                            }

                            @Override
                            public void onLoadingComplete(String arg0,
                                    View arg1, Bitmap bt) {
                                // Once the background has loaded, it is swapped for a copy blurred
                                // with radius 40. If the blur returns null, the loaded image stays
                                // as it is.
                                if (null != bt) {
                                    bmpSource = CommonUtils.fastblur(
                                            mActivity, bt, 40);
                                    if (null != bmpSource) {
                                        bg_img.setImageBitmap(bmpSource);
                                    }
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String arg0,
                                    View arg1) {
                            }
                        });
            }

            // 设置关注或未关注样式
            setAttendStatus(tv_attend, zhuBan, jsData.typex);

            // 点击关注或取消关注
            tv_attend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The choice between follow and unfollow comes from the cached isAttend flag,
                    // which setAttendStatus and handleAttend keep in step with the server replies.
                    if (LoginUser.isLogin()) { // 用户已经登录
                        if (zhuBan.isAttend) {
                            unAttend(tv_attend, jsData.typex, zhuBan);
                        } else {
                            attend(tv_attend, jsData.typex, zhuBan);
                        }
                    } else { // 跳入登陆页面
                        // Logged-out users go to LoginActivity with IndexNewActivity's GO_LOGIN
                        // request code, so this click requires the adapter's activity to be an
                        // IndexNewActivity.
                        LoginActivity.invoke(mActivity, LoginActivity.class,
                                ((IndexNewActivity) mActivity).GO_LOGIN);
                    }
                }
            });

            lay_content.addView(v);
        }

    }

	/**
	 * 设置关注或者未关注 样式
	 * 
	 * @param textView
	 * @param zhuBan
	 */
	private void setAttendStatus(final TextView textView, final ZhuBan zhuBan, int typex) {
		// Only logged-in users query the server, sending the organizer id, the row's typex and the
		// stored login value m. A reply can only switch the button to its followed state; an
		// organizer who is not followed keeps what the layout shows.
		if (LoginUser.isLogin()) {
			final CommonParser<CheckLike> mParser = new CommonParser<CheckLike>(CheckLike.class);
			String url = "http://api.example/checklike.json";
			HashMap<String, String> params = new HashMap<String, String>();
		    params.put("id", zhuBan.orgid + "");
			params.put("typex", typex+"");
		    params.put("m", ShareperfenceUtil.getLoginM());
			
		    DMHttpConnection.getData(null, url, params, new DMHttpConnection.ICallback() {
				
				@Override
				public void onResponse(int status, String result) {
					if (!StringUtils.isNullOrEmpty(result)) {
						mParser.parser(result);
						CheckLike checkLike = mParser.t;
						// The null checks cover a reply that parsed to nothing or lacked data;
						// only a true success flag marks the organizer as followed and strips the
						// button's drawables.
						if(checkLike != null && checkLike.data!=null && checkLike.data.success){ // 是否已经关注了
							zhuBan.isAttend=true;
							textView.setText("已关注");
							textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						}
					}
				}
			});
		}
		
	}

    /**
     * 功能：设置专题
     * 
     * @param view
     */
    private void setSpecialTopic(int position, View view,
            JXItemData jsData) {

        controlGroupTitle(view, jsData);

        LinearLayout lay_content = (LinearLayout) view
                .findViewById(R.id.lay_content); // the content of group

        int count = jsData.zhuanTiList.size();
        for (int k = 0; k < count; k++) {
            final ZhuanTi zhuanTi = jsData.zhuanTiList
                    .get(k);
            View v = mInflater.inflate(R.layout.include_hot_topic, null);

            View display_view = v.findViewById(R.id.display_view);
            // Each topic has its own boolean disname, separate from the row-level string, and it
            // alone decides whether display_view shows.
            if (zhuanTi.disname) {
                display_view.setVisibility(View.VISIBLE);
            } else {
                display_view.setVisibility(View.GONE);
            }

            RelativeLayout ray_hot_topic = (RelativeLayout) v
                    .findViewById(R.id.ray_hot_topic);
            LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) ray_hot_topic
                    .getLayoutParams();

            // Margins follow the same pattern as the activity recommendation cards: 6 dp sides, 10
            // dp between cards, a 10 dp top margin for the first card only in an untitled first
            // row, and a 10 dp bottom margin only on the last card.
            int margin_top = ScreenInfo.dip2px(mContext, 10);
            int margin_bottom = 0;
            if (k == jsData.zhuanTiList.size() - 1) {
                margin_bottom = ScreenInfo.dip2px(mContext, 10);
            }

            if (k == 0) {
                margin_top = 0;
            }

            if (position == 0
                    && k == 0
                    && (jsData.disname.equals("true") == false
                            || StringUtils.isNullOrEmpty(jsData.modelname) == true)) {
                margin_top = ScreenInfo.dip2px(mContext, 10);
            }

             params.setMargins(ScreenInfo.dip2px(mContext, 6), margin_top,
             ScreenInfo.dip2px(mContext, 6), margin_bottom);
            params.height = getHeight(710, 330,
                    ScreenInfo.dip2px(mActivity, 12));
            ray_hot_topic.setLayoutParams(params);

            // 跳转到H5页面
            ray_hot_topic
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The web page is opened with the topic's url, both titles and its
                            // image address, all under fixed bundle keys.
                            bundle.putString("url", zhuanTi.url);
                            bundle.putString("title",
                                    zhuanTi.maintitle);
                            bundle.putString("subtitle",
                                    zhuanTi.subtitle);
                            bundle.putString("imgUrl",
                                    zhuanTi.img);

                            BaseActivity.invoke(mActivity,
                                    CommonWebViewActivity.class, bundle);
                        }
                    });

            TextView tv_topic_title = (TextView) v
                    .findViewById(R.id.tv_topic_title);
            TextView tv_topic_sub_title = (TextView) v
                    .findViewById(R.id.tv_topic_sub_title);
            ImageView bg_img = (ImageView) v
                    .findViewById(R.id.bg_img);

            tv_topic_title.setText(zhuanTi.maintitle);
            tv_topic_sub_title.setText(zhuanTi.subtitle);

            if (!StringUtils.isNullOrEmpty(zhuanTi.img)) {
                String imageUrl = zhuanTi.img;
                if ("http://api.example/mapi".equals("http://203.0.113.7:8983/api/mapi")) { // 内网环境测试
                    imageUrl = ImageAddress.getCustomWidthAndHeightImageAddress(imageUrl, 100, 100, 7);
                }
				loadimage(imageUrl, bg_img,
						ScreenInfo.getScreenInfo(mActivity).widthPixels
								- ScreenInfo.dip2px(mActivity, 12),
						params.height);
            }

            lay_content.addView(v);
        }

    }

    /**
     * 功能：控制热门区域标题栏的显示
     * 
     * @param parentView
     * @param itemData
     */
    private void controlGroupTitle(View parentView, JXItemData itemData) {
        // Only ever makes the title bar visible. When disname is not "true" or modelname is empty,
        // the inflated layout's own visibility stands, which holds because getView inflates every
        // row afresh.
        LinearLayout lay_title = (LinearLayout) parentView
                .findViewById(R.id.lay_title);
        TextView tv_title_name = (TextView) parentView
                .findViewById(R.id.tv_title_name);
        if (itemData.disname.equals("true")) {
            if (StringUtils.isNullOrEmpty(itemData.modelname) == false) {
                lay_title.setVisibility(View.VISIBLE);
                tv_title_name.setText(itemData.modelname);
            }
        }
    }

    /**
     * 功能：设置首焦的图片和内容
     * 
     * @param position   当前位置
     * @param parentView 父View
     * @param itemData   数据项
     */
    private void setBannerIcData(int position, View parentView, final JXItemData itemData) {

        controlGroupTitle(parentView, itemData);

        RelativeLayout ray_left = (RelativeLayout) parentView
                .findViewById(R.id.ray_left);

        ImageView img_project = (ImageView) parentView
                .findViewById(R.id.img_top_left);

        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) ray_left
                .getLayoutParams();

        int marginLeft = ScreenInfo.dip2px(mContext, 6);

        int marginTop = 0;
        // && binds tighter than ||, so the 10 dp top and bottom margin applies either to the first
        // row when disname is the literal "false", or to any row whose modelname is empty. A row
        // at position 3 with an empty modelname still gets it.
        if (position == 0 && itemData.disname.equals("false")
                || TextUtils.isEmpty(itemData.modelname)) { // 没有标题时显示
            marginTop = ScreenInfo.dip2px(mContext, 10);
        }
         params.setMargins(marginLeft, marginTop, marginLeft, marginTop);

        // 710 by 230 proportion: (1080 - 36) * 230 / 710 = 338.2 at 1080 pixels and density 3,
        // giving 338.
        params.height = getHeight(710, 230,
                ScreenInfo.dip2px(mActivity, 12));
        ray_left.setLayoutParams(params);

        ray_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The whole banner area is the click target; where it leads is left to
                // StartUtil.jumpProject1, driven by the row's typex and param.
                StartUtil.jumpProject1(itemData.typex, itemData.param,
                        mActivity);
            }
        });

		if (!StringUtils.isNullOrEmpty(itemData.img)) {
			String imageUrl = itemData.img;
			if ("http://api.example/mapi".equals("http://203.0.113.7:8983/api/mapi")) { // 内网环境测试
				imageUrl = ImageAddress.getCustomWidthAndHeightImageAddress(imageUrl, 100, 100, 7);
			}
			loadimage(imageUrl, img_project,
					ScreenInfo.getScreenInfo(mActivity).widthPixels
							- ScreenInfo.dip2px(mActivity, 12), params.height);
		}
	}

    /**
     * 功能：设置两张图的数据
     * 
     * @param view
     * @param itemData
     */
    private void setDoubleTopData(int position, View view,
            final JXItemData itemData) {

        controlGroupTitle(view, itemData);

        ImageView img_project_left = (ImageView) view
                .findViewById(R.id.img_top_left);
        ImageView img_project_right = (ImageView) view
                .findViewById(R.id.img_top_right);
        final RelativeLayout ray_left = (RelativeLayout) view
                .findViewById(R.id.ray_left);
        final RelativeLayout ray_right = (RelativeLayout) view
                .findViewById(R.id.ray_right);
        // This layout is shared with the single-banner row, so the right tile has to be switched
        // on explicitly here.
        ray_right.setVisibility(View.VISIBLE);

        int marginLeft = ScreenInfo.dip2px(mContext, 6);
        int marginTop = 0;

        if (position == 0 && itemData.disname.equals("false")
                || TextUtils.isEmpty(itemData.modelname)) { // 没有标题时显示
            marginTop = ScreenInfo.dip2px(mContext, 10);
        }

        // Each tile is half the width left after 22 dp, scaled to a 347 by 230 proportion. At 1080
        // pixels and density 3: (1080 - 66) / 2 = 507, then 507 * 230 / 347 = 336.05, giving 336.
        int height = getMinPicHeight(347, 230,
                ScreenInfo.dip2px(mActivity, 22));

        LinearLayout.LayoutParams paramsLeft = (android.widget.LinearLayout.LayoutParams) ray_left
                .getLayoutParams();
        // Outer margins of 6 dp plus a 5 + 5 dp gap between the tiles add up to the 22 dp
        // subtracted in getMinPicHeight, so the two tiles fill the width exactly.
        paramsLeft.setMargins(marginLeft, marginTop,
                ScreenInfo.dip2px(mContext, 5), marginTop);
        paramsLeft.height = height;
        ray_left.setLayoutParams(paramsLeft);

        LinearLayout.LayoutParams paramsRight = (android.widget.LinearLayout.LayoutParams) ray_right
                .getLayoutParams();
        paramsRight.setMargins(ScreenInfo.dip2px(mContext, 5), marginTop,
                marginLeft, marginTop);
        paramsRight.height = height;
        ray_right.setLayoutParams(paramsRight);

        ray_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // lefttype and righttype are strings that are parsed only when clicked; a value
                // that is not a decimal integer throws NumberFormatException at that moment.
                StartUtil.jumpProject1(Integer.parseInt(itemData.lefttype),
                        itemData.leftparm, mActivity);
            }
        });

        ray_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                StartUtil.jumpProject1(Integer.parseInt(itemData.righttype),
                        itemData.rightparm, mActivity);
            }
        });

        if (!StringUtils.isNullOrEmpty(itemData.leftimg)) {
            String imageUrl = itemData.leftimg;
            if ("http://api.example/mapi".equals("http://203.0.113.7:8983/api/mapi")) { // 内网环境测试
                imageUrl = ImageAddress.getCustomWidthAndHeightImageAddress(imageUrl, 100, 100, 7);
            }
			loadimage(imageUrl, img_project_left, (ScreenInfo
					.getScreenInfo(mActivity).widthPixels - ScreenInfo.dip2px(
					mActivity, 22)) / 2, height);
		}

        if (!StringUtils.isNullOrEmpty(itemData.rightimg)) {
            String imageUrl = itemData.rightimg;
            if ("http://api.example/mapi".equals("http://203.0.113.7:8983/api/mapi")) { // 内网环境测试
                imageUrl = ImageAddress.getCustomWidthAndHeightImageAddress(imageUrl, 100, 100, 7);
            }
			loadimage(imageUrl, img_project_right, (ScreenInfo
					.getScreenInfo(mActivity).widthPixels - ScreenInfo.dip2px(
					mActivity, 22)) / 2, height);
		}
	}

    class ViewHolder {
        TextView textview1;
    }

    /**
     * 设置模块9，图片与文字描述
     */
    public void setModel9View(final int position, View view, final JXItemData jsData) {
    
    final View titleView = view.findViewById(R.id.lay_title);
    TextView titleText = (TextView) view.findViewById(R.id.tv_title_name);
   
    ImageView image = (ImageView) view.findViewById(R.id.bg_img);
    
    View ray_hot_text = view.findViewById(R.id.ray_hot_text); // 外面一层带背景的视图
    final TextView show_text = (TextView) view.findViewById(R.id.show_text);
    final TextView show_text2 = (TextView) view.findViewById(R.id.show_text2);
    
    View pading_view = view.findViewById(R.id.pading_view);
    
    // Unlike controlGroupTitle, this sets the title bar visible or gone explicitly, and shows the
    // name even when modelname is empty.
    if (jsData.disname.equals("true")) {
        titleView.setVisibility(View.VISIBLE);
        titleText.setText(jsData.modelname);
    } else {
        titleView.setVisibility(View.GONE);
    }
    
    // The first row without a title gets 10 dp padding on every side, so the image does not sit
    // flush at the top of the feed.
    if (position == 0 && jsData.disname.equals("true") == false) {
        int k = ScreenInfo.dip2px(mActivity, 10);
        pading_view.setPadding(k, k, k, k);
    }
    
    // The text block appears only when desc is non-empty. content becomes a second line only in
    // that case, so content without desc is never shown.
    if (!TextUtils.isEmpty(jsData.desc)) {
        ray_hot_text.setVisibility(View.VISIBLE);
        show_text.setText(jsData.desc);
        if (!TextUtils.isEmpty(jsData.content)) {
            show_text2.setText(jsData.content);
            show_text2.setVisibility(View.VISIBLE);
        } else {
            show_text2.setVisibility(View.GONE);
        }
    } else {
        ray_hot_text.setVisibility(View.GONE);
    }
    
    // 10 dp is reserved on each side: at 1080 pixels and density 3, (1080 - 60) * 330 / 710 =
    // 474.08, giving 474.
    int height = getHeight(710, 330, ScreenInfo.dip2px(mActivity, 10 * 2));
    
    // Brand-new RelativeLayout params replace the image's XML ones, which drops any rules set
    // there and requires the image's parent to be a RelativeLayout.
    image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
    // 加载图片
    if (!StringUtils.isNullOrEmpty(jsData.img)) {
        String imageUrl = jsData.img;
        if ("http://api.example/mapi".equals("http://203.0.113.7:8983/api/mapi")) { // 内网环境测试
            imageUrl = ImageAddress.getCustomWidthAndHeightImageAddress(imageUrl, 100, 100, 7);
        }
        loadimage(imageUrl, image, ScreenInfo.getScreenInfo(mActivity).widthPixels
                - ScreenInfo.dip2px(mActivity, 10 * 2), height);
    }
    
    image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                StartUtil.jumpProject1(jsData.typex, jsData.param,
                        mActivity);
            }
        });
}

    /**
     * 设置模块10，含有轮播
     * 
     */
    public void setModel10View(final int position, View view,
            final JXItemData jsData) {
        
        final View titleView = view.findViewById(R.id.lay_title);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title_name);
        View banner_layout = view.findViewById(R.id.banner_layout);
        
        View spaceView = view.findViewById(R.id.space_view);
        final MyViewPage big_gallery = (MyViewPage) view.findViewById(
                R.id.big_gallery);
        final LinearLayout bannerIndexLayout = (LinearLayout) view
                .findViewById(R.id.bannerIndexLayout);
        
        if (jsData.disname.equals("true")) {
            titleView.setVisibility(View.VISIBLE);
            titleText.setText(jsData.modelname);
        } else {
            titleView.setVisibility(View.GONE);
        }
        
        // The spacer is only ever turned on here, for an untitled first row; otherwise it keeps
        // the layout's visibility.
        if (position == 0 && jsData.disname.equals("true") == false) {
            spaceView.setVisibility(View.VISIBLE);
        }
        
        // 控制banner列表高度
        int height = getHeight(750, 372, 0) + ScreenInfo.dip2px(mActivity, 10);
        // The banner area is the full screen width scaled to 750 by 372, plus 10 dp. At 1080
        // pixels and density 3: 1080 * 372 / 750 = 535.68, truncated to 535, plus 30 gives 565.
        banner_layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height));
        
        final List<LunBoEntity> lunbolist = jsData.Lunbolist;
        
        // 如果轮播不为空，则开始轮播
        if (lunbolist != null && lunbolist.size() != 0) {
            
            // 添加图片，开始轮播；如果数量不够4，则显示4张
            int size = lunbolist.size();
            if (size < 4) {
                size = 4;
            }
            final List<View> imageViews = new ArrayList<View>();
            for (int i = 0; i < size; i++) {
                View bannerView = mInflater.inflate(R.layout.new_banner_top, null);
                ImageView image = (ImageView) bannerView
                        .findViewById(R.id.image);
                // Entries are reused round-robin with i % size, so two entries become pages A, B,
                // A, B and one entry fills all four pages. The dot indicator and onPageSelected
                // use the real entry count, so every dot maps to one entry.
                String imageUrl = lunbolist.get(i % lunbolist.size()).pic;
                // The entry rides on the page view as its tag, so the listener reads the target
                // from the clicked view; entity.typex must parse as an integer or the click
                // throws.
                bannerView.setTag(lunbolist.get(i % lunbolist.size()));
                bannerView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        LunBoEntity entity = (LunBoEntity) v.getTag();
                        StartUtil.jumpProject1(Integer.parseInt(entity.typex),
                                entity.parm, mActivity);
                    }
                });
                if (!StringUtils.isNullOrEmpty(imageUrl)) {
                    if ("http://api.example/mapi".equals("http://203.0.113.7:8983/api/mapi")) { // 内网环境测试
                        imageUrl = ImageAddress.getCustomWidthAndHeightImageAddress(imageUrl, 100, 100, 7);
                    }
                    // Carousel images use loadimage2, which hands the view straight to the
                    // loader's displayImage instead of starting a worker thread.
                    loadimage2(imageUrl, image, ScreenInfo.getScreenInfo(mActivity).widthPixels,
                            getHeight(750, 372, 0));
                }
                imageViews.add(bannerView); // 加入轮播队列
                 // Runs on every pass of the loop, as do the adapter and listener setup below.
                 // Each pass replaces the previous adapter, and the one left after the last pass
                 // wraps the complete imageViews list; the indicator starts on the first dot.
                 showCurrentFlag(0, bannerIndexLayout,
                 lunbolist.size());

                big_gallery.setAdapter(new MyPagerAdapter2(imageViews));
                big_gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    
                    @Override
                    public void onPageSelected(int arg0) {
                        showCurrentFlag(arg0 % lunbolist.size(),
                                bannerIndexLayout, lunbolist.size());
                    }
                    
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                        
                    }
                    
                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                        
                    }
                });
            }
            // The row's JXItemData becomes the pager's key under the big_gallery id, so setLunBoGo
            // can find an older pager built from the same data object. Keyed tags need a resource
            // id such as this one.
            big_gallery.setTag(R.id.big_gallery, jsData);
            setLunBoGo(big_gallery);
        }
    }

    /**
     * Adds the pager to the advance list and starts the one ticker thread the first time it is
     * called; later calls add pagers, replacing any earlier pager built for the same row.
     */
    public void setLunBoGo(MyViewPage gallery) {
        Object rowKey = gallery.getTag(R.id.big_gallery);
        if (rowKey != null) {
            // Matches by reference rather than equals, and walks backwards so each removal does
            // not shift entries that are still to be checked.
            for (int i = listViewPage.size() - 1; i >= 0; i--) {
                if (listViewPage.get(i).getTag(R.id.big_gallery) == rowKey) {
                    listViewPage.remove(i);
                }
            }
        }
        listViewPage.add(gallery);
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Loops until the parent activity reports it is finishing, sending one message
                    // per second; the paging itself happens in handler, not on this thread.
                    while (!mActivity.getParent().isFinishing()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(0);
                    }
                }
            });
            thread.start();
        }
    }

    Thread thread;
    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * adapter, and goNext runs there rather than on the ticker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The count advances on every tick, including while the screen is not in front, so it
            // keeps running through those periods instead of starting over.
            index++;
            if (isCurrentActivity()) {

                // Every fifth tick, all registered pagers move one page; with the one-second sleep
                // that is about five seconds between moves.
                if (index % 5 == 0) {

                    for (int i = 0; i < listViewPage.size(); i++) {
                        goNext(listViewPage.get(i));
                    }

                }
            }
        }
    };

    /**
     * 方法描述：判断当前界面是否在activity容器的最前端
     */
    public boolean isCurrentActivity() {
        ActivityManager am = (ActivityManager) mActivity
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the top entry of the running-task list. The result is true only when its top
        // activity's class name contains MainTabActivity and that tab host reports this adapter's
        // activity as its current tab; the cast assumes mActivity's parent is a MainTabActivity.
        ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
        ComponentName component = cinfo.topActivity;
        boolean flag = false;
        if (component.getClassName().contains("MainTabActivity")) {
            MainTabActivity mainactivity = (MainTabActivity) mActivity
                    .getParent();
            if (mainactivity.getCurrentActivity() == mActivity) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 轮播移动
     */
    public void goNext(MyViewPage viewPage) {
        // Pagers not currently shown are skipped, so a carousel that is scrolled off screen or
        // hidden keeps its page.
        if (viewPage.isShown()) {
            Log.i("aa", "go_next-------->");
            viewPage.setCurrentItem(viewPage.getCurrentItem() + 1);
        }
    }

    /**
     * 显示当前轮播的位置
     */
    private void showCurrentFlag(int position,
            LinearLayout flagLinearLayout, int size) {
        // Rebuilds the dots from scratch on every call: size dots, with the one at position
        // highlighted. The horizontal padding is 3 dp per side computed from the density, for
        // example 9 pixels at density 3.
        flagLinearLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(mActivity);
            if (i == position) {
                imageView
                        .setImageResource(R.drawable.mt_add_star_dot_press);
            } else {
                imageView
                        .setImageResource(R.drawable.mt_add_star_dot_normal);
            }
            int padding = (int) (3 * (ScreenInfo
                    .getScreenInfo(mActivity).density));
            imageView.setPadding(padding, 0, padding, 0);
            flagLinearLayout.addView(imageView);
        }
    }

    /**
     * 根据屏幕宽度与图片的原始高度，判断缩放比例
     */
    private int getHeight(int imageWidth, int imageHeight, int width) {
        double result;
        int screenWidth = ScreenInfo.getScreenInfo(mActivity).widthPixels
                - width;
        // The height is the image's proportion applied to the screen width minus width, computed
        // in floating point and truncated toward zero by the cast. A zero imageWidth would give
        // infinity, which the cast turns into Integer.MAX_VALUE.
        result = 1.0 * screenWidth * (imageHeight) / imageWidth;
        return (int) result;
    }

    /**
     * 根据屏幕宽度与图片的原始高度，判断缩放比例
     */
    private int getMinPicHeight(int imageWidth, int imageHeight, int width) {
        double result;
        // Same calculation as getHeight, but on half the remaining width for two tiles side by
        // side. The halving is integer division, so an odd remainder loses a pixel before scaling.
        int screenWidth = (ScreenInfo.getScreenInfo(mActivity).widthPixels
                - width) / 2;
        result = 1.0 * screenWidth * (imageHeight) / imageWidth;
        return (int) result;
    }

    /**
     * 功能：关注
     */
    private void attend(final TextView attendTv, int pageType,
            final ZhuBan zhuBan) {
        String url = "";
        String type = "";
        final CommonParser<HomePageDoAttention> mAttentionParser = new CommonParser<HomePageDoAttention>(
                HomePageDoAttention.class);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("m", ShareperfenceUtil.getLoginM());
        // pageType 1 and 2 each choose their own endpoint and id key; every other value falls
        // through to the third pair.
        if (pageType == 1) {
            type = "orgid";
            url = "http://api.example/follow/follorg.json";
        } else if (pageType == 2) {
            type = "artid";
            url = "http://api.example/follow/follart.json";
        } else {
            type = "venid";
            url = "http://api.example/follow/follven.json";
        }
        map.put(type, zhuBan.orgid + "");
        map.put("useCash", "false");
        DMHttpConnection.getData(null, url, map, new DMHttpConnection.ICallback() {
            
            @Override
            public void onResponse(int status, String content) {
                // The reply is parsed whatever the status; handleAttend then judges the outcome
                // from the parsed object alone.
                mAttentionParser.parser(content);
                handleAttend(attendTv, true,mAttentionParser,zhuBan);
            }
        });
    }
    
    /**
     * 功能：取消关注
     */
    private void unAttend(final TextView attendTv, int pageType,
            final ZhuBan zhuBan) {
        String url = "http://api.example/follow/unfollow.json";
        String ft="";
        final CommonParser<HomePageDoAttention> mAttentionParser = new CommonParser<HomePageDoAttention>(
                HomePageDoAttention.class);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("m", ShareperfenceUtil.getLoginM());
        // ft repeats the three-way split used by attend: 1, 2, or 3 for every other page type.
        if (pageType == 1) {
            ft="1";
        } else if (pageType == 2) {
            ft="2";
        } else {
            ft="3";
        }
        
        map.put("ft", ft);
        map.put("id", zhuBan.orgid + "");
        map.put("useCash", "false");
        DMHttpConnection.getData(null, url, map, new DMHttpConnection.ICallback() {
            
            @Override
            public void onResponse(int status, String content) {
                mAttentionParser.parser(content);
                handleAttend(attendTv, false,mAttentionParser,zhuBan);
            }
        });
    }
    
    private void handleAttend(TextView attendTv, boolean isAttend, CommonParser attentionParser, ZhuBan zhuBan) {
        // Decides from the parsed reply. A null reply shows a network-error toast. errorCode 0
        // with positive data applies the new state to zhuBan.isAttend and the button. errorCode 1
        // or 3 opens LoginActivity. Any other code, or data of zero or less, changes nothing.
        HomePageDoAttention attention = (HomePageDoAttention) attentionParser.t;
        if (attention != null) {
            if (attention.errorCode == 0) {
                if (attention.data > 0) {
                    if (isAttend) {
                        zhuBan.isAttend = true;
                        attendTv.setText("已关注");
                        attendTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        zhuBan.isAttend = false;
                        attendTv.setText("关注");
                        // Unfollowing puts the follow icon back on the left side, which the
                        // followed state removes.
                        attendTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.guanzhu, 0, 0, 0);
                    }
                }
            } else if (attention.errorCode == 1 || attention.errorCode == 3) {
                LoginActivity.invoke(mActivity, LoginActivity.class);
            }
        } else {
            Toastutil.showToast(mActivity, "网络连接错误");
        }
    }

    /**
     * 功能：关注项目
     */
    public void attendProject(String id) {
        String url = "http://api.example/commodity/liker.json";
        final ProLikeParser mProLikeParser = new ProLikeParser();

        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("cid", id);
        parmas.put("m", ShareperfenceUtil.getLoginM());
        parmas.put("useCash", "false");
        DMHttpConnection.getData(null, url, parmas, new DMHttpConnection.ICallback() {

            @Override
            public void onResponse(int status, String result) {
                // Only a SUCCESS status gets parsed; any other status shows the network-error
                // toast instead.
                if (status == DMHttpConnection.SUCCESS) {
                    mProLikeParser.parser(result);
                } else {
                    Toastutil.showToast(mActivity, "网络连接错误");
                }
            }
        });
    }

    /**
     * 功能：取消关注项目
     */
    public void unAttendProject(String id) {
        String url = "http://api.example/commodity/unliker.json";
        final ProLikeParser mProLikeParser = new ProLikeParser();

        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("cid", id);
        parmas.put("m", ShareperfenceUtil.getLoginM());
        parmas.put("useCash", "false");
        DMHttpConnection.getData(null, url, parmas, new DMHttpConnection.ICallback() {

            @Override
            public void onResponse(int status, String result) {
                if (status == DMHttpConnection.SUCCESS) {
                    mProLikeParser.parser(result);
                } else {
                    Toastutil.showToast(mActivity, "网络连接错误");
                }
            }
        });
    }

    /**
     * Hands the view and address straight to the loader's displayImage with the list options.
     */
    public void loadimage2(final String url, ImageView imageview,
            final int width, final int hight) {
        imageLoader.displayImage(url, imageview, options);
    }

    public void loadimage(final String url, final ImageView imageview,
            final int width, final int hight) {
        // 在后台线程同步加载图片，再交给handle设置到ImageView
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or recycled bitmap ends the worker thread without touching the view, so a
                // failed decode leaves the ImageView as it was.
                Bitmap b = imageLoader.loadImageSync(url, options);
                if (null == b || b.isRecycled()) {
                    return;
                }
                BitmapEntity entity = new BitmapEntity();
                entity.image = imageview;
                entity.b = b;
                Message msg = new Message();
                msg.obj = entity;
                handle.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Pairs a decoded bitmap with the ImageView it was requested for, forming the payload of one
     * message to handle.
     */
    class BitmapEntity {
        public Bitmap b;
        public ImageView image;
    }

    /**
     * Also bound to the constructing thread's looper. It sets each arriving bitmap on the view
     * captured when loadimage was called, even if that row has since been rebuilt.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            final BitmapEntity entity = (BitmapEntity) msg.obj;
            entity.image.setImageBitmap(entity.b);
        };
    };

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only view type 1 is kept pinned at the top of the list.
		if(viewType == 1) return true;
		return false;
	}

    @Override
    public View getTitleView(int position) {
        // No separate title view is offered to the pinned list, and getTitleHight reports its
        // height as 0.
        return null;
    }

    @Override
    public int getTitleHight(View iteView) {
        return 0;
    }
}
