/*
 * Reacts to a finished-download broadcast by looking up the downloaded file's local URI through
 * AppDownloadManager. It then opens that file with the system package installer.
 */
package cn.tb.gov.xf.app.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public class DowloadFinishReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the extra yields id 0.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		AppDownloadManager appDownloadManager=AppDownloadManager.getDownloadManagerService(context);
		AppDownloadManager.Query query=new AppDownloadManager.Query().setFilterById(id);
		Cursor cursor=appDownloadManager.query(query);
		// When the query returns no row, moveToFirst is false and the URI is null, so the isEmpty
		// check below skips the install.
		String uriStr=cursor.moveToFirst()?cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)):null;
		cursor.close();
		if(!TextUtils.isEmpty(uriStr)){
			Intent installIntent = new Intent();
			// NEW_TASK is required because a receiver's Context is not an Activity.
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			installIntent.setAction(Intent.ACTION_VIEW);  
			installIntent.setDataAndType(Uri.parse(uriStr), "application/vnd.android.package-archive");  
			context.startActivity(installIntent);
	}
}
}
