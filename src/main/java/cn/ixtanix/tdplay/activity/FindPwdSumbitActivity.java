/*
 * Sets a new password as the second step of a reset. It takes the account name and verification
 * code passed by FindPasswordActivity, sends them with the typed password to the reset endpoint,
 * and reads the reply in MyHttpCallBack. A true us flag shows a success toast, sets RESULT_OK and
 * finishes, which also makes the calling screen finish. Otherwise an error message is shown.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.DMBaseModel;
import cn.ixtanix.tdplay.model.FindPwdResultFlag;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.StringUtils;

import java.util.HashMap;

/**
 * 重设密码
 */

public class FindPwdSumbitActivity extends BaseActivity {
    private EditText mEditText;
    private CommonParser<DMBaseModel> mBaseModel;
    private CommonParser<FindPwdResultFlag> mFindPwdResult;
    /**
     * Filled from the launching intent's "name" and "code" extras; they stay null if the intent
     * carries none.
     */
    private String name;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_find_pwd_submit, LAYOUT_TYPE_HEADER);
        setTitle("重置密码");
        initData();
        initView();
        registerListener();
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            name = intent.getStringExtra("name");
            code = intent.getStringExtra("code");
        }
    }

    private void registerListener() {
        this.findViewById(R.id.tv_re_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }

    private void initView() {
        mBaseModel = new CommonParser<DMBaseModel>(DMBaseModel.class);
        mFindPwdResult = new CommonParser<FindPwdResultFlag>(FindPwdResultFlag.class);
        mEditText = (EditText)findViewById(R.id.edit_pwd);
    }

    private void requestData() {
        // Not trimmed, so spaces count as part of the password; only an empty field is rejected.
        String pwd = mEditText.getText().toString();
        if (StringUtils.isNullOrEmpty(pwd)) {
            toast("请输入密码");
        } else {
            startProgressDialog();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", name);
            map.put("code", code);
            map.put("password", pwd);
            map.put("useCash", "false");
            DMHttpConnection.getData( this, "https://api.example/mapi/user/ReSetPass.json", map, mBaseModel, new MyHttpCallBack());
        }
    }

    class MyHttpCallBack extends HttpCallBack {

        @Override
        public void OnNetNewDataSuccess(int what, String result) {
            super.OnNetNewDataSuccess(what, result);
            DMBaseModel baseModel = mBaseModel.t;
            // Dismissed here and again in OnNetFinish.
            stopProgressDialog();
            if (baseModel != null) {
                // errorCode is not checked on this screen; success depends only on the parsed us
                // flag.
                mFindPwdResult.parser(baseModel.data);
                FindPwdResultFlag findResult = mFindPwdResult.t;
                if(findResult != null && findResult.us == true){
                    toast("修改成功!");
                    // RESULT_OK is what makes FindPasswordActivity finish as well.
                    setResult(RESULT_OK);
                    finish();
                }else{
                    // Prefers the parsed result's error text and falls back to the outer model's
                    // error when the payload did not parse.
                    toast(findResult != null ? findResult.error : baseModel.error);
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
            stopProgressDialog();
        }

    }

    @Override
    public void onProgressDialogDismiss(DialogInterface dialog) {
    }

    @Override
    public void dealHeaderClick(int id) {
        if (id == 4) {
            this.finish();
        }
    }
}
