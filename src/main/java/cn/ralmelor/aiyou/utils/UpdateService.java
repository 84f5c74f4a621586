/*
 * Downloads an APK from the URL passed in the start Intent into a cache folder, showing progress
 * in one status-bar notification. onStartCommand reads the extras, picks the target file and posts
 * the 0% notification, then starts updateRunnable on a worker thread. That thread calls
 * downloadUpdateFile, which refreshes the same notification as bytes arrive, then sends a
 * completion or failure Message to updateHandler. The handler rewrites the notification and stops
 * the service. The notification fields are shared by both threads.
 */
package cn.ralmelor.aiyou.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.android.common.http.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新程序
 */
public class UpdateService extends Service implements OnClickListener {
	/* 下载包安装路径 */
	private static final String savePath = "/sdcard/download/";
	// 文件路径
	private File updateDir = null;
	private File updateFile = null;
	// 通知栏
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	// 通知栏跳转Intent
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	// 下载更新
	private String titleId;
	private String downloadurl;

	public UpdateService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (null != intent) {
			// titleId names the saved file, so a titleId of "x" is stored as x.apk in the cache
			// folder.
			titleId = intent.getStringExtra("titleId");
			downloadurl = intent.getStringExtra("appurl");
			// 创建文件
			File file = FileUtils.getSaveFolder("Aiyou/cache");
			// updateDir and updateFile are only assigned when external storage is mounted;
			// otherwise they stay null or keep an earlier start's values, and a null makes the
			// worker's first check throw, which it reports as DOWNLOAD_FAIL.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {// sd卡是否存在

				updateDir = file;
				updateFile = new File(updateDir.getPath(), titleId + ".apk");

			}
			updateNotificationManager = (NotificationManager) this
					.getSystemService(NOTIFICATION_SERVICE);
			updateNotification = new Notification();
			updateIntent = new Intent();
			updatePendingIntent = PendingIntent.getActivity(this, 0,
					updateIntent, 0);
			updateNotification.icon = R.drawable.logo;
			updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			updateNotification.tickerText = "开始下载";
			updateNotification.setLatestEventInfo(UpdateService.this,
					"爱呦相亲", "0%", updatePendingIntent);
			// Every notify in this class uses id 2014, so each progress, success or failure update
			// replaces this one entry instead of adding another.
			updateNotificationManager.notify(2014, updateNotification);
			new Thread(new updateRunnable()).start();// 这个是下载的重点，是下载的过程
		}
		return super.onStartCommand(intent, flags, startId);
	}

	// 更新通知状态
	private static final int DOWNLOAD_COMPLETE = 1;
	private static final int DOWNLOAD_FAIL = 2;

	/**
	 * Created with the no-argument constructor on the main thread that builds the service, so
	 * handleMessage runs there even though the worker thread sends the messages.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				// 单击安装
				Uri uri = Uri.fromFile(updateFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				// The install action replaces the pending intent, so tapping the finished
				// notification opens the APK with the package-archive MIME type.
				updatePendingIntent = PendingIntent.getActivity(
						UpdateService.this, 0, installIntent, 0);
				updateNotification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
				updateNotification.setLatestEventInfo(UpdateService.this,
						"爱呦相亲", "下载完成,点击安装。", updatePendingIntent);
				updateNotification.flags |= Notification.FLAG_AUTO_CANCEL; // 用户点击后自动取消通知
				updateNotificationManager.notify(2014, updateNotification);
				// 停止服务
				stopSelf();
				break;
			case DOWNLOAD_FAIL:
				// 下载失败
				updateNotification.setLatestEventInfo(UpdateService.this,
						"爱呦相亲", "下载失败,点击取消。", updatePendingIntent);
				updateNotification.flags |= Notification.FLAG_AUTO_CANCEL; // 用户点击后自动取消通知
				updateNotificationManager.notify(2014, updateNotification);
				stopSelf();
				break;
			default:
				// 停止服务
				stopSelf();
			}
		}
	};

	// 取消通知
	private void cancleNotify() {
		updateNotificationManager.cancelAll();
	}

	/**
	 * Sends exactly one Message, obtained when the runnable is created; its what starts as
	 * DOWNLOAD_COMPLETE and becomes DOWNLOAD_FAIL on a zero-byte result or any exception.
	 */
	class updateRunnable implements Runnable {
		Message message = updateHandler.obtainMessage();

		@Override
		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				long downloadSize = downloadUpdateFile(downloadurl, updateFile);
				// A result of 0 means no bytes were read, for example from an empty body, and
				// counts as a failure.
				if (downloadSize > 0) {
					// 下载成功
					updateHandler.sendMessage(message);
				} else {
					message.what = DOWNLOAD_FAIL;
					updateHandler.sendMessage(message);
				}

			} catch (Exception e) {
				e.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				// 下载失败
				updateHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 下载文件
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile)
			throws Exception {
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent",
					"PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ currentSize + "-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// getContentLength gives -1 when the server sends no length; updateTotalSize is then
			// not positive and the loop posts no progress.
			updateTotalSize = httpConnection.getContentLength();
			// The 404 becomes an exception that updateRunnable catches and reports as
			// DOWNLOAD_FAIL.
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			// append is false, so an earlier file of the same name is truncated and rewritten from
			// byte 0.
			fos = new FileOutputStream(saveFile, false);

			byte buffer[] = new byte[4096];
			int readsize = 0;

			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// 为了防止频繁的通知导致应用吃紧，百分比增加超过10才通知一次
				if (updateTotalSize > 0 && ((downloadCount == 0)
						|| (int) (totalSize * 100 / updateTotalSize)
								- downloadCount > 10)) {
					// For a 1,000,000-byte file the first chunk always notifies and sets
					// downloadCount to 10; the next notify needs a percentage above 20, so 21%,
					// after which downloadCount is 20 and the next needs 31%, giving about one
					// update every 10%.
					downloadCount += 10;
					updateNotification.setLatestEventInfo(UpdateService.this,
							"正在下载", (int) (totalSize * 100 / updateTotalSize)
									+ "%", updatePendingIntent);
					/* 通知状态栏 */
					updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
					updateNotificationManager.notify(2014, updateNotification);
				}
			}
		} finally {
			// Runs on success and on exception, so the connection and both streams are released
			// before an exception reaches updateRunnable.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return totalSize;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
