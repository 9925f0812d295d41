/*
 * Shows a fixed list of forum posts: onCreate inflates the layout and keeps the ListView, and
 * onResume builds the post entries in code and hands them to a ForumListAdapter bound to that
 * view. Nothing is fetched, so the list is the same every time.
 */
package cn.tb.gov.xf.app.ui;

import android.os.Bundle;
import android.widget.ListView;

import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.ForumListAdapter;
import cn.tb.gov.xf.app.entity.ForumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: ForumList
 * @Description: 论坛帖子列表
 */
public class ForumList extends BaseActivity {
	/**
	 * Replaced with a fresh adapter on every onResume, so it only ever holds the most recent list.
	 */
	private ForumListAdapter mAdapter;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_list);
		// Kept in a field because onResume, which Android always calls after onCreate, attaches
		// the adapter to it.
		mListView = (ListView) findViewById(R.id.listView);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt from scratch on each resume, so returning to the screen yields the same 18
		// entries rather than appending more.
		List<ForumInfo> forumlist = new ArrayList<ForumInfo>();
		forumlist
				.add(new ForumInfo("", "襄阳政府网面向全社会征聘采编人员", "晨光", "12-27 11:24", 25,
						688, 0));
		forumlist.add(new ForumInfo("", "隆中论坛第一帖—“元老”级版主招聘中", "晨光",
				"12-27 11:24", 12, 1677, 1));
		forumlist
				.add(new ForumInfo("", "如何加入襄阳各类志愿者服务组织", "晨光", "12-27 11:24",
						16, 1582, 2));
		// From here the same three entries repeat, giving five copies of that group after the
		// first three posts.
		forumlist.add(new ForumInfo("", "建议在襄北、枣北建两个超大型水库", "王明远",
				"12-27 11:24", 7, 194, 0));
		forumlist.add(new ForumInfo("", "七绝 中国梦（贺两会召开）", "王明远", "12-27 11:24",
				0, 12, 0));
		forumlist.add(new ForumInfo("", "我市着手打造民俗文化品牌 三月三襄阳黄家湾庙会",
				"李四海", "12-27 11:24", 0, 22, 0));
		forumlist.add(new ForumInfo("", "建议在襄北、枣北建两个超大型水库", "王明远",
				"12-27 11:24", 7, 194, 0));
		forumlist.add(new ForumInfo("", "七绝 中国梦（贺两会召开）", "王明远", "12-27 11:24",
				0, 12, 0));
		forumlist.add(new ForumInfo("", "我市着手打造民俗文化品牌 三月三襄阳黄家湾庙会",
				"李四海", "12-27 11:24", 0, 22, 0));
		forumlist.add(new ForumInfo("", "建议在襄北、枣北建两个超大型水库", "王明远",
				"12-27 11:24", 7, 194, 0));
		forumlist.add(new ForumInfo("", "七绝 中国梦（贺两会召开）", "王明远", "12-27 11:24",
				0, 12, 0));
		forumlist.add(new ForumInfo("", "我市着手打造民俗文化品牌 三月三襄阳黄家湾庙会",
				"李四海", "12-27 11:24", 0, 22, 0));
		forumlist.add(new ForumInfo("", "建议在襄北、枣北建两个超大型水库", "王明远",
				"12-27 11:24", 7, 194, 0));
		forumlist.add(new ForumInfo("", "七绝 中国梦（贺两会召开）", "王明远", "12-27 11:24",
				0, 12, 0));
		forumlist.add(new ForumInfo("", "我市着手打造民俗文化品牌 三月三襄阳黄家湾庙会",
				"李四海", "12-27 11:24", 0, 22, 0));
		forumlist.add(new ForumInfo("", "建议在襄北、枣北建两个超大型水库", "王明远",
				"12-27 11:24", 7, 194, 0));
		forumlist.add(new ForumInfo("", "七绝 中国梦（贺两会召开）", "王明远", "12-27 11:24",
				0, 12, 0));
		forumlist.add(new ForumInfo("", "我市着手打造民俗文化品牌 三月三襄阳黄家湾庙会",
				"李四海", "12-27 11:24", 0, 22, 0));
		mAdapter = new ForumListAdapter(this, forumlist);
		mListView.setAdapter(mAdapter);

	}
}
