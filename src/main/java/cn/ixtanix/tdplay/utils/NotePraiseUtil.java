/*
 * Sends a like request for a comment on a background thread and hands the parsed outcome to an
 * OnPraiseBack callback. The Handler is created in praiseNote, so the result is posted back to the
 * calling thread, which must therefore have a Looper.
 */
package cn.ixtanix.tdplay.utils;

import android.content.Context;
import android.os.Handler;

import cn.ixtanix.tdplay.net.DMHttpConnection;

import java.util.HashMap;

import org.json.JSONObject;

public class NotePraiseUtil
{

	public void praiseNote(Context mContext, int noteid, final OnPraiseBack praiseBack)
	{
		final Handler handler = new Handler();
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("commentid", "" + noteid);
		params.put("m", ShareperfenceUtil.getLoginM());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The network call runs off the calling thread, and only the result string crosses
				// back through the handler.
				final String result = DMHttpConnection.getData("http://api.example/comm/commentliker.json", params);
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						onHandle(result, praiseBack);
					}
				});

			}
		}).start();

	}

	private void onHandle(String result, OnPraiseBack praiseBack)
	{
		// An empty result reports a fixed error message. A parse failure, such as a missing "data"
		// object, is logged and reports the same error message.
		if (!StringUtils.isNullOrEmpty(result))
		{
			// {"data":{"success":true},"error":"..."}
			try
			{
				JSONObject object = new JSONObject(result);
				String error = object.optString("error");
				boolean os = object.getJSONObject("data").optBoolean("success");
				// When success is false or absent, the server's error text is passed on, and that
				// text is empty if the response has no error field.
				if (os)
				{
					praiseBack.onPraiseSuccess();
				}
				else
				{
					praiseBack.onPraiseError(error);
				}
			}
			catch (Exception e)
			{
				UtilsLog.e(e);
				praiseBack.onPraiseError("操作失败，请稍后在试");
			}
		}
		else
		{
			praiseBack.onPraiseError("操作失败，请稍后在试");
		}
	}

	public interface OnPraiseBack
	{
		void onPraiseSuccess();

		void onPraiseError(String msg);
	}

}
