/*
 * Shows a fixed list of eight public document entries built in code and bound to a GovListAdapter.
 * Tapping any row opens PublicDocContentActivity.
 */
package cn.tb.gov.xf.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.GovListAdapter;
import cn.tb.gov.xf.app.entity.PublicDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * 公章公文
 */
public class PublicDocumentList extends BaseActivity {
	private ListView mListView;
	private GovListAdapter mListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_doc_list);
		init();
	}

	/**
	 * Order matters: initData and initListener both use mListView, which initView sets.
	 */
	public void init() {
		initView();
		initData();
		initListener();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listView);
	}

	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The intent carries no extras, so every row starts the content screen in the same
				// way.
				startActivity(new Intent(PublicDocumentList.this,
						PublicDocContentActivity.class));
			}
		});
	}

	private void initData() {
		// All eight entries hold the same values; the adapter gets list type 1, the same value
		// PubDocList passes.
		List<PublicDocument> list = new ArrayList<PublicDocument>();
		list.add(new PublicDocument("", "成立市隆中文化园项目建设工作领导", "市政府",
				"420426585/2013-03338", "2013年03月07日"));
		list.add(new PublicDocument("", "成立市隆中文化园项目建设工作领导", "市政府",
				"420426585/2013-03338", "2013年03月07日"));
		list.add(new PublicDocument("", "成立市隆中文化园项目建设工作领导", "市政府",
				"420426585/2013-03338", "2013年03月07日"));
		list.add(new PublicDocument("", "成立市隆中文化园项目建设工作领导", "市政府",
				"420426585/2013-03338", "2013年03月07日"));
		list.add(new PublicDocument("", "成立市隆中文化园项目建设工作领导", "市政府",
				"420426585/2013-03338", "2013年03月07日"));
		list.add(new PublicDocument("", "成立市隆中文化园项目建设工作领导", "市政府",
				"420426585/2013-03338", "2013年03月07日"));
		list.add(new PublicDocument("", "成立市隆中文化园项目建设工作领导", "市政府",
				"420426585/2013-03338", "2013年03月07日"));
		list.add(new PublicDocument("", "成立市隆中文化园项目建设工作领导", "市政府",
				"420426585/2013-03338", "2013年03月07日"));
		mListAdapter = new GovListAdapter(this, list, 1);
		mListView.setAdapter(mListAdapter);
	}
}
