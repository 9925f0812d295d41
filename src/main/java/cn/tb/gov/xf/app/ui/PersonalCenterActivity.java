/*
 * Shows the personal center. It loads the profile of the first stored user from the server by
 * phone number and shows the user name and avatar, fetching again on every resume. Rows open
 * profile editing, with the phone passed along, and password change. The logout button deletes the
 * stored user row, saves "1" through saveHasLogin, opens Login and closes this screen. dao is
 * created in onCreate before the first fetch, and onResume reuses it.
 */
package cn.tb.gov.xf.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.PreferenceHelper;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.LoginBean;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.net.AsynTaskClass;
import cn.tb.gov.xf.app.util.StringUtils;

import com.tb.gov.xf.app.dao.UserDAO;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Always read through GetList().get(0), so the screen expects at least one stored user row.
	 */
	UserDAO dao;
	private TextView txt_my_score;
	private ImageView top_back;
	private RelativeLayout layout01, layout02, layout03, layout04, layout05;
	private TextView txt_user;
	private ImageView img_user;
	ProgressDialog pd;
	private Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_layout);
		initView();
		dao = new UserDAO(getApplicationContext());
		// Android calls onResume right after onCreate, and onResume issues the same request again.
		new Asyn().execute(dao.GetList().get(0).getPhone());
	}

	private void initView() {
		top_back = (ImageView) findViewById(R.id.top_back);
		img_user = (ImageView) findViewById(R.id.img_user);
		txt_user = (TextView) findViewById(R.id.txt_user);
		layout01 = (RelativeLayout) findViewById(R.id.layout01);
		layout02 = (RelativeLayout) findViewById(R.id.layout02);
		layout03 = (RelativeLayout) findViewById(R.id.layout03);
		layout04 = (RelativeLayout) findViewById(R.id.layout04);
		layout05 = (RelativeLayout) findViewById(R.id.layout05);
		btn = (Button) findViewById(R.id.btn);
		txt_my_score = (TextView) findViewById(R.id.txt_my_score);
		top_back.setOnClickListener(this);
		layout01.setOnClickListener(this);
		layout02.setOnClickListener(this);
		layout03.setOnClickListener(this);
		layout04.setOnClickListener(this);
		layout05.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.layout01:
			startActivity(new Intent(this, EditMessageActivity.class)
					.putExtra("phone", dao.GetList().get(0).getPhone()));
			break;
		case R.id.layout02:
			startActivity(new Intent(this, EditPswActivity.class));
			break;
		case R.id.btn:
			// The stored id is a string and is parsed to an int for Delete.
			UserDAO d = new UserDAO(getApplicationContext());
			String id = d.GetList().get(0).getId();
			UserDAO d1 = new UserDAO(getApplicationContext());
			d1.Delete(Integer.parseInt(id));
			PreferenceHelper.saveHasLogin(PersonalCenterActivity.this, "1");
			startActivity(new Intent(PersonalCenterActivity.this, Login.class));
			// Closing this screen means that going back from Login does not return here.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The String parameter is the phone number, and the Object result reaches onResult, where it
	 * is cast to Result<LoginBean>.
	 */
	class Asyn extends AsynTaskClass<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			// Posts the phone as the form field tel and passes LoginBean's simple name, which
			// matches the Result<LoginBean> cast in onResult.
			Map<String, String> value = new HashMap<String, String>();
			value.put("tel", params[0]);
			return mApplication.task.CommonPost("http://app.example/index.php?m=user&a=appindex", value,
					LoginBean.class.getSimpleName());
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			Result<LoginBean> re = (Result<LoginBean>) result;
			// Only type 1 fills the name and avatar from the first LoginBean; any other type shows
			// the server's message instead.
			if (re.getType() == 1) {
				txt_user.setText(re.list.get(0).getUsername());
				if (!StringUtils.isEmpty(re.list.get(0).getImg())) {
					mApplication.imageLoader.displayImage("http://"
							+ re.list.get(0).getImg(), img_user);
				}
			} else
				showText(re.getMsg());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the name and avatar are fetched again after the
		// edit screens close.
		new Asyn().execute(dao.GetList().get(0).getPhone());
	}

}
