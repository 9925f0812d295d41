/*
 * Shows the static "about us" screen: onCreate only inflates the main_about_us layout.
 */
package cn.tb.gov.xf.app.ui;

import android.os.Bundle;

import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;

public class AboutUs extends BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_about_us);

	}
	
	

}
