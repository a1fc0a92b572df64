/*
 * Splits a flat emoticon list into pages of 23 and builds each ViewPager page as a FrameLayout.
 * Each page holds a 6-column GridView and a delete image overlaid at the bottom-right. A custom
 * OnTouchListener on the grid does the touch handling. It finds the item under the finger by
 * comparing raw screen coordinates with cached item rectangles, shows a preview popup while the
 * finger moves, and reports a click to onItemClickListener on release. The grid's own item-click
 * listener is copied from the field when the page is created, while the touch handler reads the
 * field only when the finger lifts. The caller's adapters list gains each page's EmoticonAdapter
 * when the page is created and loses it in destroyItem.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonModel;

import app.emoticon.EmoticonPopup;
import app.emoticon.LongPressRepeater;

import java.util.ArrayList;
import java.util.List;

import ui.emoticon.EmoticonAdapter;

import app.util.AppUtils;
import app.util.BitmapUtils;

public class EmotionPagerAdapter extends PagerAdapter {
    private int emotionSize;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int verticalSpacing;
    private int horizontalSpacing;
    private int gridHeight;
    private int gridWidth;
    @NonNull
    private List<EmoticonAdapter> adapters;

    AdapterView.OnItemClickListener onItemClickListener;
    @NonNull
    private List<List<EmoticonModel>> pages;
    @NonNull
    private SparseArray<Rect> itemRects = new SparseArray<>();
    private boolean nightMode;

    public EmotionPagerAdapter(@NonNull List<EmoticonModel> emoticonModels, Context context, boolean nightMode, @NonNull List<EmoticonAdapter> adapters) {
        verticalSpacing = context.getResources().getDimensionPixelOffset(R.dimen.grid_vertical_spacing);
        horizontalSpacing = context.getResources().getDimensionPixelOffset(R.dimen.grid_horizontal_spacing);
        emotionSize = context.getResources().getDimensionPixelOffset(R.dimen.emotion_size);
        paddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.padding_left);
        paddingRight = context.getResources().getDimensionPixelOffset(R.dimen.padding_right);
        paddingTop = context.getResources().getDimensionPixelOffset(R.dimen.padding_top);
        this.nightMode = nightMode;
        this.adapters = adapters;
        // Pages span the full screen width and a fixed 188 dp height converted to pixels.
        gridWidth = AppUtils.getScreenSize(context)[0];
        gridHeight = BitmapUtils.dpToPx(context, 188f);
        this.pages = new ArrayList<>();
        List<EmoticonModel> tempList = new ArrayList<>();
        for (EmoticonModel o : emoticonModels) {
            tempList.add(o);
            // With 6 columns, 23 items fill three rows and five cells of a fourth. For example, 50
            // emoticons become pages of 23, 23 and 4, and an empty input gives no pages.
            if (tempList.size() == 23) {
                this.pages.add(tempList);
                tempList = new ArrayList<>();
            }
        }
        if (tempList.size() > 0) {
            this.pages.add(tempList);
        }
    }

    /**
     * 获取item的rect
     */
    private Rect getItemRect(int position, View itemView) {
        // The first lookup for an index measures the view. Later lookups return the cached rect
        // even if a different view now sits at that index.
        Rect itemRect = itemRects.get(position);
        if (itemRect == null) {
            itemRect = measureViewRect(itemView);
            itemRects.put(position, itemRect);
        }
        return itemRect;
    }

    /**
     * 获取某个view在屏幕中的所有位置
     */
    private static Rect measureViewRect(View view) {
        // For example, a child at screen (30, 900) that is 100 by 100 px gives Rect(30, 900, 130,
        // 1000).
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }

    protected FrameLayout createPageView(final List<EmoticonModel> emoticonModels, Context context) {
        FrameLayout gridContainer = new FrameLayout(context);
        FrameLayout.LayoutParams gridContainerLP = new FrameLayout.LayoutParams(this.gridWidth, this.gridHeight);
        gridContainer.setLayoutParams(gridContainerLP);
        final GridView gridView = new GridView(context) {
            @Override
            public boolean performClick() {
                return super.performClick();
            }
        };
        gridView.setSelector(android.R.color.transparent);
        // The column count of 6 matches the pos % 6 column math in the touch handler.
        gridView.setNumColumns(6);
        gridView.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, 0);//设置前padding左右间距
        gridView.setHorizontalSpacing(this.horizontalSpacing);//设置GridView横向间距
        gridView.setVerticalSpacing(this.verticalSpacing);//设置GridView纵向间距
        FrameLayout.LayoutParams gridviewLP = new FrameLayout.LayoutParams(this.gridWidth, this.gridHeight);
        gridView.setLayoutParams(gridviewLP);
        EmoticonAdapter emoticonAdapter = new EmoticonAdapter(context, emoticonModels);
        gridView.setAdapter(emoticonAdapter);
        // Every page created adds its adapter to the caller's list until the page is destroyed.
        adapters.add(emoticonAdapter);
        gridView.setOnItemClickListener(this.onItemClickListener);
        /**
         * GridView封装点击事件的onTouchListener
         */
        gridView.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state: the item under the finger, its child index, the time of
            // ACTION_DOWN, and the popup created on that down.
            View pressedView;
            int pressedPosition;
            long pressTime;
            EmoticonPopup popup = null;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // The first child whose rect holds the raw touch point becomes the pressed
                        // item, and the event is consumed. If no child matches, the item from the
                        // last hit is kept.
                        for (int pos = 0; pos < childCount; pos++) {
                            View itemView = viewGroup.getChildAt(pos);
                            if(itemView!=null){
                                Rect itemRect = getItemRect(pos, itemView);
                                if (itemRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                                    pressedView = itemView;
                                    pressedPosition = pos;
                                    ///保存按下所在位置
                                    long currentTime = System.currentTimeMillis();
                                    long lastTime = currentTime - pressTime;
                                    // The popup only appears after more than 150 ms since the
                                    // press, so a quick tap shows no preview. The size check skips
                                    // children past this page's data.
                                    if (lastTime > 150) {
                                        if (emoticonModels.size() > pos) {
                                            EmoticonModel emoticon = emoticonModels.get(pos);
                                            int modPos = pos % 6;
                                            // The popup's anchor comes from the item's column. For
                                            // example, pos 11 is column 5 and gives 0, pos 12 is
                                            // column 0 and gives 2, and pos 8 is column 2 and
                                            // gives 1.
                                            int position = modPos == 5 ? 0 : modPos == 0 ? 2 : 1;
                                            this.popup.show(itemRect.left, itemRect.bottom, emoticon, position, nightMode);
                                        }
                                    }
                                    /**
                                     * 在ACTION_MOVE状态下动态检查某个View的滑动所在位置,
                                     * 并始终将其位置对应的View缓存
                                     */

                                    return true;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // Every press makes a new popup and clears pressedView, so a press that
                        // starts outside all items reports no click unless a later move lands on
                        // one.
                        this.popup = new EmoticonPopup(view.getContext());
                        this.pressTime = System.currentTimeMillis();
                        this.pressedView = null;
                        for (int pos = 0; pos < childCount; pos++) {
                            View itemView = viewGroup.getChildAt(pos);
                            Rect itemRect = getItemRect(pos, itemView);
                            if (itemRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                                this.pressedView = itemView;
                                this.pressedPosition = pos;
                                return true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Cancel dismisses the preview and drops the pressed item, so no click is
                        // sent.
                        if (this.popup != null) {
                            this.popup.dismiss();
                        }
                        this.pressedView = null;
                        return false;
                    case MotionEvent.ACTION_UP:
                        if (this.popup != null) {
                            this.popup.dismiss();
                        }
                        if (this.pressedView != null) {
                            if (onItemClickListener != null) {
                                // The child index is passed both as position and as id.
                                // pressedView is cleared only when a listener ran, but the next
                                // ACTION_DOWN resets it anyway.
                                onItemClickListener.onItemClick(gridView, pressedView, pressedPosition, pressedPosition);
                                pressedView = null;
                            }

                        }
                        /**
                         * 释放点击
                         */
                        return true;
                }
                // All other actions, including a down or move outside every item, are consumed
                // too.
                return true;
            }
        });
        gridContainer.addView(gridView);
        ImageView imageView = new ImageView(context) {
            @Override
            public boolean performClick() {
                return super.performClick();
            }
        };
        FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(emotionSize, emotionSize);
        imageView.setLayoutParams(imageViewParams);
        // The image is pinned by margins. For example, with a width of 1080, emotionSize 100,
        // paddingLeft 40 and fix_del 10, the left margin is 930, and the top margin places the
        // image's bottom on the page's bottom edge.
        imageViewParams.leftMargin = this.gridWidth - emotionSize - paddingLeft - context.getResources().getDimensionPixelSize(R.dimen.fix_del);
        imageViewParams.topMargin = this.gridHeight - emotionSize;
        imageView.setImageResource(R.drawable.compose_emotion_delete);
        gridContainer.addView(imageView);
        // The context is cast to Activity to find the comment reply field. If the layout has no
        // such field, the delete image gets no touch listener.
        EditText editText = (EditText) (((Activity)context).findViewById(R.id.comment_reply_content_et));
        if (editText != null) {
            imageView.setOnTouchListener(new LongPressRepeater(editText));
        }
        return gridContainer;
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View view;
        // Positions past the last page get an empty placeholder view.
        if (position < getCount()) {
            view = createPageView(this.pages.get(position), context);
        } else {
            view = new View(context);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        // The grid is the FrameLayout's first child because it is added before the delete image,
        // so this removes exactly that page's adapter from the shared list.
        if (obj instanceof ViewGroup && ((ViewGroup) obj).getChildAt(0) instanceof GridView) {
            adapters.remove(((GridView) ((ViewGroup) obj).getChildAt(0)).getAdapter());
        }
        container.removeView((View)obj);
    }

    public void setOnItemClickListener(@Nullable AdapterView.OnItemClickListener onEmotionClickListener) {
        this.onItemClickListener = onEmotionClickListener;
    }

}
