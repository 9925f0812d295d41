/*
 * Builds a letter submission form and posts it in the background. Two spinners pick a category and
 * a handling unit, text fields collect a title, content and optional contact details, and a send
 * button submits them. initView fills the unit spinner from an XML resource by flattening groups
 * and their children into one list. onItemSelected records the chosen unit, channel id and
 * category into fields, and validate copies the text fields into the same fields and checks the
 * required ones. onClick starts the asynchronous post only when validate succeeds, and the post
 * reads those fields. onFocusChange shows a hint icon inside an empty field once it loses focus
 * and hides it otherwise.
 */
package cn.tb.gov.xf.app.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.Async;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.GovEmail;
import cn.tb.gov.xf.app.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteLetter extends BaseActivity implements AdapterView.OnItemSelectedListener,View.OnFocusChangeListener,View.OnClickListener {
    private ImageView img_return;
    private Spinner spinner_dw;
    private Spinner spinner_lb;
    private Button btnSendMsg;
    private EditText mNameView;
    private EditText mTelView;
    private EditText mMailView;
    private EditText mAddressView;
    private EditText mContentView;
    private EditText mTitleView;
    /**
     * Form snapshot read by the background post. mDealUnit, mChanleId and mSllb are written by
     * onItemSelected and stay null until a valid spinner item is chosen; the text values are
     * written by validate.
     */
    private String mName;
    private String mContent;
    private String mEmail;
    private String mTel;
    private String mAddress;
    private String mDealUnit;
    private String mChanleId;
    private String mSllb;
    private String mTitle;
    private LayoutInflater mInflater;
    private RadioButton mPublicButton;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mayor_write);
        initView();
        // Assigned after initView, which is enough because the unit adapter's getView reads it
        // only when the spinner lays out its items, after onCreate returns.
        mInflater = LayoutInflater.from(this);
    }

    private void initView() {
        img_return = (ImageView) findViewById(R.id.top_btn);
        spinner_lb = (Spinner) findViewById(R.id.theme);
        spinner_dw = (Spinner) findViewById(R.id.theme1);
        btnSendMsg = (Button) findViewById(R.id.sendmsg);
        // 提交类别
        ArrayAdapter<CharSequence> adapter_lb = ArrayAdapter
                .createFromResource(this, R.array.write_sllb,
                        android.R.layout.simple_spinner_item);
        adapter_lb.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_lb.setAdapter(adapter_lb);
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // parseTree yields a "group" list and a parallel "child" list of lists, where
            // child.get(i) holds the entries under group i.
            map = GovEmail.parseTree(getResources().getXml(R.xml.letter_property));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        }
        // Each group is followed by its own children, so groups A and B with children [a1, a2] and
        // [b1] become A, a1, a2, B, b1; spinner positions follow this order.
        List<GovEmail> list = new ArrayList<GovEmail>();
        List<GovEmail> group = (List<GovEmail>) map.get("group");
        List<List<GovEmail>> child = (List<List<GovEmail>>) map.get("child");
        for (int i = 0; i < group.size(); i++) {
            list.add(group.get(i));
            for (int j = 0; j < child.get(i).size(); j++) {
                list.add(child.get(i).get(j));
            }
        }
        // 转办单位
         ArrayAdapter<GovEmail> adapter_dw = new ArrayAdapter<GovEmail>(
         this, android.R.layout.simple_spinner_item, list) {

                // Inflates a new TextView on every call, shows the unit name and stores the
                // GovEmail in the view's tag, which onItemSelected reads back. Dropdown rows do
                // not pass through here and use the adapter's default rendering with the dropdown
                // layout.
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView text=(TextView) mInflater.inflate(android.R.layout.simple_spinner_item, null);
                    GovEmail item=getItem(position);
                    text.setText(item.getDealUnit());
                    text.setTag(item);
                    return text;
                }
            };
        adapter_dw.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner_dw.setAdapter(adapter_dw);
        img_return.setOnClickListener(this);
        btnSendMsg.setOnClickListener(this);
        mAddressView = (EditText) findViewById(R.id.address);
        mContentView = (EditText) findViewById(R.id.content);
        mMailView = (EditText) findViewById(R.id.email);
        mTelView = (EditText) findViewById(R.id.phone_no);
        mNameView = (EditText) findViewById(R.id.name);
        // The title field gets no focus listener below, so only the other five fields toggle hint
        // icons.
        mTitleView = (EditText) findViewById(R.id.from);
        mPublicButton=(RadioButton) findViewById(R.id.rb_public);
        mAddressView.setOnFocusChangeListener(this);
        mContentView.setOnFocusChangeListener(this);
        mMailView.setOnFocusChangeListener(this);
        mTelView.setOnFocusChangeListener(this);
        mNameView.setOnFocusChangeListener(this);
        // Both spinners share this activity as their listener; onItemSelected tells them apart by
        // the parent of the selected view.
        spinner_lb.setOnItemSelectedListener(this);
        spinner_dw.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_btn:
            finish();
            break;
        case R.id.sendmsg:
            // Nothing is posted unless every required field passes, and validate has already shown
            // a message and moved focus on failure.
            if(validate()){
                mApplication.async.excute(new Async.AsyncListener<Boolean>() {
                    // Created in the listener's field initializer while onClick runs on the UI
                    // thread, so the Handler binds to the main looper and handleMessage can show
                    // toasts and finish the activity whatever thread calls onComplete.
                    Handler handler=new Handler(){
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if(msg.what==-1){
                                showText("提交失败");
                            }else{
                                showText("提交成功");
                                finish();
                            }
                        }
                    };
                    @Override
                    public Boolean excute() throws AppException {
                        // Built with an instance initializer from fields filled by validate and
                        // onItemSelected; the send time is Date.toString text and the public flag
                        // is read from the radio button when the post runs.
                        return mApplication.postEmail(new GovEmail(){{
                            setTitle(mTitle);
                            setChannelId(mChanleId);
                            setDealUnit(mDealUnit);
                            setFromUser(mName);
                            setFromContent(mContent);
                            setFromTime(new Date().toString());
                            setEmail(mEmail);
                            setAddress(mAddress);
                            setTel(mTel);
                            setSllb(mSllb);
                            setPublic(mPublicButton.isChecked());
                        }});
                    }
                    @Override
                    public void onComplete(Boolean t, AppException e) {
                        // A null or false result both become what=-1, showing the failure toast
                        // and leaving the form open; only true sends 1, which shows the success
                        // toast and closes the activity. The exception argument is not inspected.
                        handler.sendEmptyMessage(t==null||!t?-1:1);
                    }
                });
            }
            break;
        }
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Icons are set only when a field loses focus while empty. Gaining focus, or leaving with
        // text, clears all four compound drawables. An empty field whose id is not listed keeps
        // its drawables.
        if (v instanceof EditText) {
            EditText et = (EditText) v;
            if(!hasFocus){
                if(StringUtils.isEmpty(et.getText().toString())){
                    switch (v.getId()) {
                    case R.id.content:
                        et.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.write_letter_detail, 0, 0, 0);
                        break;
                    case R.id.name:
                        et.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.write_letter_name, 0, 0, 0);
                        break;
                    case R.id.phone_no:
                        et.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.write_letter_tel, 0, 0, 0);
                        break;
                    case R.id.email:
                        et.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.write_letter_mail, 0, 0, 0);
                        break;
                    case R.id.address:
                        et.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.write_letter_address, 0, 0, 0);
                        break;
                    }
                }else{
                    et.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }else{
                et.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        // Group headers carry a non-zero type and reset the unit and channel to null, so validate
        // refuses them. Only type-0 entries supply a unit and channel id.
        if(view.getParent()==spinner_dw){
            GovEmail email=(GovEmail) view.getTag();
            // 分组标题（类型1、2、3…）不可作为受理部门
            if(email.getType()!=0){
                mDealUnit=null;
                mChanleId=null;
            }else{
                mDealUnit=email.getDealUnit();
                mChanleId=email.getChannelId();
            }
        }else if(view.getParent()==spinner_lb){
            TextView textView = (TextView) view;
            // The first category entry is a prompt, and choosing it clears mSllb so validate asks
            // for a real category.
            if ("选择受理类别".equals(textView.getText().toString())) {
                mSllb=null;
            }else{
                mSllb=textView.getText().toString();
            }
        }
    }

    /**
     * Checks run in the order unit, category, title, content, and the first failure shows a toast,
     * focuses that widget and returns false. The title and content are assigned inside the
     * conditions, so they are stored even when a later check fails.
     */
    private Boolean validate() {
        if(mDealUnit==null){
            showText("请选择合适的受理部门");
            spinner_dw.requestFocus();
            return false;
        }else if(mSllb==null){
            showText("请选择正确的受理类别");
            spinner_lb.requestFocus();
            return false;
        }else if(StringUtils.isEmpty((mTitle=mTitleView.getText().toString()))){
            showText("请输入受理主题");
            mTitleView.requestFocus();
            return false;
        }else if(StringUtils.isEmpty((mContent=mContentView.getText().toString()))){
            showText("请输入详细内容");
            mContentView.requestFocus();
            return false;
        }else{
            // 选填的联系信息
            mName=mNameView.getText().toString();
            mTel=mTelView.getText().toString();
            mEmail=mMailView.getText().toString();
            mAddress=mAddressView.getText().toString();
            return true;
        }
    }
    /**
     * Left empty, so previous selections keep their stored values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        
    }
}
