/*
 * Login screen that posts the entered phone number and password to the user login endpoint. On
 * success it saves the returned account details and opens the personal center. initData fills the
 * fields from the first stored UserBean record; it runs in onCreate and again on every onResume,
 * so returning from the register or password-recovery screens refreshes them. onClick routes each
 * tappable view, and the login button starts Asyn, whose callbacks show and dismiss a
 * ProgressDialog held in pd.
 */
package cn.tb.gov.xf.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.PreferenceHelper;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.LoginBean;
import cn.tb.gov.xf.app.entity.UserBean;
import cn.tb.gov.xf.app.net.AsynTaskClass;

import com.tb.gov.xf.app.dao.UserDAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Login extends BaseActivity implements View.OnClickListener {

    private TextView txt_forget_psw, txt_register;
    private View mLogin;
    private ImageView back_img;
    private Activity mActivity;
    private Context mContext;
    private EditText txt_user, txt_psw;
    private CheckBox cb_remember_psw;
    private Button btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initView();
        initData();
    }

    /**
     * When the store holds no records, the fields keep whatever text they already have.
     */
    private void initData() {
        UserDAO dao = new UserDAO(getApplicationContext());
        List<UserBean> list = dao.GetList();
        if (list.size() > 0)
            txt_user.setText(list.get(0).getPhone());
        if (list.size() > 0) {
            txt_psw.setText(list.get(0).getPsw());
        }
    }


    private void initView() {
        back_img = (ImageView) findViewById(R.id.top_back);
        txt_user = (EditText) findViewById(R.id.txt_user);
        txt_psw = (EditText) findViewById(R.id.txt_psw);
        cb_remember_psw = (CheckBox) findViewById(R.id.cb_remember_psw);
        btn_login = (Button) findViewById(R.id.btn_login);
        txt_forget_psw = (TextView) findViewById(R.id.txt_forget_psw);
        txt_register = (TextView) findViewById(R.id.txt_register);

        back_img.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        txt_forget_psw.setOnClickListener(this);
        txt_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Register and forgot-password share FindPswStep1Activity; only the tag extra, "register"
        // or "findpsw", tells them apart.
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.btn_login:
                // execute is called with no parameters because doInBackground reads the text
                // fields directly.
                new Asyn().execute();
                break;

            case R.id.txt_forget_psw:
                startActivity(new Intent(this, FindPswStep1Activity.class).putExtra("tag", "findpsw"));
                break;
            case R.id.txt_register:
                startActivity(new Intent(this, FindPswStep1Activity.class).putExtra("tag", "register"));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Created in onPreExecute and dismissed in onPreResult; null until the first login attempt.
     */
    ProgressDialog pd;

    class Asyn extends AsynTaskClass<String, Object> {

        @Override
        protected void onPreExecute(int what) {
            // Unlike the other callbacks, this override does not call super.
            pd = ProgressDialog.show(Login.this,
                    null, "\u59dd\uff45\u6e6a\u9427\u8bf2\u7d8d...");
        }

        @Override
        protected Object doInBackground(int what, String... params)
                throws AppException {
            // The tel and password request fields are taken from the two text boxes as typed.
            Map<String, String> map = new HashMap<String, String>();
            map.put("tel", txt_user.getText().toString());
            map.put("password", txt_psw.getText().toString());
            // LoginBean's simple class name is passed to CommonPost together with the form.
            return mApplication.task.CommonPost(
                    "http://www.app-server.example/index.php?m=user&a=login", map,
                    LoginBean.class.getSimpleName());
        }

        @Override
        protected void onPreResult(boolean isSuccess, int what) {
            super.onPreResult(isSuccess, what);
            pd.dismiss();

        }

        @Override
        protected void onResult(int what, Object result) {
            super.onResult(what, result);
            cn.tb.gov.xf.app.entity.Result<LoginBean> re = (cn.tb.gov.xf.app.entity.Result<LoginBean>) result;
            // Type 1 means success; only then is re.list read, and its first entry is taken as the
            // logged-in account.
            if (re.getType() == 1) {
                LoginBean bean = re.list.get(0);
                // Saves phone, id, name, image, the response hash and mobile from the response
                // into preferences.
                PreferenceHelper.savePhone(Login.this, bean.getTel());
                PreferenceHelper.saveUid(Login.this, bean.getId());
                PreferenceHelper.savePwd(Login.this, txt_psw.getText().toString());
                PreferenceHelper.saveUserName(Login.this, bean.getUsername());
                PreferenceHelper.saveUimg(Login.this, bean.getImg());
                PreferenceHelper.saveHASH(Login.this, re.getHash());
                PreferenceHelper.saveMobile(Login.this, bean.getMobile());
                UserDAO dao = new UserDAO(getApplicationContext());

                dao.Add(new UserBean(txt_user.getText().toString(), txt_psw.getText().toString()));

                // Opens the personal center and finishes this screen, so Back does not return to
                // the login form.
                Intent in = new Intent(Login.this, PersonalCenterActivity.class);
                startActivity(in);
                finish();
            }
            // Runs after the success branch too, so any non-empty server message is shown on both
            // success and failure.
            if (re.getMsg() != null && !re.getMsg().equals("")) {
                showText(re.getMsg());
            }
        }

    }
}
