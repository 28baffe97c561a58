/*
 * Stores app settings and small records in Android SharedPreferences through static getter/setter
 * pairs. Each pair opens a named preference file and reads or writes one key with a fixed default.
 * Most values are plain strings, booleans or ints. Coordinates are stored as strings and parsed
 * back to doubles, lists are joined with commas, and the city and user models go through Gson
 * JSON. Several keys often share one file. saveLoginM also hands the login value to an HTTP helper
 * call. getEntryForShare and setShareForEntry map a whole file to and from an object's declared
 * fields by reflection.
 */
package cn.ixtanix.tdplay.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.ixtanix.tdplay.MyApplication;
import cn.ixtanix.tdplay.model.BaseUser;
import cn.ixtanix.tdplay.model.City;
import cn.ixtanix.tdplay.model.SimpleResult;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;

import com.google.gson.Gson;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All members are static and the class is used without instances. Every write goes through
 * commit(), which runs synchronously, so a getter called right after a setter sees the new value.
 */
public class ShareperfenceUtil implements ShareperfenceConstants {
    /**
     * Default preference file of the application, opened once when the class loads, so
     * MyApplication.getSelf() must already return the application by then. Only putString and
     * getString use this field. The search-history methods reopen the same default file, so
     * putString with the key search_history would replace that history.
     */
    private static SharedPreferences mPreferences = PreferenceManager
            .getDefaultSharedPreferences(MyApplication.getSelf().getApplicationContext());

    public static void putString(String name, String value) {
        // Overwrites any value already stored under name.
        mPreferences.edit().putString(name, value).commit();
    }

    public static String getString(String name) {
        // Returns the empty string, not null, for a name that was never stored.
        return mPreferences.getString(name, "");
    }

    public static String getOldTime(Context context) {
        // Uses its own file old_time_shareprefence. The result is empty until setOldTime has run.
        SharedPreferences preferencs = context.getSharedPreferences("old_time_shareprefence", Context.MODE_PRIVATE);
        String time = preferencs.getString("old_time", "");
        return time;
    }

    public static void setOldTime(Context context, String time) {
        SharedPreferences mPreferences = context.getSharedPreferences("old_time_shareprefence", Context.MODE_PRIVATE);
        mPreferences.edit().putString("old_time", time).commit();
    }

    public static String getBaiduToken(Context context) {
        SharedPreferences preferencs = context.getSharedPreferences("baidu_token_shareprefence", Context.MODE_PRIVATE);
        // Empty until the matching setter runs. saveLoginM reads this value and sends it as the
        // token field.
        String token = preferencs.getString("baidu_token", "");
        return token;
    }

    public static void setBaiduToken(Context context, String token) {
        SharedPreferences mPreferences = context.getSharedPreferences("baidu_token_shareprefence", Context.MODE_PRIVATE);
        mPreferences.edit().putString("baidu_token", token).commit();
    }

    public static boolean isShortCut(Context context) {
        SharedPreferences preferencs = context.getSharedPreferences("short_cut_shareprefence", Context.MODE_PRIVATE);
        // Reads false until setShortCut(true) has been stored.
        boolean shortCut = preferencs.getBoolean("short_cut", false);
        return shortCut;
    }

    public static void setShortCut(Context context, boolean shortCut) {
        SharedPreferences mPreferences = context.getSharedPreferences("short_cut_shareprefence", Context.MODE_PRIVATE);
        mPreferences.edit().putBoolean("short_cut", shortCut).commit();
    }

    public static boolean isFirst(Context context) {
        SharedPreferences preferencs = context.getSharedPreferences("first_table", Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install reads as a first run until setFirst(false) is
        // stored. It shares first_table with isFirstCalendar, each flag under its own key.
        boolean first = preferencs.getBoolean("first", true);
        return first;
    }

    public static void setFirst(Context context, boolean first) {
        SharedPreferences mPreferences = context.getSharedPreferences("first_table", Context.MODE_PRIVATE);
        mPreferences.edit().putBoolean("first", first).commit();
    }

    public static String getVersion(Context context) {
        // current_version here and version_table in getOldVersion are separate files with separate
        // keys, so writing one never changes the other.
        SharedPreferences preferencs = context.getSharedPreferences("current_version", Context.MODE_PRIVATE);
        String version = preferencs.getString("version_name", "");
        return version;
    }

    public static void setVersion(Context context, String version) {
        SharedPreferences mPreferences = context.getSharedPreferences("current_version", Context.MODE_PRIVATE);
        mPreferences.edit().putString("version_name", version).commit();
    }

    public static boolean isFirstCalendar(Context context) {
        SharedPreferences preferencs = context.getSharedPreferences("first_table", Context.MODE_PRIVATE);
        // Same first_table file as isFirst but under the key firstcalendar, so the two flags
        // change independently; both default to true.
        boolean first = preferencs.getBoolean("firstcalendar", true);
        return first;
    }

    public static void setFirstCalendar(Context context, boolean first) {
        SharedPreferences mPreferences = context.getSharedPreferences("first_table", Context.MODE_PRIVATE);
        mPreferences.edit().putBoolean("firstcalendar", first).commit();
    }

    public static String getOldVersion(Context context) {
        // Empty until setOldVersion stores a value. It is independent of getVersion.
        SharedPreferences preferencs = context.getSharedPreferences("version_table", Context.MODE_PRIVATE);
        String result = preferencs.getString("version", "");
        return result;
    }

    public static void setOldVersion(Context context, String version) {
        SharedPreferences mPreferences = context.getSharedPreferences("version_table", Context.MODE_PRIVATE);
        mPreferences.edit().putString("version", version).commit();
    }

    public static String getWelcomeURL(Context context) {
        // The welcome_url file holds four keys: welcome_url, "param " with a trailing space,
        // opentype and welcome_path.
        SharedPreferences preferencs = context.getSharedPreferences("welcome_url", Context.MODE_PRIVATE);
        String result = preferencs.getString("welcome_url", "");
        return result;
    }

    public static void setWelcomeURL(Context context, String url) {
        SharedPreferences mPreferences = context.getSharedPreferences("welcome_url", Context.MODE_PRIVATE);
        mPreferences.edit().putString("welcome_url", url).commit();
    }

    public static String getParam(Context context) {
        SharedPreferences preferencs = context.getSharedPreferences("welcome_url", Context.MODE_PRIVATE);
        // Returns "-1" when never set. The key contains a trailing space and must match setParam
        // character for character for the pair to round-trip.
        String result = preferencs.getString("param ", "-1");
        return result;
    }

    public static void setParam(Context context, String url) {
        SharedPreferences mPreferences = context.getSharedPreferences("welcome_url", Context.MODE_PRIVATE);
        mPreferences.edit().putString("param ", url).commit();
    }

    public static int getOpentype(Context context) {
        SharedPreferences preferencs = context.getSharedPreferences("welcome_url", Context.MODE_PRIVATE);
        // Returns 0 when no value has been stored.
        int result = preferencs.getInt("opentype", 0);
        return result;
    }

    public static void setOpentype(Context context, int url) {
        SharedPreferences mPreferences = context.getSharedPreferences("welcome_url", Context.MODE_PRIVATE);
        mPreferences.edit().putInt("opentype", url).commit();
    }

    public static String getWelcomePath(Context context) {
        SharedPreferences preferencs = context.getSharedPreferences("welcome_url", Context.MODE_PRIVATE);
        // Same welcome_url file as the URL, param and opentype values. Empty until setWelcomePath
        // runs.
        String result = preferencs.getString("welcome_path", "");
        return result;
    }

    public static void setWelcomePath(Context context, String url) {
        SharedPreferences mPreferences = context.getSharedPreferences("welcome_url", Context.MODE_PRIVATE);
        mPreferences.edit().putString("welcome_path", url).commit();
    }

    public static boolean getPush(Context context) {
        SharedPreferences preferencs = context.getSharedPreferences("push_setting", Context.MODE_PRIVATE);
        // Defaults to true, so the setting counts as on until setPush(false) is stored.
        boolean result = preferencs.getBoolean("push_setting", true);
        return result;
    }

    public static void setPush(Context context, boolean url) {
        SharedPreferences mPreferences = context.getSharedPreferences("push_setting", Context.MODE_PRIVATE);
        mPreferences.edit().putBoolean("push_setting", url).commit();
    }

    public static String getCityId(Context context) {
        SharedPreferences preferencs = context.getSharedPreferences("city_shareprefence", Context.MODE_PRIVATE);
        // Returns "0" when no id is stored. These city_shareprefence keys are independent of the
        // JSON City kept by saveCity/getCity, whose fallback id is different.
        String result = preferencs.getString("city_id", "0");
        return result;
    }

    public static void setCityId(Context context, String url) {
        SharedPreferences mPreferences = context.getSharedPreferences("city_shareprefence", Context.MODE_PRIVATE);
        mPreferences.edit().putString("city_id", url).commit();
    }

    public static String getCityName(Context context) {
        SharedPreferences preferencs = context.getSharedPreferences("city_shareprefence", Context.MODE_PRIVATE);
        // Falls back to 全国 when no city name has been stored.
        String result = preferencs.getString("city_name", "全国");
        return result;
    }

    public static void setCityName(Context context, String url) {
        SharedPreferences mPreferences = context.getSharedPreferences("city_shareprefence", Context.MODE_PRIVATE);
        mPreferences.edit().putString("city_name", url).commit();
    }

    public static String getCityPinYin(Context context) {
        SharedPreferences preferencs = context.getSharedPreferences("city_shareprefence", Context.MODE_PRIVATE);
        // Falls back to "china" when no value has been stored.
        String result = preferencs.getString("city_pinyin", "china");
        return result;
    }

    public static void setCityPinYin(Context context, String url) {
        SharedPreferences mPreferences = context.getSharedPreferences("city_shareprefence", Context.MODE_PRIVATE);
        mPreferences.edit().putString("city_pinyin", url).commit();
    }

    public static void setCityLat(Context context, double lat) {
        SharedPreferences mPreferences = context.getSharedPreferences("city_shareprefence", Context.MODE_PRIVATE);
        // Stored as text, e.g. 39.9 becomes "39.9", and parsed back by getCityLat.
        mPreferences.edit().putString("city_lat", "" + lat).commit();
    }

    public static double getCityLat(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("city_shareprefence", Context.MODE_PRIVATE);
        String lat = mPreferences.getString("city_lat", "0.0");
        // The default "0.0" parses to 0.0. Only setCityLat writes this key, so the text is always
        // a double's string form.
        double lats = Double.parseDouble(lat);
        return lats;
    }

    public static void setCityLng(Context context, double lng) {
        SharedPreferences mPreferences = context.getSharedPreferences("city_shareprefence", Context.MODE_PRIVATE);
        // Same string encoding as setCityLat. getCityLng parses it back.
        mPreferences.edit().putString("city_lng", "" + lng).commit();
    }

    public static double getCityLng(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("city_shareprefence", Context.MODE_PRIVATE);
        String lng = mPreferences.getString("city_lng", "0.0");
        // Returns 0.0 when nothing has been stored.
        double lngs = Double.parseDouble(lng);
        return lngs;
    }

    public static void setLocationAddress(Context context, String s) {
        SharedPreferences mPreferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        // The "" + s concatenation stores the text "null" when s is null, and getLocationAddress
        // returns that text as it is.
        mPreferences.edit().putString("location_add", "" + s).commit();
    }

    public static String getLocationAddress(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        // Falls back to the fixed default address when no location has been saved.
        String name = mPreferences.getString("location_add", "北京市天安门");
        return name;
    }

    public static void setLocationName(Context context, String s) {
        SharedPreferences mPreferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        mPreferences.edit().putString("location_name", "" + s).commit();
    }

    public static String getLocationName(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        // The default name goes with the default address and coordinates in this location file.
        String name = mPreferences.getString("location_name", "北京市");
        return name;
    }

    public static void setLocationLat(Context context, double lat) {
        SharedPreferences mPreferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        // Stored as text like the city coordinates, in the separate location file.
        mPreferences.edit().putString("location_lat", "" + lat).commit();
    }

    public static double getLocationLat(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        // Falls back to fixed default coordinates, together with getLocationLng, when no location
        // has been saved.
        String lat = mPreferences.getString("location_lat", "39.907325");
        double lats = Double.parseDouble(lat);
        return lats;
    }

    public static void setLocationLng(Context context, double lng) {
        SharedPreferences mPreferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        mPreferences.edit().putString("location_lng", "" + lng).commit();
    }

    public static double getLocationLng(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        // Parsed with Double.parseDouble, the same way as the latitude.
        String lng = mPreferences.getString("location_lng", "116.39145");
        double lngs = Double.parseDouble(lng);
        return lngs;
    }

    /**
     * Rebuilds the comma-joined history with key moved to the end. Any equal entry is dropped and
     * then key is appended, so the newest search is last and no duplicates remain. E.g. stored
     * "a,b,c" with key "b" gives "a,c,b"; an empty history with key "x" gives "x". There is no
     * size limit.
     */
    public static void saveSearchHistory(String key) {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getSelf()
                .getApplicationContext());
        SharedPreferences.Editor editor = mPreferences.edit();
        List<String> list = new ArrayList<String>();
        String history = mPreferences.getString("search_history", "");
        // Skips splitting when nothing is stored, because splitting the empty string would give
        // one empty entry.
        if (!StringUtils.isNullOrEmpty(history)) {
            for (String t : history.split(",")) {
                if (!t.equals(key))
                    list.add(t);
            }
        }
        // The key is appended after the loop, so it is written once even when it was already
        // present.
        list.add(key);
        StringBuilder sb = new StringBuilder();
        int count = list.size();
        // Puts commas only between entries, so no trailing comma is written.
        for (int i = 0; i < count; i++) {
            sb.append(list.get(i));
            if (i != count - 1)
                sb.append(",");
        }
        editor.putString("search_history", sb.toString());
        editor.commit();
    }

    /**
     * Returns entries oldest first, in stored order, or an empty list when nothing is stored. A
     * saved key that itself contains a comma comes back as several entries.
     */
    public static List<String> getSearchHistory() {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getSelf()
                .getApplicationContext());
        List<String> list = new ArrayList<String>();
        String history = mPreferences.getString("search_history", "");
        if (!StringUtils.isNullOrEmpty(history)) {
            for (String t : history.split(",")) {
                list.add(t);
            }
        }
        return list;
    }

    public static void clearSearchHistory() {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getSelf()
                .getApplicationContext());
        SharedPreferences.Editor editor = mPreferences.edit();
        // Writes an empty string instead of removing the key; getSearchHistory treats the two
        // cases alike.
        editor.putString("search_history", "");
        editor.commit();
    }

    /**
     * Stores M in the login file first, then sends it together with the token from the separate
     * token file. A non-empty M goes through setTokenUser, and an empty or null M goes through
     * setLogout, so saving "" doubles as logout. The context argument is only passed to the HTTP
     * helper; the preferences come from the application context.
     */
    public static void saveLoginM(String M, Context context) {
        UtilsLog.d("----saveLoginM---");
        SharedPreferences mPreferences = MyApplication.getSelf()
                .getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
        mPreferences.edit().putString("login_M", M).commit();
        // Request parameters: the stored token under "token" and M under "m".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", getBaiduToken(MyApplication.getSelf().getApplicationContext()));
        map.put("m", M);
        CommonParser<SimpleResult> parser = new CommonParser<SimpleResult>(SimpleResult.class);
        // TextUtils.isEmpty is true for both null and "", so either one selects the logout call.
        if (!TextUtils.isEmpty(M)) {
            DamaiHttpUtil.setTokenUser(context, map, parser, new MyHttpCallBack());
        } else {
            DamaiHttpUtil.setLogout(context, map, parser, new MyHttpCallBack());
        }
    }

    /**
     * Returns an empty string when nothing is stored, e.g. after saveLoginM("").
     */
    public static String getLoginM() {
        SharedPreferences mPreferences = MyApplication.getSelf()
                .getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
        UtilsLog.d("----getLoginM---");
        return mPreferences.getString("login_M", "");
    }

    public static void saveLoginV(String V) {
        SharedPreferences mPreferences = MyApplication.getSelf()
                .getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
        // Shares the login file with the M value and the token. Unlike saveLoginM, this makes no
        // network call.
        mPreferences.edit().putString("login_V", V).commit();
    }

    public static String getLoginV() {
        SharedPreferences mPreferences = MyApplication.getSelf()
                .getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
        return mPreferences.getString("login_V", "");
    }

    public static void saveLoginToken(String token) {
        SharedPreferences mPreferences = MyApplication.getSelf()
                .getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
        // Same login file as M and V. This is a plain write with no request.
        mPreferences.edit().putString("login_token", token).commit();
    }

    public static String getLoginToken() {
        SharedPreferences mPreferences = MyApplication.getSelf()
                .getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
        return mPreferences.getString("login_token", "");
    }

    public static void setBaiduFirst(String ss) {
        SharedPreferences mPreferences = MyApplication.getSelf()
                .getApplicationContext().getSharedPreferences("welcome_url_show_baidu", Context.MODE_PRIVATE);
        mPreferences.edit().putString("welcome_url_baidu", ss).commit();
    }

    public static String getBaiduFirst() {
        SharedPreferences preferencs = MyApplication.getSelf()
                .getApplicationContext().getSharedPreferences("welcome_url_show_baidu", Context.MODE_PRIVATE);
        // Empty until setBaiduFirst stores a value.
        return preferencs.getString("welcome_url_baidu", "");
    }

    public static void saveShareUrl(String url) {
        SharedPreferences mPreferences = MyApplication.getSelf()
                .getApplicationContext().getSharedPreferences("share_url", Context.MODE_PRIVATE);
        // File and key are both named share_url.
        mPreferences.edit().putString("share_url", url).commit();
    }

    public static String getShareUrl() {
        SharedPreferences mPreferences = MyApplication.getSelf()
                .getApplicationContext().getSharedPreferences("share_url", Context.MODE_PRIVATE);
        return mPreferences.getString("share_url", "");
    }

    public static void saveProjectTitle(String url) {
        SharedPreferences mPreferences = MyApplication.getSelf()
                .getApplicationContext().getSharedPreferences("ptitle", Context.MODE_PRIVATE);
        // File and key are both named ptitle.
        mPreferences.edit().putString("ptitle", url).commit();
    }

    public static String getProjectTitle() {
        SharedPreferences mPreferences = MyApplication.getSelf()
                .getApplicationContext().getSharedPreferences("ptitle", Context.MODE_PRIVATE);
        return mPreferences.getString("ptitle", "");
    }

    public static void saveSinaPath(String url) {
        SharedPreferences mPreferences = MyApplication.getSelf()
                .getApplicationContext().getSharedPreferences("sinapath", Context.MODE_PRIVATE);
        // File and key are both named sinapath.
        mPreferences.edit().putString("sinapath", url).commit();
    }

    public static String getSinaPath() {
        SharedPreferences mPreferences = MyApplication.getSelf()
                .getApplicationContext().getSharedPreferences("sinapath", Context.MODE_PRIVATE);
        return mPreferences.getString("sinapath", "");
    }

    public static void saveCity(City city) {
        SharedPreferences mPreferences = MyApplication.getSelf()
                .getApplicationContext().getSharedPreferences("city", Context.MODE_PRIVATE);
        // Serialises the whole City into the city key. A null city is written as the JSON text
        // "null", which getCity turns back into its default.
        String json = new Gson().toJson(city);
        mPreferences.edit().putString("city", json).commit();
    }

    public static City getCity() {
        SharedPreferences mPreferences = MyApplication.getSelf()
                .getApplicationContext().getSharedPreferences("city", Context.MODE_PRIVATE);
        String json = mPreferences.getString("city", "");
        // Gson yields null for the empty default and for stored "null". In that case the fallback
        // City with name 北京 and id 110000 is built and returned but not saved.
        City city = new Gson().fromJson(json, City.class);
        if (city == null) {
            city = new City();
            city.name = "北京";
            city.cityid = "110000";
        }
        return city;
    }

    public static void saveUser(BaseUser baseUser) {
        SharedPreferences mPreferences = MyApplication.getSelf()
                .getApplicationContext().getSharedPreferences("base_user", Context.MODE_PRIVATE);
        String json = "";
        // A null user stores the empty string, which clears the saved user as getUser sees it.
        if (baseUser != null) {
            json = new Gson().toJson(baseUser);
        }
        mPreferences.edit().putString("base_user", json).commit();
    }

    public static BaseUser getUser() {
        SharedPreferences mPreferences = MyApplication.getSelf()
                .getApplicationContext().getSharedPreferences("base_user", Context.MODE_PRIVATE);
        String json = mPreferences.getString("base_user", "");
        // Returns null when nothing or the empty string is stored, because Gson yields null for
        // empty input. Callers must check for null.
        BaseUser baseUser = new Gson().fromJson(json, BaseUser.class);
        return baseUser;
    }

    /**
     * Saves the OAuth2 token string and its expiry time under the two keys readAccessToken reads.
     */
    public static void keepAccessToken(Context context, Oauth2AccessToken token) {
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("token", token.getToken());
        editor.putLong("expiresTime", token.getExpiresTime());
        editor.commit();
    }

    /**
     * 清空AccessToken信息.
     *
     * @param context 应用程序上下文环境
     */
    public static void clear(Context context) {
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in this file. Afterwards readAccessToken returns a token of "" with
        // expiry 0.
        editor.clear();
        editor.commit();
    }

    /**
     * 获取Preference中保存的AccessToken.
     *
     * @param context Context
     * @return Token对象
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        // Always returns a new object, never null. With nothing stored the token is "" and the
        // expiry is 0.
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        token.setToken(pref.getString("token", ""));
        token.setExpiresTime(pref.getLong("expiresTime", 0));
        return token;
    }

    /**
     * content must be "token,expires,openid", e.g. "abc,3600,xyz" stores abc, 3600 and xyz. Fewer
     * than three parts throws ArrayIndexOutOfBoundsException and a non-numeric second part throws
     * NumberFormatException, in both cases before anything is committed.
     */
    public static void saveQQAccessToken(Context context, String content) {
        SharedPreferences pref = context.getSharedPreferences("qq_access_token", Context.MODE_APPEND);
        String[] contents = content.split(",");
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("access_token", contents[0]);
        editor.putLong("expires_in", Long.valueOf(contents[1]));
        editor.putString("openid", contents[2]);
        editor.commit();
    }

    /**
     * Rebuilds the same comma form that saveQQAccessToken accepts, so the two round-trip. It
     * returns "" when any of the three parts is missing.
     */
    public static String getQQAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences("qq_access_token", Context.MODE_APPEND);
        String token = pref.getString("access_token", "");
        Long expires_in = pref.getLong("expires_in", 0);
        String openid = pref.getString("openid", "");
        // expires_in == 0 unboxes the Long, so this is a numeric comparison, not a reference
        // check.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openid) || expires_in == 0) {
            return "";
        } else {
            return token + "," + expires_in + "," + openid;
        }
    }

    /**
     * Builds an instance of c and copies each stored entry into the declared field whose name
     * matches the key ignoring case. c needs a no-argument constructor. Keys with no matching
     * field are ignored. Returns null when the file is empty or c declares no fields. On any
     * exception the trace is printed and the object as filled so far, or null, is returned.
     */
    public static <T> T getEntryForShare(Context context, String shareName, Class<T> c) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        Object t = null;
        try {
            Map<String, ?> map = sharedPreferences.getAll();
            List<Field> list = getObjFieldWithExtends(c);
            // No instance is created unless there is at least one stored entry and one field.
            if (map.size() > 0 && list.size() > 0) {
                t = c.newInstance();
                Iterator<? extends Map.Entry<String, ?>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ?> et = iterator.next();
                    String key = et.getKey();
                    Object value = et.getValue();
                    // Stops at the first field whose name matches, so at most one field is set per
                    // key.
                    for (Field filed : list) {
                        String name = filed.getName();
                        if (name.equalsIgnoreCase(key)) {
                            // The field must be accessible from this class and its type must
                            // accept the stored value, e.g. an Integer into an int field.
                            // Otherwise Field.set throws and the whole copy stops.
                            filed.set(t, value);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) t;
    }

    /**
     * Replaces the whole file shareName with o's declared fields. Existing keys are cleared and
     * committed first, then each String, Boolean, Float, Integer or Long value is written under
     * its field's name. Other types and null values are skipped. Because the clear is committed
     * before o is read, the file ends up empty even when o is null and the outer catch swallows
     * the error.
     */
    public static void setShareForEntry(Context context, String shareName, Object o) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            // The clear is committed on its own, and the same editor is then reused for the new
            // values.
            editor.commit();
            List<Field> list = getObjFieldWithExtends(o.getClass());
            for (Field f : list) {
                String name = f.getName();
                // Each field is read in its own try, so one unreadable field is skipped after
                // printing its trace and the rest are still written.
                try {
                    Object value = f.get(o);
                    if (value instanceof String) {
                        editor.putString(name, (String) value);
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(name, (Boolean) value);
                    } else if (value instanceof Float) {
                        editor.putFloat(name, (Float) value);
                    } else if (value instanceof Integer) {
                        editor.putInt(name, (Integer) value);
                    } else if (value instanceof Long) {
                        editor.putLong(name, (Long) value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Writes all collected values in one commit.
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Collects only cls's own declared fields, including private and static ones; superclass
     * fields are not included. Returns null for Object.class and a new list for any other class.
     */
    public static List<Field> getObjFieldWithExtends(Class<?> cls) {
        List<Field> list = null;
        if (cls.equals(Object.class)) {
            return null;
        } else {
            list = new ArrayList<Field>();
            Field[] fields = cls.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                list.add(fields[i]);
            }
        }
        return list;
    }

    public static void setAlipayAccesstoken(Context context, String token) {
        // user_shareprefence holds these values together with the calendar, attention and category
        // keys below.
        SharedPreferences mPreferences = context.getSharedPreferences("user_shareprefence", Context.MODE_PRIVATE);
        mPreferences.edit().putString("alipay_accesstoken", token).commit();
    }

    public static String getAlipayAccesstoken(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("user_shareprefence", Context.MODE_PRIVATE);
        String result = mPreferences.getString("alipay_accesstoken", "");
        return result;
    }


    public static void setAlipayPhone(Context context, String phone) {
        SharedPreferences mPreferences = context.getSharedPreferences("user_shareprefence", Context.MODE_PRIVATE);
        // Same user file as the access token; empty until set.
        mPreferences.edit().putString("alipay_phone", phone).commit();
    }

    public static String getAlipayPhone(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("user_shareprefence", Context.MODE_PRIVATE);
        String result = mPreferences.getString("alipay_phone", "");
        return result;
    }

    public static void setSdateToCalendar(Context context, boolean isCheck) {
        SharedPreferences mPreferences = context.getSharedPreferences("user_shareprefence", Context.MODE_PRIVATE);
        // Writes the calendar flag in the shared user file.
        mPreferences.edit().putBoolean("calendar", isCheck).commit();
    }

    public static void setAttentionActviity(Context context, boolean isCheck) {
        SharedPreferences mPreferences = context.getSharedPreferences("user_shareprefence", Context.MODE_PRIVATE);
        mPreferences.edit().putBoolean("activity", isCheck).commit();
    }

    public static boolean getAttentionActviity(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("user_shareprefence", Context.MODE_PRIVATE);
        // Reads false until setAttentionActviity(true) has been stored.
        boolean result = mPreferences.getBoolean("activity", false);
        return result;
    }

    public static void setAttentionHost(Context context, boolean isCheck) {
        SharedPreferences mPreferences = context.getSharedPreferences("user_shareprefence", Context.MODE_PRIVATE);
        // Same pattern as the other attention flags; the key is host.
        mPreferences.edit().putBoolean("host", isCheck).commit();
    }

    public static boolean getAttentionHost(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("user_shareprefence", Context.MODE_PRIVATE);
        boolean result = mPreferences.getBoolean("host", false);
        return result;
    }

    public static void setAttentionStar(Context context, boolean isCheck) {
        SharedPreferences mPreferences = context.getSharedPreferences("user_shareprefence", Context.MODE_PRIVATE);
        // Boolean flag under the key star in the user file.
        mPreferences.edit().putBoolean("star", isCheck).commit();
    }

    public static boolean getAttentionStar(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("user_shareprefence", Context.MODE_PRIVATE);
        boolean result = mPreferences.getBoolean("star", false);
        return result;
    }

    public static void setAttentionVenues(Context context, boolean isCheck) {
        SharedPreferences mPreferences = context.getSharedPreferences("user_shareprefence", Context.MODE_PRIVATE);
        // Boolean flag under the key venues. getAttentionVenues defaults it to false.
        mPreferences.edit().putBoolean("venues", isCheck).commit();
    }

    public static boolean getAttentionVenues(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("user_shareprefence", Context.MODE_PRIVATE);
        boolean result = mPreferences.getBoolean("venues", false);
        return result;
    }

    /**
     * Writes each value followed by a comma, so [3, 5] becomes "3,5," and an empty list becomes
     * "". Logs the size and contents at info level.
     */
    public static void setChooseCateager(Context context, ArrayList<Integer> list) {
        SharedPreferences mPreferences = context.getSharedPreferences("user_shareprefence", Context.MODE_PRIVATE);
        String array = "";
        for (int i = 0; i < list.size(); i++) {
            array += String.valueOf(list.get(i)) + ",";
        }
        Log.i("aa", "set--size---" + list.size() + "---" + list);
        mPreferences.edit().putString("indexnewactivity_choose_cateager", array).commit();
    }

    /**
     * Parses the string from setChooseCateager back into integers. Every element was written with
     * a trailing comma, so the contains check accepts any non-empty list, e.g. "7," gives [7].
     * Empty pieces are skipped, and an empty string gives an empty list.
     */
    public static ArrayList<Integer> getChooseCateager(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("user_shareprefence", Context.MODE_PRIVATE);
        String array = mPreferences.getString("indexnewactivity_choose_cateager", "");
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (array.contains(",")) {
            String[] arrays = array.split(",");
            for (int i = 0; i < arrays.length; i++) {
                if (!TextUtils.isEmpty(arrays[i])) {
                    list.add(Integer.parseInt(arrays[i]));
                }
            }
        }
        Log.i("aa", "get--size---" + list.size() + "---" + list);
        return list;
    }

    /**
     * Returns the raw comma-terminated string, e.g. "3,5,", or "" when nothing has been chosen.
     */
    public static String getChooseCateagerStr(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("user_shareprefence", Context.MODE_PRIVATE);
        String array = mPreferences.getString("indexnewactivity_choose_cateager", "");
        return array;
    }

    /**
     * Adds no overrides, so both requests in saveLoginM get only HttpCallBack's own handling.
     */
    private static class MyHttpCallBack extends HttpCallBack {
    }
}
