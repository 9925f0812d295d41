/*
 * Shows the app and game list inside a view run by the base view framework. Loading goes through
 * the Asyn task: a progress dialog opens, the list is fetched with the stored phone and "1", the
 * dialog closes, and on success a new MobileZoneAdapter is set and each item's installed flag is
 * filled in from the package manager. Both init and every onResume start this fetch, so each
 * resume reloads the list and records a Zone visit.
 */
package cn.tb.gov.xf.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.PreferenceHelper;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.MobileZoneAdapter;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.entity.PhoneGameBean;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.net.AsynTaskClass;
import cn.tb.gov.xf.app.net.Statistical;
import cn.tb.gov.xf.app.view.base.BaseView;

public class MobileZone extends BaseView {

	private ListView list_mobile_zone;
	private MobileZoneAdapter mAdapter;

	public MobileZone(BaseApplication application, Context context,
			Activity activity) {
		super(application, context, activity);
		setContentView(LayoutInflater.from(context).inflate(
				R.layout.mobile_zone_layout, null));
		initTopListener();

	}

	@Override
	public boolean isDataEmpty() {
		// True only until initView has found the ListView; it says nothing about whether items
		// have loaded.
		return list_mobile_zone == null;
	}

	@Override
	public void init() {
		initView();
		initData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e("onResume----", "onResume");
		new Asyn().execute(PreferenceHelper.getPhone(mActivity), "1");
		Statistical.StatisticalNum("", "",EnumerationType.Zone);

	}

	private void initView() {
		list_mobile_zone = (ListView) findViewById(R.id.list_mobile_zone);

	}

	private void initData() {
		new Asyn().execute(PreferenceHelper.getPhone(mActivity), "1");
	}

	@Override
	public View getView() {
		// Scrolls the list back to the top each time the view is handed out.
		list_mobile_zone.scrollTo(0, 0);
		return super.getView();
	}

	class Asyn extends AsynTaskClass<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			BaseActivity.showProgressDialog(mContext);
		}

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			// params[0] is the stored phone and params[1] the fixed "1" that both callers pass.
			return mApplication.task.GetPhoneGameList(
					"http://app.example/index.php?m=item&a=appindex", params[0], params[1]);
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// Closes the dialog whether or not the fetch succeeded.
			BaseActivity.dismissProgressDialog(mContext);
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			Result<PhoneGameBean> re = (Result<PhoneGameBean>) result;
			// Type 1 marks success; any other type shows the server's message instead.
			if (re.getType() == 1) {

				mAdapter = new MobileZoneAdapter(mActivity, re.list);
				list_mobile_zone.setAdapter(mAdapter);
				// The flags are written onto the same bean objects the adapter was given.
				for (int i = 0; i < re.list.size(); i++) {
					PhoneGameBean bean = re.list.get(i);
					if (isAppInstalled(bean.getApkpackage())) {
						bean.setIsInstalled(true);
					} else {
						bean.setIsInstalled(false);
					}
				}
			} else
				showText(re.getMsg());
		}
	}

	/**
	 * 检测指定包名是否已经安装
	 * 
	 * @param pkg
	 * @return true：已安装, false:未安装
	 */
	public boolean isAppInstalled(String pkg) {
		// A null or empty name counts as not installed, with no lookup.
		if (null != pkg && !"".equals(pkg)) {
			try {
				mActivity.getPackageManager().getApplicationInfo(pkg,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("onPause----", "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e("onStop----", "onStop");
	}

}
