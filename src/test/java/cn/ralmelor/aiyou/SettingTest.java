/*
 * Drives the settings screen under Robolectric through clearing the cache, sharing, the about
 * page, feedback, the version check, the update dialog and the download service, along with the
 * parsing of update answers. Before each test the server is set up and external storage is
 * reported as mounted. Each test builds its own SettingActivity and then works through one flow in
 * order, asserting on toasts, started intents, dialogs and notifications. The feedback check reads
 * standard output, because the backend prints each feedback call as "[feedback]" followed by its
 * parameters as JSON.
 */
package cn.ralmelor.aiyou;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.concurrent.Callable;

import cn.ralmelor.aiyou.activity.FeedbackActivity;
import cn.ralmelor.aiyou.activity.SettingActivity;
import cn.ralmelor.aiyou.activity.WebContentActivity;
import cn.ralmelor.aiyou.model.AppInfo;
import cn.ralmelor.aiyou.model.business.AppBusiness;
import cn.ralmelor.aiyou.utils.AiyouConstants;
import cn.ralmelor.aiyou.utils.UpdateService;
import cn.ralmelor.android.common.http.utils.FileUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, the version check and the update download. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * The Robolectric application, whose shadow records each activity and service that is started
	 * and which gives the notification manager.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		Screens.useServer();
		// Reports storage as mounted before every test, so the cache and download files below can
		// be created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void clearCacheShareAboutAndFeedback() throws Exception {
		// A one-byte cache file is written first, so that its deletion after the tap can be seen.
		File cached = FileUtils.getSaveFile("Aiyou/cache", "aiyoudatecache");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(1);
		out.close();
		// Set to false first, so that the later assertTrue proves the clear set it.
		AiyouConstants.needFresh = false;
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Screens.tap(setting, "清除缓存");
		assertFalse(cached.exists());
		assertTrue(AiyouConstants.needFresh);
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

		Screens.tap(setting, "分享给好友");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real ACTION_SEND intent inside its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://appsite.example/app"));

		Screens.tap(setting, "关于爱呦");
		Activity about = Screens.follow();
		assertTrue(about instanceof WebContentActivity);
		WebView page = Screens.find(about.getWindow().getDecorView(), WebView.class);
		assertEquals("http://web.appsite.example/huiyuan/about_iu.html", shadowOf(page).getLastLoadedUrl());

		Screens.tap(setting, "意见反馈");
		final Activity feedback = Screens.follow();
		assertTrue(feedback instanceof FeedbackActivity);
		assertNotNull(Screens.findText(feedback.getWindow().getDecorView(), "返回"));
		// Submitting with nothing typed must only warn, and the screen stays open.
		feedback.findViewById(R.id.title_rightbtn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		Screens.type(feedback, R.id.feedback_message, "希望多办线下活动");
		// Output is sent both to the console and to a buffer, so the server's log line can be
		// checked while it still prints. The finally block restores the old stream even when the
		// wait fails.
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(tee(console, printed), true, "UTF-8"));
		try {
			feedback.findViewById(R.id.title_rightbtn).performClick();
			// Waits until the activity finishes, so that the request, the toast and the log line
			// have all happened before the assertions.
			Screens.waitFinished(feedback);
		} finally {
			System.setOut(console);
		}
		assertEquals("提交成功，感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
		// the server received and recorded it
		String log = printed.toString("UTF-8");
		// The captured log is the failure message, so a mismatch shows what the server printed.
		assertTrue(log, log.contains("[feedback]") && log.contains("\"advance\":\"希望多办线下活动\""));
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AlertDialog dialog = checkVersion(setting);
		String title = shadowOf(dialog).getTitle().toString();
		// The backend formats the size of the package as "%.1fKB", which gives the "KB" suffix.
		assertTrue(title, title.startsWith("发现新版本") && title.endsWith("KB"));
		assertEquals("最新版本：1.1.0", text(dialog, R.id.update_codename));
		assertEquals("修复已知问题，优化首页加载速度。", text(dialog, R.id.update_codedes));
		// When the update is not forced, the positive button means "later". The negative click
		// below is what starts the download.
		assertEquals("以后再说", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		Screens.click(dialog, AlertDialog.BUTTON_NEGATIVE);

		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		// The started intent is handed to a real service instance, because Robolectric records the
		// start but does not run the service.
		UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
		final NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Idles until notification 2014 shows the completion text, that is, until the download has
		// finished writing.
		Screens.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Notification n = shadowOf(notes).getNotification(2014);
				return "下载完成,点击安装。".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
			}
		});
		assertTrue(shadowOf(service).isStoppedBySelf());
		// The expected bytes are fetched again from the URL the server gives for the version, so
		// the saved APK must match it byte for byte.
		byte[] served = Screens.read(new URL("http://api.example/download/aiyou.apk").openStream());
		assertTrue(served.length > 0);
		File apk = FileUtils.getSaveFile("Aiyou/cache", "爱呦.apk");
		assertArrayEquals(served, Screens.read(new java.io.FileInputStream(apk)));
	}

	@Test
	public void updateAnswersForcedUpdateAndUpToDate() {
		AppBusiness business = new AppBusiness();
		// parseUpdate gives null for a code that is not "200", for a blank vercode and for text
		// that is not JSON.
		assertNull(business.parseUpdate("{\"code\":\"201\"}"));
		assertNull(business.parseUpdate("{\"code\":\"200\",\"vercode\":\" \",\"ver\":\"1.1.0\"}"));
		assertNull(business.parseUpdate("<html>"));
		AppInfo forced = business.parseUpdate("{\"code\":\"200\",\"vercode\":\"3\",\"ver\":\"2.0\",\"size\":\"9KB\","
				+ "\"desc\":\"必须更新\",\"url\":\"http://api.example/download/aiyou.apk\",\"tag\":\"1\"}");
		assertEquals("http://api.example/download/aiyou.apk", forced.getUrl());

		// a forced update offers quit instead of later, and quitting closes the app
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.showVersionUpdateDialog(forced);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("最新版本：2.0", text(dialog, R.id.update_codename));
		assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		Screens.click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(setting.isFinishing());

		// an app as new as the server's latest is up to date
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		// Clears the dialog left by the forced-update check, so that the null check below sees
		// only what this new screen shows.
		ShadowAlertDialog.reset();
		Activity current = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Screens.tapRow(current, "检查新版本");
		Screens.waitToast("已是最新版本");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Taps "检查新版本" and idles until any alert dialog appears, then returns the latest one. A test
	 * that already has a dialog would return at once.
	 */
	private static AlertDialog checkVersion(Activity setting) {
		Screens.tapRow(setting, "检查新版本");
		Screens.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(AlertDialog dialog, int id) {
		// Reads a TextView from the dialog's custom view by its id.
		return ((TextView) shadowOf(dialog).getView().findViewById(id)).getText().toString();
	}

	/**
	 * Copies every write to both streams in order. The array overload is overridden too, so a bulk
	 * write reaches each stream as one call.
	 */
	private static OutputStream tee(final OutputStream a, final OutputStream b) {
		return new OutputStream() {
			@Override
			public void write(int c) throws java.io.IOException {
				a.write(c);
				b.write(c);
			}

			@Override
			public void write(byte[] buf, int off, int len) throws java.io.IOException {
				a.write(buf, off, len);
				b.write(buf, off, len);
			}
		};
	}
}
