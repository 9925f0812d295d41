/*
 * Shows a grid of nine theme images plus the weather in the top bar. Tapping an image starts
 * ThemeServiceContent with an int "title" extra that equals the number in that image's view id.
 * The class is its own click listener, and onClick dispatches by view id. onResume records a visit
 * count under the Service category. init must run before getView, because getView uses the scroll
 * view set in initView.
 */
package cn.tb.gov.xf.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.net.AsynTask;
import cn.tb.gov.xf.app.net.Statistical;
import cn.tb.gov.xf.app.ui.ThemeServiceContent;
import cn.tb.gov.xf.app.view.base.BaseView;

public class ThemeService extends BaseView implements View.OnClickListener {

	public ThemeService(BaseApplication application, Context context,
			Activity activity) {
		super(application, context, activity);
		setContentView(LayoutInflater.from(context).inflate(
				R.layout.themeservice, null));
		// Top bar listeners are bound in the constructor, before init.
		initTopListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records one visit under EnumerationType.Service on every resume, not only the first.
		Statistical.StatisticalNum("", "", EnumerationType.Service);
	}

	@Override
	public void init() {
		initView();
		initData();
		// Runs after initView because it fills the two top bar views that initView looks up.
		AsynTask.initWeather(appWeatherStatusView, appWeatherImgView, mActivity);
	}

	private ImageView imgJY;
	private ImageView imgJT;
	private ImageView imgQZ;
	private ImageView imgGG;
	private ImageView imgSB;
	private ImageView imgYL;
	private ImageView imgZF;
	private ImageView imgHY;
	private ImageView imgZJ;
	/**
	 * Looked up by the top_menu id, which holds the weather icon in this layout.
	 */
	private ImageView appWeatherImgView;
	private TextView appWeatherStatusView;

	/**
	 * Reset to the top on every getView call.
	 */
	private ScrollView mContentScrollView;

	private void initView() {
		imgJY = (ImageView) findViewById(R.id.theme_2);
		imgJT = (ImageView) findViewById(R.id.theme_4);
		imgQZ = (ImageView) findViewById(R.id.theme_6);
		imgGG = (ImageView) findViewById(R.id.theme_8);
		imgSB = (ImageView) findViewById(R.id.theme_10);
		imgYL = (ImageView) findViewById(R.id.theme_12);
		imgZF = (ImageView) findViewById(R.id.theme_14);
		imgHY = (ImageView) findViewById(R.id.theme_16);
		imgZJ = (ImageView) findViewById(R.id.theme_18);
		mContentScrollView = (ScrollView) findViewById(R.id.content_scrollView);
		appWeatherImgView = (ImageView) findViewById(R.id.top_menu);
		appWeatherStatusView = (TextView) findViewById(R.id.top_weather);
		// All nine images share this class's onClick, which tells them apart by id.
		imgJY.setOnClickListener(this);
		imgJT.setOnClickListener(this);
		imgQZ.setOnClickListener(this);
		imgGG.setOnClickListener(this);
		imgSB.setOnClickListener(this);
		imgYL.setOnClickListener(this);
		imgZF.setOnClickListener(this);
		imgHY.setOnClickListener(this);
		imgZJ.setOnClickListener(this);
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		// Every case follows the same pattern; for example, theme_10 starts ThemeServiceContent
		// with title 10.
		switch (v.getId()) {
		case R.id.theme_2:
			Intent intent1 = new Intent(mActivity, ThemeServiceContent.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.putExtra("title", 2);
			mActivity.startActivity(intent1);
			break;
		case R.id.theme_4:
			Intent intent3 = new Intent(mActivity, ThemeServiceContent.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent3.putExtra("title", 4);
			mActivity.startActivity(intent3);
			break;
		case R.id.theme_6:
			Intent intent4 = new Intent(mActivity, ThemeServiceContent.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent4.putExtra("title", 6);
			mActivity.startActivity(intent4);
			break;
		case R.id.theme_8:
			Intent intent5 = new Intent(mActivity, ThemeServiceContent.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent5.putExtra("title", 8);
			mActivity.startActivity(intent5);
			break;
		case R.id.theme_10:
			Intent intent6 = new Intent(mActivity, ThemeServiceContent.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent6.putExtra("title", 10);
			mActivity.startActivity(intent6);
			break;
		case R.id.theme_12:
			Intent intent7 = new Intent(mActivity, ThemeServiceContent.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent7.putExtra("title", 12);
			mActivity.startActivity(intent7);
			break;
		case R.id.theme_14:
			Intent intent8 = new Intent(mActivity, ThemeServiceContent.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent8.putExtra("title", 14);
			mActivity.startActivity(intent8);
			break;
		case R.id.theme_16:
			Intent intent9 = new Intent(mActivity, ThemeServiceContent.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent9.putExtra("title", 16);
			mActivity.startActivity(intent9);
			break;

		case R.id.theme_18:
			Intent intent11 = new Intent(mActivity, ThemeServiceContent.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent11.putExtra("title", 18);
			mActivity.startActivity(intent11);
			break;

		// Views whose ids are not listed are ignored.
		default:
			break;
		}
	}

	@Override
	public View getView() {
		// Each time the view is fetched, it opens scrolled to the top.
		mContentScrollView.scrollTo(0, 0);
		return super.getView();
	}

	@Override
	public boolean isDataEmpty() {
		// Reports empty regardless of state.
		return true;
	}
}
