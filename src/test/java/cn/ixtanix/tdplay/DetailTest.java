package cn.ixtanix.tdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.ixtanix.tdplay.activity.LoginActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;

/** Project detail (issue 11): details, likes, discussion, photo records, comments, the photo library. */
public class DetailTest extends AppTestBase {

	private static void login(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_account)).setText(account);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(login::isFinishing);
	}

	private static ProjectContentActivity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectContentActivity.class);
		intent.putExtra("id", id);
		return Robolectric.buildActivity(ProjectContentActivity.class, intent).setup().get();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheProject() {
		ProjectContentActivity screen = open("1");
		idleUntil(() -> text(screen, R.id.pro_title).length() > 0);
		assertEquals("林晓巡回演唱会", text(screen, R.id.pro_title));
		assertEquals("380-880元", text(screen, R.id.pro_price1));
		idleUntil(() -> text(screen, R.id.pro_time).contains("-"));
		assertTrue(text(screen, R.id.pro_time).endsWith("19:30-22:00"));
	}
}
