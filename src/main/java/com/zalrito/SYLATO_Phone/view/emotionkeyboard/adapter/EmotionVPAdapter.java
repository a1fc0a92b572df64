/*
 * Supplies a ViewPager with one EmotionTemplateFragment per emoticon set, passing the set, the
 * night-mode flag and the item click listener. The listener is attached in getItem, and
 * FragmentPagerAdapter only calls getItem for positions with no fragment yet. So
 * setOnItemClickListener only reaches fragments created after it is called.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard.adapter;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonSetModel;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.fragment.EmotionTemplateFragment;

import java.util.List;

public class EmotionVPAdapter extends FragmentPagerAdapter {

    private AdapterView.OnItemClickListener itemClickListener;
    @NonNull
    private List<EmoticonSetModel> emoticonSets;
    private boolean nightMode;

    public EmotionVPAdapter(FragmentManager fm, @NonNull List<EmoticonSetModel> emoticonSets, boolean nightMode) {
        super(fm);
        this.emoticonSets = emoticonSets;
        this.nightMode = nightMode;
    }

    @Override
    public int getCount() {
        return emoticonSets.size();
    }

    @Override
    public Fragment getItem(int position) {
        if(position<getCount()){
            // Each fragment gets a fresh Bundle. The set is added to it after newInstance has been
            // given the Bundle.
            Bundle arguments = new Bundle();
            arguments.putBoolean("is_support_night_model", nightMode);
            EmotionTemplateFragment te = EmotionTemplateFragment.newInstance(arguments);
            arguments.putParcelable("EMOTION_MAP_TYPE", emoticonSets.get(position));
            te.setOnItemClickListener(itemClickListener);
            return te;
        }else{
            // Positions past the last set get an empty Fragment.
            return new Fragment();
        }
    }

    public void setOnItemClickListener(@Nullable AdapterView.OnItemClickListener onEmotionClickListener) {
        this.itemClickListener = onEmotionClickListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // FragmentPagerAdapter detaches the fragment here rather than removing it, so its view is
        // torn down but the instance stays in the FragmentManager.
        super.destroyItem(container,position,object);
    }
}
