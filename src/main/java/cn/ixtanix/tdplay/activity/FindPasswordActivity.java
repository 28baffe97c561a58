/*
 * Runs the first step of a password reset: it sends the entered phone number or email to the
 * server to request a verification code, then checks the code and account before opening the reset
 * screen. requestData stores the account in content and posts the request; on a positive reply,
 * MyHttpCallBack starts a 60-second countdown on the code button. Each countdown tick runs through
 * MyTimerTask on the UI thread. On submit, the account currently in the field must still equal
 * content. The code and account then go to FindPwdSumbitActivity, and this screen closes when that
 * screen returns RESULT_OK.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.DMBaseModel;
import cn.ixtanix.tdplay.model.FindPwdResultFlag;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.utils.UtilsLog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 */

public class FindPasswordActivity extends BaseActivity {
    private TextView mGetVerifyCode;//获取验证码
    /**
     * Daemon timer shared by every countdown; created in initView, then cancelled, purged and set
     * to null in onDestroy.
     */
    private Timer mGetVerifyCodeTimer;
    /**
     * Seconds left in the countdown; set to 60 when a code is sent and decremented once per tick,
     * only on the UI thread.
     */
    private int mLimitTime;
    private EditText et_mail_or_phone;
    private EditText et_verify_code;
    private TextView btn_submit;
    /**
     * Account captured at request time. Submit compares the field's current text with it, so
     * editing the account after requesting a code makes submit show the wrong-user toast.
     */
    private String content;//手机或者邮箱

    private CommonParser<DMBaseModel> mBaseModel;
    private CommonParser<FindPwdResultFlag> mFindPwdResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_find_password, LAYOUT_TYPE_HEADER);
        setTitle("忘记密码");
        initData();
        initView();
        registerListener();
    }

    private void initData() {
        mBaseModel = new CommonParser<DMBaseModel>(DMBaseModel.class);
        mFindPwdResult = new CommonParser<FindPwdResultFlag>(FindPwdResultFlag.class);
    }

    private void initView() {
        mGetVerifyCode = (TextView) this.findViewById(R.id.tv_get_code);
        et_mail_or_phone = (EditText) this.findViewById(R.id.edit_phone);
        et_verify_code = (EditText) this.findViewById(R.id.edit_code);
        btn_submit = (TextView) this.findViewById(R.id.tv_re_password);

        // A daemon Timer thread does not keep the process alive after the screen is gone.
        mGetVerifyCodeTimer = new Timer(true);
    }

    private void registerListener() {
        mGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_verify_code.getText().toString().trim();
                String phone = et_mail_or_phone.getText().toString().trim();
                if (!StringUtils.isNullOrEmpty(code)) {
                    if (!phone.equals(content))
                        toast("错误的用户信息");
                    else {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", content);
                        bundle.putString("code", code);
                        // Request code 10001; the reset screen's RESULT_OK comes back through
                        // onActivityResult.
                        invoke(FindPasswordActivity.this, FindPwdSumbitActivity.class, bundle, 10001);
                    }

                } else {
                    toast("请输入验证码");
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK finishes this screen, so a successful reset also closes
        // this first step.
        if (resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void requestData() {
        content = et_mail_or_phone.getText().toString().trim();
        UtilsLog.d("-------" + StringUtils.validatePhoneNumber(content) + "...." + StringUtils.validateEmail(content));
        // The request is gated only by the email check or a length of exactly 11. The phone
        // validation is logged but not used, so any 11 characters pass.
        if (StringUtils.validateEmail(content) || content.length() == 11) {
            startProgressDialog();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("account", content);
            map.put("useCash", "false");
            DMHttpConnection.getData( this, "http://api.example/mapi/user/findpassword.json", map, mBaseModel, new MyHttpCallBack());
        } else {
            toast("请输入正确的手机号或者电子邮件!");
        }
    }

    private void setVerifyStatus(boolean isEnable) {
        if (isEnable) {
            mGetVerifyCode.setEnabled(true);
        } else {
            mGetVerifyCode.setEnabled(false);
        }
    }

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Example: starting at 60, the first tick shows "59秒". At mLimitTime 10 it
                    // pads to "09秒", and at 2 it shows "01秒". The tick at 1 re-enables the button.
                    if (mLimitTime > 1) {
                        setVerifyStatus(false);
                        String x = "";
                        if (mLimitTime < 11)
                            x = "0";

                        mGetVerifyCode.setText(x+(--mLimitTime) + "秒");
                    } else {
                        setVerifyStatus(true);
                        mGetVerifyCode.setText("重新获取");
                        // Cancels only this task; the shared timer stays usable for the next
                        // request.
                        MyTimerTask.this.cancel();
                    }
                }
            });
        }
    }

    class MyHttpCallBack extends HttpCallBack {

        @Override
        public void OnNetNewDataSuccess(int what, String result) {
            super.OnNetNewDataSuccess(what, result);
            // Reads the result that the request parsed into mBaseModel.
            DMBaseModel baseModel = mBaseModel.t;

            if (baseModel != null) {
                if (baseModel.errorCode == 0) {
                    // The nested data payload is parsed a second time into the result flag; us
                    // decides whether a code was sent.
                    mFindPwdResult.parser(baseModel.data);
                    FindPwdResultFlag findResult = mFindPwdResult.t;
                    if (findResult != null && findResult.us) {
                        // The timer is gone once the screen is destroyed.
                        if (mGetVerifyCodeTimer != null) {
                            // Resetting to 60 makes every new request restart the countdown from
                            // the full minute.
                            mLimitTime = 60;
                            // Zero delay makes the first tick run at once, so the button is
                            // disabled right after the reply and then updated every second.
                            mGetVerifyCodeTimer.schedule(new MyTimerTask(), 0, 1000);
                        }
                    } else {
                        toast("请求失败，请重试");
                    }
                } else {
                    toast(baseModel.error);
                }
            } else {
                toast();
            }

        }

        @Override
        public void OnNetFail(int what, String result) {
            super.OnNetFail(what, result);
        }

        @Override
        public void OnNetFinish(int what, String result) {
            super.OnNetFinish(what, result);
            // The progress dialog started in requestData is dismissed here, not in the success
            // branch.
            stopProgressDialog();
        }
    }

    @Override
    public void onProgressDialogDismiss(DialogInterface dialog) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel stops any running countdown. Setting the field to null is what the success
        // callback's null check relies on.
        mGetVerifyCodeTimer.cancel();
        mGetVerifyCodeTimer.purge();
        mGetVerifyCodeTimer = null;
    }

    @Override
    public void dealHeaderClick(int id) {
        if (id == 4) {
            this.finish();
        }
    }
}
