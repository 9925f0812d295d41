/*
 * Shows a two-row settings list and a back button that closes the screen. Row 0 asks UpdateManager
 * for an update check with messages on, so the user gets an answer even when already up to date.
 * Any other row opens AboutUs.
 */
package cn.tb.gov.xf.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.util.UpdateManager;

/**
 * 设置：检查更新、关于我们
 */
public class Setting extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_setting);
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.setting_content);
        // Row order matters, because onItemClick picks the action by position; adding or moving a
        // row means changing the check below.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new String[] { "检查更新", "关于我们" }));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    UpdateManager.getUpdateManager().checkAppUpdate(Setting.this, true);
                } else {
                    startActivity(new Intent(Setting.this, AboutUs.class));
                }
            }
        });
    }
}
