/*
 * Shows a two-level tree of document categories read from the bundled doc_property XML, with a
 * keyword box that opens DocSearchList. initData parses the XML through PublicDocument.parseTree
 * into a map whose "group" and "child" lists feed a DocumentAdapter. The search button passes the
 * entered text as the "keywords" extra, or shows a prompt when it is empty. The top menu button
 * and the back key both go through save, which closes the screen.
 */
package cn.tb.gov.xf.app.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.DocumentAdapter;
import cn.tb.gov.xf.app.entity.PublicDocument;
import cn.tb.gov.xf.app.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件搜索树形结构
 */
public class PublicDocTree extends BaseActivity {

	private ExpandableListView mExListView;
	private EditText mKeyWordsView;
	private ImageView mSearchView;
	private DocumentAdapter mAdapter;
	/**
	 * Holds the last text read from the search box; it is set only on a search click.
	 */
	private String mKeyWords = null;
	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_doc_tree);
		mExListView = (ExpandableListView) findViewById(R.id.display);
		mKeyWordsView = (EditText) findViewById(R.id.edit_search);
		mSearchView = (ImageView) findViewById(R.id.btn_search);

		findViewById(R.id.top_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
		initData();
		mSearchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mKeyWords = mKeyWordsView.getText().toString();
				// Empty input stops here with a prompt, so DocSearchList is opened only with some
				// text.
				if (StringUtils.isEmpty(mKeyWords))
					showText("请输入要搜索的文号或者关键字");
				else
					startActivity(new Intent(PublicDocTree.this,DocSearchList.class)
									.putExtra("keywords", mKeyWords));
			}
		});
	}

	private void save() {
		finish();
	}

	private void initData() {
		// If parsing throws, the stack trace is printed and this empty map stays, so group and
		// child both come out null.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map = PublicDocument.parseTree(getResources().getXml(R.xml.doc_property));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
		// Groups are the top level; child holds one list per group, matched by index.
		List<PublicDocument> group = (List<PublicDocument>) map.get("group");
		List<List<PublicDocument>> child = (List<List<PublicDocument>>) map.get("child");
		mAdapter = new DocumentAdapter(mContext, group, child);
		mExListView.setAdapter(mAdapter);
	}

    @Override
    public void onBackPressed() {
        save();
    }
}
