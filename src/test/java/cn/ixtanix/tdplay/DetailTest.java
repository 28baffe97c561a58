/*
 * Robolectric tests that drive the project detail screen and the screens it opens (ticket and seat
 * choice, event sign-up, venue, host and share pages, the discussion, photo records with their
 * likes and comments, album, compose and zoom, web description pages, rated reviews and comment
 * lists) against the scripted data reached through server().store. Most tests build an activity
 * from an Intent, wait on view state with idleUntil, act by clicking views or views got from
 * adapters, then check the next started activity through started(), the latest toast and rows of
 * the store's JSON tables. Static state is shared between tests: resetStatics clears the login
 * token and CommonUtils.mHashMap before each one, and some tests put back the rows they change.
 * PublishActivity.mDataList is static too, and it carries the picked pictures from the chooser to
 * the compose and zoom screens.
 */
package cn.ixtanix.tdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.RatingBar;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.ixtanix.storylib.activity.ImageBucketChooseActivity;
import cn.ixtanix.storylib.activity.ImageChooseActivity;
import cn.ixtanix.storylib.activity.ImageZoomActivity;
import cn.ixtanix.storylib.activity.PublishActivity;
import cn.ixtanix.storylib.modle.ImageItem;
import cn.ixtanix.storylib.util.CustomConstants;
import cn.ixtanix.tdplay.activity.BuyTicketActivity;
import cn.ixtanix.tdplay.activity.HisCommentActivity;
import cn.ixtanix.tdplay.activity.HomePageActivity;
import cn.ixtanix.tdplay.activity.LoginActivity;
import cn.ixtanix.tdplay.activity.MyCommentActivity;
import cn.ixtanix.tdplay.activity.ProCommentActivity;
import cn.ixtanix.tdplay.activity.ProMoreCommentActivity;
import cn.ixtanix.tdplay.activity.ProWebActivity;
import cn.ixtanix.tdplay.activity.ProjectDetailWebDescActivity;
import cn.ixtanix.tdplay.activity.RecordCommentActivity;
import cn.ixtanix.tdplay.activity.ProjectBuyNewActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.activity.RegionActivity;
import cn.ixtanix.tdplay.activity.RegistrationOrderActivity;
import cn.ixtanix.tdplay.activity.ShareActivity;
import cn.ixtanix.tdplay.activity.StarPageActivity;
import cn.ixtanix.tdplay.activity.XinQuActivity;
import cn.ixtanix.tdplay.model.DamaiProjinfo;
import cn.ixtanix.tdplay.model.ProCommentList;
import cn.ixtanix.tdplay.model.Session;
import cn.ixtanix.tdplay.model.StoryList;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import us.pinguo.edit.sdk.PGEditActivity;

/** Project detail: details, likes, discussion, photo records, comments, the photo library. */
public class DetailTest extends AppTestBase {

	/**
	 * Runs before every test. Both fields are static, so without this a ccToken left by an earlier
	 * test (mineFilterShowsOnlyOwnStories asserts one gets set) or entries cached in
	 * CommonUtils.mHashMap would carry into the next test.
	 */
	@Before
	public void resetStatics() {
		CustomConstants.ccToken = null;
		CommonUtils.mHashMap.clear();
	}

	/**
	 * Builds ProjectContentActivity through setup() for project id. chat picks the page the
	 * ViewPager starts on: the tests pass 1 to start on the discussion, which
	 * discussionShowsPostsOwnOnesOnTheRight asserts, and 2 to work with the records. It returns
	 * only once pro_title holds text, so callers can read the detail fields without a wait of
	 * their own. Fields filled later than the title still need their own waits.
	 */
	static ProjectContentActivity open(String id, int chat) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectContentActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("chat", chat);
		ProjectContentActivity screen = Robolectric.buildActivity(ProjectContentActivity.class, intent).setup().get();
		idleUntil(() -> text(screen, R.id.pro_title).length() > 0);
		return screen;
	}

	static String text(Activity a, int id) {
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if the
		// view is absent.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The activity started last (the queue is emptied). */
	static Intent started() {
		Intent last = null;
		// Drains the whole queue and keeps only the last intent, so a launch made earlier, for
		// example while opening the screen, can never satisfy a later assertion. It returns null
		// when nothing was started, which anEventWhoseSessionsAreOverOffersNothing relies on.
		// Tests also call started() on its own, ignoring the result, just to empty the queue
		// before the click under test.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			last = i;
		}
		return last;
	}

	static String toast() {
		// Gives only the newest toast. Tests after an asynchronous action compare with
		// "text".equals(toast()) inside idleUntil, so a toast not yet shown simply reads as not
		// yet.
		return ShadowToast.getTextOfLatestToast();
	}

	static void click(Activity a, int id) {
		// performClick runs the listener at once on the calling thread. Work the listener posts or
		// loads still needs the main looper to run, which is why most clicks are followed by an
		// idleUntil.
		a.findViewById(id).performClick();
	}

	/** Rows of a list without its header and footer views. */
	static int rows(ListView list) {
		// Returns -1 before an adapter is set, so a wait such as rows(list) == 1 keeps waiting
		// instead of failing. Example: an adapter count of 3 with one header and one footer gives
		// 3 - 1 - 1 = 1.
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static JsonObject row(String table, String field, String value) {
		// Linear scan that returns the first object whose field, read as a string, equals value.
		// It returns null when none matches, which tests use to assert deletions. A row lacking
		// the field makes get(field).getAsString() throw NullPointerException. Tests treat the
		// returned object as the stored row: values written through addProperty are what later
		// requests see, and a readtime the app writes shows up in it.
		for (JsonElement e : server().store.table(table)) {
			if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void detailShowsTheProject() {
		ProjectContentActivity screen = open("1", 0);
		assertEquals("林晓巡回演唱会", text(screen, R.id.pro_title));
		assertEquals("380-880元", text(screen, R.id.pro_price1));
		assertEquals("工人体育馆", text(screen, R.id.pro_address));
		assertEquals("今天玩什么演出", text(screen, R.id.pro_host));
		// open waits only for the title. The time text, the single child of xingqu_pic_line and
		// the WebView description can arrive after it, so each one is awaited separately.
		idleUntil(() -> text(screen, R.id.pro_time).endsWith("19:30-22:00"));
		idleUntil(() -> ((android.view.ViewGroup) screen.findViewById(R.id.xingqu_pic_line)).getChildCount() == 1);
		WebView description = (WebView) screen.findViewById(R.id.myWebView);
		idleUntil(() -> shadowOf(description).getLastLoadDataWithBaseURL() != null);
		// The description goes in through loadDataWithBaseURL, so the shadow's last such call
		// holds the HTML. The check only looks for a fragment of the venue address.
		assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("工人体育场北路"));
	}

	@Test
	public void likeThenUnlikeChangesTheCount() {
		logIn("13800000000", "123456");
		ProjectContentActivity screen = open("2", 0);
		// Project 2 starts with no likes. Each tap on pro_love_line toggles the like: the count
		// goes 0 to 1 and back to 0, and the likes row for projectid 2 is added and then removed.
		assertEquals("0", text(screen, R.id.pro_love_num));
		click(screen, R.id.pro_love_line);
		idleUntil(() -> text(screen, R.id.pro_love_num).equals("1"));
		assertEquals("收藏成功", toast());
		assertTrue(row("likes", "projectid", "2") != null);
		click(screen, R.id.pro_love_line);
		idleUntil(() -> text(screen, R.id.pro_love_num).equals("0"));
		assertEquals("取消收藏", toast());
		assertNull(row("likes", "projectid", "2"));
	}

	@Test
	public void likeWhenLoggedOutOpensLogin() {
		ProjectContentActivity screen = open("2", 0);
		// Empties the queue of launches made while opening, so the next started() holds only what
		// the tap caused.
		started();
		click(screen, R.id.pro_love_line);
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void ticketButtonsStartBuyingAndSeatChoice() {
		ProjectContentActivity screen = open("1", 0);
		// The buttons are tapped only once buy_view is visible.
		idleUntil(() -> screen.findViewById(R.id.buy_view).getVisibility() == View.VISIBLE);
		click(screen, R.id.pro_ticket);
		Intent buy = started();
		assertEquals(ProjectBuyNewActivity.class.getName(), buy.getComponent().getClassName());
		// The buy screen gets the project id twice, as the long id and the int tdplayid, plus the
		// serialized project whose p.n holds the title.
		assertEquals(1L, buy.getLongExtra("id", 0));
		assertEquals(1, buy.getIntExtra("tdplayid", 0));
		assertEquals("林晓巡回演唱会", ((DamaiProjinfo) buy.getSerializableExtra("project")).p.n);

		click(screen, R.id.pro_choose);
		Intent seats = started();
		assertEquals(RegionActivity.class.getName(), seats.getComponent().getClassName());
		assertEquals("林晓巡回演唱会", seats.getStringExtra("projectName"));
		// Seat choice gets the title, cityId 110000 and periodList. Here that list holds one
		// Session, with i 101.
		assertEquals(110000, seats.getIntExtra("cityId", 0));
		ArrayList<?> sessions = (ArrayList<?>) seats.getSerializableExtra("periodList");
		assertEquals(1, sessions.size());
		assertEquals(101L, ((Session) sessions.get(0)).i);
	}

	@Test
	public void eventSignUpNeedsLoginThenOpensRegistration() {
		ProjectContentActivity screen = open("10", 0);
		// pro_choose gets a tag once the event's state is settled, and its label then reads 报名.
		idleUntil(() -> screen.findViewById(R.id.pro_choose).getTag() != null);
		assertEquals("报名", text(screen, R.id.pro_choose));
		started();
		click(screen, R.id.pro_choose);
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

		// Same screen, not reopened: after logging in, the same tap now starts registration. This
		// shows the login check is made on every tap, not once when the screen opens.
		logIn("13800000000", "123456");
		click(screen, R.id.pro_choose);
		Intent signUp = started();
		assertEquals(RegistrationOrderActivity.class.getName(), signUp.getComponent().getClassName());
		assertEquals(10, signUp.getIntExtra("mActivityId", 0));
		// For this event pro_ticket is visible and starts BuyTicketActivity rather than
		// ProjectBuyNewActivity.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pro_ticket).getVisibility());
		click(screen, R.id.pro_ticket);
		assertEquals(BuyTicketActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void rowsOpenVenueHostLikersAndShare() {
		ProjectContentActivity screen = open("10", 0);
		started();
		click(screen, R.id.pro_address_rela);
		Intent venue = started();
		assertEquals(StarPageActivity.class.getName(), venue.getComponent().getClassName());
		// The venue row and the host row both pass id 3. They differ in flag_page_type, 102 for
		// the venue and 103 for the host.
		assertEquals(3, venue.getIntExtra("id", 0));
		assertEquals(102, venue.getIntExtra("flag_page_type", 0));
		click(screen, R.id.pro_host_line);
		Intent host = started();
		assertEquals(3, host.getIntExtra("id", 0));
		assertEquals(103, host.getIntExtra("flag_page_type", 0));
		click(screen, R.id.xingqu_line);
		assertEquals(XinQuActivity.class.getName(), started().getComponent().getClassName());
		click(screen, R.id.pro_share_line);
		Intent share = started();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// Share receives the project's title and its product url as separate extras.
		assertEquals("周末桌游派对", share.getStringExtra("title"));
		assertEquals("m.events.example/proj/10.html", share.getStringExtra("producturl"));
	}

	@Test
	public void discussionShowsPostsOwnOnesOnTheRight() {
		logIn("13800000000", "123456");
		ProjectContentActivity screen = open("1", 1);
		// Opening with chat 1 puts the pager on page 1, the discussion list.
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
		ListView list = (ListView) screen.findViewById(R.id.comment_listview);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// A null convertView makes getView inflate a fresh row, so each row is checked on its own.
		// A post by someone else keeps wode gone and shows its text in comment_content. The
		// logged-in user's own post shows wode, with its text in comment_content1.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("有人一起去吗？", ((TextView) first.findViewById(R.id.comment_content)).getText().toString());
		assertEquals(View.GONE, first.findViewById(R.id.wode).getVisibility());
		View mine = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.wode).getVisibility());
		assertEquals("期待已久，终于来北京了！", ((TextView) mine.findViewById(R.id.comment_content1)).getText().toString());
	}

	@Test
	public void joinPostAndLeaveTheDiscussion() {
		logIn("13800000000", "123456");
		ProjectContentActivity screen = open("5", 1);
		ListView list = (ListView) screen.findViewById(R.id.comment_listview);
		// the discussion's first page has come (it loads beside the joined check) before the user joins
		idleUntil(() -> screen.findViewById(R.id.layout_add_comment).getVisibility() == View.VISIBLE
				&& list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Joining adds a chatgroups row for project 5 and brings up btn_exit_comment.
		click(screen, R.id.layout_add_comment);
		idleUntil(() -> screen.findViewById(R.id.btn_exit_comment).getVisibility() == View.VISIBLE);
		assertTrue(row("chatgroups", "projectid", "5") != null);

		click(screen, R.id.comment_publish_line);
		// The empty check shows its toast within the click itself, so it is read without any wait.
		assertEquals("评论不能为空", toast());
		((EditText) screen.findViewById(R.id.comment_content)).setText("一起去看吧");
		click(screen, R.id.comment_publish_line);
		idleUntil(() -> "讨论成功".equals(toast()));
		// The comments row exists by the time of the success toast. The list reaching two rows is
		// awaited separately.
		assertTrue(row("comments", "content_txt", "一起去看吧") != null);
		idleUntil(() -> list.getAdapter().getCount() == 2);

		// Leaving removes the chatgroups row and the join control shows again.
		click(screen, R.id.btn_exit_comment);
		idleUntil(() -> screen.findViewById(R.id.layout_add_comment).getVisibility() == View.VISIBLE);
		assertNull(row("chatgroups", "projectid", "5"));
	}

	@Test
	public void redDotsHideOnTheirTabsAndReadTimesAreSavedOnBack() {
		// Group 801's readtime is saved and restored in finally. Going back writes a new readtime
		// into this shared row, and without the restore later tests would start from it.
		JsonObject group = row("chatgroups", "id", "801");
		String readtime = group.get("readtime").getAsString();
		try {
			readTimes(group);
		} finally {
			group.addProperty("readtime", readtime);
		}
	}

	private void readTimes(JsonObject group) {
		logIn("13800000000", "123456");
		ProjectContentActivity screen = open("1", 0);
		// Both red dots must be showing before the pages are visited: taolun_dian on the
		// discussion tab and jilu_dian on the records tab.
		idleUntil(() -> screen.findViewById(R.id.taolun_dian).getVisibility() == View.VISIBLE
				&& screen.findViewById(R.id.jilu_dian).getVisibility() == View.VISIBLE);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
		// Moving the pager to a page hides that page's dot at once, so the checks need no wait.
		pager.setCurrentItem(1);
		assertEquals(View.GONE, screen.findViewById(R.id.taolun_dian).getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.GONE, screen.findViewById(R.id.jilu_dian).getVisibility());

		ListView talk = (ListView) screen.findViewById(R.id.comment_listview);
		// Item 0 of the discussion list is the newest post. Its createtime is what going back
		// should store as the group's readtime.
		String newest = ((ProCommentList) talk.getAdapter().getItem(0)).createtime;
		click(screen, R.id.pro_back_line);
		assertTrue(screen.isFinishing());
		// Back finishes the screen, but the saves complete afterwards. So the test waits both for
		// the readtime and for a storyBrowsing row with unionId 1.
		idleUntil(() -> newest.equals(group.get("readtime").getAsString()));
		idleUntil(() -> row("storyBrowsing", "unionId", "1") != null);
	}

	@Test
	public void recordsListTheShowsStories() {
		ProjectContentActivity screen = open("1", 0);
		ListView list = (ListView) screen.findViewById(R.id.record_listview);
		// One story gives rows(list) == 1, because the header and footer are not counted.
		idleUntil(() -> rows(list) == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("现场太燃了！", ((TextView) row.findViewById(R.id.record_content)).getText().toString());
		// The source line puts 来源于 and two spaces in front of the author's name.
		assertEquals("来源于  小玩家", ((TextView) row.findViewById(R.id.record_name)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.record_like_text)).getText().toString());
		started();
		// Tapping the author picture opens HomePageActivity with the author id 1001 as a String
		// extra.
		row.findViewById(R.id.record_pic).performClick();
		Intent author = started();
		assertEquals(HomePageActivity.class.getName(), author.getComponent().getClassName());
		assertEquals("1001", author.getStringExtra("id"));
	}

	@Test
	public void mineFilterShowsOnlyOwnStories() {
		logIn("13900000000", "654321");
		ProjectContentActivity screen = open("1", 2);
		ListView all = (ListView) screen.findViewById(R.id.record_listview);
		idleUntil(() -> rows(all) == 1);
		// The first row of the all list is used only to reach its record_mine control. Tapping it
		// switches to the separate record_listview_mine, whose parent becomes visible.
		all.getAdapter().getView(0, null, all).findViewById(R.id.record_mine).performClick();
		ListView mine = (ListView) screen.findViewById(R.id.record_listview_mine);
		idleUntil(() -> ((View) mine.getParent()).getVisibility() == View.VISIBLE);
		idleUntil(() -> rows(mine) == 1);
		View row = mine.getAdapter().getView(0, null, mine);
		// For this user the mine list holds one row, and that row shows record_nodata.
		assertEquals(View.VISIBLE, row.findViewById(R.id.record_nodata).getVisibility());
		// The mine request leaves ccToken set. resetStatics clears it again before the next test.
		assertTrue(CustomConstants.ccToken != null);
	}

	@Test
	public void likeUnlikeAndDeleteOwnRecord() {
		// Copies story 601 as 699 on project 3 (unionId 3), so this test has a record it can like
		// and then delete. The app's delete removes the copy again, which the final assertNull
		// checks.
		JsonObject story = row("stories", "id", "601").deepCopy();
		story.addProperty("id", "699");
		story.addProperty("storyId", "699");
		story.addProperty("unionId", "3");
		server().store.table("stories").add(story);
		logIn("13800000000", "123456");
		ProjectContentActivity screen = open("3", 2);
		ListView list = (ListView) screen.findViewById(R.id.record_listview);
		// the likes of the list come in their own answer, after the rows
		idleUntil(() -> rows(list) == 1 && list.getAdapter().getItem(0) instanceof StoryList
				&& ReflectionHelpers.getField(list.getAdapter() instanceof HeaderViewListAdapter
						? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter(),
						"praiseContainer") != null);
		View row = list.getAdapter().getView(0, null, list);
		// likes is the TextView inside this one row view. Its text changes after each tap without
		// the row being rebuilt, so the adapter updates the view in place.
		TextView likes = (TextView) row.findViewById(R.id.record_like_text);
		assertEquals("0", likes.getText().toString());
		row.findViewById(R.id.record_like_line).performClick();
		idleUntil(() -> "点赞成功".equals(toast()));
		assertEquals("1", likes.getText().toString());
		row.findViewById(R.id.record_like_line).performClick();
		idleUntil(() -> "取消成功".equals(toast()));
		assertEquals("0", likes.getText().toString());

		// The delete control shows on this row. Deleting leaves no stories row with id 699.
		assertEquals(View.VISIBLE, row.findViewById(R.id.record_delete_line).getVisibility());
		row.findViewById(R.id.record_delete_line).performClick();
		idleUntil(() -> "删除成功".equals(toast()));
		assertNull(row("stories", "id", "699"));
	}

	@Test
	public void cameraPhotoGoesToPublish() throws Exception {
		logIn("13800000000", "123456");
		ProjectContentActivity screen = open("5", 2);
		// go_come opens a dialog. Its first option starts the camera and its second the album.
		click(screen, R.id.go_come);
		started();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_first).performClick();
		Intent camera = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The capture intent names CustomConstants.photoPath as its output. The test writes a
		// small PNG there itself before sending RESULT_OK, so the result handler finds a real
		// file.
		String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		assertEquals(CustomConstants.photoPath, path);
		image(path);
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		Intent publish = started();
		assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
		// Compose is started with requestCode 258 carried as an extra.
		assertEquals(258, publish.getIntExtra("requestCode", 0));
	}

	@Test
	public void albumPhotosArePublishedAsARecord() throws Exception {
		logIn("13800000000", "123456");
		ProjectContentActivity screen = open("5", 2);
		ListView records = (ListView) screen.findViewById(R.id.record_listview);
		// The records list must hold one real StoryList row first, so the reload after publishing
		// can be seen as the count going from 1 to 2.
		idleUntil(() -> rows(records) == 1 && records.getAdapter().getItem(0) instanceof StoryList);
		click(screen, R.id.go_come);
		started();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_second).performClick();
		Intent album = started();
		assertEquals(ImageBucketChooseActivity.class.getName(), album.getComponent().getClassName());
		// The album gets 9 as can_add_image_size. The chooser later shows its count against this,
		// as 3/9.
		assertEquals(9, album.getIntExtra("can_add_image_size", 0));

		// The chooser is built directly from three PNG files written here. It is given the list
		// and bucket name that the bucket screen would pass.
		ArrayList<ImageItem> photos = new ArrayList<ImageItem>();
		for (String name : new String[] {"a.png", "b.png", "c.png"}) {
			ImageItem item = new ImageItem();
			item.imageId = name;
			item.sourcePath = image(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).getPath());
			photos.add(item);
		}
		Intent choose = new Intent(RuntimeEnvironment.getApplication(), ImageChooseActivity.class);
		choose.putExtra("image_list", photos);
		choose.putExtra("buck_name", "相机");
		ImageChooseActivity chooser = Robolectric.buildActivity(ImageChooseActivity.class, choose).setup().get();
		GridView grid = (GridView) chooser.findViewById(R.id.gridview);
		for (int i = 0; i < 3; i++) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.btn_check).performClick();
		}
		// Runs the main looper so queued work from the three checks is done before the finish
		// label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("完成(3/9)", text(chooser, R.id.finish_btn));
		click(chooser, R.id.finish_btn);
		Intent compose = started();
		assertEquals(PublishActivity.class.getName(), compose.getComponent().getClassName());

		PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, compose).setup().get();
		// mDataList is static. The compose screen reads the three picks from it, so its size is
		// checked right after setup.
		assertEquals(3, PublishActivity.mDataList.size());
		// the three pictures, read from their files, and the add cell, each cell as tall as its picture
		GridView cells = (GridView) publish.findViewById(R.id.gridview);
		// Four cells are awaited: the three pictures, each loaded from its file so its drawable is
		// set, and the add cell.
		idleUntil(() -> cells.getChildCount() == 4 && picture(cells, 0) != null && picture(cells, 1) != null
				&& picture(cells, 2) != null);
		for (int i = 0; i < 4; i++) {
			assertTrue(cells.getChildAt(i).getHeight() > 0);
		}
		((EditText) publish.findViewById(R.id.et_story)).setText("排队的人好多");
		// btn_title publishes. On success the screen finishes, and the stored story carries
		// unionId 5, which is the project, and three pics.
		click(publish, R.id.btn_title);
		idleUntil(publish::isFinishing);
		assertEquals("发布成功！", toast());
		JsonObject story = row("stories", "context", "排队的人好多");
		assertEquals("5", story.get("unionId").getAsString());
		assertEquals(3, story.getAsJsonArray("pics").size());
		// The detail screen's records list reloads to two rows once the new story is stored.
		idleUntil(() -> rows(records) == 2);
	}

	@Test
	public void albumListsBucketsAndOpensOne() {
		// Registers Media under the authority media, so the bucket screen's query gets its three
		// rows. These group into two buckets: 相机 with two pictures and 截屏 with one.
		Robolectric.setupContentProvider(Media.class, "media");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBucketChooseActivity.class);
		intent.putExtra("can_add_image_size", 3);
		ImageBucketChooseActivity buckets = Robolectric.buildActivity(ImageBucketChooseActivity.class, intent).setup().get();
		ListView list = (ListView) buckets.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("相机", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
		// Tapping bucket 0 hands its name, the limit 3 and its two images to the chooser.
		list.performItemClick(null, 0, 0);
		Intent choose = started();
		assertEquals(ImageChooseActivity.class.getName(), choose.getComponent().getClassName());
		assertEquals("相机", choose.getStringExtra("buck_name"));
		assertEquals(3, choose.getIntExtra("can_add_image_size", 0));
		assertEquals(2, ((List<?>) choose.getSerializableExtra("image_list")).size());

		// A chooser result with is_back_backet false makes the bucket screen finish. It passes
		// image_list on as its own result, here the string [].
		Intent done = new Intent().putExtra("is_back_backet", false).putExtra("image_list", "[]");
		shadowOf(buckets).receiveResult(choose, Activity.RESULT_OK, done);
		assertTrue(buckets.isFinishing());
		assertEquals("[]", shadowOf(buckets).getResultIntent().getStringExtra("image_list"));
	}

	/** Two pictures in 相机, one in 截屏, as MediaStore answers. */
	public static class Media extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// Every query gets the same three rows; where, args and order are ignored. The cursor
			// takes the caller's projection as its column names, so columns must hold three names,
			// in the order id, path and bucket name, or addRow throws.
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] {"11", "/sdcard/DCIM/1.jpg", "相机"});
			c.addRow(new Object[] {"12", "/sdcard/DCIM/2.jpg", "相机"});
			c.addRow(new Object[] {"13", "/sdcard/Pictures/3.png", "截屏"});
			return c;
		}

		/**
		 * getType, insert, delete and update do nothing, because the tests only query.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Test
	public void zoomDeletesAPicture() throws Exception {
		// Cleared first because mDataList is static and earlier tests can leave pictures in it.
		PublishActivity.mDataList.clear();
		for (String name : new String[] {"z1.png", "z2.png"}) {
			ImageItem item = new ImageItem();
			item.sourcePath = image(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).getPath());
			PublishActivity.mDataList.add(item);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageZoomActivity.class);
		// Position 1 is the second of two pictures, so the counter reads 2/2.
		intent.putExtra("current_img_position", 1);
		ImageZoomActivity zoom = Robolectric.buildActivity(ImageZoomActivity.class, intent).setup().get();
		assertEquals("2/2", text(zoom, R.id.tv_imgnum));
		View page = ((ViewPager) zoom.findViewById(R.id.viewpager)).getChildAt(0);
		// Each page's background is plain black.
		assertEquals(Color.BLACK, ((ColorDrawable) page.getBackground()).getColor());
		click(zoom, R.id.photo_btn_del);
		// Deleting needs the confirm button in the dialog. Afterwards only z1.png remains.
		ShadowDialog.getLatestDialog().findViewById(R.id.sl_btn_confirm).performClick();
		assertEquals(1, PublishActivity.mDataList.size());
		assertTrue(PublishActivity.mDataList.get(0).sourcePath.endsWith("z1.png"));
	}

	/** The user picks two photos, opens the last one, deletes it and taps edit: the editor opens on the photo left. */
	@Test
	public void editAfterDeletingTheLastPhotoEditsThePhotoLeft() throws Exception {
		ArrayList<ImageItem> photos = new ArrayList<ImageItem>();
		for (String name : new String[] {"e1.png", "e2.png"}) {
			ImageItem item = new ImageItem();
			item.imageId = name;
			item.sourcePath = image(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).getPath());
			photos.add(item);
		}
		Intent choose = new Intent(RuntimeEnvironment.getApplication(), ImageChooseActivity.class).putExtra("image_list", photos);
		ImageChooseActivity chooser = Robolectric.buildActivity(ImageChooseActivity.class, choose).setup().get();
		GridView grid = (GridView) chooser.findViewById(R.id.gridview);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_check).performClick();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.btn_check).performClick();
		click(chooser, R.id.finish_btn);
		// Each started intent is fed straight into the next activity. Chooser finish starts
		// compose, and compose's grid item 1 starts zoom on the second photo.
		PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, started()).setup().get();
		((GridView) publish.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		ImageZoomActivity zoom = Robolectric.buildActivity(ImageZoomActivity.class, started()).setup().get();
		assertEquals("2/2", text(zoom, R.id.tv_imgnum));
		click(zoom, R.id.photo_btn_del);
		ShadowDialog.getLatestDialog().findViewById(R.id.sl_btn_confirm).performClick();
		// After the last photo goes, the zoom index must move back from 1 to 0. Otherwise edit
		// would have no photo at that index. The 1/1 counter confirms the move.
		click(zoom, R.id.btn_edit_img);
		assertEquals(PublishActivity.mDataList.get(0).sourcePath, started().getStringExtra(PGEditActivity.EXTRA_IN_PATH));
		assertEquals("1/1", text(zoom, R.id.tv_imgnum));
	}

	@Test
	public void recordCommentsListAndPost() {
		logIn("13800000000", "123456");
		ProjectContentActivity screen = open("1", 2);
		ListView records = (ListView) screen.findViewById(R.id.record_listview);
		idleUntil(() -> rows(records) == 1 && records.getAdapter().getItem(0) instanceof StoryList);
		started();
		// The record's comment control starts an intent with storyId 601. The test then builds
		// RecordCommentActivity from that intent itself.
		records.getAdapter().getView(0, null, records).findViewById(R.id.record_comment_line).performClick();
		Intent intent = started();
		assertEquals("601", intent.getStringExtra("storyId"));
		RecordCommentActivity comments = Robolectric.buildActivity(RecordCommentActivity.class, intent).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.comment_listview);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("羡慕！", ((TextView) first.findViewById(R.id.record_comment_content)).getText().toString());
		assertEquals("周末看戏", ((TextView) first.findViewById(R.id.record_comment_name)).getText().toString());

		((EditText) comments.findViewById(R.id.comment_content)).setText("同去同去");
		click(comments, R.id.comment_publish_line);
		idleUntil(() -> "评论成功".equals(toast()));
		// After the success toast the list grows from one to two rows. The stored storyComments
		// row points at story 601.
		idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("601", row("storyComments", "context", "同去同去").get("storyId").getAsString());
	}

	@Test
	public void webPagesShowAUrlOrTheDescription() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProWebActivity.class);
		intent.putExtra("url", "http://m.example/x.html");
		intent.putExtra("from", "banner");
		ProWebActivity page = Robolectric.buildActivity(ProWebActivity.class, intent).setup().get();
		// With a url extra the page loads that URL directly and fetches nothing.
		assertEquals("http://m.example/x.html", shadowOf((WebView) page.findViewById(R.id.myWebView)).getLastLoadedUrl());

		// the description shown in this scripted page comes over https only
		withoutPlainHttp(() -> {
			Intent descIntent = new Intent(RuntimeEnvironment.getApplication(), ProWebActivity.class);
			// With only projectid, the page fetches the description and loads it as data with a
			// base URL.
			descIntent.putExtra("projectid", 10);
			ProWebActivity desc = Robolectric.buildActivity(ProWebActivity.class, descIntent).setup().get();
			WebView web = (WebView) desc.findViewById(R.id.myWebView);
			idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
			assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("周末桌游派对"));
		});
	}

	@Test
	public void termsPageOpensWithUrlAndTitleOnly() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailWebDescActivity.class);
		intent.putExtra("url", "http://m.example/terms.html");
		intent.putExtra("title", "服务条款");
		ProjectDetailWebDescActivity page = Robolectric.buildActivity(ProjectDetailWebDescActivity.class, intent).setup().get();
		// Given a url and a title only, the page loads the url as it is.
		assertEquals("http://m.example/terms.html",
				shadowOf((WebView) page.findViewById(R.id.wbProjectDetail)).getLastLoadedUrl());
	}

	@Test
	public void descriptionPageShowsTheProjectsText() throws Exception {
		// Gives project 10 a known HTML fragment, with spaces and a plus sign, so the loaded page
		// can be compared exactly.
		row("projects", "id", "10").addProperty("text", "<p>周末 桌游 1+1</p>");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailWebDescActivity.class);
		intent.putExtra("projectid", 10);
		intent.putExtra("from", "ProjectContentActivity");
		WebView web = (WebView) Robolectric.buildActivity(ProjectDetailWebDescActivity.class, intent).setup().get()
				.findViewById(R.id.wbProjectDetail);
		idleUntil(() -> shadowOf(web).getLastLoadData() != null);
		// Coming from ProjectContentActivity, the text goes to loadData encoded. Uri.decode
		// reverses that, and the space and the plus sign check that both survive the round trip.
		assertEquals("<p>周末 桌游 1+1</p>", Uri.decode(shadowOf(web).getLastLoadData().data));

		// from elsewhere the text goes into the page template, and the page is loaded on the main thread
		List<Runnable> background = new ArrayList<Runnable>();
		// AsyncTask work is collected into the list instead of being run, so the test chooses the
		// thread it runs on.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		intent.putExtra("from", "OrderConfirmActivity");
		WebView template = (WebView) Robolectric.buildActivity(ProjectDetailWebDescActivity.class, intent).setup().get()
				.findViewById(R.id.wbProjectDetail);
		idleUntil(() -> !background.isEmpty());
		// The captured task runs on a real thread. Nothing is loaded once it ends, so the WebView
		// load is posted to the main looper rather than done on the worker. The later idle then
		// performs it.
		Thread worker = new Thread(background.get(0));
		worker.start();
		worker.join();
		assertNull(shadowOf(template).getLastLoadDataWithBaseURL());
		idleUntil(() -> shadowOf(template).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(template).getLastLoadDataWithBaseURL().data.contains("<p>周末 桌游 1+1</p>"));
	}

	@Test
	public void ratedReviewNeedsFiveCharactersThenPosts() {
		logIn("13800000000", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProCommentActivity.class);
		intent.putExtra("id", "3");
		ProCommentActivity review = Robolectric.buildActivity(ProCommentActivity.class, intent).setup().get();
		((RatingBar) review.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) review.findViewById(R.id.comment_content)).setText("好");
		// Rating 4 with a single character is refused by the five-character rule, before anything
		// is posted.
		click(review, R.id.comment_publish);
		assertEquals("评论不能少于5个字", toast());
		((EditText) review.findViewById(R.id.comment_content)).setText("演员很投入，值得");
		click(review, R.id.comment_publish);
		idleUntil(review::isFinishing);
		assertEquals("评论成功", toast());
		JsonObject c = row("comments", "content_txt", "演员很投入，值得");
		// The posted review stores the rating 4 as score 80.
		assertEquals(80, c.get("score").getAsInt());
		assertEquals(3, c.get("bvalue").getAsInt());
	}

	@Test
	public void moreCommentsScreenListsTheDiscussionAndPosts() {
		logIn("13800000000", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProMoreCommentActivity.class);
		intent.putExtra("id", "1");
		intent.putExtra("title", "讨论");
		ProMoreCommentActivity more = Robolectric.buildActivity(ProMoreCommentActivity.class, intent).setup().get();
		ListView list = (ListView) more.findViewById(R.id.comment_listview);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("讨论", text(more, R.id.pro_more_title));
		// The title is shown, the list starts below the back bar rather than under it, and the
		// input row is on screen.
		assertTrue(more.findViewById(R.id.pro_more_title).isShown());
		assertTrue(more.findViewById(R.id.swipe_refresh_widget).getTop() >= more.findViewById(R.id.comment_list_back).getBottom());
		assertTrue(more.findViewById(R.id.comment_content).isShown() && more.findViewById(R.id.comment_publish_line).isShown());
		((EditText) more.findViewById(R.id.comment_content)).setText("这一场谁一起去？");
		click(more, R.id.comment_publish_line);
		idleUntil(() -> "讨论成功".equals(toast()));
		// The new post brings the list from two rows to three.
		idleUntil(() -> list.getAdapter().getCount() == 3);
	}

	@Test
	public void myCommentsListAndDelete() {
		logIn("13900000000", "654321");
		MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.my_comment_list);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1);
		// The title shows the adapter's total count in the form (共n条).
		assertEquals("(共" + list.getAdapter().getCount() + "条)", text(mine, R.id.titleTextView1));
		View row = null;
		// The row is found by its text. row stays null if nothing matches, and the clicks below
		// would then throw.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			row = ((TextView) v.findViewById(R.id.tv_content)).getText().toString().equals("经典剧目，强烈推荐。") ? v : row;
		}
		started();
		row.findViewById(R.id.rl_pro_rela).performClick();
		assertEquals("5", started().getStringExtra("id"));
		// Deleting goes through the jubao item of the popup and sets the comment's state to 0. The
		// test writes 1 back afterwards so comment 503 is listed again.
		row.findViewById(R.id.btn_report_line).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.jubao)
				.performClick();
		idleUntil(() -> "删除成功".equals(toast()));
		assertEquals(0, row("comments", "_id", "503").get("state").getAsInt());
		row("comments", "_id", "503").addProperty("state", 1);
	}

	@Test
	public void hisCommentsOpenTheProjectAndReport() {
		logIn("13900000000", "654321");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HisCommentActivity.class);
		intent.putExtra("id", "1001");
		HisCommentActivity his = Robolectric.buildActivity(HisCommentActivity.class, intent).setup().get();
		// The title reads TA的评论 for another user's comments.
		assertEquals("TA的评论", text(his, R.id.titleTextView));
		ListView list = (ListView) his.findViewById(R.id.my_comment_list);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("期待已久，终于来北京了！", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		started();
		row.findViewById(R.id.rl_pro_rela).performClick();
		Intent project = started();
		assertEquals(ProjectContentActivity.class.getName(), project.getComponent().getClassName());
		assertEquals("1", project.getStringExtra("id"));

		// Reporting through the same popup item stores a commentreports row for comment 501 with
		// userid 1002.
		row.findViewById(R.id.btn_report).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.jubao)
				.performClick();
		idleUntil(() -> "举报成功".equals(toast()));
		assertEquals("1002", row("commentreports", "commentid", "501").get("userid").getAsString());
	}

	/** The picture shown in cell i of the compose grid. */
	private static Drawable picture(GridView cells, int i) {
		// Returns null until the cell's image is set, which the compose test waits on.
		return ((ImageView) cells.getChildAt(i).findViewById(R.id.item_grid_image)).getDrawable();
	}

	static String image(String path) throws Exception {
		// Writes a 20 by 20 ARGB PNG, replacing any existing file. It returns the path so callers
		// can assign it inline.
		FileOutputStream out = new FileOutputStream(path);
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return path;
	}

	@Test
	public void mineListPagesOnWithinMine() throws Exception {
		// Adds eleven copies of story 602 on project 6 with ids 680 through 689 and then 6810,
		// each with its own time. That is one more than the ten rows the first page shows.
		for (int i = 0; i < 11; i++) {
			JsonObject story = row("stories", "id", "602").deepCopy();
			story.addProperty("id", "68" + i);
			story.addProperty("storyId", "68" + i);
			story.addProperty("unionId", "6");
			story.addProperty("time", String.format("2026-11-%02d 10:00", i + 1));
			server().store.table("stories").add(story);
		}
		logIn("13900000000", "654321");
		ProjectContentActivity screen = open("6", 2);
		ListView all = (ListView) screen.findViewById(R.id.record_listview);
		idleUntil(() -> rows(all) == 10);
		all.getAdapter().getView(0, null, all).findViewById(R.id.record_mine).performClick();
		ListView mine = (ListView) screen.findViewById(R.id.record_listview_mine);
		// The mine list also shows only the first ten of the eleven.
		idleUntil(() -> ((View) mine.getParent()).getVisibility() == View.VISIBLE && rows(mine) == 10);

		// The scroll listener is a private field of AbsListView, so it is reached through
		// reflection.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		// This ListView reports last visible position 0 and count 1. When the listener sees it go
		// idle, the end of the list counts as reached, which asks for the next page.
		ListView atTheEnd = new ListView(screen) {
			public int getLastVisiblePosition() {
				return 0;
			}

			public int getCount() {
				return 1;
			}
		};
		((AbsListView.OnScrollListener) f.get(mine)).onScrollStateChanged(atTheEnd, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The next page adds the eleventh row to the mine list, and the mine list's container is
		// still visible.
		idleUntil(() -> rows(mine) == 11);
		assertEquals(View.VISIBLE, ((View) mine.getParent()).getVisibility());
	}

	// ------------------------------------------------------------------ rules the jobs rest on

	@Test
	public void likeWithAnExpiredLoginRefreshesItAndRetries() {
		logIn("13800000000", "123456");
		ProjectContentActivity screen = open("4", 0);
		// Replacing user 1001's M in the store makes the app's saved M out of date. The tap still
		// succeeds, and the saved M then equals the store's new value, which shows the login was
		// refreshed and the like retried.
		row("users", "id", "1001").addProperty("M", "M-expired-by-the-server");
		click(screen, R.id.pro_love_line);
		idleUntil(() -> text(screen, R.id.pro_love_num).equals("1"));
		assertEquals("收藏成功", toast());
		assertEquals(row("users", "id", "1001").get("M").getAsString(), ShareperfenceUtil.getLoginM());
		click(screen, R.id.pro_love_line);
		idleUntil(() -> text(screen, R.id.pro_love_num).equals("0"));
	}

	@Test
	public void anEventWhoseSessionsAreOverOffersNothing() {
		// Moves the end of project 13's session into the past and restores it in finally.
		// pro_choose then reads 活动结束, and a tap starts nothing, so started() gives null.
		JsonObject perform = row("performs", "projectId", "13");
		String end = perform.get("endTime").getAsString();
		perform.addProperty("endTime", "2000-01-01T00:00:00");
		try {
			logIn("13800000000", "123456");
			ProjectContentActivity screen = open("13", 0);
			idleUntil(() -> screen.findViewById(R.id.pro_choose).getTag() != null);
			assertEquals("活动结束", text(screen, R.id.pro_choose));
			started();
			click(screen, R.id.pro_choose);
			assertNull(started());
		} finally {
			perform.addProperty("endTime", end);
		}
	}

	@Test
	public void publishingNeedsAPicture() {
		PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.et_story)).setText("没有图片");
		// Text alone is refused with the picture-required toast, and the screen stays open.
		click(publish, R.id.btn_title);
		assertEquals("必须上传图片才能发布故事！", toast());
		assertFalse(publish.isFinishing());
	}
}
