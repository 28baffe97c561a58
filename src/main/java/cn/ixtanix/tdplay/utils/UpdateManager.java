/*
 * Checks for a newer app version: checkUpdate sends a request whose reply comes to a main-thread
 * handler, which reads the parsed UpdateInfo from the shared parser and compares its version with
 * the installed versionCode. A higher server version opens a dialog whose confirm button opens the
 * download link; failures and the up-to-date case show toasts only for manual checks.
 */
package cn.ixtanix.tdplay.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ixtanix.tdplay.model.UpdateInfo;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.parser.CommonParser;

import java.util.HashMap;

/**
 * 检查更新：取服务器版本号与本机 versionCode 比较，有新版本时提示下载。
 */
public class UpdateManager {
	private static final String URL = "http://api.showtickets.example/getversion.json";

	private Context mContext;
	/** 手动检查（设置页）时，没有新版本也要提示 */
	private boolean isManual;
	/**
	 * The handler reads the result from this parser's t field, so this same instance is passed
	 * with the request.
	 */
	private CommonParser<UpdateInfo> mParser = new CommonParser<UpdateInfo>(UpdateInfo.class);

	public UpdateManager(Context context) {
		this(context, false);
	}

	public UpdateManager(Context context, boolean manual) {
		mContext = context;
		isManual = manual;
	}

	public void checkUpdate() {
		HashMap<String, String> params = new HashMap<String, String>();
		DMHttpConnection.getData3(mContext, URL, params, mParser, mHandler);
	}

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the Activity started finishing is dropped, so nothing is
			// shown on a closing window.
			if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
				return;
			}
			UpdateInfo info = mParser.t;
			// A non-success message, no parsed object, a non-zero errorCode or missing data all
			// count as failure, which stays silent on automatic checks.
			if (msg.what != DMHttpConnection.SUCCESS || info == null || info.errorCode != 0 || info.data == null) {
				if (isManual) {
					Toastutil.showToastNetError(mContext);
				}
			} else if (info.data.version > getVersionCode()) {
				showUpdateDialog(info.data);
			} else if (isManual) {
				Toastutil.showToast(mContext, "已经是最新版本");
			}
		}
	};

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// 0 when the lookup fails, so any positive server version then counts as newer.
			return 0;
		}
	}

	private void showUpdateDialog(final UpdateInfo.UpDataModel data) {
		new AlertDialog.Builder(mContext).setTitle("发现新版本").setMessage(data.message)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens downloadurl with ACTION_VIEW; the negative button has no listener
						// and only closes the dialog.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.downloadurl)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
