/*
 * Static helpers run HTTP GET and POST requests on new background threads and report each outcome
 * to an Android Handler, an HttpCallBack or an ICallback as an int status code. getAddcodeUrl adds
 * the common query parameters (source, version, channel_from) before most requests. The main
 * getData path first delivers whatever is cached in the app's private files, in a file named by
 * the MD5 of the URL, and then delivers the network result, in that order. An instance path
 * (getDatas) first verifies the stored login m value through checkMHandler and only then runs that
 * same getData request.
 */
package cn.ixtanix.tdplay.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.ixtanix.tdplay.MyApplication;
import cn.ixtanix.tdplay.activity.BaseActivity;
import cn.ixtanix.tdplay.activity.LoginActivity;
import cn.ixtanix.tdplay.parser.BaseJsonParser;
import cn.ixtanix.tdplay.parser.CheckMParser;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.utils.UtilsLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求总入口
 *
 */
public class DMHttpConnection {
    /**
     * Status codes used both as Message.what values and as the code argument of the callback
     * methods, so a single Handler can switch on all of them.
     */
    public final static int SUCCESS = 200;//请求成功
    public final static int FAILED = 201;
    public final static int NET_304_SUCCESS = 304;
    public final static int NO_NetworkConnected = 1000;//网络未连接
    public final static int CASH_FAIL = 301;// 缓存数据返回失败
    public final static int CASH_SUCCESS = 300;// 缓存数据返回成功
    public final static int JIEXI_FAIL = 400;//解析失败
    public final static int NET_FINISH = 1001;// 网络请求已经完成，不论是成功还是失败，都会告诉调用者
    /**
     * 86400000 ms = 24 × 60 × 60 × 1000, one day in milliseconds.
     */
    public static final long maxCashTime = 86400000L;
    /**
     * Cached lazily by getAddcodeUrl; -1 means the version has not been read yet, so a failed
     * lookup leaves it at -1 and the lookup is retried on the next call.
     */
    private static int versionCode = -1;

    public static long currentTime = 1000;

    /**
     * 同步获取数据。
     *
     * @param pramas
     * @return
     */
    public static String getData(String urlPath, Map<String, String> pramas) {
        // Synchronous, so it blocks the calling thread. The common source/version/channel
        // parameters are not added here, and it returns null when the request throws.
        return getHttpData(urlPath + DMNetManager.buildUrl(pramas));
    }

    public static void getData2(String url, Map<String, String> parmas, Handler handler) {
        // Uses the application context, so the Activity-finishing check does not apply to this
        // call.
        getData2(MyApplication.getSelf(), url, parmas, handler);
    }

    /**
     * TODO 异步获取数据
     *
     * @param url
     * @param parmas
     * @param jsonParser
     * @param handler
     */
    public static void getData(final Context context, final String url, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, final HttpCallBack callback) {
        // OnPrepareNet runs on the caller's thread before the worker thread starts, so it always
        // precedes every other callback of this request.
        if (callback != null) {
            callback.OnPrepareNet();
        }

        // Created on the calling thread, so every posted result runs on that thread's Looper.
        // Calling this method from a thread without a Looper makes the Handler constructor throw.
        final Handler handlerCallback = new Handler() {
        } ;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // getAddcodeUrl writes source, version and channel_from into the caller's parmas
                // map, so those keys remain in the map after this call.
                final String urlString = getAddcodeUrl(url, parmas);
                UtilsLog.e("url", "url:" + url);

                // 先同步读取本地缓存并返回，再请求网络数据
                SDCardCashEntity mSDCardCashEntity = readCacheDirectly(urlString, context);
                String mStringresult = "";
                // A missing cache file, an unreadable file or empty cached data all leave
                // mStringresult as "", which is reported as CASH_FAIL below.
                if (mSDCardCashEntity != null && !TextUtils.isEmpty(mSDCardCashEntity.data)) {
                    mStringresult = mSDCardCashEntity.data;
                }
                final String resultString1 = mStringresult;
                // The cache outcome is posted before the network request starts, so the caller
                // always sees CASH_SUCCESS, CASH_FAIL or JIEXI_FAIL first, then the network
                // outcome, then NET_FINISH.
                handlerCallback.post(new Runnable() {
                    @Override
                    public void run() {
                        // Delivery is skipped when the context is an Activity that is finishing. A
                        // non-Activity context, such as the application, always receives the
                        // results.
                        if (!(context instanceof Activity) || (context instanceof Activity && !((Activity) context).isFinishing())) {
                            if (!TextUtils.isEmpty(resultString1)) {
                                // The parser's return value of 1 is treated as a successful parse;
                                // any other value is reported as JIEXI_FAIL through
                                // OnReadCashFail.
                                if (jsonParser.parser(resultString1) == 1) {
                                    if (handler != null) {
                                        handler.sendEmptyMessage(CASH_SUCCESS);
                                    }
                                    if (callback != null) {
                                        callback.OnReadCashSuccess(CASH_SUCCESS, resultString1);
                                    }
                                } else {
                                    if (handler != null) {
                                        handler.sendEmptyMessage(JIEXI_FAIL);
                                    }
                                    if (callback != null) {
                                        callback.OnReadCashFail(JIEXI_FAIL, resultString1);
                                    }
                                }
                            } else {
                                if (handler != null) {
                                    handler.sendEmptyMessage(CASH_FAIL);
                                }
                                if (callback != null) {
                                    callback.OnReadCashFail(CASH_FAIL, resultString1);
                                }
                            }
                        }
                    }
                });

                boolean isNetData;
                // The USE_CASH entry selects the isNetData flag for DMHttpApi.getString. For
                // example, "false" gives false, while "true", any other value or a missing key
                // gives true. The entry is removed only after urlString was built, so it is still
                // part of the query string.
                if (parmas != null && parmas.size() > 0 && parmas.containsKey(USE_CASH)) {
                    if (parmas.get(USE_CASH).equals("false")) {
                        isNetData = false;
                    } else {
                        isNetData = true;
                    }
                    parmas.remove(USE_CASH);
                } else {
                    isNetData = true;
                }
                // A null entity means DMHttpApi.getString threw; it is reported below as
                // NO_NetworkConnected with an empty body.
                final DMHttpResultEntity resultEntity = getHttpData(urlString, isNetData);
                handlerCallback.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!(context instanceof Activity) || (context instanceof Activity && !((Activity) context).isFinishing())) {
                            if (resultEntity != null) {
                                String mStringresult = resultEntity.date;
                                // On 200 the body is parsed and reported as SUCCESS or JIEXI_FAIL.
                                // A 304 is reported as NET_304_SUCCESS without parsing. Any other
                                // code is passed through unchanged as both the message and the
                                // callback code.
                                if (resultEntity.resultCode == 200) {
                                    if (jsonParser.parser(mStringresult) == 1) {
                                        if (handler != null) {
                                            handler.sendEmptyMessage(SUCCESS);
                                        }
                                        if (callback != null) {
                                            callback.OnNetNewDataSuccess(SUCCESS, mStringresult);
                                        }
                                    } else {
                                        if (handler != null) {
                                            handler.sendEmptyMessage(JIEXI_FAIL);
                                        }
                                        if (callback != null) {
                                            callback.OnNetFail(JIEXI_FAIL, mStringresult);
                                        }
                                    }
                                } else if (resultEntity.resultCode == 304) {
                                    if (handler != null) {
                                        handler.sendEmptyMessage(NET_304_SUCCESS);
                                    }
                                    if (callback != null) {
                                        callback.OnNetNotModifySuccess(NET_304_SUCCESS, resultEntity.date);
                                    }
                                } else {
                                    if (handler != null) {
                                        handler.sendEmptyMessage(resultEntity.resultCode);
                                    }
                                    if (callback != null) {
                                        callback.OnNetFail(resultEntity.resultCode, resultEntity.date);
                                    }
                                }
                            } else {
                                if (handler != null) {
                                    handler.sendEmptyMessage(NO_NetworkConnected);
                                }
                                if (callback != null) {
                                    callback.OnNetFail(NO_NetworkConnected, "");
                                }
                            }

                            // NET_FINISH follows every network outcome, but it is skipped together
                            // with them when the Activity is finishing.
                            if (handler != null) {
                                handler.sendEmptyMessage(NET_FINISH);
                            }
                            if (callback != null) {
                                callback.OnNetFinish(NET_FINISH, "");
                            }
                        }
                    }
                });

            }
        }).start();
    }

    public static void getData(String url, BaseJsonParser jsonParser, Handler handler) {
        getData(MyApplication.getSelf(), url, null, jsonParser, handler, null);
    }

    public static void getData(String url, BaseJsonParser jsonParser, HttpCallBack callback) {
        getData(MyApplication.getSelf(), url, null, jsonParser, null, callback);
    }

    public static void getData(final Context context, final String url, BaseJsonParser jsonParser, Handler handler) {
        getData(context, url, null, jsonParser, handler, null);
    }

    public static void getData(final Context context, final String url, BaseJsonParser jsonParser, HttpCallBack callback) {
        getData(context, url, null, jsonParser, null, callback);
    }

    public static void getData(final Context context, final String url, final Map<String, String> parmas, BaseJsonParser jsonParser, Handler handler) {
        getData(context, url, parmas, jsonParser, handler, null);
    }

    public static void getData(final Context context, final String url, final Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callback) {
        getData(context, url, parmas, jsonParser, null, callback);
    }

    /**
     * Request state stored by getDatas, which checkMHandler reads once the m check answers. One
     * instance therefore handles one request at a time, and a second getDatas call overwrites the
     * state of the first.
     */
    public BaseActivity mActivity;
    CheckMParser mCheckMParser;
    BaseJsonParser jsonParser1;
    String url1;
    public Map<String, String> parmas1;
    public Context context1;
    public HttpCallBack callback1;
    public boolean isNeedM;

    /**
     * 需要判断M是否正确
     *
     * @param context
     * @param url
     * @param parmas
     * @param jsonParser
     * @param callback
     */
    public void getDatas(final Context context, final String url, Map<String, String> parmas, BaseJsonParser jsonParser, HttpCallBack callback, boolean isNeedM) {
        url1 = url;
        this.parmas1 = parmas;
        this.context1 = context;
        // The context must be a BaseActivity; any other context makes this cast throw a
        // ClassCastException before the check starts.
        this.mActivity = (BaseActivity) context1;
        jsonParser1 = jsonParser;
        this.callback1 = callback;
        this.isNeedM = isNeedM;
        // The real request is not sent here. It is sent from checkMHandler once the m check
        // completes.
        getCHeckMData(context);
    }

    public void getCHeckMData(final Context context) {
        mCheckMParser = new CheckMParser();
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("m", ShareperfenceUtil.getLoginM());
        // Setting USE_CASH to "false" makes the check pass isNetData=false to DMHttpApi.getString,
        // using the rule shown in getData.
        parmas.put(USE_CASH, "false");
        DamaiHttpUtil.checkM(context, parmas, mCheckMParser, checkMHandler);
    }

    /**
     * Created when the instance is constructed, so that thread must have a Looper. Only a SUCCESS
     * message with a parsed result is examined. Any other message shows a toast, stops the
     * progress dialog and still sends the request.
     */
    public Handler checkMHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == SUCCESS) {
                if (mCheckMParser != null && mCheckMParser.mStringResult != null) {
                    // errorCode 0 sends the request. 1 and 3 clear the login state, then either
                    // open LoginActivity when isNeedM is true (no request is sent) or send the
                    // request anyway. 2 shows a toast first and then sends the request. Any other
                    // code sends nothing and calls no callback.
                    switch (mCheckMParser.mStringResult.errorCode) {
                        case 0:
                            // The stored callback receives the normal getData sequence; no Handler
                            // is passed.
                            getData(context1, url1, parmas1, jsonParser1, null, callback1);
                            break;
                        case 1:
                            LoginUser.clearLoginState(context1);
                            if (isNeedM) {
                                Intent intent = new Intent(context1, LoginActivity.class);
                                context1.startActivity(intent);
                                mActivity.stopProgressDialog();
                            } else {
                                getData(context1, url1, parmas1, jsonParser1, null, callback1);
                            }
                            break;
                        case 2:
                            mActivity.toast();
                            mActivity.stopProgressDialog();
                            getData(context1, url1, parmas1, jsonParser1, null, callback1);
                            break;
                        case 3:
                            LoginUser.clearLoginState(context1);
                            if (isNeedM) {
                                Intent intent = new Intent(context1, LoginActivity.class);
                                context1.startActivity(intent);
                                mActivity.stopProgressDialog();
                            } else {
                                getData(context1, url1, parmas1, jsonParser1, null, callback1);
                            }
                            break;
                    }
                } else {
                    mActivity.toast();
                    mActivity.stopProgressDialog();
                    getData(context1, url1, parmas1, jsonParser1, null, callback1);
                }
            } else {
                mActivity.toast();
                mActivity.stopProgressDialog();
                getData(context1, url1, parmas1, jsonParser1, null, callback1);
            }
        }
    };

    /**
     * TODO 异步获取数据
     *
     * @param url
     * @param parmas
     * @param handler
     */
    public static void getData2(final Context context, final String url, final Map<String, String> parmas, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String urlString = getAddcodeUrl(url, parmas);
                UtilsLog.e("url", "url:" + url);
                // Unlike getData, this path reads no cache and runs no parser. The raw response
                // string is delivered in msg.obj with SUCCESS, and a null or empty response gives
                // FAILED.
                String mStringresult = getHttpData(urlString);
                if (!TextUtils.isEmpty(mStringresult)) {
                    // Messages are sent from the worker thread and handled on the thread that owns
                    // the Handler, so the handler must not be null.
                    Message msg = handler.obtainMessage();
                    msg.what = SUCCESS;
                    msg.obj = mStringresult;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(FAILED);
                }
            }
        }).start();
    }

    /**
     * TODO 异步获取数据
     *
     * @param url
     * @param parmas
     * @param jsonParser
     * @param handler
     */
    public static void getData3(final Context context, final String url, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler, final boolean useCash) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String urlString = getAddcodeUrl(url, parmas);
                UtilsLog.e("url", "url:" + url);
                // The network result is parsed on the worker thread, before the result is sent, so
                // the parser's state is filled before the handler sees SUCCESS.
                String mStringresult = getHttpData(urlString);
                if (mStringresult != null && !TextUtils.isEmpty(mStringresult)) {
                    int result = jsonParser.parser(mStringresult);
                    // The finishing check only guards the parsed branch; an empty response still
                    // sends FAILED to a finishing Activity.
                    if (!(context instanceof Activity) || (context instanceof Activity && !((Activity) context).isFinishing())) {
                        if (result == 1) {
                            handler.sendEmptyMessage(SUCCESS);
                        } else {
                            handler.sendEmptyMessage(FAILED);
                        }
                    }
                } else {
                    handler.sendEmptyMessage(FAILED);
                }
            }
        }).start();
    }

    /**
     * TODO Post请求
     *
     * @param mContext
     * @param urlPath
     * @param parmas
     * @param jsonParser
     * @param handler
     */
    public static void getDataForPost(final Context mContext, final String urlPath, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null map is passed, so the query string carries only the common
                // source/version/channel parameters, while parmas travels as the POST body.
                String urlString = getAddcodeUrl(urlPath, null);
                UtilsLog.e("url", "url:" + urlString);
                String mStringresult = getHttpDataPost(urlString, parmas);
                if (mStringresult != null && !TextUtils.isEmpty(mStringresult)) {
                    int result = jsonParser.parser(mStringresult);

                    if (!(mContext instanceof Activity) || (mContext instanceof Activity && !((Activity) mContext).isFinishing())) {
                        if (result == 1) {
                            // On success the raw response is also put in msg.obj, as in getData2,
                            // so the handler can read the text as well as the parser.
                            Message msg = handler.obtainMessage();
                            msg.what = SUCCESS;
                            msg.obj = mStringresult;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(FAILED);
                        }
                    }
                } else {
                    handler.sendEmptyMessage(FAILED);
                }
            }
        }).start();
    }

    /**
     * 添加版本号以及code获取有效地址
     *
     * @param url
     * @param parmas
     * @return
     */
    public static String getAddcodeUrl(String url, Map<String, String> parmas) {
        Context context = MyApplication.getSelf();
        try {
            // The package manager is queried only until a version code is stored; later calls
            // reuse the static value.
            if (versionCode < 0) {
                versionCode = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (parmas == null) {
            // The new map is local, so a null argument does not leave any map behind for the
            // caller.
            parmas = new HashMap<String, String>();
        }
        // Added on every call, so these values replace any source or version the caller already
        // put in the map.
        parmas.put("source", "10345");
        parmas.put("version", versionCode + "");

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. The resulting exception is
            // caught, and the URL is then built without channel_from.
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            parmas.put("channel_from", channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url + DMNetManager.buildUrl(parmas);
    }

    public interface ICallback {
        public void onResponse(int statusCode, String content);
    }

    public static void getData(final Context context, final String url, final Map<String, String> params, final ICallback iCallback) {
        // Created on the calling thread, so onResponse runs on that thread's Looper and the caller
        // must have one.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String urlString = getAddcodeUrl(url, params);
                UtilsLog.d("url-----------:" + url);
                final String result = getHttpData(urlString);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!StringUtils.isNullOrEmpty(result)) {
                                JSONObject json = new JSONObject(result);
                                // Worked cases: a body with os=true gives SUCCESS and the whole
                                // body; os=false gives FAILED and the error text (optString yields
                                // "" when it is absent); a body without os gives SUCCESS. Text
                                // that is not a JSON object gives FAILED with "".
                                if (json.has("os")) {
                                    boolean os = json.optBoolean("os");
                                    String error = json.optString("error");
                                    if (os) {
                                        iCallback.onResponse(SUCCESS, result);
                                    } else {
                                        iCallback.onResponse(FAILED, error);
                                    }
                                } else {
                                    iCallback.onResponse(SUCCESS, result);
                                }
                            } else {
                                iCallback.onResponse(FAILED, "");
                            }
                        } catch (JSONException e) {
                            iCallback.onResponse(FAILED, "");
                            UtilsLog.e(e);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * TODO 获取网络数据
     *
     * @param urlPath
     * @return
     */
    public static String getHttpData(String urlPath) {
        String result = null;
        try {
            // Any exception from the request is only logged, so callers must treat a null return
            // as failure.
            result = DMHttpApi.getString(urlPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * TODO 获取网络数据
     *
     * @param urlPath
     * @return
     */
    public static DMHttpResultEntity getHttpData(String urlPath, boolean isNetData) {
        DMHttpResultEntity result = null;
        try {
            // A null return stands for a thrown request and is distinct from an entity that
            // carries a non-200 resultCode.
            result = DMHttpApi.getString(urlPath, isNetData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 异步Post
     *
     * @param urlPath
     * @param textMap
     * @param fileMap
     * @param jsonParser
     * @param handler
     */
    public static void postData(final String urlPath, final Map<String, String> textMap, final Map<String, String> fileMap, final BaseJsonParser jsonParser, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String mStringresult = HttpPostUploadUtil.formUpload(urlPath, textMap, fileMap);
                UtilsLog.i("msg", "result-->" + mStringresult);
                // The message is taken from the handler before the upload result is checked, so
                // exactly one message, SUCCESS or FAILED, is sent per call.
                Message msg = handler.obtainMessage();
                if (mStringresult != null && !StringUtils.isNullOrEmpty(mStringresult)) {
                    int result = jsonParser.parser(mStringresult);
                    if (result == 1) {
                        msg.what = SUCCESS;
                    } else {
                        msg.what = FAILED;
                    }
                } else {
                    msg.what = FAILED;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    public static void postData(final String urlPath, final Map<String, String> textMap, final Map<String, String> fileMap, final ICallback iCallback) {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The upload runs on the worker thread, and only the callback is moved back to the
                // caller's thread.
                final String result = HttpPostUploadUtil.formUpload(urlPath, textMap, fileMap);
                UtilsLog.d("-------postData--" + result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (StringUtils.isNullOrEmpty(result)) {
                            // The raw result, which may be null, is passed with FAILED, so the
                            // callback must accept a null content.
                            iCallback.onResponse(FAILED, result);
                        } else {
                            iCallback.onResponse(SUCCESS, result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * TODO Post请求
     *
     * @param urlPath
     * @return
     */
    public static String getHttpDataPost(String urlPath, Map<String, String> params) {
        String result = null;
        try {
            result = DMHttpApi.getStringPost(urlPath, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static String getSeatLocalData(Context context, String URL, boolean isNewData) {
        String resultString = null;
        // With isNewData false, a cached entry is used when present and the network is read only
        // on a miss. With true, the cache is bypassed and then rewritten.
        if (!isNewData) {
            SDCardCashEntity mSDCardCashEntity = readCacheDirectly(URL, context);
            if (mSDCardCashEntity != null && mSDCardCashEntity.data != null) {
                resultString = mSDCardCashEntity.data;
            }
            if (resultString == null) {
                resultString = getHttpData(URL);
                // The network result is cached even when it is null; readCacheDirectly treats such
                // an entry as a miss because its data is empty.
                writeCache(URL, resultString, "eatg", context);
            }
        } else {
            resultString = getHttpData(URL);
            writeCache(URL, resultString, "eatg", context);
        }
        return resultString;
    }

    public static void writeCache(String url, String values, String etag, Context mContext) {
        FileOutputStream fosContent = null;
        ObjectOutputStream oos = null;

        try {
            // The URL's MD5 hex string is the file name, so each distinct URL, query parameters
            // included, has its own file, and writing again overwrites it.
            String md5Name = getMD5(url);

            // openFileOutput writes into getFilesDir(), which is the same directory
            // readCacheDirectly reads from.
            fosContent = mContext.openFileOutput(md5Name, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fosContent);

            SDCardCashEntity mSDCardCashEntity = new SDCardCashEntity();
            mSDCardCashEntity.setData(values);
            // The write time is stored with the data, but readCacheDirectly does not check it, so
            // cached entries do not expire there.
            mSDCardCashEntity.setTime(System.currentTimeMillis());
            mSDCardCashEntity.setUrl(url);
            mSDCardCashEntity.setEtag(etag);

            oos.writeObject(mSDCardCashEntity);
            oos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fosContent != null) {
                    fosContent.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static SDCardCashEntity readCacheDirectly(String url, Context mContext) {
        if (mContext == null) {
            return null;
        }

        String md5Name = getMD5(url);
        // This path must match the file that writeCache creates through openFileOutput under the
        // same MD5 name.
        String contentfileName = mContext.getFilesDir() + File.separator + md5Name;

        InputStream fisContent = null;
        ObjectInputStream oisContent = null;
        try {
            File contentFile = new File(contentfileName);
            if (contentFile.exists()) {
                fisContent = new FileInputStream(contentFile);
                oisContent = new ObjectInputStream(fisContent);

                SDCardCashEntity mSDCardCashEntity = (SDCardCashEntity) oisContent.readObject();
                // An entry with null or empty data is treated like a missing file and gives null.
                if (mSDCardCashEntity != null && !TextUtils.isEmpty(mSDCardCashEntity.data)) {
                    return mSDCardCashEntity;
                }
            }

            return null;
        } catch (Exception e) {
            UtilsLog.i("aa", "exception");
            e.printStackTrace();
        } finally {
            try {
                if (fisContent != null) {
                    fisContent.close();
                }
                if (oisContent != null) {
                    oisContent.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static final String getMD5(String str) {
        char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // getBytes uses the platform default charset, so the same URL always maps to the same
            // name on one device.
            byte[] strTemp = str.getBytes();
            //使用MD5创建MessageDigest对象
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str1[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each digest byte becomes two lowercase hex characters, high nibble first, so the
                // 16-byte MD5 digest yields 32 characters. For example, byte -1 is sign-extended
                // to 0xFFFFFFFF, and >>> 4 then & 0xf gives 15, so it prints "ff".
                str1[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str1[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Map key that callers set to "false" to pass isNetData=false in getData.
     */
    public static final String USE_CASH = "useCash";

    public static void getData3(String url, Map<String, String> parmas, BaseJsonParser jsonParser, Handler handler) {
        getData3(MyApplication.getSelf(), url, parmas, jsonParser, handler);
    }

    public static void getData3(final Context context, final String url, final Map<String, String> parmas, final BaseJsonParser jsonParser, final Handler handler) {
        // The final boolean argument is not read by the six-argument getData3 shown here.
        getData3(context, url, parmas, jsonParser, handler, false);
    }

    public static String getCheckMUrl(String M) {
        String url = "https://api.ticketapp.example/user/checkm.json";
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("m", M);
        // The m value and the common source/version/channel parameters are joined into one GET
        // URL, using the same encoding path as the other requests.
        String urlString = DMHttpConnection.getAddcodeUrl(url, parmas);
        return urlString;
    }
}
