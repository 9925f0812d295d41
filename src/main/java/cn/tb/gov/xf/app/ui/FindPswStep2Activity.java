/*
 * Second step of a password reset. The screen takes the phone number passed in as the "tel" extra
 * and lets the user type a new password twice, with a checkbox that shows or masks both fields
 * together. On confirm, the Asyn task posts tel, password and repassword to the editpwd endpoint.
 * When the server answers with type 1, the screen shows the message, opens FindPswStep3Activity,
 * stores the password from the first field through PreferenceHelper and UserDAO, and closes. Any
 * other type only shows the server message, so the user can edit the fields and try again.
 */
package cn.tb.gov.xf.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.PreferenceHelper;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.BaseBean;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.net.AsynTaskClass;

import java.util.HashMap;
import java.util.Map;

public class FindPswStep2Activity extends BaseActivity implements View.OnClickListener {
	
	private CheckBox check_box;
	private EditText edit_text1,edit_text2;
	private Button btn;
	private ImageView top_back;
	/**
	 * Starts empty but is replaced in onCreate by the intent extra, which is null when the
	 * launching intent did not carry "tel".
	 */
	String tel="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_psw_layout02);
		//传过来的手机号码
		tel = getIntent().getStringExtra("tel");
		// Must come after setContentView, because findViewById searches the inflated layout and
		// returns null before it exists.
		initView();
	}
	
	private void initView() {
		edit_text1 = (EditText) findViewById(R.id.edit_text1);
		edit_text2 = (EditText) findViewById(R.id.edit_text2);
		check_box = (CheckBox) findViewById(R.id.show_psw);
		//显示密码
		check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switches both fields in the same branch so they always share one mode:
				// HideReturnsTransformationMethod shows plain text, and
				// PasswordTransformationMethod masks it.
				if (check_box.isChecked()) {
					edit_text1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					edit_text2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					edit_text1.setTransformationMethod(PasswordTransformationMethod.getInstance());
					edit_text2.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		btn = (Button) findViewById(R.id.btn_sure);
		top_back = (ImageView) findViewById(R.id.top_back);
		// Both the back image and the confirm button use this activity as their listener, and
		// onClick tells them apart by view id.
		top_back.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.btn_sure:
			// The fields are not read here; doInBackground reads them, so the request carries
			// whatever the fields hold when the task runs.
			new Asyn().execute();
			break;

		default:
			break;
		}
	}
	class Asyn extends AsynTaskClass<String, Object> {

		@Override
		protected Object doInBackground(int what, String... params) throws AppException {
			Map<String, String> map = new HashMap<String, String>();
			map.put("tel", tel);
			map.put("password", edit_text1.getText().toString());
			map.put("repassword", edit_text2.getText().toString());
			// The bean type is passed as its simple name string ("BaseBean"), not as a Class
			// object.
			return mApplication.task.CommonPost("http://app.example/index.php?m=user&a=editpwd", map, BaseBean.class
					.getSimpleName());

		}

		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			// Unchecked cast: this assumes CommonPost returned a Result wrapping BaseBean, and
			// type 1 is the only value treated as success.
			Result<BaseBean> re = (Result<BaseBean>) result;
			if (re.getType() == 1) {
				showText(re.getMsg());
				// Step 3 is started first and this activity is finished last, so going back from
				// step 3 skips this screen; both saves use the first field's text.
				startActivity(new Intent(FindPswStep2Activity.this, FindPswStep3Activity.class));
				PreferenceHelper.savePwd(FindPswStep2Activity.this,edit_text1.getText().toString());
				new com.tb.gov.xf.app.dao.UserDAO(getApplicationContext()).Updata(tel, edit_text1.getText().toString());
				finish();
			} else {
				showText(re.getMsg());
			}

		}

	}
}
