/*
 * Builds the app's main screen. A FlipperLayout holds the Desktop menu view plus one content page
 * at a time, picked from a grouped list of ViewContext pages. onCreate builds the pages and shows
 * the first one, adds a one-time overlay image, checks for an older installed package, and checks
 * for updates. It also prompts for registration when there is no local user. Menu picks arrive in
 * onChangeView, which swaps the current page, initialises it on first use and sets whether the
 * flipper may open. The resume, pause and stop lifecycle calls are forwarded to the current page.
 */
package cn.tb.gov.xf.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.tb.gov.xf.app.AppConfig;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.BaseService;
import cn.tb.gov.xf.app.PreferenceHelper;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.util.StringUtils;
import cn.tb.gov.xf.app.util.UpdateManager;
import cn.tb.gov.xf.app.view.Desktop;
import cn.tb.gov.xf.app.view.GovDocActivity;
import cn.tb.gov.xf.app.view.Home;
import cn.tb.gov.xf.app.view.InformationView;
import cn.tb.gov.xf.app.view.MayorMail;
import cn.tb.gov.xf.app.view.NewForum1;
import cn.tb.gov.xf.app.view.News;
import cn.tb.gov.xf.app.view.Vision;
import cn.tb.gov.xf.app.view.base.BaseView;
import cn.tb.gov.xf.app.view.base.ViewContext;
import cn.tb.gov.xf.app.widget.FlipperLayout;

import com.tb.gov.xf.app.dao.UserDAO;

import java.util.ArrayList;
import java.util.List;

public class DesktopActivity extends BaseActivity implements FlipperLayout.OnOpenListener{

	private BaseApplication mApplication;
	/**
	 * The outer index is the menu group (0 to 2) and the inner index is the position in that
	 * group. onChangeView indexes this list directly with the Desktop's group and child positions.
	 */
	private List<List<ViewContext>> mViewContextList = new ArrayList<List<ViewContext>>();
	/**
	 * The page whose view sits in mRoot; lifecycle calls and MAIN_TOP_RIGHT_DIALOG results are
	 * forwarded to it.
	 */
	private ViewContext mCurrentViewContext;
	private Desktop mDesktop;
	private FlipperLayout mRoot;
	/**
	 * Assigned to this instance in onCreate, so it refers to the most recently created
	 * DesktopActivity.
	 */
	public static DesktopActivity activity;
	private Dialog mUninstDialog = null;  //旧版本卸载提示框  
	/**
	 * Request code whose results onActivityResult hands to the current page instead of handling
	 * them itself.
	 */
	public static final int MAIN_TOP_RIGHT_DIALOG = 153;
	/**
	 * Set only by ShowRegisterDialog, so it stays null unless the register prompt was built;
	 * onPause checks it for null.
	 */
	AlertDialog.Builder builder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout layout = new RelativeLayout(this);
		mApplication = (BaseApplication)this.getApplication();
		mRoot = new FlipperLayout(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mRoot.setLayoutParams(params);
		mDesktop = new Desktop(mApplication, this);
		// The menu view is added before the page view, so the page is the later child of mRoot.
		mRoot.addView(mDesktop.getView(), params);

		// initView must run first: it fills mViewContextList, which the next line indexes. Only
		// page [0][0] is initialised here; the other pages are initialised when first picked in
		// onChangeView.
		initView();
		mViewContextList.get(0).get(0).init();
		mCurrentViewContext = mViewContextList.get(0).get(0);
		mRoot.addView(mCurrentViewContext.getView(), params);
		
		// Full-screen first-run image, hidden by default. It is shown only while the "first_home"
		// property is empty, and a tap hides it again.
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(params);
		imageView.setVisibility(View.GONE);
		imageView.setImageResource(R.drawable.index_home);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		//	判断是否有首次启动记录，如果没有进行相应操作   
		if(StringUtils.isEmpty(mApplication.getProperty("first_home"))){
			imageView.setVisibility(View.VISIBLE);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
				}
			});
			// 提交缓存标识   
			mApplication.setProperty("first_home", "xxx");
		}
		
		layout.setLayoutParams(params);
		layout.addView(mRoot);
		// Added after mRoot so the overlay draws above the flipper and catches taps first.
		layout.addView(imageView);
		setContentView(layout);
		// Must follow initView, since it walks every page in mViewContextList.
		setListener();

		activity = this;
		checkHasOldVersion();
		UpdateManager.getUpdateManager().checkAppUpdate(this,false);
		
		// The register prompt, BaseService start and phone IMEI/IP reads happen only when UserDAO
		// holds no users and the HasLogin preference is not "1".
		UserDAO dao=new UserDAO(getApplicationContext());		
		if(!(dao.GetList().size()>0)) {
			if(!PreferenceHelper.getHasLogin(getApplicationContext()).equals("1")){
				ShowRegisterDialog();
				// 启动服务
				startService(new Intent(mActivity,BaseService.class));
				StringUtils.GetPhoneIMEI();
				StringUtils.getPhoneIpAddress();
			}
		}

		
	}
	
	// 检查是否还装有旧版本应用
		private void checkHasOldVersion() {
			// Scans every installed package. A package whose name matches the older app's name
			// triggers the uninstall prompt.
			List<PackageInfo> packlist = getPackageManager()
					.getInstalledPackages(PackageManager.GET_PERMISSIONS);
			for (int i = 0; i < packlist.size(); i++) {
				PackageInfo pak = packlist.get(i);

				if (pak.applicationInfo.packageName.equals("cn.gov.xf.app")) {
					showNoticeDialog();
				}
			}
		}

		private void showNoticeDialog() {// 提示卸载旧版本的对话框
			// 构造对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("软件卸载");
			builder.setMessage("检测到旧版本应用，是否卸载？");

			builder.setPositiveButton("卸载", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// mUninstDialog is assigned before show(), so it is set by the time this
					// button can be pressed. The delete intent then leaves the removal to the
					// system's uninstall screen.
					mUninstDialog.dismiss();
					Uri packageURI = Uri.parse("package:cn.gov.xf.app");
					Intent uninstallIntent = new Intent(
							Intent.ACTION_DELETE, packageURI);
					startActivity(uninstallIntent);
				}
			});
			builder.setNegativeButton("取消", null);
			// 显示对话框
			mUninstDialog = builder.create();
			mUninstDialog.show();
		}
	
	/**
	 * Forwards resume to whichever page is current at this moment; pages that are not shown get no
	 * call.
	 */
	protected void onResume() {
		super.onResume();
		if(mCurrentViewContext != null) {
			mCurrentViewContext.onResume();
		}
	}
	
	protected void onPause() {
		super.onPause();
		if(builder!=null)
			builder.create().dismiss();
		if(mCurrentViewContext != null) {
			mCurrentViewContext.onPause();
		}
	}
	
	protected void onStop() {
		super.onStop();
		if(mCurrentViewContext != null) {
			mCurrentViewContext.onStop();
		}
	}
	
	/**
	 * Group 0 holds seven pages (Home through LifeCheck), group 1 holds three and group 2 holds
	 * two. The add order defines the childPosition of each page in onChangeView.
	 */
	private void initView() {
		
		List<ViewContext> list = new ArrayList<ViewContext>();
		list.add(new Home(mApplication, this, this));// 首页
		list.add(new News(mApplication, this, this));// 新闻
		 // 资讯
		list.add(new InformationView(mApplication, this, this));
		list.add(new GovDocActivity(mApplication, this, this));// 信息公开
		list.add(new MayorMail(mApplication, this, this));// 市长信箱 
		list.add(new LiveTv(mApplication, this, this));// 网络直播
		list.add(new LifeCheck(mApplication, this, this));// 便民查询
		mViewContextList.add(list);
		
		list = new ArrayList<ViewContext>();
		list.add(new NewRoads(mApplication, this, this));
		list.add(new Vision(mApplication, this, this));
		
		list.add(new NewForum1(mApplication, this, this)); //论坛
		
		mViewContextList.add(list);
		
		list = new ArrayList<ViewContext>();
		list.add(new PhoneGame(mApplication, this, this));
		list.add(new MobileZone(mApplication,this,this));
		mViewContextList.add(list);	
	}
	
	/**
	 * Registers this activity as the open listener of every page, so a page can call open(). Menu
	 * changes from Desktop are routed to onChangeView.
	 */
	private void setListener() {
		for(int i = 0 ; i < mViewContextList.size(); i++) {
			for(int j = 0 ; j < mViewContextList.get(i).size(); j++) {
				mViewContextList.get(i).get(j).setOnOpenListener(this);
			}
		}
		mDesktop.setOnChangeViewListener(new Desktop.onChangeViewListener() {
			
			public void onChangeView(int groupPosition, int childPosition) {
				DesktopActivity.this.onChangeView(groupPosition, childPosition);
			}
		});
	}
	
	/**
	 * Example: onChangeView(1, 2) selects NewForum1. It initialises the page if its data is empty,
	 * shows its view through mRoot.close, and sets openable to its isScrollable. For any group
	 * above 2, the current page is left alone and an activity is started instead.
	 */
	public void onChangeView(int groupPosition, int childPosition) {
		if(groupPosition == 0) {
			mCurrentViewContext = mViewContextList.get(groupPosition).get(childPosition);
			if(mCurrentViewContext.isDataEmpty()) {
				mCurrentViewContext.init();
			}
			mRoot.close(mCurrentViewContext.getView());
			// Some page types supply their own isScrollable flag for whether the flipper may open.
			// All other group-0 pages allow opening.
			if(mCurrentViewContext instanceof News) {
				mRoot.setOpenable(((News)mCurrentViewContext).isScrollable);
			} else if(mCurrentViewContext instanceof MayorMail) {
				mRoot.setOpenable(((MayorMail)mCurrentViewContext).isScrollable);
			} else if(mCurrentViewContext instanceof NewForum1) {
				mRoot.setOpenable(((NewForum1)mCurrentViewContext).isScrollable);
			} else if(mCurrentViewContext instanceof InformationView) {
				mRoot.setOpenable(((InformationView)mCurrentViewContext).isScrollable);
			} else {
				mRoot.setOpenable(true);
			}
		} else if(groupPosition == 1) {
			mCurrentViewContext = mViewContextList.get(groupPosition).get(childPosition);
			if(mCurrentViewContext.isDataEmpty()) {
				mCurrentViewContext.init();
			}
			mRoot.close(mCurrentViewContext.getView());
			// True for any page except NewForum1, which follows its own isScrollable flag.
			mRoot.setOpenable(!(mCurrentViewContext instanceof NewForum1)||((NewForum1)mCurrentViewContext).isScrollable);
		} else if(groupPosition == 2) {
			mCurrentViewContext = mViewContextList.get(groupPosition).get(childPosition);
			if(mCurrentViewContext.isDataEmpty()) {
				mCurrentViewContext.init();
			}
			mRoot.close(mCurrentViewContext.getView());
			mRoot.setOpenable(true);
		} else {
			// Child 0 opens Setting. Any other child opens PersonalCenterActivity when UserDAO has
			// a user, and Login otherwise.
			if(childPosition==0)
				startActivity(new Intent(this, Setting.class));
			else{
				UserDAO dao=new UserDAO(getApplicationContext());		
				if(dao.GetList().size()>0) {
					startActivity(new Intent(this, PersonalCenterActivity.class));
				}else {
					startActivity(new Intent(this, Login.class));
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for this code go only to a BaseView page. The return skips the camera and picker
		// handling below.
		if(requestCode == MAIN_TOP_RIGHT_DIALOG) {
			if(mCurrentViewContext instanceof BaseView)
				((BaseView)mCurrentViewContext).onActivityResult(requestCode, resultCode, data);
			return;
		}
		switch (requestCode) {
		case 0: {
			// Code 0 is a camera result and sets mImageType to 0. Code 1
			// is a picked image, which is resolved to a file path and sets mImageType to 1.
			if (resultCode == RESULT_OK) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					mApplication.mImageType = 0;
				} else {
					Toast.makeText(this,"SD卡不可用", Toast.LENGTH_SHORT).show();
				}
			} else
				Toast.makeText(this, "取消拍照",Toast.LENGTH_SHORT).show();
			break;
		}
		case 1: {
			// A null intent is treated as a cancelled pick and returns before the result code is
			// checked.
			if (data == null) {
				Toast.makeText(this,"取消上传", Toast.LENGTH_SHORT).show();
				return;
			}
			if (resultCode == RESULT_OK) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
				{
					// Resolves the picked content URI to a file path through the MediaStore DATA
					// column. The path is stored on the application object.
					Uri uri = data.getData();
					String[] proj = {MediaStore.Images.Media.DATA};
					@SuppressWarnings("deprecation")
					Cursor cursor = managedQuery(uri, proj, null, null, null); 
					if (cursor != null) {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
							mApplication.mImagePath = cursor.getString(column_index);
							if (mApplication.mImagePath != null) {
								mApplication.mImageType = 1;
							} else {
								Toast.makeText(this,"图片未找到", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(this,"图片未找到",Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this,"图片未找到", Toast.LENGTH_SHORT).show();						
					}
					// Leaving here means the "SD card unavailable" toast below shows only when
					// storage is not mounted.
					break;
				}
				Toast.makeText(this,"SD卡不可用", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,"获取错误", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. In screen state 0 it calls mRoot.open(); in any other state it
		// asks whether to exit.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(mRoot.getScreenState() == 0) {
				mRoot.open();
			} else {
				showExitDialog();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确定要退出吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Clears the AppConfig bean, finishes the activity, then ends the whole process.
				AppConfig.getAppConfig(getApplicationContext()).setBean(null);
				dialog.dismiss();
				DesktopActivity.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
	/**
	 * Keeps the builder in the field so onPause can see it. The register button checks UserDAO
	 * again and only starts registration and dismisses while no user exists.
	 */
	private void ShowRegisterDialog() {// 提示新用户注册对话框
		// 构造对话框
		 builder = new AlertDialog.Builder(this);

		builder.setMessage("新用户注册有礼品相送哦!");

		builder.setPositiveButton("立即注册", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				UserDAO dao=new UserDAO(getApplicationContext());		
				if(!(dao.GetList().size()>0)) {
				startActivity(new Intent(DesktopActivity.this, FindPswStep1Activity.class).putExtra("tag", "register"));
				dialog.dismiss();
				}
			}
		});

		builder.setNegativeButton("暂不注册", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.create().show();

	}
	@Override
	public void open() {
		if(mRoot.getScreenState() == 0) {
			mRoot.open();
		}
	}

	/**
	 * Lets a page change at run time whether the flipper can be opened.
	 */
	public void setScrollable(boolean isScrollable) {
		mRoot.setOpenable(isScrollable);
	}
}
