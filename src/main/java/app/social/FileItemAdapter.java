package app.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;

import java.util.List;

import app.image.ImageDisplayHelper;
import app.media.BitmapDecoder;
import app.util.BitmapCache;

public class FileItemAdapter extends BaseAdapter {
    private Context context;
    private List<FileItem> items;
    private int itemWidth;
    private int itemHeight;
    private BitmapCache bitmapLoader;//图片缓存

    public FileItemAdapter(Context context, List<FileItem> items) {
        this.context=context;
        this.items = items;
        // getDimension returns pixels as a float; the cast truncates, and these sizes become the
        // target width and height for every thumbnail loaded through ImageDisplayHelper.
        itemWidth = (int)context.getResources().getDimension(R.dimen.pic_item_width);
        itemHeight = (int)context.getResources().getDimension(R.dimen.pic_item_height);
        bitmapLoader = new BitmapCache();
    }

    public void release(){
        if(bitmapLoader !=null){
            bitmapLoader.destroy();
            bitmapLoader = null;
        }
        context = null;
    }

    /**
     * The gif badge is hidden first because cells are recycled and may still show it from a
     * previous item.
     */
    protected void bindItem(FileItem item, ViewHolder holder) {
        holder.gifTagView.setVisibility(View.GONE);
        if(item instanceof  ImageBean){
            ImageBean imageBean = (ImageBean) item;
            String imagePath = imageBean.getImagePath();
            // A bean not flagged as gif is still treated as one when its file name ends in ".gif"
            // in any case, e.g. "Photo.GIF". The flag is written back to the bean, so later binds
            // skip this check.
            if(!imageBean.isGif()
                    && item.getFileName() != null
                    && item.getFileName().toLowerCase().endsWith(".gif")){
                imageBean.setIsGif(true);
            }
            if(imageBean.isGif()){
                holder.gifTagView.setVisibility(View.VISIBLE);
            }else {
                holder.gifTagView.setVisibility(View.GONE);
            }
            String uri = "file://" + imagePath;
            Bitmap unrotateBitmap = null;
            //先从缓存中读取
            if(bitmapLoader!=null){
                unrotateBitmap = bitmapLoader.get(uri);
            }
            // A recycled bitmap cannot be drawn, so it counts as a cache miss and the image is
            // loaded again.
            if(unrotateBitmap!=null&&!unrotateBitmap.isRecycled()){
                Bitmap rotateBitmap = unrotateBitmap;
                // Cached bitmaps are rotated here when the degree is non-zero, e.g. 90. On the
                // loader path the same degree is passed on to ImageDisplayHelper instead.
                if(imageBean.getDegree()!=0){
                    rotateBitmap = BitmapDecoder.rotateBitmap(unrotateBitmap,imageBean.getDegree());
                }
                holder.imageView.setImageBitmap(rotateBitmap);
            }else{
                ImageDisplayHelper.displayImage(uri, holder.imageView, 0, imageBean.getDegree(), itemWidth, itemHeight);

            }
        }else if( item instanceof SelectVideoModel){
            // Videos show their cover image, with a degree of 0 on both the cache and loader
            // paths.
            String uri = "file://" + ((SelectVideoModel)item).getmVideoCover();
            Bitmap unrotateBitmap = null;
            if(bitmapLoader!=null){
                unrotateBitmap = bitmapLoader.get(uri);
            }
            if(unrotateBitmap!=null&&!unrotateBitmap.isRecycled()){
                holder.imageView.setImageBitmap(unrotateBitmap);
            }else{
                ImageDisplayHelper.displayImage(uri, holder.imageView, 0, 0, itemWidth, itemHeight);
            }
        }

    }

    /**
     * Empties the cache but keeps the object, so bindItem goes on using it afterwards.
     */
    public void pauseLoading() {
        if (bitmapLoader != null) {
            bitmapLoader.clear();
        }

    }

    /**
     * items.clear() empties the caller's own list, because the constructor keeps the reference it
     * was given. Afterwards both fields are null: getCount returns 0 and bindItem always uses
     * ImageDisplayHelper.
     */
    public void clearItems() {
        if(items!=null) {
            items.clear();
            items = null;
        }
        if(bitmapLoader!=null){
            bitmapLoader.clear();
            bitmapLoader = null;
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, including any position once items is null, return null instead
        // of throwing.
        if (position >= getCount() || position < 0)
            return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileItem item = items.get(position);
        ViewHolder holder = null;
        View view = convertView;
        // A null convertView means there is no cell to reuse, so one is inflated and its holder
        // stored as the view tag. Reused cells read the holder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.image_child_item, parent,false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.child_image);
            holder.gifTagView = (ImageView)view.findViewById(R.id.gif_select_tag_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindItem(item, holder);
        return view;
    }

    public class ViewHolder {
        public ImageView imageView;

        public ImageView gifTagView;
    }

}
