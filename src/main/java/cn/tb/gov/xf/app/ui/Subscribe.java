/*
 * Lets the user choose which items appear in four news groups, shown as an expandable list of
 * checkboxes. initData reads each group's saved comma-separated list from application properties,
 * falls back to a resource default when nothing is saved, and marks an item checked when its
 * default entry appears in that list. save writes the checked positions back under the same keys.
 * Both the top menu and the back key call save, so leaving this screen always stores the current
 * selection.
 */
package cn.tb.gov.xf.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.SubscribeAdapter;
import cn.tb.gov.xf.app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Subscribe extends BaseActivity {

	private ExpandableListView mExListView;
	private SubscribeAdapter mAdapter;
	private boolean[] isOpen;

	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe);
		mExListView = (ExpandableListView) findViewById(R.id.display);

		// pos picks the group expanded on entry; without the extra it is 0, the first group.
		pos = getIntent().getIntExtra("pos", 0);

		findViewById(R.id.top_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		initData();
	}

	private void save() {
		// One Boolean list per group, in the same order as selectArray in initData.
		List<List<Boolean>> checked = mAdapter.getChildChecked();
		for (int i = 0; i < checked.size(); i++) {
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < checked.get(i).size(); j++) {
				// Appends position j plus a comma. For example, items 0 and 2 checked give "0,2,",
				// and split drops the trailing empty entry when the value is read back. Nothing
				// checked gives "".
				if (checked.get(i).get(j))
					sb.append(j + ",");
			}
			// Group 0 maps to conf_news_list, 1 to conf_city_list, 3 to conf_init_list, and the
			// remaining index 2 to conf_alls_list. This matches initData's order of news, city,
			// alls, init, so any reordering must change both places.
			if (i == 0)
				mApplication.setProperty("conf_news_list", sb.toString());
			else if (i == 1)
				mApplication.setProperty("conf_city_list", sb.toString());
			else if (i == 3)
				mApplication.setProperty("conf_init_list", sb.toString());
			else
				mApplication.setProperty("conf_alls_list", sb.toString());
		}
		// Raised after every save, whether or not any selection changed.
		mApplication.mNewsFlag = true;
		finish();
	}

	/**
	 * 读取储存模块
	 */
	private void initData() {
		String con_news = mApplication.getProperty("conf_news_list");
		String def_news = getResources().getString(R.string.news_news_default);
		// An empty stored value falls back to the default, so saving with nothing checked restores
		// the default selection the next time the screen opens.
		if (StringUtils.isEmpty(con_news))
			con_news = def_news;
		// The default string does two jobs: its length sets how many items the group shows, and
		// each entry is the value matched against the saved list.
		String[] newsDefSelect = def_news.split(",");
		String[] newsSelect = con_news.split(",");
		String[] newsNameArray = mActivity.getResources().getStringArray(
				R.array.news_news);

		String con_city = mApplication.getProperty("conf_city_list");
		String def_city = getResources()
				.getString(R.string.news_city_default);
		if (StringUtils.isEmpty(con_city))
			con_city = def_city;
		String[] cityDefSelect = def_city.split(",");
		String[] citySelect = con_city.split(",");
		String[] cityNameArray = mActivity.getResources().getStringArray(
				R.array.news_city);

		String con_alls = mApplication.getProperty("conf_alls_list");
		String def_alls = getResources().getString(R.string.news_all_default);
		if (StringUtils.isEmpty(con_alls))
			con_alls = def_alls;
		String[] allDefSelect = def_alls.split(",");
		String[] allSelect = con_alls.split(",");
		String[] allNameArray = mActivity.getResources().getStringArray(
				R.array.news_all);

		String con_inits = mApplication.getProperty("conf_init_list");
		String def_inits = getResources().getString(R.string.news_init_default);
		if (StringUtils.isEmpty(con_inits))
			con_inits = def_inits;
		String[] initDefSelect = def_inits.split(",");
		String[] initSelect = con_inits.split(",");
		String[] initNameArray = mActivity.getResources().getStringArray(
				R.array.news_init);

		String[][] defIndexSelect = { newsDefSelect, cityDefSelect,
				allDefSelect, initDefSelect };
		String[][] defNameArray = { newsNameArray, cityNameArray, allNameArray,
				initNameArray };
		String[][] selectArray = { newsSelect, citySelect, allSelect,
				initSelect };
		List<List<String>> child = new ArrayList<List<String>>();
		List<List<Boolean>> checked = new ArrayList<List<Boolean>>();
		for (int i = 0; i < selectArray.length; i++) {
			List<String> list = new ArrayList<String>();
			List<Boolean> ck = new ArrayList<Boolean>();
			// The item count comes from the default list, and names are taken by the same position
			// j, so each name array must be at least as long as its default list.
			for (int j = 0; j < defIndexSelect[i].length; j++) {
				list.add(defNameArray[i][j]);
				String index = defIndexSelect[i][j];
				ck.add(false);
				for (int k = 0; k < selectArray[i].length; k++) {
					String select = selectArray[i][k];
					// Item j is checked when its default entry equals any saved entry. For
					// example, default "0,1,2" with saved "0,2," gives true, false, true. save
					// stores positions, so a saved value lines up with the default entry whose
					// text equals that position.
					if (StringUtils.isEquals(index, select)) {
						ck.set(j, true);
						break;
					}
				}
			}
			child.add(list);
			checked.add(ck);
		}
		// Header order must match the order of child and checked, because the adapter pairs them
		// by index.
		List<Map<String, Object>> group = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("icon", R.drawable.news_right_menu_icon3);
		map.put("name", "默认");
		group.add(map);

		map = new HashMap<String, Object>();
		map.put("icon", R.drawable.news_right_menu_icon2);
		map.put("name", "县市区动态");
		group.add(map);

		map = new HashMap<String, Object>();
		map.put("icon", R.drawable.news_right_menu_icon3);
		map.put("name", "天下一览");
		group.add(map);

		map = new HashMap<String, Object>();
		map.put("icon", R.drawable.news_right_menu_icon1);
		map.put("name", "襄阳新闻");
		group.add(map);

		mAdapter = new SubscribeAdapter(mContext, group, child, checked);
		mExListView.setAdapter(mAdapter);
		// pos must be 0 to 3, the indices of the four groups built above.
		mExListView.expandGroup(pos);
	}

	@Override
	public void onBackPressed() {
		// Back saves instead of taking the default action; save itself calls finish.
		save();
	}
}
