/*
 * Contract a host activity uses to drive a screen object: initialise it, forward lifecycle
 * callbacks, ask whether data is loaded, fetch its root view and supply the menu-open listener.
 */
package cn.tb.gov.xf.app.view.base;

import android.view.View;

import cn.tb.gov.xf.app.widget.FlipperLayout;

/**
 * Activity 一般操作的业务接口
 * 
*/

public interface ViewContext {
	public void init();	//初始化函数
	public void onResume();
	public void onPause();
	public void onStop();
	public boolean isDataEmpty();	//判断当前是否有数据
	
	/**
	 * 获取当前View
	 * @return
	 */
	public View getView();
	
	/**
	 * 设置打开主菜单的监听
	 * @param onOpenListener
	 */
	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener);
}
