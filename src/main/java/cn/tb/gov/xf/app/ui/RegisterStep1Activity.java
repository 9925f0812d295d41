/*
 * Collects a password and nickname for a phone number handed over by the launching screen, sends
 * them as a registration request in the background, and on success stores the credentials locally
 * before moving on to RegisterStep3Activity. onClick checks the inputs and starts Asyn. Asyn
 * builds the form, shows a progress dialog while the request runs, and then chooses between the
 * success dialog and the server's message. The phone and type extras are read once in onCreate and
 * reused by the background task.
 */
package cn.tb.gov.xf.app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.PreferenceHelper;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.BaseBean;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.entity.UserBean;
import cn.tb.gov.xf.app.net.AsynTaskClass;
import cn.tb.gov.xf.app.util.StringUtils;

import com.tb.gov.xf.app.dao.UserDAO;

import java.util.HashMap;
import java.util.Map;

public class RegisterStep1Activity extends BaseActivity implements View.OnClickListener{
	
	private EditText txt_user,txt_psw,txt_nick;
	private ImageView top_back;
	private Button btn_register;
	
	ProgressDialog pd;
	
	String phone,type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout01);
		phone = getIntent().getStringExtra("phone");
		// type is left null when the launching intent carries no "type" extra.
		if (getIntent().getStringExtra("type")!=null&&getIntent().getStringExtra("type")!="") {
			type = getIntent().getStringExtra("type");
		}
		initView();
	}
	
	private void initView(){
		txt_user = (EditText) findViewById(R.id.txt_user);
		// The username field is hidden because the phone number from the intent serves as the
		// account identifier.
		txt_user.setVisibility(View.GONE);
		txt_psw = (EditText) findViewById(R.id.txt_psw);
		txt_nick = (EditText) findViewById(R.id.txt_nick);
		top_back = (ImageView) findViewById(R.id.top_back);
		btn_register = (Button) findViewById(R.id.btn_register);
		
		top_back.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.btn_register://注册
			// phone comes from the intent, not from a field, so a missing "phone" extra blocks
			// registration with the same message as an empty input.
			if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(txt_psw.getText().toString())
					|| StringUtils.isEmpty(txt_nick.getText().toString())) {
				showText("信息不能为空");
				break;
			}
			new Asyn().execute();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 注册成功提示框
	 */
	private void ShowRegisterDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("注册成功!");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming opens the next step and finishes this screen, so pressing back there
				// does not return to the filled-in form.
				Intent in = new Intent(RegisterStep1Activity.this,RegisterStep3Activity.class);
				startActivity(in);
				finish();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	class Asyn extends AsynTaskClass<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			pd = ProgressDialog.show(RegisterStep1Activity.this, null, "正在注册...");
		}

		@Override
		protected Object doInBackground(int what, String... params) throws AppException {
			Map<String, String> map = new HashMap<String, String>();
			map.put("tel", phone);
			map.put("password", txt_psw.getText().toString());
			// repassword is filled from the same field, so the server always receives two
			// identical values and the screen has no separate confirmation input.
			map.put("repassword", txt_psw.getText().toString());
			map.put("username", txt_nick.getText().toString());
			// Mobile is "2" only when type equals "非移动"; any other type, or no type at all, sends
			// "1".
			if (getIntent().getStringExtra("type")!=null&&getIntent().getStringExtra("type")!="" && StringUtils.isEquals("非移动", type)) {
				map.put("Mobile", "2");
			}else {
				map.put("Mobile", "1");
			}
			return mApplication.task.CommonPost("http://api.example/index.php?m=user&a=register", map, BaseBean.class.getSimpleName());
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// The dialog created in onPreExecute is closed here; the dismissal does not depend on
			// isSuccess.
			pd.dismiss();
		}

		@Override
		protected void onResult(int what, Object object) {
			super.onResult(what, object);
			@SuppressWarnings("unchecked")
			Result<BaseBean> re = (Result<BaseBean>) object;
			// Type 1 means success. The phone and password are saved to preferences and a UserBean
			// is added to UserDAO, and RegisterStep3Activity later reads that phone back from
			// UserDAO.
			if (re.getType()==1) {
				PreferenceHelper.savePhone(RegisterStep1Activity.this, phone);
				PreferenceHelper.savePwd(RegisterStep1Activity.this, txt_psw.getText().toString());
				UserDAO dao= new UserDAO(getApplicationContext());
				dao.Add(new UserBean(phone, txt_psw.getText().toString()));
				ShowRegisterDialog();
			}else {
				showText(re.getMsg());
			}
		}
		
	}

}
