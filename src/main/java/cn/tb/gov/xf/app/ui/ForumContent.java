/*
 * Shows a forum thread as a list of posts without any network call. onCreate builds a fixed list
 * of ForumInfo entries from literal values. It hands the list to ForumContentAdapter, which
 * supplies the rows of the ListView. A back view finishes the activity. Every visit shows the same
 * entries in the same order, because the list is rebuilt from these literals each time onCreate
 * runs.
 */
package cn.tb.gov.xf.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.ForumContentAdapter;
import cn.tb.gov.xf.app.entity.ForumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state beyond the list view and its adapter; the data lives only in the local list built
 * in onCreate.
 */
public class ForumContent extends BaseActivity {
	private ListView mListView;
	private ForumContentAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_content);
		mListView = (ListView) findViewById(R.id.listView);
		// A fresh list each time onCreate runs, so recreating the activity (for example, on
		// rotation) rebuilds the same entries.
		List<ForumInfo> list = new ArrayList<ForumInfo>();
		// The post body mixes plain text with inline HTML: img tags pointing at smiley GIFs and a
		// font tag with a colour. Whether the markup is shown as images or as raw text depends on
		// how ForumContentAdapter displays this field.
		String content = "一坛之核心、主持人、高级写手、服务员、发起者、事务长、线下活动召集者、网友俱乐部主席抑或秘书长<img src='http://forum.example/upload/static/image/smiley/default/biggrin.gif'smilieid='3'alt=''border='0'>，或者防务总长、消防大队长、巡逻兵、环卫工、治安警察……<img src='http://forum.example/upload/static/image/smiley/default/lol.gif'smilieid='12'alt=''border='0'><font color='#000080'>到“版务论坛”发帖。注明你的姓名、性别、年龄、身份证号码、住址、联系电话、QQ、E-mai。别嫌罗嗦，要“入伙”，总得有点诚意。</font>";
		// Arguments are positional: an always-empty first value, then a user name, a time written
		// as month-day hour:minute:second, the body, and a rank label ("管理员" here, "VIP" or "论坛元老"
		// below).
		list.add(new ForumInfo("","用户甲","08-03 14:54:01",content,"管理员"));
		
		// Some names carry trailing spaces inside the literal, and those spaces stay in the value
		// handed to the adapter.
		list.add(new ForumInfo("","用户乙  ","08-03 16:54:01","共建襄阳一流权威论坛！只要有信心，版主就是你！","VIP"));
		list.add(new ForumInfo("","用户丙 ","08-03 18:54:01","初来乍到，请多多关照。","VIP"));
		list.add(new ForumInfo("","用户丁 ","08-03 19:54:01","攒一百个积分，还真得费一番功夫呀！","VIP"));
		list.add(new ForumInfo("","用户戊","08-03 22:54:01","先报个名，排个队，占个位！","论坛元老"));
		// The four entries above repeat unchanged from here on, ten more times. Counting the first
		// entry, that gives 1 + 4 × 11 = 45 rows, shown in insertion order.
		list.add(new ForumInfo("","用户乙  ","08-03 16:54:01","共建襄阳一流权威论坛！只要有信心，版主就是你！","VIP"));
		list.add(new ForumInfo("","用户丙 ","08-03 18:54:01","初来乍到，请多多关照。","VIP"));
		list.add(new ForumInfo("","用户丁 ","08-03 19:54:01","攒一百个积分，还真得费一番功夫呀！","VIP"));
		list.add(new ForumInfo("","用户戊","08-03 22:54:01","先报个名，排个队，占个位！","论坛元老"));
		list.add(new ForumInfo("","用户乙  ","08-03 16:54:01","共建襄阳一流权威论坛！只要有信心，版主就是你！","VIP"));
		list.add(new ForumInfo("","用户丙 ","08-03 18:54:01","初来乍到，请多多关照。","VIP"));
		list.add(new ForumInfo("","用户丁 ","08-03 19:54:01","攒一百个积分，还真得费一番功夫呀！","VIP"));
		list.add(new ForumInfo("","用户戊","08-03 22:54:01","先报个名，排个队，占个位！","论坛元老"));
		list.add(new ForumInfo("","用户乙  ","08-03 16:54:01","共建襄阳一流权威论坛！只要有信心，版主就是你！","VIP"));
		list.add(new ForumInfo("","用户丙 ","08-03 18:54:01","初来乍到，请多多关照。","VIP"));
		list.add(new ForumInfo("","用户丁 ","08-03 19:54:01","攒一百个积分，还真得费一番功夫呀！","VIP"));
		list.add(new ForumInfo("","用户戊","08-03 22:54:01","先报个名，排个队，占个位！","论坛元老"));
		list.add(new ForumInfo("","用户乙  ","08-03 16:54:01","共建襄阳一流权威论坛！只要有信心，版主就是你！","VIP"));
		list.add(new ForumInfo("","用户丙 ","08-03 18:54:01","初来乍到，请多多关照。","VIP"));
		list.add(new ForumInfo("","用户丁 ","08-03 19:54:01","攒一百个积分，还真得费一番功夫呀！","VIP"));
		list.add(new ForumInfo("","用户戊","08-03 22:54:01","先报个名，排个队，占个位！","论坛元老"));
		list.add(new ForumInfo("","用户乙  ","08-03 16:54:01","共建襄阳一流权威论坛！只要有信心，版主就是你！","VIP"));
		list.add(new ForumInfo("","用户丙 ","08-03 18:54:01","初来乍到，请多多关照。","VIP"));
		list.add(new ForumInfo("","用户丁 ","08-03 19:54:01","攒一百个积分，还真得费一番功夫呀！","VIP"));
		list.add(new ForumInfo("","用户戊","08-03 22:54:01","先报个名，排个队，占个位！","论坛元老"));
		list.add(new ForumInfo("","用户乙  ","08-03 16:54:01","共建襄阳一流权威论坛！只要有信心，版主就是你！","VIP"));
		list.add(new ForumInfo("","用户丙 ","08-03 18:54:01","初来乍到，请多多关照。","VIP"));
		list.add(new ForumInfo("","用户丁 ","08-03 19:54:01","攒一百个积分，还真得费一番功夫呀！","VIP"));
		list.add(new ForumInfo("","用户戊","08-03 22:54:01","先报个名，排个队，占个位！","论坛元老"));
		list.add(new ForumInfo("","用户乙  ","08-03 16:54:01","共建襄阳一流权威论坛！只要有信心，版主就是你！","VIP"));
		list.add(new ForumInfo("","用户丙 ","08-03 18:54:01","初来乍到，请多多关照。","VIP"));
		list.add(new ForumInfo("","用户丁 ","08-03 19:54:01","攒一百个积分，还真得费一番功夫呀！","VIP"));
		list.add(new ForumInfo("","用户戊","08-03 22:54:01","先报个名，排个队，占个位！","论坛元老"));
		list.add(new ForumInfo("","用户乙  ","08-03 16:54:01","共建襄阳一流权威论坛！只要有信心，版主就是你！","VIP"));
		list.add(new ForumInfo("","用户丙 ","08-03 18:54:01","初来乍到，请多多关照。","VIP"));
		list.add(new ForumInfo("","用户丁 ","08-03 19:54:01","攒一百个积分，还真得费一番功夫呀！","VIP"));
		list.add(new ForumInfo("","用户戊","08-03 22:54:01","先报个名，排个队，占个位！","论坛元老"));
		list.add(new ForumInfo("","用户乙  ","08-03 16:54:01","共建襄阳一流权威论坛！只要有信心，版主就是你！","VIP"));
		list.add(new ForumInfo("","用户丙 ","08-03 18:54:01","初来乍到，请多多关照。","VIP"));
		list.add(new ForumInfo("","用户丁 ","08-03 19:54:01","攒一百个积分，还真得费一番功夫呀！","VIP"));
		list.add(new ForumInfo("","用户戊","08-03 22:54:01","先报个名，排个队，占个位！","论坛元老"));
		list.add(new ForumInfo("","用户乙  ","08-03 16:54:01","共建襄阳一流权威论坛！只要有信心，版主就是你！","VIP"));
		list.add(new ForumInfo("","用户丙 ","08-03 18:54:01","初来乍到，请多多关照。","VIP"));
		list.add(new ForumInfo("","用户丁 ","08-03 19:54:01","攒一百个积分，还真得费一番功夫呀！","VIP"));
		list.add(new ForumInfo("","用户戊","08-03 22:54:01","先报个名，排个队，占个位！","论坛元老"));
		// The adapter receives the same list object built above, and setting it on the ListView is
		// what makes the rows appear.
		mAdapter = new ForumContentAdapter(this, list);
		mListView.setAdapter(mAdapter);
		// This layout's back control has the id chatinfo_back, not top_back as on the password
		// screens, so the click is wired separately here.
		findViewById(R.id.chatinfo_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
