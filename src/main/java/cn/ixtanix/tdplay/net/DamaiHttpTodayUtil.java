/*
 * Holds the app's endpoint addresses as public constants and offers one static method per remote
 * operation. Each method fixes a URL and passes the caller's parameter map, parser and callback
 * straight to DMHttpConnection without reading or changing them. Parsing and delivering results
 * therefore happen in DMHttpConnection and in the supplied BaseJsonParser and HttpCallBack; these
 * wrappers only choose the endpoint and the getData overload. Most methods take an HttpCallBack,
 * while getProjectWebDescById and getOPLog deliver through an Android Handler and only getOPLog
 * uses the post variant. refreshUserLogin is the exception: it parses its own response and writes
 * the refreshed login keys back through ShareperfenceUtil.
 */
package cn.ixtanix.tdplay.net;

import android.content.Context;
import android.os.Handler;

import cn.ixtanix.tdplay.model.LoginKey;
import cn.ixtanix.tdplay.model.LoginModel;
import cn.ixtanix.tdplay.parser.BaseJsonParser;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：网络请求接口
 */
public class DamaiHttpTodayUtil implements DamaiDataAccessApi {
    /**
     * The constants are public so other classes can hand them to DMHttpConnection themselves. Most
     * methods below embed their own URL literals instead, so changing a host means editing both
     * these constants and those literals.
     */
    public static final String HOST_PAGE = "http://api.tickets.example/directpage.json";
    public static final String JING_XUAN = "http://api.tickets.example/getjingxuandatav1.json";
    public static final String VENUE_PAGE="http://api.tickets.example/veninfo.json";
    public static final String STAR_PAGE="http://api.tickets.example/actor.json";
    public static final String PRO_WEB_PAGE="http://api.tickets.example/p/projtext.json";
    public static final String CITY_LIST="http://api.tickets.example/citylist.json";
    public static final String SEARCH_HOT_WORDS="http://api.tickets.example/p/hotword.json";
    public static final String SEARCH_LENOVO="http://api.tickets.example/p/lenovoword.json";
    /**
     * The account endpoints from LOGIN through RES_PWD all use https, unlike the content endpoints
     * above and the profile endpoints just after them.
     */
    public static final String LOGIN="https://api.tickets.example/user/login.json";
    public static final String PAGE_ATTEND_UNFOLLOW="https://api.tickets.example/follow/unfollow.json";
    public static final String PAGE_ATTEND_HOST="https://api.tickets.example/follow/follorg.json";
    public static final String PAGE_ATTEND_VENUE="https://api.tickets.example/follow/follven.json";
    public static final String PAGE_ATTEND_STAR="https://api.tickets.example/follow/follart.json";
    public static final String REGISTER="https://api.tickets.example/user/regnew.json";
    public static final String VERIFY_CODE="https://api.tickets.example/user/regbycode.json";
    public static final String SendUserName="https://api.tickets.example/user/GetUserName.json";
    public static final String UNION_LOGIN="https://api.tickets.example/user/loginthird.json";
    /**
     * Of all these constants, this is the only one used inside this class, by refreshUserLogin;
     * the rest are read only by callers.
     */
    public static final String USER_REFRESH_LOGIN="https://api.tickets.example/user/getnewuser.json";
    public static final String FIND_PWD_CODE="https://api.tickets.example/mapi/user/findpassword.json";
    public static final String RES_PWD="https://api.tickets.example/mapi/user/ReSetPass.json";
    public static final String UP_LOAD_HEAD="http://api.tickets.example/uploadpic.json";
    public static final String UP_LOAD_HEAD2="http://api.tickets.example/uplpic.json";
    public static final String USER_EDIT_INFO="http://api.tickets.example/user/useredit.json";
    public static final String USER_INFO="http://api.tickets.example/user/userinfo.json";

    public static final String GET_TAOLUN_TIME="http://api.tickets.example/checknewchat.json";
    public static final String SEND_TAOLUN_TIME="http://api.tickets.example/setchattime.json";

    /**
     * These two point at a different host from the api constants around them, so a host change for
     * the api endpoints does not cover them.
     */
    public static final String GET_JILU_TIME="http://community.orders.example/Story_isNewNotification.do";
    public static final String SEND_JILU_TIME="http://community.orders.example/Story_LastBrowsingTime.do";
    public static final String GET_CHECK_LIKE="http://api.tickets.example/checklike.json";


    //用于创建订单获取订单 id;
    public static final String GET_WAN_ORDERID="http://shop.orders.example/client/CreateOrder_create.do";
    public static final String GET_WAN_DETAIL="http://shop.orders.example/client/OrderInfo_show.do";
    public static final String GET_WAN_ORDER="http://shop.orders.example/client/OrderList_show.do";
    public static final String CANNAL_WAN_ORDER="http://shop.orders.example/client/RecallOrder.do";
    public static final String DELECT_WAN_ORDER="http://shop.orders.example/client/DeleteOrder.do";
    public static final String SURE_WAN_ORDER="http://shop.orders.example/client/Pay.do";

    /**
     * Same address as the literal in getProjectContentData, so both names reach one endpoint.
     */
    public static final String GET_WAN_PROID="http://api.tickets.example/proj.json";

    public static final String GET_PRO_MORE="http://api.tickets.example/getmoredetail.json";
    public static final String GET_DETAIL_INFORMATION = "http://shop.orders.example/client/GetProjectDesc.do";
    public static final String GET_DETAIL_INFORMATIONS = "http://api.tickets.example/mapi/nProjdesc.json";


    //获得天气
    public static void getWeatherData(Context context,HashMap<String, String> parmas,
                                      BaseJsonParser parser,HttpCallBack callBack) {
        // Nothing is added to parmas here, so the caller must supply every key this endpoint
        // expects.
        String url = "http://api.tickets.example/weather.json";
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }


    /**
     * 获取今日页面的热门推荐
     *
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getIndexTodayData(Context context,
                                         HashMap<String, String> parmas,
                                         BaseJsonParser parser,HttpCallBack callBack) {
        String url = "http://api.tickets.example/today.json";
        // As in the other HttpCallBack-based wrappers, the callback is handed over unchanged, so
        // which stage methods fire is decided in DMHttpConnection.
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }

    /**
     * 获取当前位置，推荐附近演出的数据
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getIndexNearbyData(Context context,
                                         HashMap<String, String> parmas,
                                         BaseJsonParser parser,HttpCallBack callBack) {
        String url = "http://api.tickets.example/near/nearList.json";
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }
    /**
     * 获取附近地图分类信息
     * @param context
     * @param parser
     * @param callBack
     */
    public static void getMapCategoryData(Context context,
                                          BaseJsonParser parser,HttpCallBack callBack) {
        String url = "http://api.tickets.example/category.json";
        // Uses the getData overload that takes no parameter map, so this request carries no
        // caller-supplied parameters at all.
        DMHttpConnection.getData(context, url, parser, callBack);
    }
    /**
     * 获取当前位置，推荐地图显示
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getVenuesProjectData(Context context,
                                          HashMap<String, String> parmas,
                                          BaseJsonParser parser,HttpCallBack callBack) {
        String url = "http://api.tickets.example/near/nearvenlist.json";
        // Takes the same argument shape as getIndexNearbyData; the two differ only in the endpoint
        // they hit.
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }

    /**
     * 获取当前位置，推荐附近演出的galleryView的值
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getNearbyVenuesData(Context context,
                                          HashMap<String, String> parmas,
                                          BaseJsonParser parser,HttpCallBack callBack) {
        String url = "http://api.tickets.example/near/nearMap.json";
        // No location is read here; any position data must already be in parmas when this is
        // called.
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }


    /**
     * 获取当前项目的详细内容
     *
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getProjectContentData(Context context,
                                             HashMap<String, String> parmas,
                                             BaseJsonParser parser,HttpCallBack callBack) {
        String url = "http://api.tickets.example/proj.json";
        // Uses the same address as GET_WAN_PROID, written as a literal rather than through that
        // constant.
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }

    /**
     * 获取该项目的评论
     *
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getProjectCommentData(Context context,
                                             HashMap<String, String> parmas,
                                             BaseJsonParser parser,HttpCallBack callBack) {
        String url = "http://api.tickets.example/comm/commentlist.json";
        // Paging or project keys, if any, come only from the caller's map; nothing is defaulted
        // here.
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }

    /**
     * 获取我评过了
     *
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getMyCommentData(Context context,
                                             HashMap<String, String> parmas,
                                             BaseJsonParser parser,HttpCallBack callBack) {
        String url = "http://api.tickets.example/comm/mycomment.json";
        // Same delegation pattern as getHisCommentData, pointed at a different endpoint.
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }
    /**
     * 我的好友
     *
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getMyFriendData(Context context,
                                        HashMap<String, String> parmas,
                                        BaseJsonParser parser,HttpCallBack callBack) {
        String url = "http://api.tickets.example/ufriend/myfriend.json";
        // getMyFriendData and getMyFansData share one argument shape and differ only in their
        // endpoint.
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }
    /**
     * 我的粉丝
     *
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getMyFansData(Context context,
                                       HashMap<String, String> parmas,
                                       BaseJsonParser parser,HttpCallBack callBack) {
        String url = "http://api.tickets.example/ufriend/myfans.json";
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }
    /**
     * 我评过了我的评论可以删除
     *
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void deleteProComment(Context context,
                                     HashMap<String, String> parmas,
                                     BaseJsonParser parser,HttpCallBack callBack) {
        String url = "http://api.tickets.example/comm/commentdel.json";
        // Hits the same endpoint as getCommentDelete, so the two methods send identical requests;
        // editing one literal leaves the other unchanged.
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }

    /**
     * 我评过了的评论可以删除
     *
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getCommentDelete(Context context,
                                        HashMap<String, String> parmas,
                                        BaseJsonParser parser,HttpCallBack callBack) {
        String url = "http://api.tickets.example/comm/commentdel.json";
        // Same endpoint as deleteProComment; the method chosen does not change the request that is
        // sent.
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }
    /**
     * 获取他人的评论
     *
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getHisCommentData(Context context,
                                        HashMap<String, String> parmas,
                                        BaseJsonParser parser,HttpCallBack callBack) {
        String url = "http://api.tickets.example/comm/commentothers.json";
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }

    /**
     * 对主页评论点赞
     *
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getCommentZan(Context context,
                                         HashMap<String, String> parmas,
                                         BaseJsonParser parser,HttpCallBack callBack) {
        String url = "http://api.tickets.example/comm/commentliker.json";
        // The parser and callback passed in receive the response; this wrapper does not check
        // whether the like succeeded.
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }

    /**
     * 非自己的主页面评论可以举报
     *
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getCommentJuBao(Context context,
                                     HashMap<String, String> parmas,
                                     BaseJsonParser parser,HttpCallBack callBack) {
        String url = "http://api.tickets.example/comm/commentreport.json";
        // Report requests go through the same getData call as reads, with no extra handling here.
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }

    /**
     * 根据项目id获取项目详细介绍（webview里）
     *
     * @param context
     * @param parmas
     * @param parser
     * @param handler
     * @param showCash
     */
    public static void getProjectWebDescById(Context context,
                                             Map<String, String> parmas,
                                             BaseJsonParser parser, Handler handler, boolean showCash) {
        // Accepts any Map rather than only HashMap, and passes a Handler as the result target
        // instead of an HttpCallBack, selecting a different getData overload.
        String url = "http://api.tickets.example/mapi/NProjdesc.json";
        DMHttpConnection.getData(context, url, parmas, parser, handler);
    }

    /**
     * 获取加载上次更新时间
     *
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getProTime(Context context,
                                             HashMap<String, String> parmas,
                                             BaseJsonParser parser, HttpCallBack callBack) {
        String url = "http://api.tickets.example/commodity/timeshow.json";
        // Like the other wrappers, this returns right after handing off to DMHttpConnection;
        // results arrive later through the callback.
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }

    /**
     * 获取加载喜欢列表
     *
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getXinQu(Context context,
                             HashMap<String, String> parmas,
                             BaseJsonParser parser, HttpCallBack callBack) {
        String url = "http://api.tickets.example/commodity/getlikerlist.json";
        // Same argument shape as getProTime; only the endpoint differs.
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }

    /**
     *  验证有效性
     *
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getIsAvailable(Context context,
                                HashMap<String, String> parmas,
                                BaseJsonParser parser, HttpCallBack callBack) {
        String url = "http://shop.orders.example/client/GetProjectIsAvailable.do";
        // This check goes to the order host, not the api host used by the neighbouring project
        // calls.
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }



    /**
     * 喜欢该项目
     *
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getProLike(Context context,
                                             HashMap<String, String> parmas,
                                             BaseJsonParser parser, HttpCallBack callBack) {
        String url = "http://api.tickets.example/commodity/liker.json";
        // getProLike and getProUnLike differ only in endpoint; both pass parmas through unchanged.
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }


    /**
     * 取消喜欢该项目
     *
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getProUnLike(Context context,
                                   HashMap<String, String> parmas,
                                   BaseJsonParser parser, HttpCallBack callBack) {
        String url = "http://api.tickets.example/commodity/unliker.json";
        // Counterpart of getProLike with the same argument shape.
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }


    /**
     * 获取机构认证信息
     *
     * @param context
     * @param parmas
     * @param parser
     * @param callBack
     */
    public static void getHostText(Context context,
                                    HashMap<String, String> parmas,
                                    BaseJsonParser parser, HttpCallBack callBack) {
        String url = "http://api.tickets.example/org/getorgauth.json";
        // The map, parser and callback are forwarded exactly as received, with no added keys.
        DMHttpConnection.getData(context, url, parmas, parser, callBack);
    }



    /**
     * 日志
     */
    public static void getOPLog(Context context, final HashMap<String, String> parmas,
                                             BaseJsonParser parser, Handler handler) {
        String url = "http://api.tickets.example/oplog.json";
        // The only wrapper here that calls getDataForPost instead of getData, with results routed
        // to the given Handler.
        DMHttpConnection.getDataForPost(context, url, parmas, parser, handler);
    }



    /**
     * 刷新用户
     */
    public static void refreshUserLogin(final Context context) {
        // The request carries only the stored V value; whatever getLoginV returns, including null,
        // goes into the HashMap as it is, since HashMap allows null values.
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("V", ShareperfenceUtil.getLoginV());
        // Passes null instead of context to getData and supplies an ICallback in place of a
        // parser, so the response is parsed here in onResponse. context is still captured for
        // saveLoginM, which is why the parameter is final.
        DMHttpConnection.getData(null, USER_REFRESH_LOGIN, parmas, new DMHttpConnection.ICallback() {
            @Override
            public void onResponse(int statusCode, String string) {
                // Any status other than 200 is ignored, so the saved M and V stay as they were.
                if (statusCode == 200) {
                    CommonParser<LoginModel> mLoginParser = new CommonParser<LoginModel>(LoginModel.class);
                    // After parser runs, mLoginParser.t holds the LoginModel, and its data field
                    // carries the LoginKey with the new M and V.
                    mLoginParser.parser(string);
                    LoginKey loginKey = mLoginParser.t.data;
                    // If data is absent, the old keys are kept rather than overwritten with null.
                    if (loginKey != null) {
                        // M is saved with the captured context while V is saved without one. Both
                        // writes happen only inside this null check, so the two values are
                        // replaced together.
                        ShareperfenceUtil.saveLoginM(loginKey.M, context);
                        ShareperfenceUtil.saveLoginV(loginKey.V);
                    }
                }
            }
        });
    }


}
