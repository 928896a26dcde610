/*
 * Asks in a dialog whether to download a newer version, and on acceptance opens a horizontal
 * progress dialog and starts downThread to stream apkUrl into apkFile. The thread never touches
 * views itself: it posts to myHandler with what = 1 for a percentage in arg1, 2 when the file is
 * complete (dismiss, then hand it to the installer) and 3 for any failure (dismiss, then a toast).
 * checkUpdateInfo starts the whole flow.
 */
package com.example.yumiaokeji.yumiaochuxu.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a newer version of the app; accepted, downloads it with a progress dialog and hands the
 * file to the package installer.
 */
public class UpdateManager {
	private Context mContext;
	private String apkUrl;
	/**
	 * Set in showDownloadDialog before the thread starts, so every message myHandler receives
	 * finds it already shown.
	 */
	private ProgressDialog downloadDialog;
	/** On the shared storage, where the package installer can read it. */
	private File apkFile = new File(Environment.getExternalStorageDirectory(), "yumiaochuxu.apk");

	public UpdateManager(Context context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
	}

	public void checkUpdateInfo() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage("发现新版本，是否下载更新？");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		downloadDialog = new ProgressDialog(mContext);
		downloadDialog.setTitle("软件版本更新");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMax(100);
		downloadDialog.show();
		new downThread().start();
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the UpdateManager, and handleMessage runs there; this is why the download thread
	 * reports through it instead of updating the dialog.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				downloadDialog.setProgress(msg.arg1);
				break;
			case 2:
				downloadDialog.dismiss();
				installApk();
				break;
			case 3:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	public class downThread extends Thread {
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				conn.setConnectTimeout(5000);
				// This is -1 when the server sends no length; then no progress messages are sent
				// and the bar stays at 0 until message 2 closes it.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				byte[] buf = new byte[4096];
				int count = 0;
				for (int n; (n = is.read(buf)) > 0; ) {
					fos.write(buf, 0, n);
					count += n;
					if (length > 0) {
						// Example: with 1,000,000 bytes in total and 250,000 read so far, arg1 is
						// 25.
						myHandler.obtainMessage(1, count * 100 / length, 0).sendToTarget();
					}
				}
				fos.close();
				is.close();
				myHandler.sendEmptyMessage(2);
			} catch (Exception e) {
				e.printStackTrace();
				// A connect timeout after 5000 ms, a read error or a write error all end here as
				// message 3.
				myHandler.sendEmptyMessage(3);
			}
		}
	}

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets startActivity work even when mContext is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
