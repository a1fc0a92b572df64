/*
 * Adapts a flat article list to list rows in repeating groups of seven articles over four rows:
 * one full-width cell followed by three rows of two cells each. getCount derives the row count
 * from the list size. getView turns a row position into an article index with toArticleIndex,
 * reuses child views cached in a ViewHolder tag, and fills each cell's image, title and play icon.
 * Each visible cell is tagged with its article index, so the one shared click listener can tell
 * which article was tapped. getRowForIndex maps an article index back to its row, and release
 * empties the adapter so getCount then returns 0.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;

import common.GlideHelper;
import imageutil.ImageLoaderHelper;

import java.util.ArrayList;

public class PicNewsAdapter extends BaseAdapter {

    Context context;

    /**
     * Stored by reference rather than copied, so release's clear() also empties the caller's list.
     */
    ArrayList<ArticleModel> articles;

    PicNewsTheme style;

    /**
     * One listener serves all three cells of every row, and the Integer tag on each cell tells
     * them apart.
     */
    View.OnClickListener clickListener;

    public PicNewsAdapter(Context context, ArrayList<ArticleModel> articles) {
        this.context = context;
        this.style = new PicNewsTheme(context);
        this.articles = articles;
    }

    /**
     * A non-null URL shows the view and loads the image center-cropped. A null URL clears the
     * bitmap and hides the view, so a recycled row never shows the previous article's picture.
     * Only null is checked, so an empty string still goes to the loader.
     */
    protected void loadImage(ImageView imageView, String url) {
        if (url != null) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.attachListener(context, GlideHelper.withContext(context).load(url))
                    .centerCrop()
                    .into(imageView);
        } else {
            imageView.setImageBitmap(null);
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        if (articles != null) {
            return getRowCount();
        }
        return 0;
    }

    /**
     * Each full group of seven gives four rows, and the remainder adds the rows it partly fills.
     * For example, 10 articles give (10/7)*4 = 4 rows, and the remainder of 3 adds 2, making 6
     * rows.
     */
    public int getRowCount() {
        if (articles != null) {
            int count = articles.size();
            int rows = (count / 7) * 4;
            int leftCount = count % 7;
            // A remainder of 1 needs only the single row. A remainder of 2–3 adds one double row,
            // 4–5 adds two, and 6 fills all four rows. A remainder of 0 adds nothing.
            if (leftCount == 1) {
                rows += 1;

            } else if (leftCount > 5) {
                rows += 4;

            } else if (leftCount > 3) {
                rows += 3;

            } else if (leftCount > 1) {
                rows += 2;

            }
            return rows;
        }
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        ImageView singleImage, leftImage, rightImage;
        TextView singleTitle, leftTitle, rightTitle;
        View singleItem, leftItem, rightItem, doubleItem;
        View singlePlay = null, leftPlay = null, rightPlay = null;
        StringBuilder logBuilder = new StringBuilder().append("position: ").append(arg0);
        // A reused row gets the listener again, so a listener set after the row was created still
        // applies. Its titles are also cleared before the new data is bound.
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            singleImage = holder.singleImage;
            leftImage = holder.leftImage;
            rightImage = holder.rightImage;
            singleTitle = holder.singleTitle;
            leftTitle = holder.leftTitle;
            rightTitle = holder.rightTitle;
            leftItem = holder.leftItem;
            rightItem = holder.rightItem;
            singleItem = holder.singleItem;
            singlePlay = holder.singlePlay;
            leftPlay = holder.leftPlay;
            rightPlay = holder.rightPlay;
            singleItem.setOnClickListener(clickListener);
            leftItem.setOnClickListener(clickListener);
            rightItem.setOnClickListener(clickListener);
            singleTitle.setText("");
            leftTitle.setText("");
            rightTitle.setText("");
        } else {
            // Cell backgrounds are set only when a row is inflated, so a recycled row keeps the
            // theme it was created with.
            convertView = LayoutInflater.from(context).inflate(R.layout.pic_news_list_item, null);
            singleImage = (ImageView) convertView.findViewById(in.srain.cube.R.id.image);
            leftImage = (ImageView) convertView.findViewById(R.id.image1);
            rightImage = (ImageView) convertView.findViewById(R.id.image2);

            singlePlay = convertView.findViewById(R.id.item_image_play);
            leftPlay = convertView.findViewById(R.id.item1_image_play);
            rightPlay = convertView.findViewById(R.id.item2_image_play);

            singleTitle = (TextView) convertView.findViewById(in.srain.cube.R.id.text);
            leftTitle = (TextView) convertView.findViewById(R.id.text1);
            rightTitle = (TextView) convertView.findViewById(in.srain.cube.R.id.text2);
            singleItem = convertView.findViewById(R.id.item_single);
            doubleItem = convertView.findViewById(R.id.item_double);
            leftItem = convertView.findViewById(R.id.item1);
            rightItem = convertView.findViewById(R.id.item2);

            leftItem.setBackgroundResource(style.itemBackground);
            rightItem.setBackgroundResource(style.itemBackground);
            singleItem.setBackgroundResource(style.itemBackground);

            ViewHolder holder = new ViewHolder();
            holder.singleImage = singleImage;
            holder.leftImage = leftImage;
            holder.rightImage = rightImage;
            holder.leftTitle = leftTitle;
            holder.rightTitle = rightTitle;
            holder.singleTitle = singleTitle;
            holder.leftItem = leftItem;
            holder.rightItem = rightItem;
            holder.doubleItem = doubleItem;
            holder.singleItem = singleItem;

            holder.singlePlay = singlePlay;
            holder.leftPlay = leftPlay;
            holder.rightPlay = rightPlay;

            leftItem.setOnClickListener(clickListener);
            rightItem.setOnClickListener(clickListener);
            singleItem.setOnClickListener(clickListener);
            convertView.setTag(holder);
        }
        // every 4 rows show 7 articles: one single row followed by three double rows
        int articleIndex = toArticleIndex(arg0);
        // Row 0 of each group of four is the single cell. For example, row 4 gives index 4/4*7 + 0
        // = 7.
        if (arg0 % 4 == 0) {
            //show single item
            singleItem.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the hidden cells keep their space in the layout.
            leftItem.setVisibility(View.INVISIBLE);
            rightItem.setVisibility(View.INVISIBLE);

            if (articleIndex != -1) {
                ArticleModel articleModel = articles.get(articleIndex);
                if (articleModel != null) {
                    // The tag carries the article index to the click listener.
                    singleItem.setTag(articleIndex);
                    if (articleModel.getMedia_list() != null && articleModel.getMedia_list().size() != 0) {
                        loadImage(singleImage, articleModel.getMedia_list().get(0).getS_url());
                    } else {
                        loadImage(singleImage, null);
                    }
                    setPlayIconVisibility(articleModel.getSpecial_info(), singlePlay);
                    singleTitle.setText(articleModel.getTitle());
                }
            }
        } else {
            singleItem.setVisibility(View.INVISIBLE);
            //show double item
            if (articleIndex != -1) {
                // In a double row the computed index is the right cell, and the left cell is the
                // one before it. For example, row 5 gives right 9 and left 8.
                int rightIdx = articleIndex;
                int leftIdx = articleIndex - 1;
                // The right cell can fall past the end of an incomplete group. With 9 articles,
                // row 5 gives right index 9, which is out of range, so only the left cell (index
                // 8) shows.
                if (rightIdx < articles.size()) {
                    ArticleModel rightModel = articles.get(rightIdx);
                    if (rightModel != null) {
                        rightItem.setVisibility(View.VISIBLE);
                        rightItem.setTag(rightIdx);
                        if (rightModel.getMedia_list() != null && rightModel.getMedia_list().size() != 0) {
                            loadImage(rightImage, rightModel.getMedia_list().get(0).getS_url());
                        } else {
                            loadImage(rightImage, null);
                        }
                        setPlayIconVisibility(rightModel.getSpecial_info(), rightPlay);
                        rightTitle.setText(rightModel.getTitle());
                    } else {
                        rightItem.setVisibility(View.INVISIBLE);
                    }
                } else {
                    rightItem.setVisibility(View.INVISIBLE);
                }
                // The left cell gets the same bounds and null checks, and it is hidden when they
                // fail.
                if (leftIdx < articles.size()) {
                    ArticleModel leftModel = articles.get(leftIdx);
                    if (leftModel != null) {
                        leftItem.setVisibility(View.VISIBLE);
                        leftItem.setTag(leftIdx);
                        if (leftModel.getMedia_list() != null && leftModel.getMedia_list().size() != 0) {
                            loadImage(leftImage, leftModel.getMedia_list().get(0).getS_url());
                        } else {
                            loadImage(leftImage, null);
                        }
                        setPlayIconVisibility(leftModel.getSpecial_info(), leftPlay);
                        leftTitle.setText(leftModel.getTitle());
                    } else {
                        leftItem.setVisibility(View.INVISIBLE);
                    }
                } else {
                    leftItem.setVisibility(View.INVISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Shows the play icon only when the open type is exactly "video". It is hidden otherwise,
     * including when the info model is null. Calling equals on the constant keeps a null open type
     * from throwing.
     */
    protected void setPlayIconVisibility(SpecialInfoModel infoModel, View playIcon) {
        if (infoModel != null && "video".equals(infoModel.getOpen_type())) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses seven articles per four rows, plus two per row within the group. For example, row 5
     * gives 1*7 + 1*2 = 9, which is the single cell's index on rows divisible by 4 and the right
     * cell's index elsewhere.
     */
    public int toArticleIndex(int row) {
        return row / 4 * 7 + row % 4 * 2;
    }

    /**
     * Inverse of toArticleIndex. Offset 0 maps to the group's single row, 1–2 to row +1, 3–4 to
     * row +2 and 5–6 to row +3. For example, index 9 gives 4 + 1 = row 5.
     */
    public int getRowForIndex(int index) {
        int row = (index / 7) * 4;
        int offset = index % 7;
        if (offset == 0) {
            row += 0;
        } else if (offset > 4) {
            row += 3;
        } else if (offset > 2) {
            row += 2;
        } else if (offset > 0) {
            row += 1;
        }
        return row;
    }

    /**
     * Caches a row's child views in the row's tag, so getView avoids repeated findViewById calls.
     */
    class ViewHolder {

        View singleItem;

        View leftItem;

        View rightItem;

        View doubleItem;

        ImageView singleImage;

        ImageView leftImage;

        ImageView rightImage;

        View singlePlay = null;

        View leftPlay = null;

        View rightPlay = null;

        TextView singleTitle;

        TextView leftTitle;

        TextView rightTitle;

    }

    /**
     * Drops the list, listener, theme and context, and clears the list first. After this, getCount
     * returns 0.
     */
    public void release() {
        if (articles != null) {
            articles.clear();
            articles = null;
        }
        clickListener = null;
        style = null;
        context = null;
    }

    /**
     * Takes effect for rows bound by getView after this call. Rows already on screen keep their
     * old listener until they are bound again.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
