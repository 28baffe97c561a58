/*
 * Shows the signed-in user's profile and lets the user change nickname, city, birth date, gender,
 * signature and head picture. onCreate loads the profile, and MyHttpCallBack passes each reply, by
 * its type, to handleUserInfo or handleEditInfo. Each field edit first stores the new value and
 * sets mEditType, then postEditInfo sends the whole profile from mUser with that one field
 * replaced. A reply that signals an expired token goes through refreshLogin and onRefreshLogin or
 * the login screen, and onActivityResult repeats the request that failed. The head picture goes
 * through gallery or camera, then cropping, then upload, and isModifyUser decides whether leaving
 * returns RESULT_OK.
 */
package cn.ixtanix.tdplay.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.storylib.util.ToolsForImage;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.imagedeal.ImageAddress;
import cn.ixtanix.tdplay.model.City;
import cn.ixtanix.tdplay.model.StringModelStr;
import cn.ixtanix.tdplay.model.UserEdit;
import cn.ixtanix.tdplay.model.UserInfo;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.PhotoUtil;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.utils.UtilsLog;
import cn.ixtanix.tdplay.view.EditUserNameDialog;
import cn.ixtanix.tdplay.view.SelectDialog;

import com.google.gson.Gson;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 个人资料
 */
public class ModifyUserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set true after a successful profile edit and after any reply to a head picture upload;
     * setModifyBack reads it to choose RESULT_OK.
     */
    private boolean isModifyUser = false;
    /**
     * The photo request codes run 0x101, 0x102, 0x103, and a gallery or camera result leads to a
     * crop whose result triggers the upload.
     */
    public static final int REQUEST_ALBUM = 0x101; // 相册
    public static final int REQUEST_TAKE_PHOTO = REQUEST_ALBUM + 1; // 拍照
    public static final int REQUEST_CORP = REQUEST_TAKE_PHOTO + 1; // 裁剪
    /**
     * Tags the MyHttpCallBack used by loadUserInfo so OnNetFinish passes the reply to
     * handleUserInfo.
     */
    private static final int LOAD_USER_INFO = 10001;
    private static final int EDIT_NAME = 10002;
    /**
     * Request code for CityListActivity; its OK result carries the chosen city as JSON.
     */
    private static final int EDIT_ADDRESS = 10003;
    private static final int EDIT_AGE = 10004;
    private static final int EDIT_SEX = 10005;
    /**
     * Request code for ModifyInfoActivity; its OK result carries the new signature.
     */
    private static final int EDIT_SIGN = 10006;
    /**
     * Tags the edit request's callback for handleEditInfo, and is also the request code for
     * AddressListActivity, which has no case in onActivityResult.
     */
    private static final int LOAD_EDIT_INFO = 10007;
    private static final int EDIT_SHOP_ADDRESS = 10007;

    private CommonParser<UserInfo> mUserInfoParser;
    private CommonParser<UserEdit> mEditParser;
    /**
     * Last profile loaded from the server, updated after each saved edit; postEditInfo needs it
     * non-null and reads every unchanged field from it.
     */
    private UserInfo.User mUser;

    private ImageView mImgHead;
    private TextView tv_nick_name; // 昵称
    private TextView tv_address; // 地址
    private TextView tv_age; // 年龄
    private TextView tv_sex; // 性别
    private TextView tv_sign; // 签名

    /**
     * Local file path of the cropped picture; it is uploaded and, on success, decoded for display.
     */
    private String mHeadPicPath;

    private RelativeLayout ray_user_head; // 头像布局
    private RelativeLayout ray_user_nickname; // 昵称布局
    private RelativeLayout ray_user_address; // 地址布局
    private RelativeLayout ray_user_age; // 年龄布局
    private RelativeLayout ray_user_sex; // 性别布局
    private RelativeLayout ray_user_sign; // 签名布局
    private RelativeLayout ray_shop_address; // 商城收货地址布局


    /**
     * -1 means no edit is pending; postEditInfo reads it to pick the field to replace and
     * handleEditInfo reads it to pick the view to update.
     */
    private int mEditType; // 1 nickname 2 address 3 age 4 sex
    private String mNickName;
    private City mCity;
    /**
     * 1 or 2, matching the labels that setUserInfo shows for mUser.gender.
     */
    private int mGender;
    /**
     * Age in whole years shown after a birth date is saved; only the year is used to work it out.
     */
    private int mAge;
    /**
     * Birth date sent as the "age" parameter, built by dateListener as year-MM-day with only the
     * month zero-padded.
     */
    private String mBirthDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView(R.layout.activity_modify_user, LAYOUT_TYPE_HEADER);
        setTitle("个人资料");

        // initView must run first, because registerListener and loadUserInfo use the views and
        // parsers it creates.
        initView();
        registerListener();
        loadUserInfo();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Each parser is passed to DMHttpConnection.getData and its t field is read after the
        // reply, so one parser serves all requests of its type.
        mUserInfoParser = new CommonParser<UserInfo>(UserInfo.class);
        mEditParser = new CommonParser<UserEdit>(UserEdit.class);
        mImgHead = (ImageView) findViewById(R.id.img_user_head);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_sign = (TextView) findViewById(R.id.tv_sign);

        ray_user_head = (RelativeLayout) findViewById(R.id.ray_user_head);
        ray_user_nickname = (RelativeLayout) findViewById(R.id.ray_user_nickname);
        ray_user_address = (RelativeLayout) findViewById(R.id.ray_user_address);
        ray_user_age = (RelativeLayout) findViewById(R.id.ray_user_age);
        ray_user_sex = (RelativeLayout) findViewById(R.id.ray_user_sex);
        ray_user_sign = (RelativeLayout) findViewById(R.id.ray_user_sign);
        ray_shop_address = (RelativeLayout) findViewById(R.id.ray_shop_address);
    }

    /**
     * 注册监听器
     */
    private void registerListener() {
        ray_user_head.setOnClickListener(this);
        ray_user_nickname.setOnClickListener(this);
        ray_user_address.setOnClickListener(this);
        ray_user_age.setOnClickListener(this);
        ray_user_sex.setOnClickListener(this);
        ray_user_sign.setOnClickListener(this);
        ray_shop_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The bundle is built for every click but only the address and signature screens receive
        // it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", mUser); // 携带用户信息
        switch (v.getId()) {
            case R.id.ray_user_head: // 头像设置
                showPhotoDialog();
                break;
            case R.id.ray_user_nickname: // 昵称设置
                showEditNameDialog();
                break;
            case R.id.ray_user_address: // 地址设置
                bundle.putBoolean("from_edit", true);
                invoke(this, CityListActivity.class, bundle, EDIT_ADDRESS);
                break;
            case R.id.ray_user_age: // 年龄设置
                // mEditType is set before the dialog opens; dateListener then calls postEditInfo,
                // which reads it.
                mEditType = 3;
                selectAge();
                break;
            case R.id.ray_user_sex: // 性别设置
                mEditType = 4;
                selectSex();
                break;
            case R.id.ray_user_sign: // 个性签名
                // Type 5 goes to ModifyInfoActivity, and the result comes back under EDIT_SIGN as
                // the user_edit_sign extra; mEditType is not set for it.
                bundle.putInt("user_edit_type", 5);
                invoke(this, ModifyInfoActivity.class, bundle, EDIT_SIGN);
                break;
            case R.id.ray_shop_address: // 添加商城地址
                // The result for this request code falls through every case in onActivityResult.
                invoke(this, AddressListActivity.class, LOAD_EDIT_INFO);
                break;
            default:
                break;
        }
    }


    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // Returns before any request is sent when checkMNull(LOGIN_REQUEST) is true. LOGIN_REQUEST is the login
        // request code whose result reloads this screen.
        if (checkMNull(LOGIN_REQUEST)) return;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("m", ShareperfenceUtil.getLoginM());
        params.put("useCash", "false");
        DMHttpConnection.getData(this, "https://api.example/user/userinfo.json",
                params, mUserInfoParser, new MyHttpCallBack(LOAD_USER_INFO));
    }

    /**
     * 解析请求下来的数据
     */
    private void handleUserInfo() {
        // t holds the reply parsed by the same parser passed to getData in loadUserInfo; null
        // means no usable reply, which gets the generic toast.
        UserInfo userInfo = mUserInfoParser.t;
        if (userInfo != null) {
            // errorCode 0 is success, 1 sends the user to log in and clears the stored login, 2
            // shows the server message, 3 refreshes the login; any other code does nothing.
            switch (userInfo.errorCode) {
                case 0:
                    setUserInfo(userInfo.data);
                    break;
                case 1:
                    LoginActivity.invoke(this, LoginActivity.class, LOGIN_REQUEST);
                    LoginUser.clearLoginState(mContext);
                    break;
                case 2:
                    toast(userInfo.error);
                    break;
                case 3:
                    // Codes 1, 2 and 3 given to refreshLogin are the codes onRefreshLogin switches
                    // on to repeat the load, the edit or the upload.
                    refreshLogin(1);
                    break;
            }
        } else {
            toast();
        }
    }

    /**
     * 设置用户信息
     *
     * @param data
     */
    private void setUserInfo(UserInfo.User data) {
        // Replaces the whole cached profile, so later edits send these server values for the
        // fields that are not being edited.
        mUser = data;
        tv_nick_name.setText(mUser.nickname);
        tv_address.setText(mUser.cityname);
        tv_sign.setText(mUser.signature);
        tv_age.setText("" + mUser.age);
        // Gender 1 shows 男, 2 shows 女, and any other value clears the label.
        if (mUser.gender == 1) {
            tv_sex.setText("男");
        } else if (mUser.gender == 2) {
            tv_sex.setText("女");
        } else {
            tv_sex.setText("");
        }

        // The image URL asks for a square of 125dp converted to pixels; with no image URL the
        // current picture is kept.
        int width = ScreenInfo.dip2px(this, 125.0F);
        if (!StringUtils.isNullOrEmpty(data.img)) {
            String tempUrl = ImageAddress.getCustomWidthAndHeightImageAddress
                    (data.img, width, width, 3);
            imageLoader.displayImage(tempUrl, mImgHead, optionsRound);
        }
    }

    /**
     * 提交用户修改
     */
    private void postEditInfo() {
        // The login check comes before the mUser check, so a missing login opens the login flow
        // even when no profile is loaded.
        if (checkMNull(LOGIN_REQUEST)) return;
        HashMap<String, String> textMap = new HashMap<String, String>();
        textMap.put("m", ShareperfenceUtil.getLoginM());

        if (mUser == null) {
            toast("数据异常,请稍后重试");
            return;
        }
        // Signature is always sent from mUser, so a value set by setSign is sent with the next
        // edit of any field.
        textMap.put("sig", mUser.signature);
        int sex = mUser.gender;
        String age = "" + mUser.birthday;
        String cityId = "" + mUser.cityid;
        String cityname = mUser.cityname;
        String nickname = mUser.nickname;
        // Only one field replaces its mUser value, chosen by mEditType; with -1 the request sends
        // mUser unchanged.
        if (mEditType == 4) {
            sex = mGender;
        } else if (mEditType == 3) {
            age = mBirthDate;
        } else if (mEditType == 2) { // 地址
            // mCity must be set before mEditType becomes 2; onActivityResult assigns it just
            // before calling here.
            cityId = mCity.cityid;
            cityname = mCity.name;
        } else if (mEditType == 1) {
            nickname = mNickName;
        }
        textMap.put("nick", nickname);
        textMap.put("cityid", cityId);
        textMap.put("cityname", cityname);
        textMap.put("sex", "" + sex);
        textMap.put("age", age);
        textMap.put("useCash", "false");
        // The progress dialog is closed in MyHttpCallBack.OnNetFinish.
        startProgressDialog();
        DMHttpConnection.getData(this, "https://api.example/user/useredit.json", textMap,
                mEditParser, new MyHttpCallBack(LOAD_EDIT_INFO));

    }

    /**
     * 处理修改请求下来的数据
     */
    private void handleEditInfo() {
        UserEdit userEdit = mEditParser.t;
        if (userEdit != null) {
            switch (userEdit.errorCode) {
                case 0: // 请求成功
                    // Only 1 or 2 is ever stored in mGender, so any value other than 1 shows 女.
                    if (mEditType == 4) { // 性别
                        mUser.gender = mGender;
                        if (mGender == 1) {
                            tv_sex.setText("男");
                        } else {
                            tv_sex.setText("女");
                        }
                    } else if (mEditType == 3) { // 年龄
                        mUser.birthday = mBirthDate;
                        // Shows the computed mAge rather than the birth date that was sent.
                        tv_age.setText("" + mAge);
                    } else if (mEditType == 2) {// 地址
                        // Integer.parseInt needs mCity.cityid to be a decimal integer string,
                        // because mUser stores the id as an int.
                        mUser.cityid = Integer.parseInt(mCity.cityid);
                        mUser.cityname = mCity.name;
                        tv_address.setText(mCity.name);
                    } else if (mEditType == 1) { //昵称
                        // Each saved field is written back into mUser, because a later edit of
                        // another field re-sends mUser's values for it.
                        if (mUser != null) {
                            mUser.nickname = mNickName;
                        }
                        tv_nick_name.setText(mNickName);
                    }
                    // Set only on errorCode 0, so the caller is told of a change only after the
                    // server accepts it.
                    isModifyUser = true;
                    break;
                case 1: // 未登录或者token过期
                    LoginActivity.invoke(this, LoginActivity.class, LOGIN_REQUEST);
                    LoginUser.clearLoginState(mContext);
                    break;
                case 2: // 　请求失败
                    toast(userEdit.error);
                    break;
                case 3: // token失效
                    // Code 2 leads onRefreshLogin to call postEditInfo again, and mEditType is
                    // kept for that retry.
                    refreshLogin(2);
                    break;
            }
        } else {
            toast();
        }
        // mEditType is cleared after every reply except errorCode 3, whose retry after the login
        // refresh must send the same edit; values 1 to 4 pick the field to override.
        if (userEdit == null || userEdit.errorCode != 3) mEditType = -1;
    }

    /**
     * 编辑名字条目
     */
    private void showEditNameDialog() {
        final EditUserNameDialog dialog = new EditUserNameDialog(this, R.style.custom_dialog_style);
        // The dialog is pre-filled only when a profile is loaded and its nickname is not empty.
        if (mUser != null && !StringUtils.isNullOrEmpty(mUser.nickname)) {
            dialog.setDefaultName(mUser.nickname);
        }
        dialog.setOnDialogClickListener(new EditUserNameDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSure(String code) {
                // mNickName and mEditType are set before postEditInfo because it reads both;
                // cancelling changes neither.
                mNickName = code;
                mEditType = 1;
                postEditInfo();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 照片选择条目
     */
    private void showPhotoDialog() {
        SelectDialog dialog = new SelectDialog(this, R.style.custom_dialog_style);
        dialog.setDialogData("相册", "拍照");
        dialog.setOnDialogClickListener(new SelectDialog.OnDialogClickListener() {
            @Override
            public void onFirstSel() {
                // ACTION_PICK on external images returns the chosen image's content URI in the
                // result data.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_ALBUM);
            }

            @Override
            public void onSecondSel() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes the photo to the cache file, so the
                // REQUEST_TAKE_PHOTO case reads that file rather than the result data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(PhotoUtil.getCacheFileName(mContext))));
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            }

            @Override
            public void onDismiss() {

            }
        });
        dialog.show();
    }

    /**
     * 选择性别条目
     */
    private void selectSex() {
        SelectDialog dialog = new SelectDialog(this, R.style.custom_dialog_style);
        dialog.setDialogData("男", "女");
        dialog.setOnDialogClickListener(new SelectDialog.OnDialogClickListener() {
            @Override
            public void onFirstSel() {
                // Gender 1 is labelled 男 and 2 is labelled 女, matching the order given to
                // setDialogData.
                mGender = 1;
                mEditType = 4;
                postEditInfo();
            }

            @Override
            public void onSecondSel() {
                mGender = 2;
                mEditType = 4;
                postEditInfo();
            }

            @Override
            public void onDismiss() {
                // Dismissing clears the pending edit type set when the dialog was opened.
                mEditType = -1;
            }
        });
        dialog.show();
    }

    /**
     * 选择年龄条目
     */
    private void selectAge() {
        // 默认日期为今天
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, as the picker expects, so the picker opens on today.
        DatePickerDialog dialog = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // The picker month is zero-based: index 2 gives "03" and index 10 gives "11", while
            // the day is never padded, so day 5 stays "5".
            if (month + 1 < 10) {
                mBirthDate = year + "-" + "0" + (month + 1) + "-" + dayOfMonth;
            } else {
                mBirthDate = year + "-" + (month + 1) + "-" + dayOfMonth;
            }
            // Age is the difference in years only, so a birth year 30 years back gives 30 whatever
            // the month; a future year leaves mAge unchanged but still posts the date.
            int tmpY = Calendar.getInstance().get(Calendar.YEAR) - year;
            if (tmpY >= 0) {
                mAge = tmpY;
            }
            postEditInfo();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker or login, are ignored.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_ALBUM:
                    // 从相册取图片，有些手机有异常情况，请注意
                    startPhotoCapture(data.getData());
                    break;
                case REQUEST_TAKE_PHOTO:
                    // 从相机取图片，有些手机有异常情况，请注意
                    File temp = new File(PhotoUtil.getCacheFileName(mContext));
                    startPhotoCapture(Uri.fromFile(temp));
                    break;
                case REQUEST_CORP:
                    // The upload path is the same cache file name that the camera writes to.
                    mHeadPicPath = PhotoUtil.getCacheFileName(mContext);
                    postUserHeadPic();
                    break;
                case EDIT_SIGN:
                    setSign(data.getStringExtra("user_edit_sign"));
                    break;
                case EDIT_ADDRESS:
                    String json = data.getStringExtra("edit_city");
                    // The city arrives as a JSON string and is turned into a City object with
                    // Gson.
                    mCity = new Gson().fromJson(json, City.class);
                    // mCity and mEditType must both be set before postEditInfo, which reads them.
                    mEditType = 2;
                    postEditInfo();
                    break;
                // 10 and 20 and 30 are the login request codes from onRefreshLogin(). LOGIN_REQUEST is the
                // code used when errorCode 1 sends the user to log in. Each repeats the request
                // that needed the login.
                case 10:
                case LOGIN_REQUEST:
                    loadUserInfo();
                    break;
                case 20:
                    postEditInfo();
                    break;
                case 30:
                    postUserHeadPic();
                    break;
            }
        }
    }

    /**
     * 设置签名
     *
     * @param stringExtra
     */
    private void setSign(String stringExtra) {
        // Only the local profile and view change here, and mUser.signature is sent as "sig" with
        // the next edit.
        if (mUser != null) {
            mUser.signature = stringExtra;
        }
        tv_sign.setText(stringExtra);
    }

    /**
     * 上传用户头像
     */
    private void postUserHeadPic() {
        if (checkMNull(LOGIN_REQUEST)) return;
        // The progress dialog is closed in onResponse for any reply status.
        startProgressDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> textParams = new HashMap<String, String>();
        textParams.put("m", ShareperfenceUtil.getLoginM());
        // The file goes under the part name "upfile", and the login token "m" goes with the text
        // fields.
        params.put("upfile", mHeadPicPath);
        UtilsLog.d("----mHeadPicPath---" + mHeadPicPath);
        DMHttpConnection.postData("https://api.example/uploadpic.json", textParams,
                params, new DMHttpConnection.ICallback() {

                    @Override
                    public void onResponse(int status, String result) {
                        stopProgressDialog();
                        // Set on any reply, including failures, so leaving the screen then returns
                        // RESULT_OK.
                        isModifyUser = true;
                        if (status == DMHttpConnection.SUCCESS) {
                            Gson gson = new Gson();
                            StringModelStr data = gson.fromJson(result, StringModelStr.class);
                            if (data != null) {
                                switch (data.errorCode) {
                                    case 0:
                                        // On success the local cropped file is decoded and shown
                                        // with rounded corners; the new picture is not loaded from
                                        // the server.
                                        Bitmap bitmap = ToolsForImage.getRoundedCornerBitmap(
                                                BitmapFactory.decodeFile(mHeadPicPath), true);
                                        mImgHead.setImageBitmap(bitmap);
                                        break;
                                    case 1:
                                        LoginActivity.invoke(ModifyUserActivity.this, LoginActivity.class, LOGIN_REQUEST);
                                        LoginUser.clearLoginState(mContext);
                                        break;
                                    case 2:
                                        toast(data.error);
                                        break;
                                    case 3:
                                        // Code 3 leads onRefreshLogin to call postUserHeadPic
                                        // again with the same mHeadPicPath.
                                        refreshLogin(3);
                                        break;
                                }
                            } else {
                                toast();
                            }
                        } else {
                            toast();
                        }
                    }
                });
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    private void startPhotoCapture(Uri uri) {
        // The cropper is given the source URI, and its OK result arrives as REQUEST_CORP.
        Intent intent = new Intent();
        intent.setClass(this, DamaiCaptureActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CORP);
    }

    @Override
    public void onRefreshLogin(int code, boolean isRefresh) {
        // When the refresh worked, the request matching the code is repeated now; otherwise
        // LoginActivity opens with request code 10, 20 or 30 for the same retry.
        if (isRefresh) {
            switch (code) {
                case 1: // 自动登录
                    loadUserInfo();
                    break;
                case 2:
                    postEditInfo();
                    break;
                case 3:
                    postUserHeadPic();
                    break;
            }
        } else {
            switch (code) {
                case 1:
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 10);
                    break;
                case 2:
                    intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 20);
                    break;
                case 3:
                    intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 30);
                    break;
            }
        }
    }

    @Override
    public void dealHeaderClick(int type) {
        // Header click type 4 leaves the screen in the same way as the back key.
        if (type == 4) {
            setModifyBack();
        }
    }

    @Override
    public void onBackPressed() {
        // setModifyBack sets the result before finishing, so the caller sees RESULT_OK when
        // something changed.
        setModifyBack();
        super.onBackPressed();
    }

    /**
     * 设置菜单被修改的返回值
     */
    private void setModifyBack() {
        UtilsLog.d("-----finish---");
        // Without a change no result is set, so the caller sees the default result.
        if (isModifyUser) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onProgressDialogDismiss(DialogInterface dialog) {

    }

    /**
     * One instance is made for each request, and its type decides which handler reads the parsed
     * reply.
     */
    class MyHttpCallBack extends HttpCallBack {

        /**
         * Either LOAD_USER_INFO or LOAD_EDIT_INFO; any other value makes OnNetFinish only close
         * the progress dialog.
         */
        int type;

        MyHttpCallBack(int type) {
            this.type = type;
        }

        @Override
        public void HttpCallBack() {
            super.HttpCallBack();
        }

        @Override
        public void OnNetFinish(int code, String result) {
            super.OnNetFinish(code, result);
            // The dialog is closed before the handler runs, because the handler may open a login
            // screen or a toast.
            stopProgressDialog();
            if (type == LOAD_USER_INFO) {
                handleUserInfo();
            } else if (type == LOAD_EDIT_INFO) {
                handleEditInfo();
            }
        }

        @Override
        public void OnNetFail(int code, String result) {
            super.OnNetFail(code, result);
        }

        @Override
        public void OnNetNotModifySuccess(int code, String result) {
            super.OnNetNotModifySuccess(code, result);
        }

        @Override
        public void OnNetNewDataSuccess(int code, String result) {
            super.OnNetNewDataSuccess(code, result);
        }
    }
}
