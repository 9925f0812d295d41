/*
 * Closing screen of the password reset: the back image and the login button both simply finish the
 * activity.
 */
package cn.tb.gov.xf.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;

public class FindPswStep3Activity extends BaseActivity implements View.OnClickListener {

	private Button btn_login;
	private ImageView top_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_psw_layout03);
		initView();
	}
	private void initView() {
		btn_login = (Button)findViewById(R.id.btn_login);
		top_back = (ImageView)findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		// The login button does not open any screen itself; finishing returns to whatever activity
		// lies beneath in the back stack.
		case R.id.btn_login:
			finish();
			break;
		default:
			break;
		}
	}

}
