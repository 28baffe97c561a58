/*
 * Serializable string result with two nested, non-Serializable weather types, Weather and
 * WeatherInfo.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class StringResult implements Serializable {
    /**
     * Starts at -1, so a result whose code is never assigned reads as -1 rather than 0.
     */
    public int errorCode=-1;
    public String data;
    public String error;
    /**
     * Holds an error message and number with a WeatherInfo under retData.
     */
    public static class Weather{
        public String errMsg;
        public int errNum;
        public WeatherInfo retData;
    }
    public static class WeatherInfo{
        //{"city":"北京","weather":"晴","week":"周日","temp":"8~17"}
        public String city;
        public String weather;
        public String week;
        public String temp;
    }
}
