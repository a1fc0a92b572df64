/*
 * Feeds a grid of square thumbnails loaded from local file paths, each with overlays for
 * selection, a GIF marker and a preview button. getView inflates or reuses a row and hands the
 * item to bindItem. bindItem sets the overlays from the ImageBean and starts the load through the
 * adapter's single ImageLoader. The hide flags and the click listener are plain fields, so they
 * affect only rows built or bound after they are set.
 */
package app.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;

import java.util.List;

public  class ImageGridAdapter extends BaseAdapter{
	Context context;
	List<FileItem> items;
	LayoutInflater inflater;
	View.OnClickListener clickListener;
	int itemSize;
	private boolean selectionHidden;
	private boolean previewHidden;
	private ImageLoader imageLoader;
	private ImageReuseInfo reuseInfo;

	public ImageGridAdapter(Context paramContext, List<FileItem> paramList,
			int paramInt) {
		this.imageLoader = ImageLoaderFactory.create(paramContext);
		this.imageLoader.setImageDownloader(new LocalImageDownloader());
		this.itemSize = paramInt;
		this.context = paramContext;
		this.items = paramList;
		this.inflater = LayoutInflater.from(paramContext);
		// Grid cells use the smallest of the three listed reuse keys, "small_180".
		this.reuseInfo = new ImageReuseInfoManger(new String[]{"small_180", "big_360", "big_720"}).create("small_180");
	}
	
	protected void bindItem(ImageBean paramFileItem,
			GridViewHolder paramGridViewHolder) {
			// A null item returns early, leaving the holder with whatever it last showed.
			if(paramFileItem == null)
				return;
			if (paramFileItem.isSelect()){
				paramGridViewHolder.selectView.setVisibility(View.VISIBLE);
			}else{
				paramGridViewHolder.selectView.setVisibility(View.INVISIBLE);
			}
			if(paramFileItem.isGif()){
				paramGridViewHolder.gifTag.setVisibility(View.VISIBLE);
			}else{
				paramGridViewHolder.gifTag.setVisibility(View.GONE);
			}
			int id = paramFileItem.getFileId();
			String path = paramFileItem.getImagePath();
			paramGridViewHolder.thumbnail.setTag(id);
			// The served CubeImageView takes no rotation, so the view is turned by the image's degree.
			paramGridViewHolder.thumbnail.setRotation(paramFileItem.getDegree());
			paramGridViewHolder.thumbnail.loadImage(this.imageLoader, "file://" + path, 
					this.reuseInfo);
			
			// This runs after the isSelect branch, so either flag hides the selection overlay
			// whatever the item's state. Both flags hide the same two views.
			if ((this.selectionHidden) || (this.previewHidden)) {
				paramGridViewHolder.preview.setVisibility(View.GONE);
				paramGridViewHolder.selectView.setVisibility(View.GONE);
			}
	}

	/**
	 * This empties the list object handed in by the caller, not a copy. Afterwards getCount
	 * reports 0 because items is null.
	 */
	public void release() {
		this.imageLoader.destroy();
		this.inflater = null;
		if (this.items != null) {
			this.items.clear();
			this.items = null;
		}
		this.clickListener = null;
		this.context = null;
	}

	public Object getItem(int paramInt) {
		// Positions outside 0 to getCount()-1 return null instead of throwing; with 5 items, both
		// 5 and -1 return null.
		if ((paramInt < getCount()) && (paramInt > -1))
			return this.items.get(paramInt);
		return null;
	}

	public View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		// Each element is cast to ImageBean, so the list is expected to hold only ImageBean
		// instances.
		ImageBean localItem = (ImageBean) this.items.get(paramInt);
		GridViewHolder localGridViewHolder;
		if (paramView == null) {
			paramView = inflater.inflate(R.layout.grid_child_item,
					paramViewGroup, false);
			localGridViewHolder = new GridViewHolder();
			localGridViewHolder.placeholder = (ImageView) paramView
					.findViewById(R.id.default_image);
			localGridViewHolder.thumbnail = (CubeImageView) paramView
					.findViewById(R.id.child_image);
			ViewGroup.LayoutParams localLayoutParams = localGridViewHolder.thumbnail
					.getLayoutParams();
			// The same LayoutParams object, sized itemSize by itemSize, goes to the thumbnail and
			// then to the selection overlay, so both cover the same square.
			localLayoutParams.width = this.itemSize;
			localLayoutParams.height = this.itemSize;
			localGridViewHolder.thumbnail.setLayoutParams(localLayoutParams);
			localGridViewHolder.gifTag = ((ImageView) paramView.findViewById(R.id.gif_tag_view));
			localGridViewHolder.preview = ((ImageView) paramView
					.findViewById(R.id.preview));
			localGridViewHolder.selectView = paramView
					.findViewById(R.id.select_view);
			localGridViewHolder.selectView
					.setLayoutParams(localLayoutParams);
			localGridViewHolder.mask = paramView.findViewById(R.id.mask);
			localGridViewHolder.mask
					.setBackgroundColor(ShowImageActivity.F.v);
			// The listener is attached only when a row is inflated, so setItemClickListener has to
			// be called before the grid first builds its rows.
			localGridViewHolder.preview.setOnClickListener(this.clickListener);
			localGridViewHolder.preview.setTag(Integer.valueOf(paramInt));
			localGridViewHolder.placeholder.setVisibility(View.INVISIBLE);
			paramView.setTag(localGridViewHolder);
		} else {
			localGridViewHolder = (GridViewHolder) paramView.getTag();
			// The preview tag is reset to the current position on every bind. A click handler
			// reading it gets the row's present index, not the one it was inflated for.
			localGridViewHolder.preview.setTag(Integer.valueOf(paramInt));
		}
		bindItem(localItem, localGridViewHolder);
		return paramView;
	}

	public void setItemSelected(View paramView, int paramInt, boolean paramBoolean) {
		// This changes only the overlay on a row already on screen, without rebinding. The view
		// must be one returned by getView, because its tag is cast to GridViewHolder.
		GridViewHolder localGridViewHolder = (GridViewHolder) paramView
				.getTag();
		if (paramBoolean) {
			localGridViewHolder.selectView.setVisibility(View.VISIBLE);
		} else {
			localGridViewHolder.selectView.setVisibility(View.INVISIBLE);
		}
	}

	public void setItems(List<FileItem> paramList) {
		this.items = paramList;
	}

	public void setSelectionHidden(boolean paramBoolean) {
		this.selectionHidden = paramBoolean;
	}

	
	public int getCount() {
		if (this.items == null)
			return 0;
		return this.items.size();
	}

	public long getItemId(int paramInt) {
		return paramInt;
	}

	public void setPreviewHidden(boolean paramBoolean) {
		this.previewHidden = paramBoolean;
	}

	public void setItemClickListener(View.OnClickListener paramOnClickListener) {
		this.clickListener = paramOnClickListener;
	}

	public static class GridViewHolder{
		public CubeImageView thumbnail;
		public ImageView placeholder;
		public ImageView preview;
		public View selectView;
		public View mask;
		public ImageView gifTag;
	}
}
