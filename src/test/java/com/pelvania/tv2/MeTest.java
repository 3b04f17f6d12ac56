/*
 * Robolectric tests for the Me tab (TabFourView), the phone sign-in chain LoginView → RegView →
 * AlertDialog_189, the settings, offline, notice, feedback and web screens, the SelectDialog and
 * WXEntryActivity. Before each test, setUp prepares the host, starts the local server and opens a
 * ShareData on the application. The tests seed stored values through it before building an
 * activity and read back what the screens stored. The helpers find views by their exact text,
 * click them, and consume the next started intent. The sign-in tests fetch the server's redirect
 * themselves and hand it to the dialog's WebViewClient.
 */
package com.pelvania.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvania.tv2.common.AlertDialog_189;
import com.pelvania.tv2.common.SelectDialog;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.ShareData;
import com.pelvania.tv2.view.FeedBackView;
import com.pelvania.tv2.view.LoginView;
import com.pelvania.tv2.view.MainTabView;
import com.pelvania.tv2.view.NoticeView;
import com.pelvania.tv2.view.OffLineView;
import com.pelvania.tv2.view.RegView;
import com.pelvania.tv2.view.SetMenuView;
import com.pelvania.tv2.view.SetSaveView;
import com.pelvania.tv2.view.TabFourView;
import com.pelvania.tv2.view.Web_View;
import com.pelvania.tv2.wxapi.WXEntryActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Me tab, phone sign-in, settings and the screens the tab opens; WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
	/**
	 * Rebuilt in every setUp on the application context. Tests write login values through it
	 * before an activity reads them, and assert on what the screens wrote back.
	 */
	ShareData shareData;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, with prepare always ahead of startServer; submitRedirect depends
		// on the started server answering at URL_LOGIN_189.
		Host.prepare();
		Host.startServer();
		shareData = new ShareData(RuntimeEnvironment.getApplication());
	}

	/**
	 * Depth-first search that returns the first view, the root included, which is a TextView whose
	 * text equals the given string exactly. Buttons are TextViews, so button labels match too.
	 * Returns null when nothing matches.
	 */
	static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		// The instanceof test in the condition ends the loop at once for a leaf, so a non-matching
		// leaf falls through to null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	static void click(Activity a, String text) {
		// An absent label makes withText return null and throws NullPointerException here. A view
		// that has no click listener returns false from performClick and fails with the label as
		// the message.
		assertTrue(text, withText(a.getWindow().getDecorView(), text).performClick());
	}

	static String opened(Activity a) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call after a
		// click sees only the start that click caused; null when nothing was started.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void meTabOffersTheLoginsAndOpensEachRow() throws Exception {
		TabFourView tab = Robolectric.buildActivity(TabFourView.class).setup().get();
		// No name is stored yet, so the login panel shows and the head panel is hidden.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.li_four_login).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.li_four_head).getVisibility());
		// Waits for the activity's hasinit flag before tapping any login; the next test covers
		// taps made before it is set.
		assertTrue(Host.waitUntil(() -> (Boolean) ReflectionHelpers.getField(tab, "hasinit")));

		// None of the three apps is installed under Robolectric, so each login button only toasts.
		click(tab, "微信");
		assertTrue(ShadowToast.showedToast("需要安装微信哦"));
		click(tab, "QQ");
		assertTrue(ShadowToast.showedToast("未安装QQ"));
		click(tab, "微博");
		assertTrue(ShadowToast.showedToast("未安装微博"));
		click(tab, "手机号登录");
		assertEquals(RegView.class.getName(), opened(tab));

		// Each pair is a row's label and the activity class it must start; the message row[0]
		// names the failing row.
		String[][] rows = {{"我的收藏", SetSaveView.class.getName()}, {"离线下载", OffLineView.class.getName()},
				{"通知", NoticeView.class.getName()}, {"意见反馈", FeedBackView.class.getName()},
				{"设置", SetMenuView.class.getName()}};
		for (String[] row : rows) {
			click(tab, row[0]);
			assertEquals(row[0], row[1], opened(tab));
		}
		click(tab, "活动");
		// Taken directly rather than through opened() because the url extra is checked as well.
		Intent web = shadowOf(tab).getNextStartedActivity();
		assertEquals(Web_View.class.getName(), web.getComponent().getClassName());
		assertEquals(Constants.WEB_USER_FILE + "activity.html", web.getStringExtra("url"));
		// The font-size row starts nothing and only shows the in-development toast.
		click(tab, "字体大小");
		assertTrue(ShadowToast.showedToast("开发中..."));
	}

	/** A login tapped within the 300 ms before the SDK clients are set up builds them itself. */
	@Test
	public void loginTappedBeforeTheSdkSetupAnswers() throws Exception {
		// Taps come straight after resume, without waiting for hasinit, and the tap must still
		// toast.
		TabFourView tab = Robolectric.buildActivity(TabFourView.class).create().start().resume().get();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.li_four_login).getVisibility());
		click(tab, "微信");
		assertTrue(ShadowToast.showedToast("需要安装微信哦"));
		// The setup still finishes after the early tap.
		assertTrue(Host.waitUntil(() -> (Boolean) ReflectionHelpers.getField(tab, "hasinit")));
	}

	@Test
	public void storedNameDecidesThePanel() throws Exception {
		// Stored before the activity is built, so the head panel and nickname are chosen at
		// creation.
		shareData.putValue(Constants.LOGIN_USERNAME, "张三");
		ActivityController<TabFourView> controller = Robolectric.buildActivity(TabFourView.class).setup();
		TabFourView tab = controller.get();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.li_four_head).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.li_four_login).getVisibility());
		assertEquals("张三", ((TextView) tab.findViewById(R.id.text_nick)).getText().toString());

		shareData.putValue(Constants.LOGIN_USERNAME, "");
		// Clearing the name and cycling pause/resume brings back the login panel, so the panel is
		// decided again on resume.
		controller.pause().resume();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.li_four_login).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.li_four_head).getVisibility());
	}

	@Test
	public void nightToggleRecreatesTheTabsOnTabFour() throws Exception {
		ActivityController<MainTabView> controller = Robolectric.buildActivity(MainTabView.class).setup();
		controller.get().findViewById(R.id.re_tab_item4).performClick();
		// The tab host runs each tab as an embedded activity; "FOUR" is the tag the Me tab is held
		// under.
		TabFourView tab = (TabFourView) controller.get().getLocalActivityManager().getActivity("FOUR");
		assertEquals("夜间", ((TextView) tab.findViewById(R.id.text_view_night)).getText().toString());
		assertFalse(tab.findViewById(R.id.img_view_night).isSelected());
		// The stored selection is set to "ONE", so the later check that the host is back on "FOUR"
		// does not come from the stored tab.
		shareData.putValue(Constants.SelectedTab, "ONE");

		((View) tab.findViewById(R.id.text_view_night).getParent()).performClick();
		// Lets the work posted by the toggle run, including the rebuilding of the tabs.
		shadowOf(Looper.getMainLooper()).idle();
		MainTabView main = controller.get();
		assertEquals(Constants.STATUS_NIGHT, shareData.getValue(Constants.STATUS_THTEME));
		assertEquals("FOUR", main.getTabHost().getCurrentTabTag());
		TabFourView night = (TabFourView) main.getLocalActivityManager().getActivity("FOUR");
		// A different TabFourView instance proves the tab was recreated rather than updated in
		// place.
		assertNotSame(tab, night);
		assertEquals("白天", ((TextView) night.findViewById(R.id.text_view_night)).getText().toString());
		assertTrue(night.findViewById(R.id.img_view_night).isSelected());
		assertTrue(night.findViewById(R.id.img_tabfour_head).isSelected());

		((View) night.findViewById(R.id.text_view_night).getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Constants.STATUS_DAY, shareData.getValue(Constants.STATUS_THTEME));
		night = (TabFourView) controller.get().getLocalActivityManager().getActivity("FOUR");
		assertEquals("夜间", ((TextView) night.findViewById(R.id.text_view_night)).getText().toString());
	}

	/** The URL the sign-in page's submit really redirects to. */
	static String submitRedirect(String mobile) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.URL_LOGIN_189 + "/submit?mobile=" + mobile).openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		return c.getHeaderField("Location");
	}

	/** RegView started by LoginView, with a number typed and "next" pressed. */
	static RegView regWith(LoginView login, String mobile) {
		Intent reg = shadowOf(login).peekNextStartedActivityForResult().intent;
		RegView regView = Robolectric.buildActivity(RegView.class, reg).setup().get();
		((EditText) regView.findViewById(R.id.edit_reg_valid)).setText(mobile);
		click(regView, "下一步");
		return regView;
	}

	static WebView signInPage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The check needs the newest dialog to be an AlertDialog_189 that is still showing.
		assertTrue(dialog instanceof AlertDialog_189 && dialog.isShowing());
		return (WebView) dialog.findViewById(R.id.webview);
	}

	@Test
	public void phoneSignInStoresTheUserAndClosesLogin() throws Exception {
		LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
		// LoginView starts RegView for a result as soon as it is set up, using CHANNELREQUEST.
		ShadowActivity.IntentForResult started = shadowOf(login).peekNextStartedActivityForResult();
		assertEquals(RegView.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(Constants.CHANNELREQUEST, started.requestCode);

		// Seven digits fail the length check: the toast asks for 11 digits and no dialog is
		// opened.
		RegView regView = regWith(login, "1380013");
		assertTrue(ShadowToast.showedToast("请输入11位手机号"));
		assertNull(ShadowDialog.getLatestDialog());

		((EditText) regView.findViewById(R.id.edit_reg_valid)).setText("13800138000");
		click(regView, "下一步");
		WebView page = signInPage();
		// The page is loaded as data with a base URL, and that data holds the sign-in URL with the
		// number as its query.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(Constants.URL_LOGIN_189 + "?mobile=13800138000"));

		String result = submitRedirect("13800138000");
		assertTrue(result, result.contains("/ct/login/result?res_code=0"));
		// The client receives the redirect as it would when the WebView navigates, and res_code=0
		// completes the sign-in.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, result);
		assertEquals("会员用户", shareData.getValue(Constants.LOGIN_USERNAME));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(regView.isFinishing());
		assertEquals(Constants.CHANNELRESULT, shadowOf(regView).getResultCode());

		// Robolectric does not deliver results on its own; receiveResult passes RegView's code and
		// data to LoginView, which then finishes with CHANNELRESULT too.
		shadowOf(login).receiveResult(started.intent, shadowOf(regView).getResultCode(), shadowOf(regView).getResultIntent());
		assertTrue(login.isFinishing());
		assertEquals(Constants.CHANNELRESULT, shadowOf(login).getResultCode());

		TabFourView tab = Robolectric.buildActivity(TabFourView.class).setup().get();
		assertEquals("会员用户", ((TextView) tab.findViewById(R.id.text_nick)).getText().toString());
	}

	@Test
	public void signInCountsOnlyResCode0() throws Exception {
		LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
		// "0755-123456" is 11 characters (4 + hyphen + 6), so it passes the length check and the
		// dialog opens.
		RegView regView = regWith(login, "0755-123456");
		WebView page = signInPage();
		String refused = submitRedirect("0755-123456");
		assertTrue(refused, refused.contains("res_code=1&mobile=0755-123456"));
		// Neither the page's own URL nor a res_code=1 redirect stores a name, closes the dialog or
		// finishes RegView.
		for (String url : new String[] {Constants.URL_LOGIN_189 + "?mobile=0755-123456", refused})
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
		assertEquals("", shareData.getValue(Constants.LOGIN_USERNAME));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(regView.isFinishing());

		// Leaving with back finishes RegView. Handing LoginView the result that back leaves behind
		// does not close LoginView.
		regView.onBackPressed();
		assertTrue(regView.isFinishing());
		Intent reg = shadowOf(login).peekNextStartedActivityForResult().intent;
		shadowOf(login).receiveResult(reg, shadowOf(regView).getResultCode(), shadowOf(regView).getResultIntent());
		assertFalse(login.isFinishing());
	}

	@Test
	public void settingsShowVersionAndLogOut() throws Exception {
		SetMenuView menu = Robolectric.buildActivity(SetMenuView.class).setup().get();
		assertEquals("V1.0", ((TextView) menu.findViewById(R.id.text_setmenu_version)).getText().toString());
		assertEquals(View.GONE, menu.findViewById(R.id.re_set_exit).getVisibility());

		shareData.putValue(Constants.LOGIN_USERNAME, "会员用户");
		shareData.putValue(Constants.LOGIN_USERID, "u2026000000123");
		// A fresh menu is built after seeding the user; the exit rows are then visible.
		menu = Robolectric.buildActivity(SetMenuView.class).setup().get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.view_set_exit).getVisibility());
		// Logging out clears both stored values and hides both exit rows in the same activity.
		click(menu, "退出登录");
		assertEquals("", shareData.getValue(Constants.LOGIN_USERNAME));
		assertEquals("", shareData.getValue(Constants.LOGIN_USERID));
		assertEquals(View.GONE, menu.findViewById(R.id.re_set_exit).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.view_set_exit).getVisibility());

		TabFourView tab = Robolectric.buildActivity(TabFourView.class).setup().get();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.li_four_login).getVisibility());
	}

	@Test
	public void offlineNoticesFeedbackAndActivityPage() throws Exception {
		OffLineView offline = Robolectric.buildActivity(OffLineView.class).setup().get();
		ListView list = (ListView) offline.findViewById(R.id.list);
		// The rows arrive asynchronously, so the test polls until all 7 are laid out.
		assertTrue(Host.waitUntil(() -> list.getChildCount() == 7));
		View row = list.getChildAt(1);
		// The trailing space is part of the label the row shows.
		assertEquals("证券 ", ((TextView) row.findViewById(R.id.text_offline)).getText().toString());
		CheckBox box = (CheckBox) row.findViewById(R.id.check_offline);
		assertFalse(box.isChecked());
		// Each item click toggles the row's checkbox, so two clicks restore it.
		list.performItemClick(row, 1, 1);
		assertTrue(box.isChecked());
		list.performItemClick(row, 1, 1);
		assertFalse(box.isChecked());

		NoticeView notice = Robolectric.buildActivity(NoticeView.class).setup().get();
		click(notice, "返回");
		assertTrue(notice.isFinishing());

		FeedBackView feedback = Robolectric.buildActivity(FeedBackView.class).setup().get();
		// An empty submit neither thanks nor closes; only text in et_usertel lets it through.
		click(feedback, "提交");
		assertFalse(feedback.isFinishing());
		assertFalse(ShadowToast.showedToast("谢谢您的反馈"));
		((EditText) feedback.findViewById(R.id.et_usertel)).setText("字太小");
		click(feedback, "提交");
		assertTrue(ShadowToast.showedToast("谢谢您的反馈"));
		assertTrue(feedback.isFinishing());

		String url = Constants.WEB_USER_FILE + "activity.html";
		Web_View page = Robolectric.buildActivity(Web_View.class, new Intent().putExtra("url", url)).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
	}

	@Test
	public void weChatCallbackWithoutAnAgreedAnswerStoresNothingAndCloses() throws Exception {
		// An errcode of -2 finishes the activity without storing a name.
		WXEntryActivity refused = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra("wx_errcode", -2)).setup().get();
		assertTrue(refused.isFinishing());
		assertEquals("", shareData.getValue(Constants.LOGIN_USERNAME));

		// An intent with no extras at all also finishes the activity.
		WXEntryActivity empty = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		assertTrue(empty.isFinishing());
	}

	/**
	 * SelectDialog, created from an activity, with or without a parentPanel: a tapped row reaches
	 * the one listener its rows share.
	 */
	@Test
	public void selectDialogHandsTheTappedRowToItsListener() {
		SetMenuView menu = Robolectric.buildActivity(SetMenuView.class).setup().get();
		// A one-slot array, because the lambda cannot assign a local variable.
		View[] tapped = new View[1];
		SelectDialog dialog = new SelectDialog(menu).createDialog(v -> tapped[0] = v);
		dialog.show();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.re_dialog_20).performClick();
		assertEquals(R.id.re_dialog_20, tapped[0].getId());

		FrameLayout panel = new FrameLayout(menu);
		panel.setId(R.id.parentPanel);
		// Adds a view with the parentPanel id to the activity, the second case of the Javadoc.
		menu.addContentView(panel, new ViewGroup.LayoutParams(-1, -1));
		dialog = new SelectDialog(menu).createDialog(v -> tapped[0] = v);
		dialog.show();
		dialog.findViewById(R.id.re_dialog_cancel).performClick();
		assertEquals(R.id.re_dialog_cancel, tapped[0].getId());
		// After the cancel row is tapped, the added panel holds no child.
		assertEquals(0, panel.getChildCount());
	}
}
