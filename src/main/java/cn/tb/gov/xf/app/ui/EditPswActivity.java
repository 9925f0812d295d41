/*
 * Changes the user's password. The typed old password is checked against the one in the first
 * local UserDAO row, and the new password must equal its confirmation. The change is then posted
 * with the phone from PreferenceHelper. On success the new password is saved to preferences and
 * the local row is replaced by a new UserBean, so the next check compares against it. A checkbox
 * switches all three fields between masked and plain text.
 */
package cn.tb.gov.xf.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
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
import cn.tb.gov.xf.app.entity.UserBean;
import cn.tb.gov.xf.app.net.AsynTaskClass;
import cn.tb.gov.xf.app.util.StringUtils;

import com.tb.gov.xf.app.dao.UserDAO;

import java.util.HashMap;
import java.util.Map;

public class EditPswActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * By use, edit_text1 holds the old password (sent as ypassword), edit_text2 the new one
	 * (xpassword) and edit_text3 its confirmation (repassword).
	 */
	private EditText edit_text1, edit_text2, edit_text3;
	
	private ImageView top_back;
	private Button btn;
	private CheckBox check_box;
	
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_psw_layout);
		
		initView();
	}
	
	private void initView(){
		edit_text1 = (EditText)findViewById(R.id.edit_text01);
		edit_text2 = (EditText)findViewById(R.id.edit_text02);
		edit_text3 = (EditText)findViewById(R.id.edit_text03);
		check_box = (CheckBox)findViewById(R.id.show_psw);
		check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// HideReturnsTransformationMethod shows plain text, while
				// PasswordTransformationMethod masks it; all three fields always switch together.
				if (check_box.isChecked()) {
					edit_text1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					edit_text2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					edit_text3.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					edit_text1.setTransformationMethod(PasswordTransformationMethod.getInstance());
					edit_text2.setTransformationMethod(PasswordTransformationMethod.getInstance());
					edit_text3.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
			});
		btn = (Button)findViewById(R.id.btn_sure);
		top_back = (ImageView)findViewById(R.id.top_back);
		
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
			UserDAO dao = new UserDAO(getApplicationContext());
			// With no local row, or a stored password that is null or empty, the tap does nothing
			// and shows no message.
			if (dao.GetList().size() > 0) {
				if (dao.GetList().get(0).getPsw() != null && !dao.GetList().get(0).getPsw().equals("")) {
					// The old password is checked locally before any request, so a wrong entry
					// never reaches the server.
					if (StringUtils.isEquals(dao.GetList().get(0).getPsw(), edit_text1.getText().toString())) {
						if (StringUtils.isEquals(edit_text2.getText().toString(), edit_text3.getText().toString())) {
							// Started with no task code; none of the callbacks below look at what.
							new Asyn().execute();
						} else {
							showText("前后两次密码不一致");
						}
					} else {
						showText("原始密码不正确");
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	class Asyn extends AsynTaskClass<String, Object> {
		
		@Override
		protected void onPreExecute(int what) {
			// Every run of this task is a password change, so one dialog text fits.
			pd = ProgressDialog.show(EditPswActivity.this, null, "正在修改...");
		}
		
		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Map<String, String> map = new HashMap<String, String>();
			// The phone comes from preferences rather than from the screen.
			map.put("tel", PreferenceHelper.getPhone(EditPswActivity.this));
			map.put("ypassword", edit_text1.getText().toString());
			map.put("xpassword", edit_text2.getText().toString());
			map.put("repassword", edit_text3.getText().toString());
			
			return mApplication.task.CommonPost("http://server.example/index.php?m=user&a=editpassword", map,BaseBean.class.getSimpleName());
		}
		
		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// Dismissed before onResult on both success and failure.
			pd.dismiss();
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			cn.tb.gov.xf.app.entity.Result<BaseBean> re = (cn.tb.gov.xf.app.entity.Result<BaseBean>) result;
			if (re.getType() == 1) {
				// The new and confirmation fields matched when the task started, so either can be
				// saved.
				PreferenceHelper.savePwd(EditPswActivity.this, edit_text2.getText().toString());
				UserBean bean = new UserBean(PreferenceHelper.getPhone(mContext), edit_text3.getText().toString());
				UserDAO dao = new UserDAO(getApplicationContext());
				// Removes the first local row by its id parsed as an int, then adds the new user
				// and password, leaving the stored credentials in step with the server.
				dao.Delete(Integer.parseInt(dao.GetList().get(0).getId()));
				UserDAO dao1 = new UserDAO(getApplicationContext());
				dao1.Add(bean);
				finish();
			}
			// The server message is shown on both outcomes, after finish() on success.
			showText(re.getMsg());
		}
	}

}
