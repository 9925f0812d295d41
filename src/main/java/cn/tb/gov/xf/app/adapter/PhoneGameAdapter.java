/*
 * Shows a list of PhoneGameBean games, each row with icon, title, size and one action area that
 * either downloads or launches the game depending on getIsInstalled. On a game that isn't
 * installed, tapping the action area asks for confirmation. It then runs the nested Asyn task to
 * report the download by id and starts the APK download through ApkHelper. On an installed game it
 * starts the package's launch intent. Tapping elsewhere on the row opens GameDetailActivity with
 * the game's id and title and a fixed phonegame tag. Rows are recycled through a Holder stored in
 * the view tag.
 */
package cn.tb.gov.xf.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.PhoneGameBean;
import cn.tb.gov.xf.app.net.AsynTaskClass;
import cn.tb.gov.xf.app.ui.GameDetailActivity;
import cn.tb.gov.xf.app.util.ApkHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneGameAdapter extends BaseAdapter {
	private Activity mActivity;

	private List<PhoneGameBean> mData;
	/**
	 * Request code passed to Asyn.execute and matched in doInBackground's switch to pick the
	 * download-count request.
	 */
	public static final int downloadNum = 1;

	class Holder {
		private TextView title, txt02, capacity, btndown, btnOpen;
		private ImageView img, imgdownload;

		private RelativeLayout layout_download;
	}

	public PhoneGameAdapter(Activity context, List<PhoneGameBean> list) {
		mActivity = context;
		mData = list;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.phone_game_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img_game);
			holder.title = (TextView) convertView.findViewById(R.id.txt01);
			holder.txt02 = (TextView) convertView.findViewById(R.id.txt02);
			holder.capacity = (TextView) convertView.findViewById(R.id.txt03);
			holder.layout_download = (RelativeLayout) convertView
					.findViewById(R.id.layout_download);

			holder.btndown = (TextView) convertView
					.findViewById(R.id.gotoDownload);
			holder.btnOpen = (TextView) convertView.findViewById(R.id.gotoopeb);
			holder.imgdownload = (ImageView) convertView
					.findViewById(R.id.img_down);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final PhoneGameBean bean = mData.get(position);
		if (bean.getImg() != null && !"".equals(bean.getImg())) {
			BaseApplication.mApplication.imageLoader.displayImage("http://"
					+ bean.getImg(), holder.img);
		} else {
			holder.img.setImageDrawable(null);
		}
		holder.title.setText(bean.getTitle());
		// The size is shown with an M suffix, so a capacity of 12 displays as 12M.
		holder.capacity.setText(bean.getCapacity() + "M");
		if (bean.getIsInstalled()) {
			holder.btndown.setVisibility(View.GONE);
			holder.btnOpen.setVisibility(View.VISIBLE);
			holder.imgdownload.setVisibility(View.GONE);
		} else {
			holder.btndown.setVisibility(View.VISIBLE);
			holder.imgdownload.setVisibility(View.VISIBLE);
			holder.btnOpen.setVisibility(View.GONE);
		}
		// This check reads the visibility that was just set from getIsInstalled, so it always
		// takes the matching branch. The listener is replaced on every bind because a recycled row
		// would otherwise keep the previous game's action.
		if (holder.btndown.getVisibility() == View.VISIBLE) {
			holder.layout_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(mActivity)
							.setTitle("是否下载安装" + bean.getTitle() + "？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											new Asyn().execute(downloadNum,
													bean.getId());
											ApkHelper.downLoadApkfile(
													mActivity, "http://"
															+ bean.getAppurl(),
													"正在下载应用",
													bean.getTitle() + ".apk");
										}
									}).setNegativeButton("取消", null).show();

				}
			});
		} else {
			holder.layout_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PackageManager packageManager = mActivity
							.getPackageManager();
					// getLaunchIntentForPackage returns null when the package has no launch
					// activity, so addFlags then throws inside the try and the user sees the
					// failure toast instead of a crash.
					Intent it = packageManager.getLaunchIntentForPackage(bean
							.getApkpackage());
					try {
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mActivity.startActivity(it);
					} catch (Exception e) {
						Toast.makeText(mActivity, "打开应用失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
		}
		// Set on the whole row on every bind so the detail screen receives this row's current
		// game.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity,
						GameDetailActivity.class).putExtra("id", bean.getId())
						.putExtra("tag", "phonegame")
						.putExtra("title", bean.getTitle()));
			}
		});
		return convertView;
	}

	class Asyn extends AsynTaskClass<String, Object> {

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Object obj = null;
			// Only downloadNum is handled, and any other code returns null. params[0] is the game
			// id given to execute, sent under the key id.
			switch (what) {
			case downloadNum:
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", params[0]);
				obj = BaseApplication.mApplication.task.GetPostStr(
						"http://www.appserver.example/index.php?m=item&a=downloadnum",
						map);
				break;
			}
			return obj;
		}

	}
}
