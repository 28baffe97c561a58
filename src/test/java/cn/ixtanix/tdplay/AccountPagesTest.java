/*
 * Drives the settings, feedback, information, in-app browser, share and coupon screens under
 * Robolectric against the AppTestBase test server. It asserts on views, toasts, launched intents
 * and rows the server stored. start puts each activity through setup(), so its layout and
 * listeners are live on return. Launched intents are read with getNextStartedActivity, which
 * consumes them, so each read pairs with the click just before it.
 */
package cn.ixtanix.tdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import com.google.gson.JsonElement;
import com.weibo.sdk.android.Oauth2AccessToken;

import cn.ixtanix.tdplay.activity.AboutActivity;
import cn.ixtanix.tdplay.activity.CommonWebViewActivity;
import cn.ixtanix.tdplay.activity.FaqActivity;
import cn.ixtanix.tdplay.activity.InformationActivity;
import cn.ixtanix.tdplay.activity.SettingActivity;
import cn.ixtanix.tdplay.activity.SettingSubActivity;
import cn.ixtanix.tdplay.activity.ShareActivity;
import cn.ixtanix.tdplay.activity.ShareSinaActivity;
import cn.ixtanix.tdplay.activity.WebViewActivity;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.AddCouponDialog;
import cn.ixtanix.tdplay.wxapi.WXEntryActivity;

/** Settings, feedback, web pages and sharing. */
public class AccountPagesTest extends AppTestBase {

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String started(Activity a) {
		// The greedy regex drops everything through the last dot, so a.b.AboutActivity becomes
		// AboutActivity.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", "");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsOpenTheirPagesAndLogOut() {
		logIn("13800000000", "123456");
		SettingActivity a = start(SettingActivity.class, new Intent());
		// Only the unit suffix is checked, not the size.
		assertTrue(text(a, R.id.tv_cache).endsWith("M"));
		a.findViewById(R.id.layout_push).performClick();
		assertEquals("SettingSubActivity", started(a));
		a.findViewById(R.id.layout_advice).performClick();
		assertEquals("FaqActivity", started(a));
		a.findViewById(R.id.layout_business).performClick();
		assertEquals("ShangWu", started(a));
		a.findViewById(R.id.layout_about).performClick();
		assertEquals("AboutActivity", started(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_exit).getVisibility());
		// Logging out empties the stored login key, sets RESULT_OK and finishes.
		a.findViewById(R.id.btn_exit).performClick();
		assertEquals("", ShareperfenceUtil.getLoginM());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void imageCacheIsCleared() {
		SettingActivity a = start(SettingActivity.class, new Intent());
		// Without logIn the exit button is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.btn_exit).getVisibility());
		a.findViewById(R.id.layout_clear).performClick();
		// Checked through idleUntil, so the toast may come after the click returns.
		idleUntil(() -> "清空成功!".equals(toast()));
	}

	@Test
	public void updateCheckTellsTheVersionIsTheNewest() {
		SettingActivity a = start(SettingActivity.class, new Intent());
		a.findViewById(R.id.layout_update).performClick();
		idleUntil(() -> "已经是最新版本".equals(toast()));
	}

	@Test
	public void pushSwitchesAreKept() {
		SettingSubActivity a = start(SettingSubActivity.class, new Intent());
		a.findViewById(R.id.btn_star).performClick();
		// Only the star preference changes; the host one stays off.
		assertTrue(ShareperfenceUtil.getAttentionStar(a));
		assertFalse(ShareperfenceUtil.getAttentionHost(a));
		// A fresh activity shows the switch checked, so the state comes from preferences, not from
		// the first instance.
		SettingSubActivity again = start(SettingSubActivity.class, new Intent());
		assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.btn_star)).isChecked());
	}

	@Test
	public void aboutShowsTheVersion() {
		AboutActivity a = start(AboutActivity.class, new Intent());
		// endsWith allows any label text before the version.
		assertTrue(text(a, R.id.tv_version).endsWith("V1.7.0"));
	}

	@Test
	public void feedbackIsStored() {
		logIn("13800000000", "123456");
		FaqActivity a = start(FaqActivity.class, new Intent());
		((EditText) a.findViewById(R.id.et_content)).setText("希望多些话剧");
		// Six typed characters leave 114 on the counter.
		assertEquals("114", text(a, R.id.tv_counts));
		((EditText) a.findViewById(R.id.et_phone)).setText("13800000000");
		a.findViewById(R.id.btn_submit).performClick();
		// The screen finishing marks the submit as done; the toast and the stored row are checked
		// after it.
		idleUntil(a::isFinishing);
		assertEquals("提交成功，乐享网感谢您的反馈!", toast());
		// Takes the newest feedback row, so rows already in the table don't matter.
		JsonElement last = server().store.table("feedback").get(server().store.table("feedback").size() - 1);
		assertEquals("希望多些话剧", last.getAsJsonObject().get("content").getAsString());
	}

	@Test
	public void feedbackNeedsTextAndAnElevenDigitPhone() {
		FaqActivity a = start(FaqActivity.class, new Intent());
		// Empty content is checked before the phone, and both rejections toast at once.
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入反馈意见", toast());
		((EditText) a.findViewById(R.id.et_content)).setText("好");
		((EditText) a.findViewById(R.id.et_phone)).setText("1380000");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("手机号码不正确", toast());
	}

	@Test
	public void informationBackButtonClosesIt() {
		InformationActivity a = start(InformationActivity.class, new Intent());
		a.findViewById(R.id.information_back).performClick();
		assertTrue(a.isFinishing());
	}

	private static Intent page(String url) {
		// The url's jtwsmlogin value decides, in the tests below, whether the page loads directly
		// (0) or goes through login (2).
		return new Intent().putExtra("url", url).putExtra("title", "专题").putExtra("subtitle", "好看");
	}

	@Test
	public void webPageLoadsAndItsShareIconOpensTheChooser() {
		// jtwsmlogin=0 loads the url exactly as given.
		String url = "http://m.example/topic.html?jtwsmlogin=0";
		CommonWebViewActivity a = start(CommonWebViewActivity.class, page(url));
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.myWebView)).getLastLoadedUrl());
		// The share icon hands the page title and url to ShareActivity as title and producturl.
		a.findViewById(R.id.img_right).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals("ShareActivity", share.getComponent().getClassName().replaceAll(".*\\.", ""));
		assertEquals("专题", share.getStringExtra("title"));
		assertEquals(url, share.getStringExtra("producturl"));
	}

	@Test
	public void loginPageOpensThroughTheTransferPageWithTheUsersKey() throws Exception {
		logIn("13800000000", "123456");
		String url = "http://m.example/vip.html?jtwsmlogin=2";
		// Expected url: the https transfer endpoint carrying the page url plus &m= and the login
		// key, encoded as one url parameter.
		String transfer = "https://api.example/transferpage.a?url="
				+ URLEncoder.encode(url + "&m=" + ShareperfenceUtil.getLoginM(), "UTF-8");
		// Cleared so that only log lines from this page load are scanned below.
		ShadowLog.reset();
		// the key is checked and handed on over https only, and kept out of the log
		withoutPlainHttp(() -> {
			CommonWebViewActivity a = start(CommonWebViewActivity.class, page(url));
			WebView web = (WebView) a.findViewById(R.id.myWebView);
			idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
			assertEquals(transfer, shadowOf(web).getLastLoadedUrl());
		});
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// The message doubles as the failure text, showing the offending line.
			assertFalse(item.msg, item.msg.contains(ShareperfenceUtil.getLoginM()));
		}
	}

	@Test
	public void loginPageWithoutALoginAsksForOneAndClosesWhenRefused() {
		// jtwsmlogin=2 with no login starts LoginActivity first; a cancelled result then toasts
		// and finishes the page.
		CommonWebViewActivity a = start(CommonWebViewActivity.class, page("http://m.example/vip.html?jtwsmlogin=2"));
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals("LoginActivity", login.getComponent().getClassName().replaceAll(".*\\.", ""));
		shadowOf(a).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertEquals("请登录", toast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void jumpLinksOpenTheAppsScreens() {
		CommonWebViewActivity a = start(CommonWebViewActivity.class, page("http://m.example/list.html"));
		WebView web = (WebView) a.findViewById(R.id.myWebView);
		// The client is called directly to check link routing without loading those pages.
		WebViewClient client = shadowOf(web).getWebViewClient();
		// damaitype=1 opens a screen with id as a string extra.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.jump.example/damaijump.a?id=12&damaitype=1"));
		Intent project = shadowOf(a).getNextStartedActivity();
		assertEquals("12", project.getStringExtra("id"));
		// damaitype=3 passes flag_page_type 101 and id as an int instead.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.jump.example/damaijump.a?id=7&damaitype=3"));
		Intent star = shadowOf(a).getNextStartedActivity();
		assertEquals(101, star.getIntExtra("flag_page_type", 0));
		assertEquals(7, star.getIntExtra("id", 0));
		// Other links return false, leaving the WebView to load them.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://m.example/other.html"));
	}

	@Test
	public void olderBrowserLoadsThePageAndHandsWeChatLinksToWeChat() {
		WebViewActivity a = start(WebViewActivity.class, new Intent().putExtra("url", "http://m.example/a.html"));
		WebView web = (WebView) a.findViewById(R.id.myWebView);
		assertEquals("http://m.example/a.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://m.ixtanix.cn/weixinfshare.aspx?title=T&content=C&pics=http%3A%2F%2Fimg.example%2Fa.jpg&rurl=x"));
		Intent wx = shadowOf(a).getNextStartedActivity();
		assertEquals(1, wx.getIntExtra("way", -1));
		assertEquals("http://img.example/a.jpg", wx.getStringExtra("imageurl"));
		// Without WeChat installed, the share screen only toasts and finishes.
		WXEntryActivity w = start(WXEntryActivity.class, wx);
		assertEquals("请安装微信客户端", toast());
		assertTrue(w.isFinishing());
	}

	private static Intent share() {
		return new Intent().putExtra("title", "专题").putExtra("message", "好看")
				.putExtra("imageurl", "http://img.example/img/logo.png").putExtra("producturl", "http://m.example/t.html")
				.putExtra("fromWhere", "CommonWebViewActivity");
	}

	@Test
	public void shareChooserNeedsWeChatOrWeiboOnThePhone() {
		ShareActivity a = start(ShareActivity.class, share());
		// The moments button is hidden, and each client button toasts when its app is missing.
		assertEquals(View.GONE, a.findViewById(R.id.share_moments).getVisibility());
		a.findViewById(R.id.share_friend).performClick();
		assertEquals("请安装微信客户端", toast());
		a.findViewById(R.id.share_weibo).performClick();
		assertEquals("请安装微博客户端", toast());
		a.findViewById(R.id.share_cancel).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void weiboShareWithASignedInAccountOpensTheEditor() {
		// A stored Weibo token makes the share open the editor instead of an install prompt.
		ShareperfenceUtil.keepAccessToken(RuntimeEnvironment.getApplication(), new Oauth2AccessToken("token", "3600"));
		ShareActivity a = start(ShareActivity.class, share());
		a.findViewById(R.id.share_weibo).performClick();
		Intent sina = shadowOf(a).getNextStartedActivity();
		// The chooser finishes as soon as it hands off to the editor.
		assertTrue(a.isFinishing());
		ShareSinaActivity s = start(ShareSinaActivity.class, sina);
		String text = text(s, R.id.edittext);
		// Built from the title inside 【】 plus fixed text; the message extra doesn't appear.
		assertEquals("【专题】活动简介…点击链接阅读全文~", text);
		// The counter shows 140 minus the text length.
		assertEquals("" + (140 - text.length()), text(s, R.id.share_mid_tx));
		s.findViewById(R.id.btnShare).performClick();
		idleUntil(() -> toast().startsWith("发送失败"));
		// A failed send keeps the editor open.
		assertFalse(s.isFinishing());
	}

	/** The user shares a page titled with a long #topic to Weibo: the editor opens with the text cut to 140. */
	@Test
	public void weiboShareOfALongTopicOpensTheEditorCutTo140() {
		ShareperfenceUtil.keepAccessToken(RuntimeEnvironment.getApplication(), new Oauth2AccessToken("token", "3600"));
		// The 5-character tag plus 150 characters gives 155, and 【 makes 156, over the 140 limit.
		String title = "#话剧节#" + new String(new char[150]).replace('\0', '好');
		ShareActivity a = start(ShareActivity.class, share().putExtra("title", title));
		a.findViewById(R.id.share_weibo).performClick();
		ShareSinaActivity s = start(ShareSinaActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals(("【" + title).substring(0, 140), text(s, R.id.edittext));
		// The text is cut to exactly 140, so no characters remain.
		assertEquals("0", text(s, R.id.share_mid_tx));
	}

	@Test
	public void couponDialogRefusesAnEmptyCode() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AddCouponDialog d = new AddCouponDialog(host, R.style.custom_dialog_style);
		// A one-element array lets the anonymous listener hand back the code.
		final String[] sure = {null};
		d.setOnDialogClickListener(new AddCouponDialog.OnDialogClickListener() {
			public void onCancel() {
			}

			public void onSure(String code) {
				sure[0] = code;
			}
		});
		d.show();
		// Empty input shows the error inside the dialog, not as a toast.
		d.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正确的优惠券码", ((TextView) d.findViewById(R.id.tv_error)).getText().toString());
		((EditText) d.findViewById(R.id.edit_coupon)).setText(" QR2026 ");
		d.findViewById(R.id.btn_submit).performClick();
		// Spaces around the code are trimmed before onSure.
		assertEquals("QR2026", sure[0]);
		// onSure does not close the dialog.
		assertTrue(d.isShowing());
	}
}
