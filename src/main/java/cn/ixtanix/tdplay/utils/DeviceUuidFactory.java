/*
 * Gives each app install an identifier kept in private SharedPreferences. The constructor reads
 * the stored value and creates a random UUID only when none exists, so clearing app data or
 * reinstalling yields a new one.
 */
package cn.ixtanix.tdplay.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：首次生成随机 UUID 并保存。
 */
public class DeviceUuidFactory {
	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_id";
	private String uuid;

	public DeviceUuidFactory(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		uuid = prefs.getString(PREFS_DEVICE_ID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit writes synchronously, so on first use the constructor waits for the disk
			// write before returning.
			prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
		}
	}

	public String getAppDeviceUUid() {
		return uuid;
	}
}
