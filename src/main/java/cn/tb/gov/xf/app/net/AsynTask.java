/*
 * Runs news-detail and weather fetches off the UI thread and delivers the results through Handlers
 * that update the screen. For news detail, the fetch goes through the application's Async runner.
 * Its listener packs the result or the exception, together with the Context, into a map and sends
 * it to the shared static handler. That handler closes the progress dialog and then either shows a
 * toast or opens the news screen. For weather, the method starts a plain Thread and uses a Handler
 * created on the calling thread.
 */
package cn.tb.gov.xf.app.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.Async;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.NewsInfo;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.ui.NewsContent;
import cn.tb.gov.xf.app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class AsynTask {
	private static final int GET_NEWS_DETAIL = 1;
	/**
	 * The handler is created once, when the class is first loaded, so that happens on a thread
	 * with a Looper. Every message it receives carries a map with "activity" and "result" entries.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			Context mActivity = (Context) map.get("activity");
			BaseActivity.dismissProgressDialog(mActivity);
			// A negative `what` means "result" holds an AppException. The progress dialog is
			// dismissed on both paths, including when no dialog was shown.
			if (msg.what < 0) {
				AppException exception = (AppException) map.get("result");
				exception.makeToast(mActivity);
			} else {
				switch (msg.what) {
				case GET_NEWS_DETAIL:
					// FLAG_ACTIVITY_NEW_TASK lets the start succeed when the Context passed in is
					// not an Activity.
					mActivity.startActivity(new Intent(mActivity,
							NewsContent.class)
							.putExtra(
									"result",
									(Result) map
											.get("result")).setFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK));
					break;
				default:
					break;
				}
			}
		};
	};

	private static Map<String, Object> getMap(Object result,
			Context mActivity) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("activity", mActivity);
		map.put("result", result);
		return map;
	}

	public static void getNewsDeatil(final NewsInfo info,
			final Context activity, final boolean isShowDialog) {
		Async.AsyncListener<Result<NewsInfo>> listener = new Async.AsyncListener<Result<NewsInfo>>() {

			@Override
			public Result<NewsInfo> excute() throws AppException {
				if (isShowDialog) {
					BaseActivity.showProgressDialog(activity);
				}
				return BaseApplication.mApplication.getNewsDetail(info.content);
			}

			@Override
			public void onComplete(Result<NewsInfo> t,
					AppException e) {
				Message msg = handler.obtainMessage();
				// Exactly one of `t` and `e` is packed as the result, and `what` is set to -1
				// whenever `t` is null so the handler knows to treat it as an exception.
				msg.obj = getMap(t != null ? t : e, activity);
				msg.what = t == null ? -1 : GET_NEWS_DETAIL;
				handler.sendMessage(msg);
			}
		};
		BaseApplication.mApplication.async.excute(listener);
	}

	public static void getNewsDeatil(NewsInfo info, Context activity) {
		getNewsDeatil(info, activity, true);
	}

	public static void initWeather(final TextView appWeatherStatusView,
			final ImageView appWeatherImgView, final Activity mActivity) {
		// This Handler is bound to the Looper of the thread calling initWeather, so that thread
		// must have one. The views are updated on it.
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1 && msg.obj != null) {
					String[] array = (String[]) msg.obj;
					// `array` needs at least ten entries. Index 9 must be longer than three
					// characters, or the sunny icon and the maintenance text are shown.
					if (array[9].length() > 3) {
						appWeatherStatusView.setText(array[5]);
						// The icon code is read from the first two characters, or from only the
						// first one when those two contain a dot. For example, "15xx" gives 15 and
						// the snow icon, while "2.xx" gives 2 and the cloudy icon.
						int weather = StringUtils
								.toInt(array[9].substring(0, 2)
										.contains(".") ? array[9].substring(0,
										1) : array[9].substring(0, 2));
						if (weather == 0) {
							appWeatherImgView
									.setBackgroundResource(R.drawable.icon_sunny);
						} else if (weather == 1) {
							appWeatherImgView
									.setBackgroundResource(R.drawable.icon_cloudy_sun);
						} else if (weather == 2) {
							appWeatherImgView
									.setBackgroundResource(R.drawable.icon_cloudy);
						} else if (weather >= 13 && weather <= 17
								|| weather >= 26 && weather <= 28) {
							appWeatherImgView
									.setBackgroundResource(R.drawable.icon_snow);
						} else {
							appWeatherImgView
									.setBackgroundResource(R.drawable.icon_rain);
						}
					} else {
						appWeatherImgView
								.setBackgroundResource(R.drawable.icon_sunny);
						appWeatherStatusView.setText("正在维护中...");
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage(1);
				try {
					msg.obj = ((BaseApplication) mActivity.getApplication())
							.initWeather();
				} catch (AppException e) {
					// A failure changes `what` to -1. The handler acts only on `what` 1, so the
					// views are left unchanged.
					msg.what = -1;
					msg.obj = e;
				}
				msg.sendToTarget();
			};
		}.start();
	}

}
