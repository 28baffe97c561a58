/*
 * Shows a small registration form for one price entry, filled with the title, time and price
 * passed as intent extras. It submits a phone number to register against that priceId. loadData
 * sends the mobile number, priceId and the saved login value m through DamaiHttpUtil.
 * categoryListHandler then branches on the reply's errorCode: it shows an error, confirms success,
 * sends the user to log in, or refreshes the login. onRefreshLogin resends the request after a
 * successful refresh. Taps on the outer touch area or the close button go through setClose.
 */
package cn.ixtanix.tdplay.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.parser.GoodRegesiterParser;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.Toastutil;
import cn.ixtanix.tdplay.view.MyRelativerlayout;

import java.util.HashMap;

public class GoodRegesiterActivity extends BaseActivity {
    /**
     * Display values and the price id, copied from intent extras in initData.
     */
    String price;
    String time;
    String title;
    String priceId;
    TextView close;
    TextView goodName;
    TextView goodTime;
    TextView goodPrice;
    Button submit;
    View touchView;
    EditText phoneEdit;
    MyRelativerlayout relativerlayout;
    GoodRegesiterParser parser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.good_regesiter_activity);
        initData();
        initView();
        regesiterListener();
    }

    /**
     * Requires the launching intent to carry extras; getExtras() returning null would throw here.
     */
    public void initData() {
        title = this.getIntent().getExtras().getString("title");
        time = this.getIntent().getExtras().getString("time");
        price = this.getIntent().getExtras().getString("price");
        priceId = this.getIntent().getExtras().getString("priceId");
    }

    public void initView() {
        // touch_view must be a LinearLayout in the layout or this cast fails.
        touchView = (LinearLayout) this.findViewById(R.id.touch_view);
        close = (TextView) this.findViewById(R.id.close);
        goodName = (TextView) this.findViewById(R.id.title_text);
        goodTime = (TextView) this.findViewById(R.id.time_text);
        goodPrice = (TextView) this.findViewById(R.id.price_text);
        phoneEdit = (EditText) this.findViewById(R.id.phone);
        submit = (Button) this.findViewById(R.id.submit_btn);
        goodName.setText(title);
        goodTime.setText("时间：" + time);
        goodPrice.setText(price);
        relativerlayout = (MyRelativerlayout) this.findViewById(R.id.relativerlayout);

    }

    public void regesiterListener() {
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setClose();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setClose();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    toast("请输入电话号码");
                } else {
                    loadData(phone);
                }
            }
        });
    }

    /**
     * Finishes the screen when the layout's newhight exceeds its oldhight; otherwise the tap only
     * toggles the soft keyboard, leaving the screen open.
     */
    public void setClose() {
        if (relativerlayout.newhight > relativerlayout.oldhight) {
            this.finish();
        } else {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void loadData(String phone) {
        // The request is sent only when checkMNull(LOGIN_REQUEST) returns false.
        if (!checkMNull(LOGIN_REQUEST)) {
            startProgressDialog();
            // A fresh parser per request; the handler reads this field, so it always sees the
            // latest request's parser.
            parser = new GoodRegesiterParser();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mobile", phone);
            map.put("priceId", priceId);
            // The login value stored in shared preferences goes with each request.
            map.put("m", ShareperfenceUtil.getLoginM());
            DamaiHttpUtil.getGoodRegesiterByPriceId(this, map, parser, categoryListHandler, true);
        }
    }

    /**
     * 刷新登录
     */
    @Override
    protected void onRefreshLogin(int resultCode, boolean isLoginToken) {
        // Called after a login refresh. Result code 0 resends the registration with the current
        // phone text, other codes do nothing, and a false isLoginToken opens the login screen.
        if (isLoginToken) {
            switch (resultCode) {
                case 0:// 刷新成功
                    String phone = phoneEdit.getText().toString();
                    if (!TextUtils.isEmpty(phone)) {
                        loadData(phone);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // 重新登录
            Intent intent = new Intent(this, LoginActivity.class);
            // Request code 10 for the login screen.
            startActivityForResult(intent, 10);
        }
    }

    /**
     * A Handler built without a Looper binds to the thread creating the activity, so replies are
     * handled on the UI thread.
     */
    private Handler categoryListHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Dismissed first so the dialog closes on every branch, including errors.
                stopProgressDialog();
                int result = msg.what;
                Log.i("aa", "result--" + result);
                if (result == DMHttpConnection.SUCCESS) {
                    // Error codes other than 0 to 3 are silently ignored, as are replies other
                    // than success or no network.
                    if (parser.mStringResult.errorCode == 2) {
                        String error = parser.mStringResult.error;
                        toast(error);
                    } else if (parser.mStringResult.errorCode == 0) {// 获取数据成功
                        // With errorCode 0, the os flag decides between the success toast and the
                        // result's own error.
                        boolean flag = parser.addCollectionResult.os;
                        if (flag) {
                            toast("缺货登记成功");
                            GoodRegesiterActivity.this.finish();
                        } else {
                            toast(parser.addCollectionResult.error);
                        }
                    } else if (parser.mStringResult.errorCode == 1) {// 过期
                        // errorCode 1 opens the login screen with LOGIN_REQUEST and clears the
                        // stored login state.
                        LoginActivity.invoke(GoodRegesiterActivity.this, LoginActivity.class, LOGIN_REQUEST);
                        LoginUser.clearLoginState(mContext);
                    } else if (parser.mStringResult.errorCode == 3) {// 刷新登录
                        // errorCode 3 asks for a login refresh, which answers through
                        // onRefreshLogin.
                        refreshLogin(0);
                    }
                } else if (result == DMHttpConnection.NO_NetworkConnected) {
                    Toastutil.showToastNetError(GoodRegesiterActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toastutil.showToastNetError(GoodRegesiterActivity.this);
            }
        }
    };

    @Override
    public void dealHeaderClick(int id) {
        if (id == 4) {
            this.finish();
        }
    }

    @Override
    public void onProgressDialogDismiss(DialogInterface dialog) {

    }

}
