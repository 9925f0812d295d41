/*
 * Fills a fixed layout of video sections from a list of groups of VisionInfo entries and routes
 * taps on them. onCreate inflates the layout and passes a list of groups to init. init labels each
 * section by its index through getTit and binds an image, a title and tap handlers to every cell
 * whose entry exists. Cells and play buttons carry their VisionInfo as the view tag, which onClick
 * reads back.
 */
package cn.tb.gov.xf.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.VisionInfo;
import cn.tb.gov.xf.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoDisplay extends BaseActivity{
	private ViewGroup mViewGroup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vision_video);
		// Each child of this parent is one section; init expects every section to hold the more
		// button, its title and the cell layout.
		mViewGroup=findViewById(R.id.vision_video_layout_parent);
		List<List<VisionInfo>> list=new ArrayList<List<VisionInfo>>();
		init(list);
	}	
	private void init(List<List<VisionInfo>> list){
		ViewGroup groupItem,groupLayout;
		LinearLayout more;
		ImageView img,play;
		TextView title,mmore_title;
		for(int x=0;x<mViewGroup.getChildCount();x++){
			groupItem=(ViewGroup) mViewGroup.getChildAt(x);
			more=(LinearLayout) groupItem.findViewById(R.id.vision_video_more);
			mmore_title=(TextView) groupItem.findViewById(R.id.vision_video_more_title);
			groupLayout=(LinearLayout) groupItem.findViewById(R.id.vision_video_layout);
			// The section index is stored as the tag so onLayoutClick can tell which section's
			// more button was tapped.
			more.setTag(x);
			more.setOnClickListener(onLayoutClick);
			mmore_title.setText(getTit(x));
			for(int y=0;y<groupLayout.getChildCount();y++){
				groupItem=(ViewGroup) groupLayout.getChildAt(y);
				for(int z=0;z<groupItem.getChildCount();z++){
					View child=groupItem.getChildAt(z);
					img=(ImageView) child.findViewById(R.id.vision_img);
					play=(ImageView)child.findViewById(R.id.vision_img_play);
					title=(TextView) child.findViewById(R.id.vision_title);
					// 每行两个条目
					int position=y*2+z;
					// Row 1, cell 0 maps to entry 2. A missing group, an index past the group's
					// end or a null entry leaves that cell as laid out, with no listener.
					if(x>=list.size()||position>=list.get(x).size()||list.get(x).get(position)==null)
						continue;
					if(img!=null)
						mApplication.mPhotoBitmap.display(img, list.get(x).get(position).url);
					if(play!=null){
						play.setOnClickListener(onClick);
						play.setTag(list.get(x).get(position));
					}
					if(title!=null)
						title.setText(list.get(x).get(position).title);
					child.setOnClickListener(onClick);
					child.setTag(list.get(x).get(position));
				}
			}
		}
	}
	/**
	 * Indexes 0 to 5 each have their own title; any other index falls back to the live title.
	 */
	private CharSequence getTit(int num){
		String tit;
		switch (num) {
		case 0:
			tit=getString(R.string.vision_video_live);
			break;
		case 1:
			tit=getString(R.string.vision_video_owenr);
			break;
		case 2:
			tit=getString(R.string.vision_video_show);
			break;
		case 3:
			tit=getString(R.string.vision_video_real);
			break;
		case 4:
			tit=getString(R.string.vision_video_weibo);
			break;
		case 5:
			tit=getString(R.string.vision_video_hot);
			break;
		default:
			tit=getString(R.string.vision_video_live);
			break;
		}
		return tit;
	}
	private View.OnClickListener onLayoutClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position=StringUtils.toInt(v.getTag().toString());
			switch (position) {
			default:
				break;
			}
		}
	};
	private View.OnClickListener onClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only init sets these tags. Untagged views give null and are ignored, and only IMAGE
			// entries open PictureGallery in a new task.
			VisionInfo visionInfo=(VisionInfo) v.getTag();
			if(visionInfo!=null){
				if(visionInfo.type== VisionInfo.Type.IMAGE){
					startActivity(new Intent(VideoDisplay.this,PictureGallery.class)
					.putExtra("visioninfo", visionInfo)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			}
		}
	};
}
