/*
 * Shows one app's detail page and lets the user open or download it. onCreate reads tag, id and
 * title from the Intent, wires the views, records a view count and starts two background Asyn
 * tasks, one for the detail record and one for the screenshot list; onResume starts the same pair
 * again. Asyn runs the chosen request off the main thread and onResult fills the views and sets
 * bean, which the download area's click handler needs before it does anything. That handler either
 * launches the installed app or, after confirmation, reports the download and starts fetching the
 * APK.
 */
package cn.tb.gov.xf.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.PreferenceHelper;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.HorizontalListViewAdapter;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.entity.PhoneGameBean;
import cn.tb.gov.xf.app.net.AsynTaskClass;
import cn.tb.gov.xf.app.net.Statistical;
import cn.tb.gov.xf.app.util.ApkHelper;
import cn.tb.gov.xf.app.util.StringUtils;
import cn.tb.gov.xf.app.widget.HorizontalListView;

import java.util.HashMap;
import java.util.Map;

public class GameDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView top_back, game_img;
	private TextView game_family, gema_version, game_des, gema_update,
			game_size, game_download_num;
	private TextView txt_name;
	private Button show_des, show_comment;
	private RatingBar ratingBar1;
	private HorizontalListView img_list;
	private HorizontalListViewAdapter mAdapter;
	/**
	 * Task ids passed as the first argument of Asyn.execute and switched on in doInBackground and
	 * onResult; downloadNum is handled only in doInBackground, so its reply is not shown.
	 */
	private static final int GETDEAIL = 0;
	private static final int GETIMG = 2;
	public static final int downloadNum = 3;
	private String id, tag, title;
	/**
	 * Detail record from the last successful GETDEAIL result; stays null until then, and the
	 * download area ignores taps while it is null.
	 */
	PhoneGameBean bean;
	private ImageView img_title;
	private TextView textdownload;
	private ImageView img_down;
	private RelativeLayout layout_download;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_detail_layout);
		tag = getIntent().getStringExtra("tag");
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		initView();
		// A phonegame tag is counted as an Item view and every other tag as a Zone view.
		if (tag.equals("phonegame")) {
			Statistical.StatisticalNum(id, title, EnumerationType.Item);
		} else {
			Statistical.StatisticalNum(id, title, EnumerationType.Zone);
		}

		new Asyn().execute(GETDEAIL, id, PreferenceHelper.getPhone(mActivity));
		new Asyn().execute(GETIMG, id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		new Asyn().execute(GETDEAIL, id, PreferenceHelper.getPhone(mActivity));
		new Asyn().execute(GETIMG, id);

	}

	private void initView() {
		img_title = (ImageView) findViewById(R.id.img_title);
		img_down = (ImageView) findViewById(R.id.img_download);
		textdownload = (TextView) findViewById(R.id.text_download);
		// Tags other than phonegame and mobilezone leave the title icon as the layout defines it.
		if (StringUtils.isEquals(tag, "phonegame")) {
			img_title.setBackgroundResource(R.drawable.ico_mobile_phone_games);
		} else if (StringUtils.isEquals(tag, "mobilezone")) {
			img_title.setBackgroundResource(R.drawable.ico_mobile_zone);
		}
		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		game_img = (ImageView) findViewById(R.id.game_img);
		txt_name = (TextView) findViewById(R.id.txt_name);
		game_size = (TextView) findViewById(R.id.game_size);
		game_download_num = (TextView) findViewById(R.id.game_download_num);
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		img_list = (HorizontalListView) findViewById(R.id.img_list);
		game_family = (TextView) findViewById(R.id.game_family);
		gema_version = (TextView) findViewById(R.id.gema_version);
		gema_update = (TextView) findViewById(R.id.gema_update);
		game_des = (TextView) findViewById(R.id.game_des);
		show_des = (Button) findViewById(R.id.show_des);
		show_des.setOnClickListener(this);
		show_comment = (Button) findViewById(R.id.show_comment);
		show_comment.setOnClickListener(this);
		layout_download = (RelativeLayout) findViewById(R.id.layout_download);
		layout_download.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.layout_download:
			if (null!=bean) {
				// The label is set by onResult from isAppInstalled, so comparing it here tells
				// whether the app is installed.
				if (textdownload.getText().equals("打开")) {
					PackageManager pm = mActivity.getPackageManager();
					// getLaunchIntentForPackage returns null when the package has no launcher
					// entry; addFlags then throws and the catch below shows the failure toast.
					Intent intent = pm.getLaunchIntentForPackage(bean.getApkpackage());
					try {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mActivity.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(mActivity, "打开应用失败",
								Toast.LENGTH_SHORT).show();
					}

				}else {
					new AlertDialog.Builder(mActivity)
					.setTitle("是否下载安装" + bean.getTitle() + "？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The download counter is reported through Asyn first, then
									// the APK download starts with the app title as the file name,
									// using appurl with an http prefix.
									new Asyn().execute(downloadNum, bean.getId());
									ApkHelper.downLoadApkfile(mActivity,
											"http://" + bean.getAppurl(),
											"正在下载应用", bean.getTitle() + ".apk");
								}

							}).setNegativeButton("取消", null).show();
				}
			}
			break;
		case R.id.show_des:
			// 每次点击在展开与收起简介之间切换
			count1++;
			// count1 starts at 0, so the first tap makes it 1 and expands the text to 100 lines,
			// and the second makes it 2 and collapses it back to 4.
			if (count1 % 2 == 0) {
				show_des.setBackgroundResource(R.drawable.btn_arrow_default);
				game_des.setMaxLines(4);
			} else {
				show_des.setBackgroundResource(R.drawable.btn_arrow_enter);
				game_des.setMaxLines(100);
			}
			break;
		case R.id.show_comment:
			startActivity(new Intent(this, CommentListActivity.class).putExtra(
					"id", id).putExtra("tag", "game"));
			break;
		default:
			break;
		}
	}
	/**
	 * 检查应用是否安装
	 */
	public boolean isAppInstalled(String packageName) {
		boolean installed = false;
		// Null or empty names are treated as not installed without asking PackageManager.
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			// Only the lookup's success matters: a NameNotFoundException means the package is
			// unknown. With GET_UNINSTALLED_PACKAGES, a package removed while keeping its data
			// still counts as found.
			mActivity.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {

			installed = false;
		}
		return installed;
	}

	int count = 0;
	int count1 = 0;

	class Asyn extends AsynTaskClass<String, Object> {
		@Override
		protected void onPreExecute(int taskId) {
			super.onPreExecute(taskId);
			// Each task shows the progress dialog here, and onPreResult dismisses it once a result
			// arrives.
			showProgressDialog(mContext);
		}

		@Override
		protected Object doInBackground(int taskId, String... params)
				throws AppException {
			Object object = null;
			switch (taskId) {
			case GETDEAIL:
				// For GETDEAIL, params hold the id and the value from PreferenceHelper.getPhone;
				// for GETIMG and downloadNum they hold only the id.
				object = mApplication.task.GetDetail(params[0], params[1]);
				break;
			case GETIMG:
				object = mApplication.task.GetImgList(params[0]);
				break;
			case downloadNum:
				Map<String,String> map=new HashMap<String, String>();
				map.put("id",params[0]);
				object=BaseApplication.mApplication.task.GetPostStr(
						"http://www.app.example/index.php?m=item&a=downloadnum", map);
				break;	
			default:
				break;
			}
			return object;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int taskId) {
			super.onPreResult(isSuccess, taskId);
			dismissProgressDialog(mContext);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int taskId, Object data) {
			super.onResult(taskId, data);
			switch (taskId) {
			case GETDEAIL:
				cn.tb.gov.xf.app.entity.Result<PhoneGameBean> response = (cn.tb.gov.xf.app.entity.Result<PhoneGameBean>) data;
				// Type 1 marks success; any other type shows the server message and leaves bean
				// and the views as they were.
				if (response.getType() == 1) {
					// Only the first list entry is used, so a successful reply must carry at least
					// one record.
					bean = response.list.get(0);
					if (isAppInstalled(bean.getApkpackage())) {
						textdownload.setText("打开");
						img_down.setVisibility(View.GONE);
					} else {
						textdownload.setText("下载");
						img_down.setVisibility(View.VISIBLE);
					}
					if (response.list.get(0).getImg() != null
							&& !"".equals(response.list.get(0).getImg())) {
						BaseApplication.mApplication.imageLoader.displayImage(
								"http://" + response.list.get(0).getImg(),
								game_img);

					}
					txt_name.setText(response.list.get(0).getTitle());
					game_size.setText("大小：" + response.list.get(0).getCapacity()
							+ "MB");
					game_download_num.setText("下载量："
							+ response.list.get(0).getBuy_num());
					// rev_rating must parse as a float, or Float.valueOf throws.
					ratingBar1.setRating(Float.valueOf(response.list.get(0)
							.getRev_rating()));
					// add_time must have at least ten characters; only its first ten are shown.
					gema_update.setText("更新："
							+ response.list.get(0).getAdd_time()
									.subSequence(0, 10));
					game_des.setText("简介：" + response.list.get(0).getInfo());
				} else {
					showText(response.getMsg());
				}
				break;
			case GETIMG:
				cn.tb.gov.xf.app.entity.Result<PhoneGameBean> img_response = (cn.tb.gov.xf.app.entity.Result<PhoneGameBean>) data;
				if (img_response.getType() == 1) {
					// Each reply replaces the adapter with one built on the new list.
					mAdapter = new HorizontalListViewAdapter(mActivity,
							img_response.list);
					img_list.setAdapter(mAdapter);
				} else {
					showText(img_response.getMsg());
				}
				break;
			}

		}
	}
}
