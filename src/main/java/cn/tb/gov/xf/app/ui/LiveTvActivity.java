/*
 * Activity form of the live-TV grid. It loads the same live_tv list as LiveTv, but records the
 * statistic once in onCreate and lets the user tap a channel to play it. initView attaches the
 * click listener before initData starts the request. The listener reads from mAdapter, which
 * exists only after a successful response has set it on the grid.
 */
package cn.tb.gov.xf.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.PreferenceHelper;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.LiveTvAdapter;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.entity.LifeCheckBean;
import cn.tb.gov.xf.app.net.AsynTaskClass;
import cn.tb.gov.xf.app.net.Statistical;

public class LiveTvActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_tv_layout);
        // Recorded once per creation of the activity, not on each resume.
        Statistical.StatisticalNum("", "", EnumerationType.Live_Tv);
        initView();
        initData();
    }

    private GridView gridview_livetv;

    private void initView() {
        gridview_livetv = (GridView) findViewById(R.id.gridview_livetv);

        gridview_livetv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the tapped item's url, id and title to VideoPlay with tag "livetv";
                // position i indexes the same list the adapter was built from.
                startActivity(new Intent(LiveTvActivity.this, VideoPlay.class)
                        .putExtra("tag", "livetv")
                        .putExtra("url", mAdapter.getItem(i).getUrl())
                        .putExtra("id", mAdapter.getItem(i).getId())
                        .putExtra("title", mAdapter.getItem(i).getTitle()));
            }
        });

    }

    private void initData() {
        new Asyn().execute(PreferenceHelper.getPhone(mActivity));
    }

    /**
     * Null until onResult succeeds; before that the grid has no adapter and so no items that could
     * be tapped.
     */
    private LiveTvAdapter mAdapter;

    class Asyn extends AsynTaskClass<String, Object> {

        @Override
        protected void onPreExecute(int what) {
            super.onPreExecute(what);
            // Opened here and dismissed in onPreResult.
            showProgressDialog(mContext);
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
            // Closes the dialog whatever the outcome.
            dismissProgressDialog(mContext);
        }

        @Override
        protected void onResult(int what, Object result) {
            super.onResult(what, result);
            cn.tb.gov.xf.app.entity.Result<LifeCheckBean> re = (cn.tb.gov.xf.app.entity.Result<LifeCheckBean>) result;
            // Type 1 marks success; any other type shows the server's message and leaves the grid
            // empty.
            if (re.getType() == 1) {
                mAdapter = new LiveTvAdapter(mActivity, re.list);
                gridview_livetv.setAdapter(mAdapter);
            } else {
                showText(re.getMsg());
            }
        }

    }
}
