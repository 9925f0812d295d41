/*
 * Lists downloadable apps from PhoneGameBean entries with icon, name, size and intro. Each row
 * shows either a download button or an open button, chosen by the bean's installed state. Download
 * asks for confirmation, then reports the download through the inner Asyn task and starts the APK
 * download via ApkHelper. Open launches the installed package by name, and tapping the row opens
 * GameDetailActivity. Views are recycled through a tagged Holder.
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
import android.widget.Button;
import android.widget.ImageView;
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

public class MobileZoneAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<PhoneGameBean> mData;
	/**
	 * Request code passed as the first execute argument and matched in Asyn.doInBackground's
	 * switch.
	 */
	public static final int downloadNum = 1;// 上报下载次数的请求号

	public MobileZoneAdapter(Activity activity, List<PhoneGameBean> data) {
		this.mActivity = activity;
		this.mData = data;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.mobile_zone_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.txt_name);
			// txt02 is bound to the txt01 view and capacity to the txt02 view. Only img, title,
			// capacity and info receive content below.
			holder.txt02 = (TextView) convertView.findViewById(R.id.txt01);
			holder.capacity = (TextView) convertView.findViewById(R.id.txt02);
			holder.info = (TextView) convertView.findViewById(R.id.txt_des);

			holder.btn_download = (Button) convertView.findViewById(R.id.btn_download);
			holder.btn_open = (Button) convertView.findViewById(R.id.btn_open);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final PhoneGameBean bean = mData.get(position);
		if (bean.getImg() != null && !"".equals(bean.getImg())) {
			BaseApplication.mApplication.imageLoader.displayImage("http://" + bean.getImg(), holder.img);
		} else {
			holder.img.setImageDrawable(null);
		}
		holder.title.setText(bean.getTitle());
		// Size is shown with an "M" suffix, so a capacity of 12 displays as "12M".
		holder.capacity.setText(bean.getCapacity() + "M");
		holder.info.setText("简介：" + bean.getInfo());

		// Exactly one of the two buttons is visible. Both are set on every bind because a recycled
		// row may carry the other state.
		if (bean.getIsInstalled()) {
			holder.btn_download.setVisibility(View.GONE);
			holder.btn_open.setVisibility(View.VISIBLE);
		} else {
			holder.btn_download.setVisibility(View.VISIBLE);
			holder.btn_open.setVisibility(View.GONE);
		}

		holder.btn_download.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new AlertDialog.Builder(mActivity).setTitle("是否下载安装" + bean.getTitle() + "？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Both steps start only after confirmation. downloadNum is the code
						// doInBackground switches on, and the bean id is what it reads as
						// params[0].
						new Asyn().execute(downloadNum, bean.getId());
						ApkHelper.downLoadApkfile(mActivity, "http://" + bean.getAppurl(), "正在下载应用", bean.getTitle() + ".apk");
					}
				}).setNegativeButton("取消", null).show();
			}
		});

		holder.btn_open.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 调用包管理器
				PackageManager packageManager = mActivity.getPackageManager();
				// 通过包管理器调用指定apk的首页
				Intent intent = packageManager.getLaunchIntentForPackage(bean.getApkpackage());
				// getLaunchIntentForPackage returns null when the package has no launch entry.
				// addFlags then throws, and the catch shows the failure toast. The same catch
				// covers a start that fails.
				try {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(mActivity, "打开应用失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The detail screen receives the id, the title and a "tag" of "mobilezone".
				mActivity.startActivity(new Intent(mActivity, GameDetailActivity.class).putExtra("id", bean.getId()).putExtra("tag", "mobilezone").putExtra("title", bean.getTitle()));
			}
		});
		return convertView;
	}

	class Holder {
		ImageView img;
		TextView title;
		TextView txt02;
		TextView capacity;
		TextView info;
		Button btn_download;
		Button btn_open;
	}

	// 异步上报下载次数
	class Asyn extends AsynTaskClass<String, Object> {

		/**
		 * For downloadNum, posts the id as form field "id" to the download-count endpoint and
		 * returns what GetPostStr gives back. Any other code returns null.
		 */
		protected Object doInBackground(int what, String... params) throws AppException {
			Object object = null;
			switch (what) {
			case downloadNum:
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", params[0]);
				object = BaseApplication.mApplication.task.GetPostStr("http://www.vendor.example/index.php?m=item&a=downloadnum", map);
				break;

			default:
				break;
			}
			return object;
		}

	}
}
