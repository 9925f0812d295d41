/*
 * Abstract base for screen objects hosted by an activity. It keeps the application, context and
 * activity passed in, and holds one root view set through setContentView. It offers helpers to
 * find children under that root, start activities and show short toasts. Lifecycle callbacks are
 * left empty for subclasses to override, while init and isDataEmpty stay abstract. initTopListener
 * needs the root to be set first, since it looks up the top-bar buttons there.
 */
package cn.tb.gov.xf.app.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.widget.FlipperLayout;

/**
 * View 基础类
 * 
*/

public abstract class BaseView implements ViewContext{
	public static final int PULL_TO_REFRESH_LOAD	=	1;	//下拉
	public static final int PULL_TO_REFRESH_REFRESH	=	2;	//上拉
	
	public static final int LOAD_RSRM	=	3;	//热点热贴
	public static final int LOAD_SHZX	=	4;	//社会资讯
	public static final int LOAD_QXDT	=	5;	//全省地图模板
	
	
	protected Context mContext;
	protected Activity mActivity;
	private View mView;
	protected FlipperLayout.OnOpenListener mOnOpenListener;	//FlipperLayout 监听
	protected BaseApplication mApplication;
	
	public BaseView(BaseApplication application,Context context, Activity activity) {
		this.mApplication = application;
		this.mContext = context;
		this.mActivity = activity;
	}
	
	@Override
	public void onResume() {
		
	}
	
	@Override
	public void onPause() {
		
	}
	
	@Override
	public void onStop() {
		
	}
	
	/**
	 * 调用findViewById
	 * 如果在setContextView 前调用，会导致 mView 为 null, 所以进行null判断
	 * @param id
	 * @return
	 */
	public View findViewById(int id){
		// Yields null rather than throwing when no root has been set, so callers must check the
		// result.
		return mView==null ? null : mView.findViewById(id);
	}
	
	public void setContentView(View v){
		this.mView = v;
	}
	
	@Override
	public View getView(){
		return mView;
	}
	
	protected void startActivity(Intent intent){
		mActivity.startActivity(intent);
	}
	
	
	/**
	 * 设置对应的FlipperLayout监听对象
	 * @param onOpenListener
	 */
	@Override
	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener){
		this.mOnOpenListener = onOpenListener;
	}
	
	/**
	 * 初始化TopBar按钮的事件
	 */
	public void initTopListener(){
		if(mView == null) return;
		// The layout must contain both top_menu and top_flip, because each lookup result is used
		// without a null check.
		findViewById(R.id.top_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so setOnOpenListener may run before or after
				// this method.
				if(mOnOpenListener!= null) mOnOpenListener.open();
			}
		});
		
		findViewById(R.id.top_flip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnOpenListener!= null) mOnOpenListener.open();
			}
		});
	}
	
	public void showText(String text){
		Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show(); 
	}
	/**
	 * 设置PullListView的高度，以适应ScrollView
	 * @param pull
	 */
	public static void setPullLvHeight(ListView pull){ 
		int totalHeight = 0; 
		ListAdapter adapter = pull.getAdapter(); 
		int len = adapter.getCount();
		
		for (int i = 0; i < len; i++) { 
				// A null convertView makes the adapter build a fresh row, and measure(0, 0) sizes
				// it with no constraint; the list must already have an adapter.
				View listItem = adapter.getView(i, null, pull); 
				listItem.measure(0, 0); 
				totalHeight += listItem.getMeasuredHeight(); 
		}
		ViewGroup.LayoutParams params = pull.getLayoutParams();
		//要减去多余的分离线高度
		params.height = totalHeight+ (pull.getDividerHeight()*(pull.getCount() -1) );
		pull.setLayoutParams(params); 
	}
	
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	
}
