/*
 * Posts a star rating and a text comment for the item whose id arrives in the launching intent.
 * onCreate binds the views, reads the id, then wires the listeners. The publish click opens
 * LoginActivity when no login value is stored; otherwise it encodes and length-checks the text and
 * calls connectNet, which posts the fields and passes the reply to parseModifyData. The isChoose
 * flag, shared by the click handler and every result path, blocks a second post while one is
 * outstanding and is cleared only on failure.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.SimpleData;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.parser.SimapleParser;
import cn.ixtanix.tdplay.utils.BaseWay;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.Toastutil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评论
 */
public class ProCommentActivity extends BaseActivity implements BaseWay {
    private BaseActivity activity = null;
    private LinearLayout comment_back_line;
    private RatingBar ratingBar;
    /**
     * Score sent with the comment; it stays 100 unless the user moves the rating bar, which stores
     * the rating times 20.
     */
    int ratNum = 100;
    private SimapleParser parser;
    private TextView comment_publish;
    private EditText comment_content;
    /**
     * Replaced in getBaseData by the "id" intent extra and posted as "bvalue"; getStringExtra
     * yields null when that extra is absent.
     */
    private String id = "0";
    /**
     * URL-encoded comment body, filled on each publish click and read by connectNet.
     */
    private String contentString;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_comment_activity);
        // Views are bound before setListener attaches handlers to them, and getBaseData runs
        // before any click can happen, so activity and id are set when connectNet reads them.
        findView();
        getBaseData();
        init();
        setListener();
    }

    @Override
    public void onProgressDialogDismiss(DialogInterface dialog) {
        
    }

    @Override
    public void findView() {
        comment_content = (EditText)findViewById(R.id.comment_content);
        comment_publish = (TextView)findViewById(R.id.comment_publish);
        comment_back_line = (LinearLayout)findViewById(R.id.comment_back_line);
        ratingBar = (RatingBar)findViewById(R.id.ratingBar);
    }

    @Override
    public void getBaseData() {
        activity = this;
        parser = new SimapleParser();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
    }

    @Override
    public void init() {
    }

    private SimpleData mSimapleData;

    @Override
    public void setListener() {
        comment_content.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit switches the typed text to this fixed color.
                comment_content.setTextColor(Color.parseColor("#514647"));
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });

        // 评分点击事件
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Converts stars to the posted score, e.g. 3.5 stars gives 70.0 and then 70 after
                // the int cast; any fraction left after multiplying is truncated.
                float value = rating * 20;
                ratNum = (int)value;
            }

        });
        comment_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored login value means no signed-in user, so the login screen opens
                // and nothing is posted.
                if(ShareperfenceUtil.getLoginM().equals("")){
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }else{
                    try {
                        // The body is sent UTF-8 URL-encoded; if that encoding were unavailable,
                        // the raw text is used instead.
                        contentString = URLEncoder.encode(comment_content.getText().toString(),"utf-8");
                    } catch (UnsupportedEncodingException e) {
                        contentString = comment_content.getText().toString();
                    }
                    // The length rule uses the trimmed, unencoded text, so "  abcd  " counts as 4
                    // characters and is rejected.
                    if(comment_content.getText().toString().trim().length()>=5){
                        // While a post is in flight isChoose stays true, so repeated taps do not
                        // send duplicate comments.
                        if (!isChoose) {
                            isChoose = true;
                            connectNet();
                        }
                    }else{
                        toast("评论不能少于5个字");
                    }
                }
            }
        });
        comment_back_line.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Result code 101 marks leaving through the back control; a successful post
                // finishes without setting a result.
                ProCommentActivity.this.setResult(101);
                ProCommentActivity.this.finish();
            }
        });
    }
    
    @Override
    public void dealHeaderClick(int click) {
       
    }

    @Override
    public void connectNet() {
        startProgressDialog();
        HashMap<String, String> textMap = new HashMap<String, String>();
        textMap.put("bvalue", id);
        textMap.put("content", contentString);
        textMap.put("parentid", "0");
        textMap.put("title", "");
        // ratNum as a decimal string, e.g. "70".
        textMap.put("score", "" + ratNum);
        textMap.put("m", ShareperfenceUtil.getLoginM());
        DMHttpConnection.postData("http://comment.example/comm/commentadd.json",textMap, null, new DMHttpConnection.ICallback() {
            
            @Override
            public void onResponse(int code, String content) {
                stopProgressDialog();
                // A transport failure re-enables publishing; a successful transport still depends
                // on what the JSON body says.
                if(code==DMHttpConnection.SUCCESS){
                    parseModifyData(content);
                }else{
                    isChoose = false;
                    Toastutil.showToast(activity, "修改失败,请稍后重试");
                }
            }
        });
    }
    private boolean isChoose = false;
    
    /**
     * Reads the server reply: when data.success is true the screen closes, otherwise the top-level
     * "error" string is shown and publishing is re-enabled. A missing or non-object "data" throws
     * JSONException and takes the generic failure path.
     */
    private void parseModifyData(String currentContent){
        try {
            JSONObject jsonObject = new JSONObject(currentContent);
            boolean signinFlag = jsonObject.optBoolean("us");
            String errorstatu = jsonObject.optString("error");
            JSONObject dataObject = jsonObject.getJSONObject("data");
            boolean isSucess = dataObject.optBoolean("success");
            String message = dataObject.optString("message");
            if (isSucess) {
                stopProgressDialog();
                Toastutil.showToast(activity, "评论成功");
                finish();
            } else {
                isChoose = false;
                Toastutil.showToast(activity, errorstatu);
            }
        } catch (JSONException e) {
            isChoose = false;
            Toastutil.showToast(activity, "修改失败,请稍后重试");
        }
    }

    @Override
    public void setNetData() {
        // When the parser holds a result, its message is shown and the screen closes.
        if (parser.mSimpleResult != null) {
            mSimapleData = parser.mSimpleResult.data;
        }
        if (parser.mSimpleResult != null) {
            toast(mSimapleData.message);
            finish();
        }
    }
}
