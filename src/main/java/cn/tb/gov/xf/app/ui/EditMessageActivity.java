/*
 * Shows and edits the signed-in user's profile. On start it fetches the record for the "phone"
 * extra in the background and fills the name, age, sex and job fields and the avatar. Choosing a
 * photo or a sex is handed to other activities, whose answers return through onActivityResult.
 * Confirming posts every field, the stored password and the chosen photo file. Both network calls
 * run through the inner Asyn task, keyed by GETUSERINFO or UPDATEDETAIL. The task shows a progress
 * dialog first, dismisses it in onPreResult, then handles the parsed result in onResult.
 */
package cn.tb.gov.xf.app.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.PreferenceHelper;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.BaseBean;
import cn.tb.gov.xf.app.entity.LoginBean;
import cn.tb.gov.xf.app.net.AsynTaskClass;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class EditMessageActivity extends BaseActivity implements OnClickListener {
	
	private ImageView top_back;
	private ImageView img_cerama;
	private EditText edit_name;
	private EditText edit_age;
	private Button btn_sex;
	private EditText edit_job;
	private Button btn_sure;
	
	/**
	 * Request codes that tell the two child activities apart in onActivityResult; they are a
	 * separate namespace from the task codes below, so sharing the value 1 with GETUSERINFO does
	 * not clash.
	 */
	private static final int REQUST_FOR_SEX = 0;
	private static final int REQUST_FOR_PHOTO = 1;
	
	/**
	 * Last sex label returned by SetSexActivity; the update reads the button text instead, so a
	 * label filled in from the server also counts.
	 */
	private String txt_sex;
	
	private Dialog dialog_sex;
	
	String phone;
	
	/**
	 * Task codes passed to Asyn.execute and handed back to every callback to pick the branch.
	 */
	private static final int GETUSERINFO = 1;
	private static final int UPDATEDETAIL = 2;
	
	ProgressDialog pd;
	
	/**
	 * Both stay null until a photo comes back from SetPhotoActivity; file is what the update
	 * uploads.
	 */
	private String picPath;
	
	File file;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_message_layout);
		phone = getIntent().getStringExtra("phone");
		
		new Asyn().execute(GETUSERINFO);
		
		initView();
	}
	
	private void initView(){
		 top_back = (ImageView)findViewById(R.id.top_back);
		 img_cerama = (ImageView)findViewById(R.id.img_cerama);
		 edit_name = (EditText)findViewById(R.id.edit_name);
		 edit_age = (EditText)findViewById(R.id.edit_age);
		 btn_sex = (Button)findViewById(R.id.btn_sex);
		 edit_job = (EditText)findViewById(R.id.txt_job);
		 btn_sure = (Button)findViewById(R.id.btn_sure);
		 
		 top_back.setOnClickListener(this);
		 img_cerama.setOnClickListener(this);
		 btn_sex.setOnClickListener(this);
		 btn_sure.setOnClickListener(this);
		 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.img_cerama:
			startActivityForResult(new Intent(mActivity,SetPhotoActivity.class), REQUST_FOR_PHOTO);
			break;
		case R.id.btn_sex:
			startActivityForResult(new Intent(mActivity, SetSexActivity.class), REQUST_FOR_SEX);
			break;
		case R.id.btn_sure:
			new Asyn().execute(UPDATEDETAIL);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing Intent (for example the user backed out) is ignored; resultCode itself is not
		// checked.
		if (requestCode == REQUST_FOR_PHOTO && data != null) {
			picPath = data.getStringExtra("photo_path");
			
			file = new File(picPath);
			
			// Decodes the chosen file directly so the preview matches what will be uploaded.
			img_cerama.setImageBitmap(BitmapFactory.decodeFile(picPath));
		}
		if (requestCode == REQUST_FOR_SEX && data != null) {
			txt_sex = data.getStringExtra("sex");
			btn_sex.setText(txt_sex);
			Log.i("性别-------", txt_sex);
		}
	}
	
	class Asyn extends AsynTaskClass<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			// The dialog is kept in pd so onPreResult can dismiss it whichever task finished.
			super.onPreExecute(what);
			switch (what) {
			case GETUSERINFO:
				pd = ProgressDialog.show(EditMessageActivity.this, null, "加载数据...");
				break;
			case UPDATEDETAIL:
				pd = ProgressDialog.show(EditMessageActivity.this, null, "正在修改...");
				break;

			default:
				break;
			}
		}
		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Object obj = null;
			switch (what) {
			case GETUSERINFO:
				Map<String, String> map = new HashMap<String, String>();
				map.put("tel", phone);
				// Sends only the phone number; onResult later treats the returned object as a
				// Result<LoginBean>.
				obj = mApplication.task.CommonPost("http://server.example/index.php?m=user&a=appindex", map, LoginBean.class.getSimpleName());
				break;
			case UPDATEDETAIL:
				Map<String, String> mapDetail = new HashMap<String, String>();
				mapDetail.put("username", edit_name.getText().toString());
				mapDetail.put("tel", phone);
				// Both password fields get the same value read from PreferenceHelper, so this
				// request does not take a new password from the screen.
				mapDetail.put("password", PreferenceHelper.getPwd(EditMessageActivity.this));
				mapDetail.put("repassword", PreferenceHelper.getPwd(EditMessageActivity.this));
				// Maps the button label to the server code: "男" becomes "1" and "女" becomes "2";
				// any other label, such as an unset button, sends no usex key.
				if(btn_sex.getText().toString().equals("男")){
					mapDetail.put("usex", "1");
				}else if(btn_sex.getText().toString().equals("女")){
					mapDetail.put("usex", "2");
				}
				mapDetail.put("uposition", edit_job.getText().toString());
				mapDetail.put("uage", edit_age.getText().toString());
				// Network failures are only printed, leaving obj null, so onResult receives null
				// for this task.
				try {
					obj = mApplication.task.publishService("http://server.example/index.php?m=user&a=edit", mapDetail, file);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return obj;
		}
		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// Runs on success and failure alike, so the dialog never stays open.
			pd.dismiss();
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case GETUSERINFO:
				cn.tb.gov.xf.app.entity.Result<LoginBean> re = (cn.tb.gov.xf.app.entity.Result<LoginBean>)result;
				// Type 1 marks success; only the first list entry is used to fill the form.
				if (re.getType() == 1) {
					if(!"".equals(re.getList().get(0).getImg())){
						mApplication.imageLoader.displayImage("http://" + re.getList().get(0).getImg(), img_cerama);
					}
					edit_name.setText(re.list.get(0).getUsername());
					if (re.list.get(0).getUsex().equals("1")) {
						btn_sex.setText("男");
					}else if (re.list.get(0).getUsex().equals("2")) {
						btn_sex.setText("女");
					}
					edit_age.setText(re.list.get(0).getUage());
					edit_job.setText(re.list.get(0).getUposition());
					
					// Moves each cursor to the end of the text just filled in, so typing appends.
					edit_age.setSelection(edit_age.getText().length());
					edit_job.setSelection(edit_job.getText().length());
					edit_name.setSelection(edit_name.getText().length());
				} else {
					showText(re.getMsg());
				}
				break;
			case UPDATEDETAIL:
				cn.tb.gov.xf.app.entity.Result<BaseBean> reDetail = (cn.tb.gov.xf.app.entity.Result<BaseBean>)result;
				// On success the screen closes; otherwise the server message is shown and the user
				// can retry.
				if (reDetail.getType() == 1) {
					showText("修改成功");
					finish();
				} else {
					showText(reDetail.getMsg());
				}
				break;

			default:
				break;
			}
		}
		
	}

}
