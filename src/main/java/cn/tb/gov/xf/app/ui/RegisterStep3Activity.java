/*
 * Shows the registration-complete screen. Back closes it, and the button opens EditMessageActivity
 * with the phone of the first user stored in UserDAO, which RegisterStep1Activity adds after a
 * successful registration.
 */
package cn.tb.gov.xf.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;

import com.tb.gov.xf.app.dao.UserDAO;

public class RegisterStep3Activity extends BaseActivity implements View.OnClickListener{
	
	private ImageView top_back;
	private Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout03);
		initView();
	}
	
	private void initView(){
		top_back = (ImageView) findViewById(R.id.top_back);
		btn = (Button) findViewById(R.id.btn);
		
		top_back.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.btn:
			UserDAO dao= new UserDAO(getApplicationContext());
			// Only the first entry of GetList is used, so at least one stored user is required; on
			// an empty list, get(0) throws IndexOutOfBoundsException.
			startActivity(new Intent(RegisterStep3Activity.this,EditMessageActivity.class)
				.putExtra("phone", dao.GetList().get(0).getPhone()));
			finish();
			break;

		default:
			break;
		}
	}

}
