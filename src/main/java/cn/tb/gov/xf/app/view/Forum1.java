/*
 * Shows a single-page forum grid whose cells get counts and target forum ids from a background
 * load. init() inflates the page, queues an Asyn job on mApplication.async, then starts the
 * weather fill-in for the top bar. Asyn parses the fetched text into ten slots ordered like its
 * fid list and sends both through its Handler, which binds click listeners and texts to the cells.
 * Cells have no click listener until that load succeeds; a failure shows the exception as a toast
 * instead.
 */
package cn.tb.gov.xf.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.Async;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.MyPagerAdapter;
import cn.tb.gov.xf.app.entity.ForumInfo;
import cn.tb.gov.xf.app.net.AsynTask;
import cn.tb.gov.xf.app.ui.ForumWebList;
import cn.tb.gov.xf.app.util.StringUtils;
import cn.tb.gov.xf.app.view.base.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Forum1 extends BaseView {

	private ViewGroup mContainer1;

	private ViewPager mViewPagerView;
	private View mFristView;
	private MyPagerAdapter mPageAdapter;
	private ImageView appWeatherImgView;
	private TextView appWeatherStatusView;

	// 论坛板块的 fid
	private static final int XUE_XI = 166;
	private static final int SHI_MIN = 164;
	private static final int QI_YE = 165;
	private static final int GONG_JIAN = 163;
	private static final int YING_YOU = 169;
	private static final int XIN_NONG = 168;
	private static final int GU_CHENG = 167;
	private static final int DI_FNAG = 175;
	private static final int XIU_XIAN = 177;
	private static final int BAN_WU = 172;

	public Forum1(BaseApplication baseApplication, Context context, Activity activity) {
		super(baseApplication, context, activity);
		setContentView(LayoutInflater.from(context).inflate(R.layout.forum1, null));
		initTopListener();
	}

	@Override
	public boolean isDataEmpty() {
		// True until init() has run, because only initView assigns the pager.
		return mViewPagerView == null;
	}

	private void initView() {
		mViewPagerView = (ViewPager) findViewById(R.id.vPager);
		List<View> datas = new ArrayList<View>();
		mFristView = LayoutInflater.from(mContext).inflate(R.layout.forum1_item, null);
		datas.add(mFristView);
		mPageAdapter = new MyPagerAdapter(datas);
		mViewPagerView.setAdapter(mPageAdapter);
		mContainer1 = (ViewGroup) mFristView.findViewById(R.id.forum_container);
		appWeatherImgView = (ImageView) findViewById(R.id.top_menu);
		appWeatherStatusView = (TextView) findViewById(R.id.top_weather);
		// The forum fetch is queued here; its result comes back through Asyn.onComplete.
		mApplication.async.excute(new Asyn());
	}

	/**
	 * 设置论坛界面的控件点击监听和数据更新
	 * @param oContainer
	 * @param baseZones
	 * @param fids
	 */
	private void initForumListenerAndData(ViewGroup oContainer, List<ForumInfo.ForumSquare> baseZones, List<Integer> fids) {
		for (int oChildIndex = 0; oChildIndex < oContainer.getChildCount(); oChildIndex++) {
			View oChildView = oContainer.getChildAt(oChildIndex);
			if (oChildView instanceof ViewGroup) {
				ViewGroup oTemp = (ViewGroup) oChildView;
				for (int i = 0; i < oTemp.getChildCount(); i++) {
					final View t = oTemp.getChildAt(i);
					t.setOnClickListener(onClick);
					TextView today = (TextView) t.findViewById(R.id.forum_today);
					TextView thread = (TextView) t.findViewById(R.id.forum_thread);
					TextView theme = (TextView) t.findViewById(R.id.forum_theme);
					// Row-major index with two cells per row: row 2, cell 0 gets index 4. Each
					// index picks both the fid tag and the counts, so the container must not have
					// more cells than the ten list entries. A null slot keeps the cell's existing
					// text but still makes it clickable.
					int id = oChildIndex * 2 + i;
					t.setTag(fids.get(id));
					if (baseZones.get(id) != null) {
						if (today != null)
							today.setText(baseZones.get(id).today);
						if (thread != null)
							thread.setText(baseZones.get(id).thread);
						if (theme != null)
							theme.setText(baseZones.get(id).theme);
					}
				}
			}
		}
	}

	/**
	 * 论坛板块的点击监听
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View view) {
			// The tag holds the cell's fid set in initForumListenerAndData and is passed through
			// StringUtils.toInt into the "fid" extra.
			mActivity.startActivity(new Intent(mActivity, ForumWebList.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("fid", StringUtils.toInt(view.getTag())));
		}
	};

	@Override
	public void init() {
		initView();
		AsynTask.initWeather(appWeatherStatusView, appWeatherImgView, mActivity);
	}

	class Asyn implements Async.AsyncListener<String> {
		@Override
		public String excute() throws AppException {
			return mApplication.GetFormInfo();
		}

		@Override
		public void onComplete(String content, AppException e) {
			Message msg = new Message();
			// A null content marks failure (what -1) and carries the exception. Any non-null
			// content, even one too short to parse, counts as success.
			msg.what = content != null ? 1 : -1;
			if (msg.what != -1) {
				List<Integer> fid = new ArrayList<Integer>();
				// The order here defines slot indices: GONG_JIAN is index 0, matching the first
				// name checked in the parse below, through BAN_WU at index 9.
				fid.add(GONG_JIAN);
				fid.add(SHI_MIN);
				fid.add(QI_YE);
				fid.add(XUE_XI);
				fid.add(GU_CHENG);
				fid.add(XIN_NONG);
				fid.add(YING_YOU);
				fid.add(DI_FNAG);
				fid.add(XIU_XIAN);
				fid.add(BAN_WU);
				List<ForumInfo.ForumSquare> result = new ArrayList<ForumInfo.ForumSquare>();
				// Pre-filling ten nulls gives every slot an index, so set(i, ...) can place
				// entries in any order.
				for (int i = 0; i < 10; i++)
					result.add(null);
				// The length check keeps the substring end at or after its start. The prefix is 16
				// characters, so content needs at least 20, and exactly 20 leaves an empty string.
				// The last four characters are cut off along with the prefix.
				if (content != null && content.length() >= "document.write('".length() + 4) {
					String[] temp = content.substring("document.write('".length(), content.length() - 4).split("\\|");
					for (int i = 0; i < temp.length; i++) {
						// Each '|'-separated entry is name:values; for "X:1,2,3" ft is [X, 1,2,3]
						// and f is [1, 2, 3], which become the ForumSquare arguments in that
						// order.
						String[] ft = temp[i].split(":");
						String[] f = ft.length > 1 ? ft[1].split("\\,") : null;
						// Entries with no colon or fewer than three comma values are skipped and
						// their slot stays null.
						if (ft == null || f == null || f.length <= 2)
							continue;
						// Names not in this chain are ignored, and a repeated name overwrites its
						// slot with the later entry.
						if ("共建襄阳".equals(ft[0]))
							result.set(0, new ForumInfo.ForumSquare(f[0], f[1], f[2]));
						else if ("市民论坛".equals(ft[0]))
							result.set(1, new ForumInfo.ForumSquare(f[0], f[1], f[2]));
						else if ("企业论坛".equals(ft[0]))
							result.set(2, new ForumInfo.ForumSquare(f[0], f[1], f[2]));
						else if ("学习论坛".equals(ft[0]))
							result.set(3, new ForumInfo.ForumSquare(f[0], f[1], f[2]));
						else if ("古城攻略".equals(ft[0]))
							result.set(4, new ForumInfo.ForumSquare(f[0], f[1], f[2]));
						else if ("新农论坛".equals(ft[0]))
							result.set(5, new ForumInfo.ForumSquare(f[0], f[1], f[2]));
						else if ("影友之家".equals(ft[0]))
							result.set(6, new ForumInfo.ForumSquare(f[0], f[1], f[2]));
						else if ("地方论坛".equals(ft[0]))
							result.set(7, new ForumInfo.ForumSquare(f[0], f[1], f[2]));
						else if ("休闲爱好".equals(ft[0]))
							result.set(8, new ForumInfo.ForumSquare(f[0], f[1], f[2]));
						else if ("版务论坛".equals(ft[0]))
							result.set(9, new ForumInfo.ForumSquare(f[0], f[1], f[2]));
					}
				}
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("square", result);
				data.put("fid", fid);
				msg.obj = data;
				handler.sendMessage(msg);
			} else {
				msg.obj = e;
				handler.sendMessage(msg);
			}
		}

		/**
		 * The Handler is created with the Asyn instance and bound to that thread's looper, so
		 * handleMessage runs there rather than on whichever thread calls onComplete.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == -1)
					((AppException) msg.obj).makeToast(mActivity);
				else {
					@SuppressWarnings("unchecked")
					Map<String, Object> data = (Map<String, Object>) msg.obj;
					@SuppressWarnings("unchecked")
					List<ForumInfo.ForumSquare> result = (List<ForumInfo.ForumSquare>) data.get("square");
					@SuppressWarnings("unchecked")
					List<Integer> fids = (List<Integer>) data.get("fid");
					initForumListenerAndData(mContainer1, result, fids);
				}
			}
		};
	}
}
