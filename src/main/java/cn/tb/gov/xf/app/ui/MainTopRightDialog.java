/*
 * Builds a popup menu at run time from the list of maps passed in the "list" intent extra, with
 * one row per map showing an icon and HTML text. Tapping a row sets RESULT_OK with that row's
 * index as "pos" and closes the dialog. A touch that no row consumes also closes it, without
 * setting a result.
 */
package cn.tb.gov.xf.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.util.StringUtils;

import java.util.List;
import java.util.Map;

public class MainTopRightDialog extends BaseActivity {

	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_top_right_dialog);
		layout = (LinearLayout) this.findViewById(R.id.main_dialog_layout);
		// The extra is cast unchecked, so the caller must have put a List of Map<String, Object>
		// under "list".
		addMenuView((List<Map<String, Object>>)  getIntent().getSerializableExtra("list"));
	}
	
	public void addMenuView(List<Map<String, Object>> list) {
		// A null list gives len 0, so no rows are added and the dialog shows only its layout.
		for (int i = 0,len=list==null ? 0:list.size(); i <len ; i++) {
			// Copied into a final local so each click listener captures its own row index; the
			// third map's row returns pos 2.
			final int pos = i;
			Map<String, Object> map = list.get(i);
			LinearLayout child = new LinearLayout(this);
			ImageView img = new ImageView(this);
			TextView text = new TextView(this);
			LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imgLP.gravity = Gravity.CENTER_VERTICAL;
			// Weight 1 lets the text fill whatever row width the wrap-content icon leaves.
			LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1);
			// The "icon" value's string form must parse as an int resource id, such as an Integer
			// or a numeric String; anything else throws NumberFormatException.
			img.setImageResource(Integer.parseInt(map.get("icon").toString()));
			img.setScaleType(ScaleType.CENTER_INSIDE);
			img.setPadding(3, 3, 3, 3);
			text.setTextColor(Color.BLACK);
			text.setText(StringUtils.fromHtml(map.get("text").toString()));
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setPadding(5, 0, 0, 0);
			child.addView(img, imgLP);
			child.addView(text, textLP);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK, new Intent().putExtra("pos", pos));

					finish();
				}
			});
			child.setVerticalGravity(Gravity.CENTER);
			child.setBackgroundResource(R.drawable.list_item_bg_blue);
			// Each row is a fixed 50 px tall with 10 px margins above and below, so neighbouring
			// rows sit 20 px apart.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 50);
			lp.setMargins(0, 10, 0, 10);
			layout.addView(child, lp);
		}

	}
	
	/**
	 * Only touches not consumed by a row reach here; the result stays as last set, which by
	 * default is RESULT_CANCELED.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

}
