/*
 * Backs a list of image folders, where each row shows the folder key, an image count and a cover
 * image loaded from a local file path. The adapter keeps the caller's FolderInfo list by reference
 * and reads it on every getCount and getView call. One ImageLoader serves all rows until release
 * destroys it. It is set up with a LocalImageDownloader in the constructor. Which row's title gets
 * the highlight colour depends on selectedPosition, which is set from outside.
 */
package app.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FolderInfo;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;

import java.util.List;

public class GroupListAdapter extends BaseAdapter{
	final String tag = "GroupListAdapter";
	protected List<FolderInfo> groups;
	protected LayoutInflater inflater;
	protected Context context;
	private ImageReuseInfo reuseInfo;
	private ImageLoader imageLoader;
	public GroupListAdapter(Context paramContext,List<FolderInfo> groups) {
		this.groups = groups;
		this.context = paramContext;
		this.inflater = LayoutInflater.from(paramContext);
		this.imageLoader = ImageLoaderFactory.create(paramContext);
		this.imageLoader.setImageDownloader(new LocalImageDownloader());
    	// Covers are requested with the "big_360" key, out of the three reuse keys listed here.
    	this.reuseInfo = new ImageReuseInfoManger(new String[]{"small_180", "big_360", "big_720"}).create("big_360");
	}
	

	/**
	 * This clears the same list object the caller passed in, so the caller's list is emptied too.
	 * groups is then null, so getCount and getView cannot run on this adapter afterwards.
	 */
	public void release() {
		this.imageLoader.destroy();
		if (this.groups != null) {
			this.groups.clear();
			this.groups = null;
		}
		this.reuseInfo = null;
		this.inflater = null;
		this.context = null;
	}
	
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		FolderInfo localGroup = this.groups.get(paramInt);
		String str = localGroup.getCoverPath();
		GroupViewHolder holder;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (paramView == null) {
			holder = new GroupViewHolder();
			paramView = inflater.inflate(R.layout.group_choice_item,
					paramViewGroup, false);
			holder.cover = (ImageView) paramView
					.findViewById(R.id.default_image);
			holder.thumbnail = (CubeImageView) paramView
					.findViewById(R.id.group_image);
			holder.title = (TextView) paramView
					.findViewById(R.id.group_title);
			holder.count = (TextView) paramView
					.findViewById(R.id.group_count);
			holder.mask = paramView.findViewById(R.id.mask);
			holder.divider = paramView.findViewById(R.id.divider);

			paramView.setTag(holder);
		} else {
			holder = (GroupViewHolder) paramView
					.getTag();
		}
		// These ShowImageActivity.F values are applied on every bind rather than at inflate time,
		// so recycled rows always take the current ones.
		holder.cover.setImageResource(ShowImageActivity.F.f);
		holder.mask.setBackgroundColor(ShowImageActivity.F.v);
		holder.divider.setBackgroundColor(ShowImageActivity.F.m);
		holder.count.setTextColor(ShowImageActivity.F.k);
		if(this.selectedPosition == paramInt){
			holder.title.setTextColor(ShowImageActivity.F.l);
		}else{
			holder.title.setTextColor(ShowImageActivity.F.j);
		}
		holder.title.setText(localGroup.getFolderKey());
		holder.count.setText(this.context.getString(
				R.string.pic_folder_num , 
				localGroup.getImageCount()));
		holder.thumbnail.setTag(str);
		holder.cover.setVisibility(View.INVISIBLE);
		
		// The served CubeImageView takes no rotation, so the view is turned instead.
		holder.thumbnail.setRotation(localGroup.getPosition());
		holder.thumbnail.loadImage(
				this.imageLoader, "file://" + str, 
				this.reuseInfo);
		return paramView;
	}

	/**
	 * This starts at 0, so the first row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = 0;

	/**
	 * This only stores the index, and rows pick it up on their next getView. The list must be
	 * redrawn, for example with notifyDataSetChanged, to show the change.
	 */
	public void setSelectedPosition(int paramInt) {
		this.selectedPosition = paramInt;
	}


	public int getCount() {
		return this.groups.size();
	}

	
	public Object getItem(int paramInt) {
		return (FolderInfo) this.groups.get(paramInt);
	}

	public long getItemId(int paramInt) {
		return paramInt;
	}
	
	public static class GroupViewHolder {
		public CubeImageView thumbnail;
		public ImageView cover;
		public TextView title;
		public TextView count;
		public View mask;
		public View divider;
	}

}
