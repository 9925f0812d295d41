/*
 * Draws each multi-column row of VariableColumnImageAdapter from an inflated vision_pic_list_item
 * per column instead of the parent's hand-built views. It reuses the parent's row grouping, column
 * count, inflater and data, and overrides only getView. The IPicture in each slot loads its own
 * image and also serves as the click listener for its cell.
 */
package cn.tb.gov.xf.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.util.ImageLoader;

import java.util.List;

/**
 * ListView的图片适配器，每列的项由布局文件生成
 */
public class PictureAdapter extends VariableColumnImageAdapter {
	
	private static class ViewHolder
	{
		ImageView[] img;
		TextView[] tv;
		RelativeLayout[] layout;
	}
	
	ImageLoader loader = ImageLoader.getInstance();
	
	public PictureAdapter(Activity context, List<IPicture> data)
	{
		super(context, data);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// A cached row is rebuilt when it has no holder or was built for a different column count,
		// as happens after setColumn changes mColumn.
		if(convertView == null || convertView.getTag() == null || ((ViewHolder) convertView.getTag()).img.length != mColumn)
		{
			holder = new ViewHolder();
			LinearLayout layout = new LinearLayout(mActivity);
			holder.img = new ImageView[mColumn];
			holder.tv = new TextView[mColumn];
			holder.layout = new RelativeLayout[mColumn];
			for(int i=0; i<mColumn; i++)
			{
				holder.layout[i] = (RelativeLayout) inflater.inflate(R.layout.vision_pic_list_item, null);
				holder.img[i] = (ImageView) holder.layout[i].findViewById(R.id.item_img);
				holder.tv[i] = (TextView) holder.layout[i].findViewById(R.id.item_title);
				// Weight 1.0 on every cell splits the row width equally among the columns. The
				// height is fixed from a dimension resource.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mActivity.getResources().getDimension(R.dimen.vision_pic_height3), 1.0f);
				lp.setMargins(3, 3, 3, 3);
				layout.addView(holder.layout[i], lp);
			}
			convertView = layout;
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		IPicture[] pa = mData.get(position);
		for(int i=0; i<mColumn; i++)
		{
			if(pa[i] != null)
			{
				holder.layout[i].setVisibility(View.VISIBLE);
				pa[i].loadImageAsyn(holder.img[i], mActivity);
				holder.tv[i].setText(pa[i].getImageTitle());
				holder.img[i].setTag(pa[i]);
				holder.tv[i].setTag(pa[i]);
				holder.layout[i].setOnClickListener(pa[i]);
				holder.img[i].setVisibility(View.VISIBLE);
				holder.tv[i].setVisibility(View.VISIBLE);
			}
			else
			{
				// Empty trailing slots are INVISIBLE rather than GONE so they keep their share of
				// the width. With 3 columns and 7 pictures, the last row shows one cell at
				// one-third width instead of stretched across the row.
				holder.layout[i].setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
}
