/*
 * Supplies the splash bitmap and keeps one cached copy of a server-chosen welcome image.
 * loadWelcomeImageData requests the current image address, and the handler compares it with the
 * address saved in preferences, calling downloadBitmap only when it has changed. The worker thread
 * writes the file, named by the MD5 of the address, and then saves the address, open type and
 * param. getSplashBitmap reads that file through getBitmap, falls back to the bundled wel_splash
 * drawable, and crops the result with screenshot, so a newly downloaded image shows on a later
 * launch.
 */
package cn.ixtanix.tdplay.imagedeal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.ixtanix.tdplay.MyApplication;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.MainSplashActivity;
import cn.ixtanix.tdplay.model.TitleImage;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.utils.UtilsLog;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class WelcomeImageManager {
	public static final String  CACHE = "damaitdplay/cache";// 缓存地址，即启动广告
	/**
	 * These are read once, when the class loads, so MyApplication must already exist; width drives
	 * screenshot, while height is only logged.
	 */
	private static Context context = MyApplication.getSelf();
	private static int width = MyApplication.getSelf().metrics.widthPixels;
	private static int height =MyApplication.getSelf().metrics.heightPixels;
	/**
	 * Returns null when no address is saved or its file is missing; a miss also starts a
	 * background download with the saved open type and param, so the caller gets that image only
	 * the next time.
	 */
	public static Bitmap getBitmap() {
		String url = "";
			 url = ShareperfenceUtil.getWelcomeURL(context);
			Bitmap bm = null;
			if(TextUtils.isEmpty(url)){
				 bm = null;
			}else{
				UtilsLog.i("msg", "welcome url:" + url);

				bm = getBmpFromSD(url, context);

				if (bm == null) {
					// 测试环境下请求指定尺寸的图片
					if ("http://api.example/mapi".equals("http://203.0.113.7:8983/api/mapi")) {
						url = ImageAddress.getCustomWidthAndHeightImageAddress(
                                url, 100, 100, 7);
					}
					downloadBitmap(url, ShareperfenceUtil.getOpentype(context),ShareperfenceUtil.getParam(context));
				}
		}
		return bm;
	}

	 /**
	    * 处理欢迎图地址请求结果，地址有变化时下载新图片
	    */
     static Handler handler = new Handler() {
	        // On SUCCESS, msg.obj is parsed as TitleImage JSON and only the first hight_quality
	        // entry, trimmed, is used. Nothing happens on a non-zero errorCode, an empty list or
	        // an unchanged address; because the saved address changes only after a successful
	        // download, a failed one is retried on the next request.
	        public void handleMessage(android.os.Message msg) {
	        	Log.i("d", "url:~~~"+msg.what);
	            if (msg.what == DMHttpConnection.SUCCESS) {//成功获取数据
	            	Gson gson = new Gson();
	            	TitleImage tImg = gson.fromJson((String) msg.obj, TitleImage.class);
	            	if(tImg.errorCode==0&&tImg.data!=null&&tImg.data.hight_quality!=null&&tImg.data.hight_quality.size()!=0){
	            		String url = tImg.data.hight_quality.get(0).trim();
	            		String oldUrl = ShareperfenceUtil.getWelcomeURL(MyApplication.getSelf());
	            		UtilsLog.i("msg", "url:"+url);
	            		UtilsLog.i("msg", "oldUrl:"+oldUrl);
	            		if(!StringUtils.isNullOrEmpty(url)
                            && !url.equals(oldUrl)){
	            			if ("http://api.example/mapi".equals("http://203.0.113.7:8983/api/mapi")) {
	        					url = ImageAddress.getCustomWidthAndHeightImageAddress(
                                        url, 100, 100, 7);
	        					downloadBitmap(
                                        url,
                                        tImg.data.opentype, tImg.data.param);
							}else{
								
								downloadBitmap(
                                        url,
                                        tImg.data.opentype, tImg.data.param);
							}
	            		}
	            	}
	            }
	            super.handleMessage(msg);
	        };
	    };

	/**
	 * Crops to the window's visible aspect ratio, keeping the bottom of the image. Example: width
	 * 1080 and visible height 1800 give pb 0.6; a 1080x2000 image gives ib 0.54, so ih = 1800 and
	 * y = 200, dropping the top 200 rows. Relatively wider images (ib > pb) are returned
	 * unchanged. MainSplashActivity.mContext must have a window.
	 */
	public static Bitmap screenshot(Bitmap bit){
		int imgHeight = bit.getHeight();
		int imgWidth = bit.getWidth();
		Rect outRect = new Rect();

		MainSplashActivity.mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		//outRect.top是状态栏的高度;応用界面高度
		int screenhight = outRect.bottom-outRect.top;
		float ib = (float)imgWidth/imgHeight;
		float pb = (float)width/screenhight;
		if(ib>pb){
			//图片宽度适合
			
		}else{
			//图片高度适合---裁剪高度
			int ih = imgWidth*screenhight/width;
			int y = imgHeight-ih;
			Bitmap newbit = Bitmap.createBitmap(bit, 0, y, imgWidth, ih);
			// The source is recycled only when a new bitmap was made, so callers must not reuse
			// the bitmap they passed in.
			if(newbit!=bit){
				bit.recycle();
				bit = newbit;
			}
		}
		return bit;
	}
	/**
	 * Downloads on a new thread; preferences are updated only after the file write has been
	 * attempted, and a failed download stores nothing.
	 */
	public static void downloadBitmap(final String url, final int opentype,final String param){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bm = ImageDownLoader.DownLoad(url, MyApplication.getSelf(), false);
				UtilsLog.i("msg", "load url:"+url);
				if(bm!=null){
					UtilsLog.i("msg", "load image true");
					// The trimmed address is both the file key and the saved address, so
					// getBmpFromSD later derives the same MD5 file name.
					saveBmpToSD(url.trim(), bm, context);
					ShareperfenceUtil.setWelcomeURL(MyApplication.getSelf(), url.trim());
					ShareperfenceUtil.setOpentype(context, opentype);
					ShareperfenceUtil.setParam(context, param);
					System.out.println("新图片已经下载完成！");
				}else{
					UtilsLog.i("msg", "load image false");
				}
			}
		}).start();
	}
	
	public static Bitmap getSplashBitmap(){
		Bitmap bm = getBitmap();
		if(bm==null){
			UtilsLog.d("-------getSplashBitmap---"+width+"----"+height);
			bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.wel_splash);
		}
		return screenshot(bm);
	}
	
	/**
	 * The handler was bound to the looper of the thread that first loaded this class, so that
	 * thread needs a looper, and replies run on it.
	 */
	public static void loadWelcomeImageData(){
		Map<String ,String> map = new HashMap<>();
		map.put("cityid", ShareperfenceUtil.getCity().cityid);
		Log.i("aa", "getbitmap");
		DamaiHttpUtil.getWelcomeUrl(map, handler);
	}
	

	/**
	 * 保存欢迎图片
	 */
	public static String saveSplashBitmap(Bitmap bm,Context c) {
		// Writes a quality-100 JPEG named splash plus the current milliseconds and returns its
		// path, or an empty string for a null bitmap; the next saveBmpToSD clears this directory
		// too.
		String paths = "";
		 if (bm!= null) {
	            String paths1 = "splash";

	            paths1 += System.currentTimeMillis() + ".jpeg";
	            FileOutputStream fos = null;
	            try {
	                // / 在手机的存储中创建文件
	                paths = getSDPath(c) + File.separator + paths1;
	                fos = new FileOutputStream(paths);
	                if (fos != null) {
	                    // 把位图的压缩信息写入到一个指定的输出流中
	                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	                    // 刷新输出流
	                    fos.flush();
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            } finally {
	                if (fos != null) {
	                    try {
	                        fos.close();
	                    } catch (Exception e) {
	                    }

	                }
	            }
	        }
	        return paths;
	}

	/**
	 * A missing file, any exception or an OutOfMemoryError all return null; the decode is scaled
	 * against the screen size.
	 */
	protected static Bitmap getBmpFromSD(String urlString,Context c)
			throws OutOfMemoryError {
		Bitmap bitmap = null;
		try {
			String filename = StringUtils.getMD5Str(urlString) + ".jpeg";
			String Path = getSDPath(c) + File.separator + filename;
			File file = new File(Path);
			if (file.exists()) {
				int width = MyApplication.getSelf().metrics.widthPixels;
				int height = MyApplication.getSelf().metrics.heightPixels;
				UtilsLog.d("------getFromSd-"+width+"----"+height);
				bitmap = CommonUtils.decodeBitmapFromFile(Path, width, height);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 保存图片，先清空缓存目录
	 */
	public static String saveBmpToSD(String urlString, Bitmap bm, Context c) {
		String paths = "";
		if (bm != null) {
			String paths1 = StringUtils.getMD5Str(urlString);

			paths1 += ".jpeg";
			FileOutputStream fos = null;
			try {
				// / 在手机的存储中创建文件
				File file = new File(getSDPath(c));
				// Clearing the directory first leaves at most one cached image, and the old image
				// is gone even if this write fails.
				if (file.exists() && file.isDirectory()) {
					File[] fs = file.listFiles();
					for (File temp : fs) {
						temp.delete();
					}
				} else {// 不存在，则将目录创建出来
					file.mkdirs();
				}
				paths = getSDPath(c) + File.separator + paths1;
				File f = new File(paths);
				if (!f.exists()) {
					f.createNewFile();
				}
				fos = new FileOutputStream(paths);
				if (fos != null) {
					// 把位图的压缩信息写入到一个指定的输出流中
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					// 刷新输出流
					fos.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
					}

				}
			}
		}
		return paths;
	}
	

	/**
	 * Uses the external storage root when it is mounted, otherwise the app cache dir, then appends
	 * CACHE and creates any missing directories.
	 */
	public static String getSDPath(Context context) {
		String path = "";
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();// 获取跟目录
		} else {
			path = context.getCacheDir().getAbsolutePath();
		}
		File dir = new File(path + File.separator + CACHE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
