/*
 * Shows the full text of a feed item in one text view, with web addresses turned into spans and
 * emoticons rendered. newInstance stores the FeedModel in the arguments, and onCreateView inflates
 * the layout and sets the span-click movement method. onActivityCreated then reads the model back,
 * finds link ranges with findMatches and passes them to the span builder before setting the text.
 * It relies on contentTv having been assigned by onCreateView, which the fragment lifecycle runs
 * first.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.emoticon2.EmoticonUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FullContentFragment extends BaseFragment {

    private TextView contentTv;

    /**
     * The key written here must match the one read back in onActivityCreated; the model travels as
     * a Parcelable in the argument bundle.
     */
    public static Fragment newInstance(FeedModel model) {
        Fragment fragment = new FullContentFragment();
        Bundle args = new Bundle();
        args.putParcelable("arg_full_content_key", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FeedModel feedModel = (FeedModel) getArguments().getParcelable("arg_full_content_key");
        // With no model or empty content, the text view keeps whatever the layout gave it.
        if (feedModel == null) {
            return;
        }
        String content = feedModel.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ArrayList<Point> links = findMatches("((https|http)://|www.)([a-zA-Z0-9~!@#%&_={}:;?,\\$\\^\\*\\+\\-\\|\\[\\]\\.\\/\\\\]+)", content, null);
        SpannableStringBuilder spanBuilder = SpannableTextBuilder.getInstance().buildContent(null, links, content, getContext(), false, null);

        // Emoticon rendering runs over the builder that already holds the links, so both kinds of
        // span reach the shown text.
        contentTv.setText(CommentBuilder.setEmotionContent(contentTv, spanBuilder));
        // A transparent highlight hides the selection flash when a link span is tapped.
        contentTv.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Appends to result when one is passed, otherwise to a new list. A pattern that fails to
     * compile is caught and printed, and result comes back as it was.
     */
    private ArrayList<Point> findMatches(String regex, String content, ArrayList<Point> result){
        if(result == null){
            result = new ArrayList<>();
        }
        if(TextUtils.isEmpty(content)){
            return result;
        }
        try{
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()){
                result.add(new Point(matcher.start(),matcher.end()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.sns_full_content, container, false);
        contentTv = fragmentView.findViewById(R.id.sns_full_content_tv);
        // The movement method is what lets the clickable spans set later receive taps.
        contentTv.setMovementMethod(EllipsizingTextView.SpanClickMethod.getInstance());
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears emoticon state tied to the text view when the fragment is destroyed.
        EmoticonUtils.clearText(contentTv);
    }
}
