package cn.ixtanix.tdplay;

import android.content.Context;
import android.util.DisplayMetrics;

import com.baidu.frontia.FrontiaApplication;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import us.pinguo.edit.sdk.PGEditImageLoader;
import us.pinguo.edit.sdk.base.PGEditSDK;

public class MyApplication extends FrontiaApplication {

	public static MyApplication instance;
	public boolean isFirst = true;
	public int firstLoadApp = 0;
	public int designhight = 1080;
	public int designWidth = 720;
	public DisplayMetrics metrics;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set once in onCreate, so getSelf() returns null until the application has been created.
		instance = (MyApplication) this.getApplicationContext();
		// ImageLoader must be initialised before any image is displayed, so this runs before the
		// rest of the setup.
		initImageLoader(getApplicationContext());
		// Only allocated here; the fields stay zero until something fills them.
		metrics = new DisplayMetrics();
		PGEditImageLoader.initImageLoader(this);
		PGEditSDK.instance().initSDK(this);
	}

	/**
	 * 获取application实例
	 */
	public static MyApplication getSelf() {
		return instance;
	}

	/**
	 * imageloader初始化
	 */
	public static void initImageLoader(Context context) {

		// The disk cache is created by the builder from the size and count limits below.
		// Memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes and evicts by usage
		// frequency. The priority is NORM_PRIORITY - 2 = 3. LIFO loads the most recently requested
		// image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).
				// 内存大小2M
				diskCacheSize(50 * 1024 * 1024)
				// 硬盘缓存50MB
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
						// 将保存的时候的URI名称用MD5 加密
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
						// 获取文件名称的hashcode
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(500)
						// 缓存的文件数量
				.writeDebugLogs() // Remove for release app
				.build();// 开始构建
		ImageLoader.getInstance().init(config);
	}
}
