/*
 * Shows one of two friend lists for the logged-in user, the followed users or the followers,
 * chosen by the radio group or by the "type" extra, and opens a user's home page when a row is
 * tapped. Selecting a tab or pulling down sets currentType and sends a request through connectNet
 * or connectNet1. Each of these builds a fresh MyFriendParser and a MyHttpCallBack tagged with
 * that type. When the request ends, the callback stops the progress and refresh indicators and
 * passes the parsed model to setNetData or setNetData1. Those fill the shared MyCommentAdapter,
 * show a no-data placeholder, or route to login. Results from login come back through
 * onActivityResult and onRefreshLogin, which resend the request for the current tab.
 */
package cn.ixtanix.tdplay.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.adapter.ProjectNODataListAdapter;
import cn.ixtanix.tdplay.model.MyFriendEntity;
import cn.ixtanix.tdplay.model.SimpleData;
import cn.ixtanix.tdplay.net.DamaiHttpTodayUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.MyFriendParser;
import cn.ixtanix.tdplay.parser.SimapleParser;
import cn.ixtanix.tdplay.pull.refresh.PullDownView;
import cn.ixtanix.tdplay.utils.BaseWay;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;

import java.util.HashMap;
import java.util.List;

/**
 * ================================================================================================
 *
 * 描述: 我的粉丝，我的关注.<br>
 *
 * 中文类名:  我的粉丝，我的关注<br>
 *
 * 包名: cn.ixtanix.tdplay.activity<br>
 *
 * ================================================================================================
 */
public class MyFanceActivity extends BaseActivity implements BaseWay {
    ImageView iv_back;
    private LayoutInflater inflater;
    /** 我的关注 */
    public static final int TYPE_ATTENTION = 0;
    /** 我的粉丝 */
    public static final int TYPE_FANCES = 1;
    private BaseActivity activity;
    private ListView my_comment_list;
    /**
     * One adapter serves both tabs, so a tab switch swaps its list instead of creating a second
     * adapter.
     */
    MyCommentAdapter adapter;
    /**
     * 0 for the followed list and 1 for followers, matching TYPE_ATTENTION and TYPE_FANCES; it
     * picks which request a refresh, a tab change or a login result resends.
     */
    private int currentType = 0;
    int index = 0;
    PullDownView pullDownView;
    ListView lv_list;
    MyFriendParser mMyFriendParser;
    SimpleData mSimpleData;
    RadioGroup rg_view;
    RadioButton rd_left, rd_right;
    /**
     * The last non-empty lists received for each tab; the adapter holds a reference to whichever
     * of them arrived most recently.
     */
    List<MyFriendEntity.Friend> attentionList;
    List<MyFriendEntity.Friend> fansList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fance_activity);
        // findView must come first because getBaseData rewrites the radio labels and setListener
        // checks a radio button, and both need the views found here.
        findView();
        getBaseData();
        init();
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
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rd_left = (RadioButton) findViewById(R.id.rb_attention);
        rd_right = (RadioButton) findViewById(R.id.rb_fances);
        rg_view = (RadioGroup) findViewById(R.id.rg_view);
        pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
        pullDownView.init();
        pullDownView.setFooterView(R.layout.footer_item);
        pullDownView.showFooterView(false);
        // A pull-down reloads whichever tab is current; OnNetFinish later calls
        // notifyRefreshComplete to end the refresh state.
        pullDownView.setOnRefreshListener(new PullDownView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (currentType == 0) {
                    connectNet();
                } else {
                    connectNet1();
                }

            }
        });
        lv_list = pullDownView.getListView();
    }

    @Override
    public void getBaseData() {
        activity = this;
        inflater = LayoutInflater.from(activity);
        // Without extras the screen opens on the followed list. A "homepage" key changes only the
        // two tab labels; the requests stay the same.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("type")) {
                currentType = bundle.getInt("type");
            }
            if (bundle.containsKey("homepage")) {
                rd_left.setText("TA的关注");
                rd_right.setText("TA的粉丝");
            }
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listener is registered before the buttons below are checked, so when that check
        // changes the group's selection the listener fires and starts the first load.
        rg_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_attention) {
                    currentType = 0;
                    connectNet();
                } else if (checkedId == R.id.rb_fances) {
                    currentType = 1;
                    connectNet1();
                }
            }
        });
        // A type other than 0 or 1 checks neither button, so no initial load starts from here.
        if (currentType == TYPE_ATTENTION) {
            rd_left.setChecked(true);
            rd_right.setChecked(false);
        } else if (currentType == TYPE_FANCES) {
            rd_left.setChecked(false);
            rd_right.setChecked(true);
        }

        pullDownView.setPullDownViewOnItemClickListener(new PullDownView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks do nothing until a friend list has been loaded, or while the placeholder is
                // shown. The row position indexes the adapter's current list.
                Object shown = lv_list == null ? null : lv_list.getAdapter() instanceof HeaderViewListAdapter
                        ? ((HeaderViewListAdapter) lv_list.getAdapter()).getWrappedAdapter() : lv_list.getAdapter();
                if (adapter != null && shown == adapter && adapter.getData() != null && adapter.getData().size() > 0) {
                    Intent intent = new Intent(mContext, HomePageActivity.class);
                    intent.putExtra("id", adapter.getData().get(position).id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void connectNet() {
        // The request is sent only when checkMNull(LOGIN_REQUEST) returns false. LOGIN_REQUEST is also the request
        // code used for LoginActivity on errorCode 1, and onActivityResult reloads on it.
        if (!checkMNull(LOGIN_REQUEST)) {
            startProgressDialog();
            // The new parser is stored before the callback is built because MyHttpCallBack
            // captures mMyFriendParser in its constructor, and OnNetFinish compares against that
            // to drop replies to older requests.
            mMyFriendParser = new MyFriendParser();
            MyFanceActivity.MyHttpCallBack mMyHttpCallBack = new MyFanceActivity.MyHttpCallBack(currentType);
            HashMap<String, String> parmas = new HashMap<String, String>();
            // The only request parameter is the stored login key under "m".
            parmas.put("m", ShareperfenceUtil.getLoginM());
            DamaiHttpTodayUtil.getMyFriendData(activity, parmas, mMyFriendParser, mMyHttpCallBack);
        }
    }

    @Override
    public void setNetData() {
        // Reads the model that the latest parser filled; a null model, meaning nothing was parsed,
        // gives the generic toast.
        MyFriendEntity data = mMyFriendParser.model;
        if (data != null) {
            switch (data.errorCode) {
                case 0:
                    // With non-empty data the adapter is reused if the list is currently showing
                    // it. Otherwise, as on the first load or after the placeholder was shown, a
                    // new MyCommentAdapter is set.
                    if (data.data != null && data.data.size() > 0) {
                        attentionList = data.data;
                        if (adapter != null && lv_list.getAdapter() instanceof MyCommentAdapter) {
                            adapter.setData(attentionList);
                        } else {
                            adapter = new MyCommentAdapter(mContext, attentionList, inflater);
                            lv_list.setAdapter(adapter);
                        }
                    } else {
                        // This local adapter shadows the field, so the field keeps the old
                        // MyCommentAdapter. The click listener compares the shown adapter with the
                        // field and therefore ignores taps on the placeholder.
                        ProjectNODataListAdapter adapter = new ProjectNODataListAdapter(mContext);
                        lv_list.setAdapter(adapter);
                    }
                    break;
                case 1:
                    // errorCode 1 starts login with LOGIN_REQUEST and clears the stored login
                    // state; a RESULT_OK from login reloads this tab in onActivityResult.
                    LoginActivity.invoke(this, LoginActivity.class, LOGIN_REQUEST);
                    LoginUser.clearLoginState(mContext);
                    break;
                case 2:
                    toast(data.error);
                    break;
                case 3:// token 失效
                    // Codes other than 0 to 3 fall to default and give the user no feedback.
                    refreshLogin(1);
                    break;

                default:
                    break;
            }
        } else {
            toast();
        }
    }

    public void setUIData() {
    }

    /**
     * Follows the same flow as connectNet but requests the follower list through getMyFansData;
     * the callback carries currentType, so the reply reaches setNetData1.
     */
    public void connectNet1() {
        if (!checkMNull(LOGIN_REQUEST)) {
            startProgressDialog();
            mMyFriendParser = new MyFriendParser();
            MyFanceActivity.MyHttpCallBack mMyHttpCallBack = new MyFanceActivity.MyHttpCallBack(currentType);
            HashMap<String, String> parmas = new HashMap<String, String>();
            parmas.put("m", ShareperfenceUtil.getLoginM());
            DamaiHttpTodayUtil.getMyFansData(activity, parmas, mMyFriendParser, mMyHttpCallBack);
        }
    }

    /**
     * Mirrors setNetData for the follower list and stores it in fansList; the same shared adapter
     * is refilled, so switching tabs replaces the rows in place.
     */
    public void setNetData1() {
        MyFriendEntity data = mMyFriendParser.model;
        if (data != null) {
            switch (data.errorCode) {
                case 0:
                    if (data.data != null && data.data.size() > 0) {
                        fansList = data.data;
                        if (adapter != null && lv_list.getAdapter() instanceof MyCommentAdapter) {
                            adapter.setData(fansList);
                        } else {
                            adapter = new MyCommentAdapter(mContext, fansList, inflater);
                            lv_list.setAdapter(adapter);
                        }
                    } else {
                        ProjectNODataListAdapter adapter=new ProjectNODataListAdapter(mContext);
                        lv_list.setAdapter(adapter);
                    }
                    break;
                case 1:
                    LoginActivity.invoke(this, LoginActivity.class, LOGIN_REQUEST);
                    LoginUser.clearLoginState(mContext);
                    break;
                case 2:
                    toast(data.error);
                    break;
                case 3:// token 失效
                    refreshLogin(1);
                    break;

                default:
                    break;
            }
        } else {
            toast();
        }
    }

    @Override
    public void onRefreshLogin(int code, boolean isRefresh) {
        // When isRefresh is true the current tab's request is resent; when false LoginActivity
        // opens with request code 10, which onActivityResult handles like LOGIN_REQUEST.
        if (isRefresh) {
            if (currentType == 0) {
                connectNet();
            } else {
                connectNet1();
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 10);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result reloads. 10 comes from onRefreshLogin and LOGIN_REQUEST from errorCode
        // 1.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                case LOGIN_REQUEST:
                    if (currentType == 0) {
                        connectNet();
                    } else {
                        connectNet1();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    Button quxiao, jubao;
    PopupWindow pop;
    View view;

    /**
     * Binds MyFriendEntity.Friend rows to attent_list_item views and reuses each row view through
     * its ViewHolder tag.
     */
    public class MyCommentAdapter extends BaseAdapter {

        Context context;
        List<MyFriendEntity.Friend> list;
        LayoutInflater inflater;

        public MyCommentAdapter(Context context, List<MyFriendEntity.Friend> list, LayoutInflater inflater) {
            this.context = context;
            this.list = list;
            this.inflater = inflater;
            parser = new SimapleParser();
        }

        /**
         * Replaces the held list reference with the caller's list, without copying it, and
         * redraws.
         */
        public void setData(List<MyFriendEntity.Friend> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public List<MyFriendEntity.Friend> getData() {
            return this.list;
        }


        @Override
        public int getCount() {
            // The activity only hands this adapter non-empty lists, and the placeholder adapter
            // covers the empty case instead of a zero count.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the friend, so callers read rows through getData,
            // as the click listener does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MyCommentAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.attent_list_item, null);
                holder = new MyCommentAdapter.ViewHolder();
                holder.attent_item_title = (TextView) convertView.findViewById(R.id.attent_item_title);
                holder.attent_a_num = (TextView) convertView.findViewById(R.id.attent_a_num);
                holder.attent_more = (TextView) convertView.findViewById(R.id.attent_more);
                holder.attent_pic = (ImageView) convertView.findViewById(R.id.attent_pic);
                convertView.setTag(holder);
            } else {
                holder = (MyCommentAdapter.ViewHolder) convertView.getTag();
            }
            // Resetting to the default head first keeps a recycled row from showing the previous
            // friend's avatar when this friend has none or while the new one loads.
            holder.attent_pic.setImageResource(R.drawable.photo_head);
            MyFriendEntity.Friend friend = list.get(position);
            if (!TextUtils.isEmpty(friend.avatar)) {
                imageLoader.displayImage(friend.avatar, holder.attent_pic, optionsRound);
            }
            holder.attent_item_title.setText(friend.name);
            // The count view is hidden in this list.
            holder.attent_a_num.setVisibility(View.GONE);
            // Gender "1" shows 男 and "2" shows 女, and anything else keeps 不限. For age 25 and
            // gender "2" the line reads "北京  25岁  女".
            String sex="不限";
            if(friend.gender.equals("1"))sex="男";
            if(friend.gender.equals("2"))sex="女";
            holder.attent_more.setText("北京  "+friend.age+"岁  "+sex);

            return convertView;
        }

        class ViewHolder {
            TextView attent_item_title;
            TextView attent_a_num;
            TextView attent_more;
            ImageView attent_pic;
        }

    }



    /**
     * Carries the tab type of its request and the parser that request was made with; only
     * OnNetFinish adds behaviour beyond the base class.
     */
    public class MyHttpCallBack extends HttpCallBack {
        int type = 0;
        boolean readCashSuccess = false;
        MyFriendParser friendParser;

        public MyHttpCallBack(int type) {
            this.type = type;
            this.friendParser = mMyFriendParser;
            this.readCashSuccess = false;
        }

        @Override
        public void OnReadCashSuccess(int code, String result) {
            super.OnReadCashSuccess(code, result);
        }

        @Override
        public void OnNetNewDataSuccess(int code, String result) {
            super.OnNetNewDataSuccess(code, result);
        }

        @Override
        public void OnNetNotModifySuccess(int code, String result) {
            super.OnNetNotModifySuccess(code, result);
            if (type == 0) {
            }
        }

        @Override
        public void OnNetFail(int code, String result) {
            super.OnNetFail(code, result);
        }

        @Override
        public void OnNetFinish(int code, String result) {
            super.OnNetFinish(code, result);
            // A reply to a request that a newer one replaced is dropped; the newer reply ends the
            // dialog. The progress dialog and the refresh indicator are stopped here, before the
            // result is read.
            if (friendParser != mMyFriendParser) {
                return;
            }
            stopProgressDialog();
            pullDownView.notifyRefreshComplete();
            // The type picks which handler reads the parser; both handlers read mMyFriendParser,
            // which equals friendParser once the check above has passed.
            if (type == 0) {
                setNetData();
            }
            if (type == 1) {
                setNetData1();
            }
        }
    }

    SimapleParser parser;
}
