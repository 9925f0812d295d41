/*
 * Lays out a flat list of IPicture items as rows of mColumn cells, so each adapter item is an
 * IPicture array of length mColumn with null padding at the end. mOriginalData keeps the flat
 * order and mData the grouped rows. formatData cuts a working copy into rows, addItems tops up the
 * last partial row before cutting the rest, and setColumn regroups everything from the flat list.
 */
package cn.tb.gov.xf.app.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView的图片适配器，可以设置多列
 */
public class VariableColumnImageAdapter extends BaseAdapter {

	/**
	 * Implemented per picture. getView passes each cell's ImageView to loadImageAsyn and registers
	 * the picture itself as the cell's click listener.
	 */
	public interface IPicture extends View.OnClickListener {
		String getImageTitle();

		void loadImageAsyn(ImageView img, Activity context);
	}

	public class ViewHolder {
		ImageView[] img;
		TextView[] tv;
		LinearLayout[] layout;
	}

	protected Activity mActivity;
	protected LayoutInflater inflater;
	protected List<IPicture[]> mData;
	/**
	 * The caller's list is kept as is, so clear() empties it too and addItems appends to it.
	 */
	protected List<IPicture> mOriginalData;
	protected int mColumn = 3;
	public VariableColumnImageAdapter(Activity context, List<IPicture> data) {
		mActivity = context;
		inflater = LayoutInflater.from(mActivity);
		// formatData consumes its list with remove(0), so it is handed a copy and mOriginalData
		// stays intact.
		List<IPicture> temp = new ArrayList<IPicture>();
		mOriginalData = data;
		for (IPicture ip : data) {
			temp.add(ip);
		}
		mData = new ArrayList<IPicture[]>();
		formatData(temp);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public IPicture[] getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void clear() {
		mData.clear();
		mOriginalData.clear();
		notifyDataSetChanged();
	}

	public void addItems(List<IPicture> data) {
		List<IPicture> temp = new ArrayList<IPicture>();
		for (IPicture ip : data) {
			temp.add(ip);
			mOriginalData.add(ip);
		}
		if (mData.isEmpty()) {
			formatData(temp);
			return;
		}
		// 这里补满最后一行
		IPicture[] pa = mData.get(mData.size() - 1);
		boolean isFull = true;
		int nullIndex = 0;
		for (int i = 0; i < pa.length; i++) {
			if (pa[i] == null) {
				isFull = false;
				nullIndex = i;
				break;
			}
		}
		int i = temp.size();
		if (!isFull) {
			int len = 0;
			if (nullIndex + i >= mColumn) {
				len = mColumn;
			} else {
				len = nullIndex + i;
			}
			for (i = nullIndex; i < len; i++) {
				pa[i] = temp.remove(0);
			}
			mData.set(mData.size() - 1, pa);
		}

		formatData(temp);

	}

	/**
	 * Cuts temp into arrays of length mColumn, removing from the front. 7 items in 3 columns give
	 * [0,1,2], [3,4,5] and [6,null,null]. temp is empty on return, and an empty list adds no rows.
	 */
	protected void formatData(List<IPicture> temp) {
		if (temp == null)
			return;
		int i = temp.size();
		while (i > 0) {
			int len = 0;
			if (i >= mColumn) {
				len = mColumn;
			} else {
				len = i;
			}
			IPicture[] pa = new IPicture[mColumn];
			for (int j = 0; j < len; j++) {
				pa[j] = temp.remove(0);
			}
			mData.add(pa);
			i = temp.size();
		}
	}

	/**
	 * Regroups from the flat list so no item is lost when the column count changes. getView spots
	 * the new count through the length of each holder's arrays.
	 */
	public void setColumn(int column) {
		mColumn = column;
		List<IPicture> temp = new ArrayList<IPicture>();
		for (IPicture ip : mOriginalData) {
			temp.add(ip);
		}
		mData.clear();
		formatData(temp);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WindowManager wm = mActivity.getWindowManager();

		// Each image cell is made a quarter of the display height tall.
		int windowHeight = wm.getDefaultDisplay().getHeight();
		ViewHolder holder = null;
		// A recycled row built for another column count is rebuilt instead of reused.
		if (convertView == null || ((ViewHolder) convertView.getTag()).img.length != mColumn) {
			holder = new ViewHolder();
			LinearLayout layout = new LinearLayout(mActivity);
			holder.img = new ImageView[mColumn];
			holder.tv = new TextView[mColumn];
			holder.layout = new LinearLayout[mColumn];
			for (int i = 0; i < mColumn; i++) {
				holder.img[i] = new ImageView(mActivity);
				holder.tv[i] = new TextView(mActivity);
				holder.layout[i] = new LinearLayout(mActivity);

				holder.layout[i].addView(holder.img[i],
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, windowHeight/4));
				holder.layout[i].addView(holder.tv[i],
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.layout[i].setOrientation(LinearLayout.VERTICAL);
				holder.img[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
				holder.tv[i].setGravity(Gravity.CENTER);
				holder.tv[i].setMaxLines(2);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				params.setMargins(5, 5, 5, 5);
				layout.addView(holder.layout[i], params);
			}
			convertView = layout;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IPicture[] pa = mData.get(position);
		for (int i = 0; i < mColumn; i++) {
			if (pa[i] != null) {
				pa[i].loadImageAsyn(holder.img[i], mActivity);
				holder.tv[i].setText(pa[i].getImageTitle());
				holder.img[i].setOnClickListener(pa[i]);
				holder.tv[i].setOnClickListener(pa[i]);
				holder.img[i].setTag(pa[i]);
				holder.tv[i].setTag(pa[i]);
				holder.img[i].setVisibility(View.VISIBLE);
				holder.tv[i].setVisibility(View.VISIBLE);
			} else {
				// Empty slots are made INVISIBLE rather than GONE so the remaining cells keep
				// their equal width.
				holder.img[i].setVisibility(View.INVISIBLE);
				holder.tv[i].setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
}
