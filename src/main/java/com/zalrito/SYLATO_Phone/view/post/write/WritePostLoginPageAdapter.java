/*
 * Supplies a ViewPager with one page, a centred ImageView holding an intro picture. Each page
 * object is the view itself, added to the container in instantiateItem and removed in destroyItem.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.zalrito.future.R;

public class WritePostLoginPageAdapter extends PagerAdapter {

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key returned by instantiateItem is the view, so identity comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // With a count of 1 only position 0 is requested, which shows the large login intro image.
        switch (position) {
            case 0:
                view.setImageResource(R.drawable.snspro_login_big_introduce);
                break;
            case 1:
                view.setImageResource(R.drawable.post_login_viewpager_item2);
                break;
            case 2:
                view.setImageResource(R.drawable.post_login_viewpager_item3);
                break;
        }
        // The view is added to the container and returned as the page key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

}
