/*
 * Holds a source identifier, a phone number string and three short name strings as public
 * constants.
 */
package cn.ixtanix.tdplay.net;

public class Source {
    public static final String SOURCE_ID = "10345";
    public static final String PHONE_NUMBER = "4000000000";
    public static final String SOURCE = "source";
    public static final String CHANNEL_FROM = "channel_from";
    public static final String VERSION = "version";
}
