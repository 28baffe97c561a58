package cn.ixtanix.tdplay;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

/** The start: the application the manifest names, the launcher, the guide and the four tabs. */
public class StartTest extends AppTestBase {

	@Test
	public void applicationStartsAsTheManifestNamesIt() {
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.getSelf());
		assertTrue(ImageLoader.getInstance().isInited());
	}
}
