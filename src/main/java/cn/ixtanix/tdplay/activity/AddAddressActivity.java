/*
 * Screen for entering a new delivery address, or editing one passed in as the "address" extra,
 * using three chained spinners for province, city and area. Loading starts with a province
 * request. Picking a province requests its cities, and picking a city requests its areas. All of
 * these go through requestAreaData, which shares one AreaParser and records the level in mType.
 * Only the newest area request's callback, held in mAreaCallBack, may update the lists, so late
 * replies for an earlier selection are dropped. The button validates the form and submits it
 * through DamaiHttpUtil.addAddress. addResult then closes with RESULT_OK on success or routes to
 * login, and onRefreshLogin and onActivityResult resubmit once login succeeds.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.Address;
import cn.ixtanix.tdplay.model.AddressSaveResult;
import cn.ixtanix.tdplay.model.Area;
import cn.ixtanix.tdplay.model.DMBaseModel;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.AreaParser;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.utils.Toastutil;
import cn.ixtanix.tdplay.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddAddressActivity extends BaseActivity {
    private EditText et_username, et_phone;
    private Spinner sp_province, sp_city, sp_area;
    private EditText et_address;
    private Button btn_add;

    /**
     * Address being edited, or a new Address in add mode. Its Province, City and Region choose the
     * initial spinner selections, and its PKID goes into the submit request.
     */
    private Address mAddress;

    private AreaParser mAreaParser;
    /**
     * Parses the envelope of the submit response; addResult reads its t field for errorCode, error
     * and data.
     */
    private CommonParser<DMBaseModel> mAddressBase;

    private List<Area> mProvinceList;
    private List<Area> mCityList;
    private List<Area> mAreaList;

    private ArrayAdapter<Area> mProvinceAdapter;
    private ArrayAdapter<Area> mCityAdapter;
    private ArrayAdapter<Area> mAreaAdapter;

    /**
     * Parses the data string of a successful submit envelope into the save result that addResult
     * checks.
     */
    private CommonParser<AddressSaveResult> mAddressSaveOrAddParser;
    private final int PROVINCE=0,CITY=1,AREA=2;
    /**
     * Level of the most recent area request. setData uses it to choose which list the shared
     * AreaParser result fills, so it must match the request whose reply is being handled.
     */
    private int mType=PROVINCE;

    /**
     * Ids of the current selections; the province and city ids become the aid of the next-level
     * request.
     */
    private int mProvinceId=0,mCityId=0,mAreaId=0;

    private int flag=0;//0:add,1:save
    MyHttpCallBack mMyHttpCallBack;
    /**
     * Callback of the latest area request; area replies arriving on any older callback are
     * ignored.
     */
    private MyHttpCallBack mAreaCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.add_address_activity, LAYOUT_TYPE_HEADER);
        initData();
        initView();
        registerListener();
        display();
    }

    private void initData() {
        // No extra means add mode with an empty Address; any extra means edit mode.
        mAddress = (Address) getIntent().getSerializableExtra("address");
        if (mAddress == null) {
            flag=0;
            mAddress=new Address();
            setTitle(2,"添加收货地址");
        } else {
            flag=1;
            setTitle(2,"修改收货地址");
        }

        mAreaParser=new AreaParser();
        mAddressBase = new CommonParser<DMBaseModel>(DMBaseModel.class);
        mAddressSaveOrAddParser=new CommonParser<AddressSaveResult>(AddressSaveResult.class);

        // indexOf matches by toString, so setData can look up mAddress.Province, City or Region by
        // the text they print. A null argument or no match gives -1. The city and area lists below
        // follow the same rule.
        mProvinceList = new ArrayList<Area>() {
            @Override
            public int indexOf(Object object) {
                int index = -1;
                if (object!=null) {
                    String s = object.toString();
                    for (int i=0; i<size(); i++){
                        Area temp = get(i);
                        if (s.equals(temp.toString())) {
                            index=i;
                            break;
                        }
                    }
                }
                return index;
            }
        };
        mCityList= new ArrayList<Area>() {
            @Override
            public int indexOf(Object object) {
                int index = -1;
                if (object!=null) {
                    String s = object.toString();
                    for (int i=0; i<size(); i++){
                        Area temp = get(i);
                        if (s.equals(temp.toString())) {
                            index=i;
                            break;
                        }
                    }
                }
                return index;
            }
        };
        mAreaList = new ArrayList<Area>() {
            @Override
            public int indexOf(Object object) {
                int index = -1;
                if (object!=null) {
                    String s = object.toString();
                    for (int i=0; i<size(); i++){
                        Area temp = get(i);
                        if (s.equals(temp.toString())) {
                            index=i;
                            break;
                        }
                    }
                }
                return index;
            }
        };

        // The adapters wrap these same list objects, so setData refills the lists in place and
        // only needs notifyDataSetChanged.
        mProvinceAdapter = new ArrayAdapter<Area>(mContext, R.layout.simple_spinner_item_myself, mProvinceList);
        mCityAdapter = new ArrayAdapter<Area>(mContext, R.layout.simple_spinner_item_myself, mCityList);
        mAreaAdapter = new ArrayAdapter<Area>(mContext, R.layout.simple_spinner_item_myself, mAreaList);
        mProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAreaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    private void initView() {
        et_username = (EditText) findViewById(R.id.et_username);
        et_phone = (EditText) findViewById(R.id.et_phone);
        sp_province = (Spinner) findViewById(R.id.sp_province);
        sp_city = (Spinner) findViewById(R.id.sp_city);
        sp_area = (Spinner) findViewById(R.id.sp_area);
        et_address = (EditText) findViewById(R.id.et_address);
        btn_add = (Button) findViewById(R.id.btn_add);
    }

    private void registerListener() {
        sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A province selection records its id and loads that province's cities with the id
                // as aid.
                mProvinceId=mProvinceList.get(i).id;
                requestAreaData(""+mProvinceId,CITY);
                UtilsLog.i("msg","province id:"+mProvinceId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A city selection loads its areas, passing the city id as aid.
                mCityId=mCityList.get(i).id;
                requestAreaData(""+mCityId,AREA);
                UtilsLog.i("msg","city id:"+mCityId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        sp_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only records and logs the id; the submit reads the area straight from mAreaList
                // by spinner position.
                mAreaId=mAreaList.get(i).id;
                UtilsLog.i("msg","area id:"+mAreaId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAddressData();
            }
        });
    }

    private void display() {
        // Adapters are attached before any data arrives, so the spinners stay empty until the
        // first area reply.
        sp_province.setAdapter(mProvinceAdapter);
        sp_city.setAdapter(mCityAdapter);
        sp_area.setAdapter(mAreaAdapter);
        if(flag==1){
            et_username.setText(mAddress.UserName);
            et_phone.setText(mAddress.Phone);
            et_address.setText(mAddress.Address);
            btn_add.setText("修改收货地址");
        }
        // Provinces are requested after the edit fields are filled; in edit mode, setData then
        // selects the saved province.
        requestAreaData("0",PROVINCE);
    }
    @Override
    public void onRefreshLogin(int requestCode, boolean b) {
        if (b) {
            addAddressData();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent,LOGIN_REQUEST);
        }
    }
    private void addAddressData() {
        // A fresh type-1 callback replaces mMyHttpCallBack even if validation then fails.
        // mAreaCallBack is untouched, so pending area replies still apply.
        mMyHttpCallBack=new MyHttpCallBack(1);
        String username= et_username.getText().toString();
        // Checks run in form order and stop at the first empty field, so each tap shows at most
        // one toast.
        if(StringUtils.isNullOrEmpty(username)){
            toast("请添加收货人姓名!");
            return ;
        }

        String phone= et_phone.getText().toString();
        if(StringUtils.isNullOrEmpty(phone)){
            toast("请填写收货人电话!");
            return ;
        }

        String address= et_address.getText().toString();
        if(StringUtils.isNullOrEmpty(address)){
            toast("请填写收货人地址!");
            return ;
        }

        int areaPos = sp_area.getSelectedItemPosition();
        // The area position must index mAreaList. It falls outside that range before any area list
        // has loaded, for example -1 when the spinner has nothing selected.
        if (areaPos < 0 || areaPos >= mAreaList.size()) {
            toast("请选择收货地区!");
            return ;
        }

        // Stops when checkMNull returns true. LOGIN_REQUEST is the request code onActivityResult uses to
        // resubmit or close.
        if (checkMNull(LOGIN_REQUEST)) {
            return;
        }
        startProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("m", ShareperfenceUtil.getLoginM());
        // In add mode, this sends whatever PKID a newly constructed Address holds.
        map.put("addrPkid", ""+mAddress.PKID);
        map.put("fulladdr", address);
        // The region id comes from the area list at the spinner position, checked above.
        map.put("r", ""+mAreaList.get(sp_area.getSelectedItemPosition()).id);
        map.put("username", username);
        map.put("Phone", phone);
        DamaiHttpUtil.addAddress(this, map, mAddressBase, mMyHttpCallBack);
    }



    private void requestAreaData(String aId,int type) {
        // Each area request gets its own type-0 callback, which becomes mAreaCallBack, so only its
        // reply passes the check in MyHttpCallBack.
        mMyHttpCallBack=new MyHttpCallBack(0);
        mAreaCallBack=mMyHttpCallBack;

        // mType changes only here, so it always describes the newest area request, which is the
        // only one whose reply is handled.
        mType=type;
        startProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("aid", aId);
        DamaiHttpUtil.getAddressArea(this, map, mAreaParser, mMyHttpCallBack);
    }
    /**
     * Routes replies by type: 0 means an area list for setData, and 1 means a submit result for
     * addResult. OnReadCashSuccess and OnNetNewDataSuccess dispatch the same way, so a request
     * answered by both runs its handler once for each.
     */
    public class MyHttpCallBack extends HttpCallBack {

        boolean  readCashSuccess=false;
        int type=0;
        public  MyHttpCallBack(int type){
            this.type=type;
            readCashSuccess=false;
        }

        @Override
        public void OnReadCashSuccess(int requestCode, String result) {
            super.OnReadCashSuccess(requestCode, result);
            // Area replies on a callback other than mAreaCallBack return before touching the
            // progress dialog or the lists.
            if(type==0 && this!=mAreaCallBack){
                return;
            }

            stopProgressDialog();
            if(type==0){
                readCashSuccess=true;
                setData();
            }else if(type==1){
                readCashSuccess=true;
                addResult();
            }
        }

        @Override
        public void OnNetNewDataSuccess(int requestCode, String result) {
            super.OnNetNewDataSuccess(requestCode, result);
            if(type==0 && this!=mAreaCallBack){
                return;
            }
            stopProgressDialog();
            if(type==0){
                setData();
            }else if(type==1){
                addResult();
            }
        }

        @Override
        public void OnNetFail(int requestCode, String result) {
            super.OnNetFail(requestCode, result);
            // Failures of any callback, including replaced area ones, show the network-error
            // toast.
            Toastutil.showToastNetError(AddAddressActivity.this);
        }

        @Override
        public void OnNetNotModifySuccess(int requestCode, String result) {
            super.OnNetNotModifySuccess(requestCode, result);
        }

        @Override
        public void OnNetFinish(int requestCode, String result) {
            super.OnNetFinish(requestCode, result);
        }
    }
    /**
     * Refills the list chosen by mType from the shared parser's areaList.areas, notifies its
     * adapter, and selects the matching field of mAddress. When that field is null or absent from
     * the new list, indexOf yields -1.
     */
    public void setData(){

        stopProgressDialog();

        if(mType==PROVINCE){
            mProvinceList.clear();
            mProvinceList.addAll(mAreaParser.areaList.areas);
            if(mProvinceAdapter!=null){
                mProvinceAdapter.notifyDataSetChanged();
            }

            sp_province.setSelection(mProvinceList.indexOf(mAddress.Province));
        }else if(CITY==mType){
            mCityList.clear();
            mCityList.addAll(mAreaParser.areaList.areas);
            if(mCityAdapter!=null){
                mCityAdapter.notifyDataSetChanged();
            }
            sp_city.setAdapter(mCityAdapter);
            sp_city.setSelection(mCityList.indexOf(mAddress.City));
        }else if(AREA==mType){
            mAreaList.clear();
            mAreaList.addAll(mAreaParser.areaList.areas);
            if(mAreaAdapter!=null){
                mAreaAdapter.notifyDataSetChanged();
            }
            sp_area.setSelection(mAreaList.indexOf(mAddress.Region));
        }
    }
    /**
     * Reads the submit envelope. Code 0 carries a nested save result. Code 1 opens login and
     * clears the saved login state. Code 2 carries a message. Code 3 calls refreshLogin(1). Other
     * codes and a null envelope do nothing.
     */
    public void addResult(){
        DMBaseModel addressBase = mAddressBase.t;
        if (addressBase != null) {
            Log.i("aa", "projectParser.mProjectContentResult.errorCode--" + addressBase.errorCode);
            switch (addressBase.errorCode) {
                case 0:
                    mAddressSaveOrAddParser.parser(addressBase.data);
                    AddressSaveResult mAddressSaveOrAdd=mAddressSaveOrAddParser.t;
                    if (mAddressSaveOrAdd != null) {
                        // An s of 1 is success. The toast wording depends on add versus edit mode,
                        // and then RESULT_OK is returned.
                        if(mAddressSaveOrAdd.s==1){
                            if(flag==0){
                                toast("添加成功!");
                            }else{
                                toast("修改成功!");
                            }

                            setResult(RESULT_OK);
                            finish();

                        }else if(!mAddressSaveOrAdd.os){
                            if(TextUtils.isEmpty(mAddressSaveOrAdd.err)){
                                startActivity(new Intent(mContext,LoginActivity.class));
                            }else{
                             toast(mAddressSaveOrAdd.err);
                            }

                        }else{
                            toast(mAddressSaveOrAdd.err);
                        }
                    } else {
                        toast();
                    }
                    break;
                case 3:
                    refreshLogin(1);
                    break;

                case 1:
                    // 需要登录
                    LoginActivity.invoke(this, LoginActivity.class, LOGIN_REQUEST);
                    LoginUser.clearLoginState(mContext);
                    break;

                case 2:
                    toast(addressBase.error);
                    break;
            }
        }
    }
    @Override
    public void dealHeaderClick(int whichView) {
        finish();
    }

    @Override
    public void onProgressDialogDismiss(DialogInterface dialog) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only LOGIN_REQUEST results are handled. Success resubmits the form, and any other result
        // closes the screen, so cancelling login abandons the entry.
        if(requestCode==LOGIN_REQUEST){
            if(resultCode==RESULT_OK){
                addAddressData();
            }else{
                finish();
            }
        }
    }
}
