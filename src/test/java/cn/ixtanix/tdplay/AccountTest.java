/*
 * Runs the registration, password reset and profile screens under Robolectric against the
 * AppTestBase server, checking the server's store as well as the views. Codes come from sentCode,
 * and per-test users come from addUser with a phone unique to each test. Steps that leave the
 * screen, such as camera, crop, city list and signature editor, return through receiveResult.
 * Later results are waited for with idleUntil.
 */
package cn.ixtanix.tdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.ixtanix.tdplay.activity.DamaiCaptureActivity;
import cn.ixtanix.tdplay.activity.FindPasswordActivity;
import cn.ixtanix.tdplay.activity.FindPwdSumbitActivity;
import cn.ixtanix.tdplay.activity.ModifyInfoActivity;
import cn.ixtanix.tdplay.activity.ModifyUserActivity;
import cn.ixtanix.tdplay.activity.RegisterActivity;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;

/** Account jobs: verify code, register, avatar, password reset, profile edits. */
public class AccountTest extends AppTestBase {

	/**
	 * setup() brings each activity to resumed and visible, so its views and listeners are ready.
	 */
	private static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The code the server sent to the account (the SMS or e-mail itself can't be read). */
	private static String sentCode(String account) {
		// The row's id is the phone or e-mail the code went to; null means no code was issued.
		JsonObject row = server().store.byId("verifycodes", account);
		return row == null ? null : row.get("code").getAsString();
	}

	/**
	 * Returns the first row with a matching phone, or null; a row lacking phone would throw
	 * NullPointerException.
	 */
	private static JsonObject user(String phone) {
		for (JsonElement e : server().store.table("users")) {
			if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A user of this test only, so that edits don't touch the seed users other tests read. */
	static JsonObject addUser(String phone, String password) {
		// An existing row is reused, so only its password is reset.
		JsonObject u = user(phone);
		if (u == null) {
			u = new JsonObject();
			u.addProperty("id", String.valueOf(server().store.nextId()));
			u.addProperty("phone", phone);
			// substring(7) keeps the last four digits of an 11-digit phone, so a phone ending 0011
			// gives 看戏人0011; openProfile waits for that name.
			u.addProperty("name", "看戏人" + phone.substring(7));
			u.addProperty("nickname", "看戏人" + phone.substring(7));
			u.addProperty("age", 20);
			u.addProperty("birthday", "2006-03-01");
			u.addProperty("gender", 1);
			u.addProperty("cityid", "110000");
			u.addProperty("cityname", "北京");
			u.addProperty("signature", "");
			u.addProperty("avatar", "http://img.example/p/u" + phone + ".jpg");
			u.addProperty("followcount", 0);
			u.addProperty("fanscount", 0);
			u.addProperty("M", "");
			u.addProperty("V", "");
			u.addProperty("token", "");
			server().store.table("users").add(u);
		}
		u.addProperty("password", password);
		return u;
	}

	private static void getRegisterCode(RegisterActivity a, String phone) {
		type(a, R.id.edit_phone_view, phone);
		a.findViewById(R.id.tv_verify_code).performClick();
		// A label ending in 秒 means the countdown has started.
		idleUntil(() -> text(a, R.id.tv_verify_code).endsWith("秒"));
	}

	@Test
	public void verifyCodeIsSentAndTheButtonCountsDown() {
		RegisterActivity a = start(RegisterActivity.class);
		getRegisterCode(a, "13700000001");
		// The button stays disabled while it counts down.
		assertFalse(a.findViewById(R.id.tv_verify_code).isEnabled());
		// Codes are six characters long.
		assertEquals(6, sentCode("13700000001").length());
	}

	@Test
	public void verifyCodeNeedsAnElevenDigitPhoneThatIsNotRegistered() {
		RegisterActivity a = start(RegisterActivity.class);
		View button = a.findViewById(R.id.tv_verify_code);
		button.performClick();
		assertEquals("请输入手机号", toast());
		type(a, R.id.edit_phone_view, "1370000");
		button.performClick();
		assertEquals("请输入正确的11位手机号码", toast());
		type(a, R.id.edit_phone_view, "13800000000");
		button.performClick();
		// The registered-phone check comes from the server, so it is awaited; the button is
		// enabled afterwards.
		idleUntil(() -> "该手机号已注册".equals(toast()));
		assertTrue(button.isEnabled());
	}

	@Test
	public void registeringCreatesTheUserAndLogsIn() {
		RegisterActivity a = start(RegisterActivity.class);
		getRegisterCode(a, "13700000002");
		type(a, R.id.edit_name_view, "张三");
		type(a, R.id.edit_password_view, "abcdef");
		type(a, R.id.edit_verify_view, sentCode("13700000002"));
		// Choosing female stores gender 2.
		a.findViewById(R.id.sex_female).performClick();
		a.findViewById(R.id.register_submit).performClick();
		idleUntil(a::isFinishing);
		assertEquals("注册成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		JsonObject u = user("13700000002");
		assertEquals("张三", u.get("nickname").getAsString());
		assertEquals(2, u.get("gender").getAsInt());
		// The app keeps the new user's M as its login key, so registering also logs in.
		assertEquals(u.get("M").getAsString(), ShareperfenceUtil.getLoginM());
	}

	@Test
	public void registeringWithAWrongCodeShowsTheServersError() {
		RegisterActivity a = start(RegisterActivity.class);
		getRegisterCode(a, "13700000003");
		type(a, R.id.edit_name_view, "李四");
		type(a, R.id.edit_password_view, "abcdef");
		type(a, R.id.edit_verify_view, "000000");
		a.findViewById(R.id.register_submit).performClick();
		idleUntil(() -> "验证码错误".equals(toast()));
		assertFalse(a.isFinishing());
		// No user row is created when the code is wrong.
		assertEquals(null, user("13700000003"));
	}

	@Test
	public void nicknameLengthCountsTypedCharacters() {
		RegisterActivity a = start(RegisterActivity.class);
		type(a, R.id.edit_name_view, "张");
		// One typed character is refused at once as too short.
		a.findViewById(R.id.register_submit).performClick();
		assertEquals("名字长度太短", toast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cropped file is read back as on a phone
	public void avatarFromTheCameraIsCroppedAndUploaded() {
		RegisterActivity a = start(RegisterActivity.class);
		a.findViewById(R.id.show_photo_view).performClick();
		// In the photo SelectDialog the second choice is the camera.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_second).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's result carries no data; the app goes on to crop.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		DamaiCaptureActivity capture = start(DamaiCaptureActivity.class, crop);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// Counted before the crop result is returned, so exactly one new upload is expected.
		int uploads = server().store.table("uploads").size();
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		ImageView avatar = (ImageView) a.findViewById(R.id.choose_bitmap_imageview);
		// Waits for the avatar to show before counting uploads.
		idleUntil(() -> avatar.getDrawable() != null);
		assertEquals(uploads + 1, server().store.table("uploads").size());
	}

	@Test
	public void passwordIsResetWithTheCodeSentToThePhone() {
		addUser("13600000001", "oldpass");
		// Requesting the reset code uses the same countdown label as registration.
		FindPasswordActivity a = start(FindPasswordActivity.class);
		type(a, R.id.edit_phone, "13600000001");
		a.findViewById(R.id.tv_get_code).performClick();
		idleUntil(() -> text(a, R.id.tv_get_code).endsWith("秒"));
		type(a, R.id.edit_code, sentCode("13600000001"));
		a.findViewById(R.id.tv_re_password).performClick();
		// The reset screen receives the account and the code as the name and code extras.
		Intent submit = shadowOf(a).getNextStartedActivity();
		FindPwdSumbitActivity b = start(FindPwdSumbitActivity.class, submit);
		type(b, R.id.edit_pwd, "newpass");
		b.findViewById(R.id.tv_re_password).performClick();
		idleUntil(b::isFinishing);
		assertEquals("修改成功!", toast());
		assertEquals("newpass", user("13600000001").get("password").getAsString());
		// Passing RESULT_OK back closes the first screen too.
		shadowOf(a).receiveResult(submit, Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void passwordCodeGoesToAPhoneOrAnEmailOfAUser() {
		// Gives the user an e-mail so the code can be sent there instead.
		addUser("13600000002", "oldpass").addProperty("email", "kanxi@mail.example");
		FindPasswordActivity a = start(FindPasswordActivity.class);
		// Seven digits are neither a phone number nor an e-mail.
		type(a, R.id.edit_phone, "1360000");
		a.findViewById(R.id.tv_get_code).performClick();
		assertEquals("请输入正确的手机号或者电子邮件!", toast());
		type(a, R.id.edit_phone, "13600000099");
		a.findViewById(R.id.tv_get_code).performClick();
		// The server rejects unknown accounts.
		idleUntil(() -> "该账号不存在".equals(toast()));
		type(a, R.id.edit_phone, "kanxi@mail.example");
		a.findViewById(R.id.tv_get_code).performClick();
		idleUntil(() -> text(a, R.id.tv_get_code).endsWith("秒"));
		assertNotNull(sentCode("kanxi@mail.example"));
		// With no code typed, the next step asks for one.
		a.findViewById(R.id.tv_re_password).performClick();
		assertEquals("请输入验证码", toast());
		type(a, R.id.edit_code, sentCode("kanxi@mail.example"));
		// Switching the account after a code was sent to the e-mail is refused.
		type(a, R.id.edit_phone, "13600000002");
		a.findViewById(R.id.tv_re_password).performClick();
		assertEquals("错误的用户信息", toast());
	}

	@Test
	public void resettingWithAWrongCodeShowsTheServersError() {
		addUser("13600000003", "oldpass");
		// Started directly with a wrong code, skipping the first screen.
		FindPwdSumbitActivity b = start(FindPwdSumbitActivity.class,
				new Intent().putExtra("name", "13600000003").putExtra("code", "000000"));
		type(b, R.id.edit_pwd, "newpass");
		b.findViewById(R.id.tv_re_password).performClick();
		idleUntil(() -> "验证码错误".equals(toast()));
		assertFalse(b.isFinishing());
		// The password keeps its old value.
		assertEquals("oldpass", user("13600000003").get("password").getAsString());
	}

	private ModifyUserActivity openProfile(String phone) {
		addUser(phone, "123456");
		logIn(phone, "123456");
		ModifyUserActivity a = start(ModifyUserActivity.class);
		// Waiting for the nickname built by addUser makes sure the profile has loaded before any
		// edit.
		idleUntil(() -> text(a, R.id.tv_nick_name).equals("看戏人" + phone.substring(7)));
		return a;
	}

	@Test
	public void profileIsShownAndTheNicknameSaved() {
		ModifyUserActivity a = openProfile("13600000011");
		assertEquals("北京", text(a, R.id.tv_address));
		// addUser's gender 1 shows as 男.
		assertEquals("男", text(a, R.id.tv_sex));
		a.findViewById(R.id.ray_user_nickname).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_coupon)).setText(" ");
		d.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入名称", toast());
		((EditText) d.findViewById(R.id.edit_coupon)).setText("新名字");
		d.findViewById(R.id.btn_submit).performClick();
		idleUntil(() -> text(a, R.id.tv_nick_name).equals("新名字"));
		// The new name is saved on the server as well as shown on screen.
		assertEquals("新名字", user("13600000011").get("nickname").getAsString());
	}

	@Test
	public void genderAndBirthDateAreSaved() {
		ModifyUserActivity a = openProfile("13600000012");
		a.findViewById(R.id.ray_user_sex).performClick();
		// The second choice sets gender 2, shown as 女.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_second).performClick();
		idleUntil(() -> text(a, R.id.tv_sex).equals("女"));
		a.findViewById(R.id.ray_user_age).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so 0 is January.
		picker.updateDate(2000, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Current year minus 2000, whether or not the birthday has passed this year.
		String age = "" + (Calendar.getInstance().get(Calendar.YEAR) - 2000);
		idleUntil(() -> text(a, R.id.tv_age).equals(age));
		JsonObject u = user("13600000012");
		assertEquals(2, u.get("gender").getAsInt());
		// The month is padded to two digits but the day is not, so 2000, 0, 5 is stored as
		// 2000-01-5.
		assertEquals("2000-01-5", u.get("birthday").getAsString());
	}

	@Test
	public void cityAndSignatureAreSavedAndTheAddressListOpens() {
		ModifyUserActivity a = openProfile("13600000013");
		a.findViewById(R.id.ray_user_address).performClick();
		Intent cities = shadowOf(a).getNextStartedActivity();
		assertTrue(cities.getBooleanExtra("from_edit", false));
		shadowOf(a).receiveResult(cities, Activity.RESULT_OK,
				new Intent().putExtra("edit_city", "{\"name\":\"上海\",\"cityid\":\"310000\",\"hot\":1}"));
		idleUntil(() -> text(a, R.id.tv_address).equals("上海"));
		// The signature row starts ModifyInfoActivity, which is run here as a separate activity.
		a.findViewById(R.id.ray_user_sign).performClick();
		Intent sign = shadowOf(a).getNextStartedActivity();
		ModifyInfoActivity info = start(ModifyInfoActivity.class, sign);
		type(info, R.id.edit_sing, "周末见");
		// Three characters leave 27 on the counter.
		assertEquals("27", text(info, R.id.tv_counts));
		info.findViewById(R.id.btn_header_right).performClick();
		idleUntil(info::isFinishing);
		// The activities aren't linked here, so the editor's result is forwarded by hand.
		shadowOf(a).receiveResult(sign, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertEquals("周末见", text(a, R.id.tv_sign));
		JsonObject u = user("13600000013");
		assertEquals("上海", u.get("cityname").getAsString());
		// Both the city and the signature reach the user's row.
		assertEquals("周末见", u.get("signature").getAsString());
		a.findViewById(R.id.ray_shop_address).performClick();
		// getShortClassName may begin with a dot; the regex strips everything through the last
		// one.
		assertEquals("AddressListActivity", shadowOf(a).getNextStartedActivity().getComponent().getShortClassName()
				.replaceAll(".*\\.", ""));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarIsUploadedAsTheUsersPicture() {
		ModifyUserActivity a = openProfile("13600000014");
		a.findViewById(R.id.ray_user_head).performClick();
		// The first choice picks from the album.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_first).performClick();
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		shadowOf(a).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		start(DamaiCaptureActivity.class, crop);
		// Returning the crop result leads to the upload checked next.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		// The stored avatar url points into /upload/ once the upload lands.
		idleUntil(() -> user("13600000014").get("avatar").getAsString().contains("/upload/"));
		ImageView head = (ImageView) a.findViewById(R.id.img_user_head);
		idleUntil(() -> { // the cropped camera picture (0xFF8AB4E0), read back from its JPEG file
			if (!(head.getDrawable() instanceof BitmapDrawable)) {
				return false;
			}
			Bitmap b = ((BitmapDrawable) head.getDrawable()).getBitmap();
			// The centre pixel's three channel differences must add up to less than 8, allowing
			// for JPEG rounding.
			int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
			return Math.abs(Color.red(c) - 0x8A) + Math.abs(Color.green(c) - 0xB4) + Math.abs(Color.blue(c) - 0xE0) < 8;
		});
	}

	@Test
	public void anEditSentWithAnExpiredLoginIsSentAgainAfterTheRefresh() {
		ModifyUserActivity a = openProfile("13600000015");
		// Changing M on the server leaves the app's login key stale before the edit is sent.
		user("13600000015").addProperty("M", "Mreplaced");
		a.findViewById(R.id.ray_user_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_second).performClick();
		idleUntil(() -> text(a, R.id.tv_sex).equals("女"));
		// The edit still ends up stored.
		assertEquals(2, user("13600000015").get("gender").getAsInt());
	}
}
