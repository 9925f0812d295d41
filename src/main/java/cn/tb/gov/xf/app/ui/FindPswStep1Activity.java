/*
 * Handles the first step of both password recovery and registration, chosen by the "tag" extra.
 * With "findpsw" the register layout is hidden and a verified code leads to FindPswStep2Activity;
 * any other tag shows the layout and leads to RegisterStep1Activity. Sending a code takes two
 * requests: GETCODE asks the server, and on success its message is fetched as a URL by SENDMSG,
 * whose reply text decides the toast. A Timer running CountdownTask keeps the code button disabled
 * for about a minute, and onDestroy cancels the timer. CHECTCODE submits the typed code.
 */
package cn.tb.gov.xf.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.BaseBean;
import cn.tb.gov.xf.app.net.AsynTaskClass;
import cn.tb.gov.xf.app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FindPswStep1Activity extends BaseActivity implements OnClickListener {
	
	private ImageView top_back;
	private Button btn_submit;
	private EditText edit_phone;
	private EditText edit_code;
	private Button btn_get_code;
	
	private ImageView img_title;
	
	private LinearLayout layout;
	private String tag;
	
	/**
	 * Task codes for Asyn; GETCODE and CHECTCODE are public, SENDMSG is only chained from
	 * GETCODE's result.
	 */
	public static final int GETCODE = 1;
	public static final int CHECTCODE = 2;
	private static final int SENDMSG = 3;
	
	ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_psw_layout01);
		tag = getIntent().getStringExtra("tag");
		layout = (LinearLayout)findViewById(R.id.layout_register);
		img_title = (ImageView)findViewById(R.id.img_title);
		top_back = (ImageView)findViewById(R.id.top_back);
		edit_phone = (EditText)findViewById(R.id.txt_pbone);
		edit_code = (EditText)findViewById(R.id.txt_code);
		btn_get_code = (Button)findViewById(R.id.btn_get_code);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		
		top_back.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		// A null or unknown tag falls into the registration branch.
		if(StringUtils.isEquals(tag, "findpsw")){
			img_title.setBackgroundResource(R.drawable.ico_top_password);
			btn_submit.setOnClickListener(findpswlistener);
			layout.setVisibility(View.GONE);
		}else{
			img_title.setBackgroundResource(R.drawable.ico_registeretop_d);
			btn_submit.setOnClickListener(registerlistener);
			layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Both listeners run the same check; the next screen is chosen from tag in onResult.
	 */
	OnClickListener findpswlistener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			new Asyn().execute(CHECTCODE);
		}
	};
	
	OnClickListener registerlistener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			new Asyn().execute(CHECTCODE);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.btn_get_code:
			// The number must be non-empty after trimming and then pass StringUtils.isMobileNO
			// before a code is requested.
			if (!StringUtils.isEmpty(edit_phone.getText().toString().trim())) {
				if (StringUtils.isMobileNO(edit_phone.getText().toString())) {
					// A new timer is made per request: first tick after 1 s, then every second.
					// Disabling the button stops a second timer until the countdown ends.
					timer = new Timer(true);
					timer.schedule(new CountdownTask(), 1000, 1000);
					btn_get_code.setBackgroundResource(R.drawable.btn_code_enter);
					btn_get_code.setTextColor(btn_get_code.getResources().getColor(R.color.white));
					btn_get_code.setEnabled(false);
					// The phone passed here is unused by GETCODE, which reads edit_phone again.
					new Asyn().execute(GETCODE, edit_phone.getText().toString().trim());
				} else {
					showText("请输入正确的手机号码");
				}
			} else {
				showText("手机号不能为空");
			}
			break;

		default:
			break;
		}
	}
	
	class Asyn extends AsynTaskClass<String, Object> {
		
		@Override
		protected void onPreExecute(int what) {
			switch (what) {
			case GETCODE:
				pd = ProgressDialog.show(FindPswStep1Activity.this, null, "获取验证码...");
				break;
			case CHECTCODE:
				pd = ProgressDialog.show(FindPswStep1Activity.this, null, "提交验证码...");
				break;
			case SENDMSG:
				pd = ProgressDialog.show(FindPswStep1Activity.this, null, "获取验证码...");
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
			case GETCODE:
				Map<String, String> map = new HashMap<String, String>();
				map.put("tel", edit_phone.getText().toString());
				// Only the exact tag "register" uses code1; "findpsw", null and any other tag use
				// code2.
				if(tag != null && tag.equals("register")){
					obj = mApplication.task.GetPostStr("http://server.example/index.php?m=user&a=code1", map);
				}else{
					obj = mApplication.task.GetPostStr("http://server.example/index.php?m=user&a=code2", map);
				}
				
				break;
			case CHECTCODE:
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("authnum", edit_code.getText().toString());
				// Checks just the typed code; the phone number is not sent.
				obj = mApplication.task.CommonPost("http://server.example/index.php?m=user&a=validata", map1, BaseBean.class.getSimpleName());
				break;
			case SENDMSG:
				// params[0] is the message string that the GETCODE success handed over.
				obj = mApplication.task.GetStr(params[0]);
				break;

			default:
				break;
			}
			return obj;
		}
		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			pd.dismiss();
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case GETCODE:
				cn.tb.gov.xf.app.entity.Result<BaseBean> re = (cn.tb.gov.xf.app.entity.Result<BaseBean>) result;
				if (re.getType() == 1) {
					// On success the server message is treated as a URL and fetched by SENDMSG,
					// which sends the SMS.
					new Asyn().execute(SENDMSG,re.getMsg());
					Log.i("Url:::::", re.getMsg());
					showText("正在发送，请稍后");
				} else {
					// This exact server message (the number is not a China Mobile number) switches
					// to RegisterStep1Activity, passing type "非移动" and the phone, and closes this
					// screen.
					if (StringUtils.isEquals("不是中国移动的手机号码！", re.getMsg())) {
						startActivity(new Intent(FindPswStep1Activity.this, RegisterStep1Activity.class).putExtra("type", "非移动").putExtra("phone", edit_phone.getText().toString()));
						finish();
					} else {
						showText(re.getMsg());
					}
				}
				break;
			case CHECTCODE:
				cn.tb.gov.xf.app.entity.Result<BaseBean> re1 = (cn.tb.gov.xf.app.entity.Result<BaseBean>) result;
				if (re1.getType() == 1) {
					// Matches the tag test in onCreate, so the flow shown there decides the next
					// screen.
					if (tag != null && !tag.equals("") && tag.equals("findpsw")) {
						startActivity(new Intent(FindPswStep1Activity.this, FindPswStep2Activity.class).putExtra("tel", edit_phone.getText().toString()));
					} else {
						startActivity(new Intent(FindPswStep1Activity.this, RegisterStep1Activity.class).putExtra("phone", edit_phone.getText().toString()));
					}
					finish();
				} else {
					showText(re1.getMsg());
				}
				break;
			case SENDMSG:
				Log.i("result", result.toString());
				// Only the exact reply "Success" counts as sent; anything else shows the failure
				// toast.
				if (StringUtils.isEquals(result.toString(), "Success")) {
					showText("发送成功");
				} else {
					showText("发送失败");
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Countdown state shared by every tick; it is reset to 60 when a countdown ends.
	 */
	private int recLen = 60;
	private Timer timer = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks once the screen is gone, since the timer thread would otherwise keep
		// posting UI updates.
		if (timer != null)
			timer.cancel();
	}

	// Counts down on the code button and re-enables it after the delay
	class CountdownTask extends TimerTask {
		@Override
		public void run() {
			// TimerTask runs on the timer's own thread, so the button is changed on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() { 
					// Traced from 60: the first tick shows 59 and the sixtieth shows 0. The
					// sixty-first makes -1, cancels the timer and restores the button, so it stays
					// disabled about 61 s.
					recLen--;
					btn_get_code.setText(recLen + "秒后重试");
					if (recLen <0) {
						timer.cancel();  
						btn_get_code.setEnabled(true);
						btn_get_code.setText("获取验证码");
						btn_get_code.setBackgroundResource(R.drawable.btn_code_default);
						btn_get_code.setTextColor(btn_get_code.getResources().getColor(R.color.color_txt));
						
						 // Lets the next request count down from 60 again.
						 recLen = 60;
					}
				}
			});
		}
	}
}
