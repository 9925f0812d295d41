/*
 * A picker that returns a sex choice to the screen that started it. Each of the three buttons puts
 * a fixed string under the "sex" extra, sets RESULT_OK and finishes, so the caller must start this
 * screen for a result and read "sex" from the returned intent.
 */
package cn.tb.gov.xf.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;

public class SetSexActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_man, btn_woman, btn_bm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_sex_layout);
        btn_man = (Button) findViewById(R.id.btn_man);
        btn_woman = (Button) findViewById(R.id.btn_woman);
        btn_bm = (Button) findViewById(R.id.btn_bm);

        btn_man.setOnClickListener(this);
        btn_woman.setOnClickListener(this);
        btn_bm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Leaving with the back key sets no result, so the caller receives RESULT_CANCELED with no
        // "sex" extra.
        switch (v.getId()) {
            case R.id.btn_man:
                Intent in = new Intent();
                in.putExtra("sex", "男");
                setResult(RESULT_OK, in);
                finish();
                break;
            case R.id.btn_woman:
                Intent in1 = new Intent();
                in1.putExtra("sex", "女");
                setResult(RESULT_OK, in1);
                finish();
                break;
            case R.id.btn_bm:
                Intent in2 = new Intent();
                in2.putExtra("sex", "保密");
                setResult(RESULT_OK, in2);
                finish();
                break;

            default:
                break;
        }
    }

}
