/*
 * Live-TV channel grid shown as a page inside the host view framework, using the same load pattern
 * as the life-query page but against the live_tv endpoint. init binds the grid and starts Asyn. A
 * successful response fills the grid and also copies each channel's URL into the application-wide
 * list held by BaseApplication, which is then saved as a JSON string through PreferenceHelper.
 * onResume records a page-level statistic.
 */
package cn.tb.gov.xf.app.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.PreferenceHelper;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.LiveTvAdapter;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.entity.LifeCheckBean;
import cn.tb.gov.xf.app.net.AsynTaskClass;
import cn.tb.gov.xf.app.net.Statistical;
import cn.tb.gov.xf.app.view.base.BaseView;
import cn.tb.gov.xf.app.view.base.ViewContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 网络直播
 *
 */
public class LiveTv extends BaseView implements ViewContext {

    public LiveTv(BaseApplication appliaction, Context context, Activity activity) {
        super(appliaction, context, activity);
        setContentView(LayoutInflater.from(context).inflate(R.layout.live_tv_layout, null));
        initTopListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        Statistical.StatisticalNum("", "", EnumerationType.Live_Tv);
    }

    @Override
    public boolean isDataEmpty() {
        // Returns true until init has bound the grid, regardless of loaded data.
        return gridview_livetv == null;
    }

    @Override
    public void init() {
        // The grid must be bound before the request, since onResult sets its adapter.
        initView();
        initData();
    }

    private GridView gridview_livetv;

    private void initView() {
        gridview_livetv = (GridView) findViewById(R.id.gridview_livetv);
    }

    private void initData() {
        new Asyn().execute(PreferenceHelper.getPhone(mActivity));
    }

    @Override
    public View getView() {
        // Scrolls back to the top whenever the page view is fetched.
        gridview_livetv.scrollTo(0, 0);
        return super.getView();
    }

    private LiveTvAdapter mAdapter;
    /**
     * Holds the JSON form of the shared URL list, built in the latest successful onResult.
     */
    JSONArray array;
    private List<String> strings = new ArrayList<String>();

    class Asyn extends AsynTaskClass<String, Object> {

        @Override
        protected void onPreExecute(int what) {
            super.onPreExecute(what);
            // Opened here and dismissed in onPreResult.
            BaseActivity.showProgressDialog(mContext);
        }

        @Override
        protected Object doInBackground(int what, String... params)
                throws AppException {

            return mApplication.task.GetLifeList(
                    "http://www.app-server.example/index.php?m=live_tv&a=appindex", params[0]);
        }

        @Override
        protected void onPreResult(boolean isSuccess, int what) {
            super.onPreResult(isSuccess, what);
            // Closes the dialog whether or not the request succeeded.
            BaseActivity.dismissProgressDialog(mContext);
        }

        @Override
        protected void onResult(int what, Object result) {
            super.onResult(what, result);
            cn.tb.gov.xf.app.entity.Result<LifeCheckBean> re = (cn.tb.gov.xf.app.entity.Result<LifeCheckBean>) result;
            // Type 1 marks success; otherwise only the server's message is shown.
            if (re.getType() == 1) {
                mAdapter = new LiveTvAdapter(mActivity, re.list);
                gridview_livetv.setAdapter(mAdapter);
                // Appends each URL to BaseApplication's shared list; the JSON saved next is built
                // from that whole list, not only from this response.
                for (int i = 0; i < re.list.size(); i++) {
                    BaseApplication.mApplication.list.add(re.list.get(i).getUrl());
                }
                List<String> list = BaseApplication.mApplication.list;
                array = new JSONArray(list);
                // The whole array is stored as a single string through saveUserData.
                PreferenceHelper.saveUserData(mActivity, array.toString());
                Log.i("List:", list.toString());
            } else {
                showText(re.getMsg());
            }
        }
    }
}
