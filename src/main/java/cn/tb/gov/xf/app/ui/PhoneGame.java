/*
 * Shows a grid of phone games loaded from a server, each marked with whether it is already
 * installed on the device. The constructor inflates the layout, and init then finds the grid and
 * starts the first load. Each onResume repeats the load and records a statistics event. Asyn runs
 * the request with the stored phone value and "2", shows a progress dialog until the request ends,
 * then fills the grid or shows the server's message.
 */
package cn.tb.gov.xf.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.PreferenceHelper;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.PhoneGameAdapter;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.entity.PhoneGameBean;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.net.AsynTaskClass;
import cn.tb.gov.xf.app.net.Statistical;
import cn.tb.gov.xf.app.view.base.BaseView;

/**
 * 手机游戏
 */
public class PhoneGame extends BaseView {

    private GridView game_gridview;
    private PhoneGameAdapter mAdapter;

    public PhoneGame(BaseApplication application, Context context, Activity activity) {
        super(application, context, activity);
        LayoutInflater mInflater = LayoutInflater.from(context);
        setContentView(mInflater.inflate(R.layout.phone_game_layout, null));
        initTopListener();
    }

    @Override
    public boolean isDataEmpty() {
        return game_gridview == null;
    }

    @Override
    public void init() {
        initView();
        initData();
    }

    private void initView() {
        game_gridview = (GridView) findViewById(R.id.game_gridview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list on every resume with the same arguments as initData, so returning to
        // this view shows fresh data.
        new Asyn().execute(PreferenceHelper.getPhone(mActivity),"2");
        Statistical.StatisticalNum("", "", EnumerationType.Item);
    }

    private void initData() {
        new Asyn().execute(PreferenceHelper.getPhone(mActivity),"2");
    }

    @Override
    public View getView() {
        // The grid is looked up only in init, so calling this before init would throw a
        // NullPointerException.
        game_gridview.scrollTo(0, 0);
        return super.getView();
    }

    /**
     * 检测应用是否安装
     */
    public boolean isAppInstalled(String packageName) {
        boolean hasInstalled = false;
        // A null or empty package name counts as not installed without querying the
        // PackageManager.
        if (packageName == null || "".equals(packageName))
            return hasInstalled;
        try {
            // Only whether this lookup throws NameNotFoundException matters; the returned info is
            // discarded.
            mActivity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            hasInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            hasInstalled = false;
        }
        return hasInstalled;
    }

    class Asyn extends AsynTaskClass<String, Object> {

        @Override
        protected void onPreExecute(int what) {
            super.onPreExecute(what);
            BaseActivity.showProgressDialog(mContext);
        }

        @Override
        protected Object doInBackground(int what, String... params) throws AppException {
            // params[0] is the phone value and params[1] is "2", in the order passed to execute.
            return mApplication.task.GetPhoneGameList("http://www.app-host.example/index.php?m=item&a=appindex", params[0], params[1]);
        }

        @Override
        protected void onPreResult(boolean isSuccess, int what) {
            super.onPreResult(isSuccess, what);
            BaseActivity.dismissProgressDialog(mContext);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onResult(int what, Object result) {
            super.onResult(what, result);
            Result<PhoneGameBean> re = (Result<PhoneGameBean>) result;
            // A type of 1 means success; any other type shows the message from the result instead.
            if (re.getType() == 1) {
                mAdapter = new PhoneGameAdapter(mActivity, re.list);
                game_gridview.setAdapter(mAdapter);
                for (int i = 0; i < re.list.size(); i++) {
                    PhoneGameBean item = re.list.get(i);
                    // Each game's install flag comes from its package name, so an entry with no
                    // package name is marked not installed.
                    if (isAppInstalled(item.getApkpackage())) {
                        item.setIsInstalled(true);
                    } else {
                        item.setIsInstalled(false);
                    }
                }
            } else {
                showText(re.getMsg());
            }
        }
    }

}
