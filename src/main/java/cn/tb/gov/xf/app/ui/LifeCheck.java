/*
 * Grid of life-query entries shown as a page inside the host view framework rather than as its own
 * activity. The constructor inflates the layout. init binds the grid and starts the Asyn request,
 * whose result replaces the grid's adapter. onResume records a visit statistic each time the page
 * is shown.
 */
package cn.tb.gov.xf.app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.PreferenceHelper;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.LifeCheckAdapter;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.entity.LifeCheckBean;
import cn.tb.gov.xf.app.net.AsynTaskClass;
import cn.tb.gov.xf.app.net.Statistical;
import cn.tb.gov.xf.app.view.base.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活查询
 *
 */
public class LifeCheck extends BaseView {

    public LifeCheck(BaseApplication appliaction, Context context, Activity activity) {
        super(appliaction, context, activity);
        setContentView(LayoutInflater.from(context).inflate(R.layout.life_check_layout, null));
        initTopListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Empty id and title: this counts visits to the page, not to a particular entry.
        Statistical.StatisticalNum("", "", EnumerationType.Life_query);
    }


    @Override
    public void init() {
        // initView must come before initData, because onResult writes into mGridView, which is
        // only found in initView.
        initView();
        initData();
    }

    private GridView mGridView;

    private void initView() {
        mGridView = (GridView) findViewById(R.id.gridview);
    }

    private void initData() {
        new Asyn().execute(PreferenceHelper.getPhone(mActivity));
    }

    @Override
    public boolean isDataEmpty() {
        // Returns true until init has bound the grid, whether or not any entries have arrived.
        return mGridView == null;
    }

    @Override
    public View getView() {
        // Resets the grid to its top each time the page view is requested.
        mGridView.scrollTo(0, 0);
        return super.getView();
    }


    /**
     * 测试数据
     */
    public void getCeShiData() {
        // Builds nine fixed local entries and shows them directly, without the network request.
        List<LifeCheckBean> list = new ArrayList<LifeCheckBean>();
        list.add(new LifeCheckBean(R.drawable.btn_studios, "万达影院"));
        list.add(new LifeCheckBean(R.drawable.btn_query, "违章查询"));
        list.add(new LifeCheckBean(R.drawable.btn_train, "火车票查询"));
        list.add(new LifeCheckBean(R.drawable.btn_weather, "天气预报"));
        list.add(new LifeCheckBean(R.drawable.btn_medical, "药品价格查询"));
        list.add(new LifeCheckBean(R.drawable.btn_calculate, "货款计算"));
        list.add(new LifeCheckBean(R.drawable.btn_hotel, "旅馆查询"));
        list.add(new LifeCheckBean(R.drawable.btn_internet, "网吧查询"));
        list.add(new LifeCheckBean(R.drawable.btn_ktv, "KTV查询"));
        mAdapter = new LifeCheckAdapter(mActivity, list);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Replaced by a new adapter on every successful response rather than updated.
     */
    private LifeCheckAdapter mAdapter;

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
            // params[0] is the stored phone number passed from initData; it is sent to the
            // life-query endpoint.
            return mApplication.task.GetLifeList(
                    "http://www.app-server.example/index.php?m=life_query&a=appindex", params[0]);
        }

        @Override
        protected void onPreResult(boolean isSuccess, int what) {
            super.onPreResult(isSuccess, what);
            // isSuccess is not checked, so the dialog closes whatever the outcome.
            BaseActivity.dismissProgressDialog(mContext);
        }

        @Override
        protected void onResult(int what, Object result) {
            super.onResult(what, result);
            cn.tb.gov.xf.app.entity.Result<LifeCheckBean> re = (cn.tb.gov.xf.app.entity.Result<LifeCheckBean>) result;
            // Type 1 marks success; any other type shows the server's message and leaves the grid
            // as it was.
            if (re.getType() == 1) {
                mAdapter = new LifeCheckAdapter(mActivity, re.list);
                mGridView.setAdapter(mAdapter);
            } else {
                showText(re.getMsg());
            }
        }

    }
}
