/*
 * Lets the user type a four-character image code for a project's order and returns it to the
 * caller. onCreate reads the required "projectId" extra. It builds the code image URL from the
 * project, the stored login key and the app's version code, and downloads the image on a
 * background thread that passes the bitmap to imageHandle. Tapping the refresh view downloads the
 * same URL again, typing mirrors each character into four boxes, and submit returns RESULT_OK with
 * the code under "code". The cancel button and the outside touch both go through setClose, which
 * depends on MyRelativerlayout's old and new heights.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.imagedeal.ImageDownLoader;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.MyRelativerlayout;

public class OrderConfirmVerCodeActivity extends BaseActivity {

    String projectId;
    ImageView verCodeView;
    View touch_view;
    View changeView;
    TextView text1,text2,text3,text4;
    TextView[] textArray=new TextView[4];
    MyRelativerlayout relativerlayout;
    Button cancle_btn;
    Button submit_btn;
    /**
     * -1 marks the version as not yet read; it stays -1 in the URL if the package lookup fails.
     */
    int versionCode=-1;
    EditText input_edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_confirm_vercode_activity);
	    initData();
	    initView(); 
	    regesiterListener();
	}
	public void initData(){
	    projectId=getIntent().getExtras().getString("projectId");
	}
	 public void initView(){
		 verCodeView=(ImageView)findViewById(R.id.vercode_image); 
		 touch_view=findViewById(R.id.touch_view);
		 changeView=findViewById(R.id.vercode_view);
		 text1=(TextView)findViewById(R.id.text1);
		 text2=(TextView)findViewById(R.id.text2);
		 text3=(TextView)findViewById(R.id.text3);
		 text4=(TextView)findViewById(R.id.text4);
		 input_edit=(EditText)findViewById(R.id.input_edit);
		 textArray[0]=text1;
		 textArray[1]=text2;
		 textArray[2]=text3;
		 textArray[3]=text4;
		 cancle_btn=(Button)findViewById(R.id.btn_cancel);
		 submit_btn=(Button)findViewById(R.id.btn_submit);
		 relativerlayout=(MyRelativerlayout)findViewById(R.id.relativerlayout);
		    try {
		        if (versionCode < 0) {
		            versionCode = this.getPackageManager().getPackageInfo(
		                    this.getPackageName(),
		                    PackageManager.GET_CONFIGURATIONS).versionCode;
		        }
		    } catch (PackageManager.NameNotFoundException e) {
		        e.printStackTrace();
		    }
		 String loginKey = ShareperfenceUtil
	                .getLoginM();
		 String imageurl= "https://api.example/mapi/Order/OrderIdentifyingCode.json?projid="+projectId+"&m="+loginKey+"&img=1&source=10345&version="+versionCode;	 
		 // the login key stays out of the log
		 Log.i("aa", "image--projid="+projectId);
		 // The URL is kept as the image view's tag, so the refresh click can reload it without
		 // rebuilding it.
		 verCodeView.setTag(imageurl);
		 getImage(imageurl);
	 }
	 /**
	  * Created with the activity, so it runs on the main thread and can set the bitmap; messages
	  * without a bitmap are ignored.
	  */
	 Handler imageHandle=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.obj!=null){
			verCodeView.setImageBitmap((Bitmap)msg.obj);
			}
		}
	 };
	 public void getImage(final String url) {

	        new Thread(new Runnable() {
	            public void run() {
	                Bitmap bt = ImageDownLoader.DownLoad(url, mContext,
	                        false);

	                // A failed download, meaning a null bitmap, sends nothing and leaves the
	                // current image in place.
	                if (bt != null) {
	                    Message msg = new Message();
	                    msg.what = 100;
	                    msg.obj = bt;
	                    imageHandle.sendMessage(msg);
	                }
	            }

	        }).start();
	    }
		public void regesiterListener(){
			 changeView.setOnClickListener(new View.OnClickListener() {
	             @Override
	             public void onClick(View v) {
	                 String imageUrl=(String)verCodeView.getTag();
	                 getImage(imageUrl);
	             }
	         });
			 cancle_btn.setOnClickListener(new View.OnClickListener() {
	             @Override
	             public void onClick(View v) {
	                 setClose(true);
	             }
	         });
			 touch_view.setOnClickListener(new View.OnClickListener() {
	             @Override
	             public void onClick(View v) {
	                 setClose(false);
	             }
	         });
			 submit_btn.setOnClickListener(new View.OnClickListener() {
	             @Override
	             public void onClick(View v) {
	            	 // Only exactly four characters are accepted; any other length shows a toast
	            	 // and keeps the screen open.
	            	 if(input_edit.getText().toString().length()!=4){
	            		 toast("请填写正确的验证码");
	            	 }else{
	            		 setResult(RESULT_OK);
	            		 Intent intent=new Intent();
	            		 intent.putExtra("code", input_edit.getText().toString());
	            		 // This second setResult replaces the first, so the caller receives the
	            		 // intent that carries the typed code.
	            		 setResult(RESULT_OK,intent);
	                     finish();
	            	 }
	            	 
	             }
	         });
			 input_edit.addTextChangedListener(new TextWatcher() {                 
	            
	             @Override
	             public void onTextChanged(CharSequence s, int start, int before, int count) {
	
	             }                 
	            
	             @Override
	             public void beforeTextChanged(CharSequence s, int start, int count,
	                     int after) {
	            
	             }                 
	           
	             @Override
	             public void afterTextChanged(Editable s) {
	            	 // All four boxes are cleared first so deleted characters disappear, then
	            	 // character i goes to box i; typing "12" fills the first two boxes.
	            	 for(int i=0;i<4;i++){
	            		 textArray[i].setText("");
	            	 }
	               for(int i=0;i<s.length();i++){
	            	   textArray[i].setText(""+s.charAt(i));
	               }
	             }
	         });
		}
		 public void setClose(boolean flag) {
		        // When newhight exceeds oldhight, only the cancel button (flag true) closes the
		        // screen. Otherwise either control toggles the soft keyboard with HIDE_NOT_ALWAYS
		        // instead of closing.
		        if (relativerlayout.newhight > relativerlayout.oldhight) {
		            if(flag){
		            finish();
		            }

		        } else {
		        	
		            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
		                    INPUT_METHOD_SERVICE);
		            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		        }
		    }
	@Override
	public void dealHeaderClick(int type) {
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {
	}

}
