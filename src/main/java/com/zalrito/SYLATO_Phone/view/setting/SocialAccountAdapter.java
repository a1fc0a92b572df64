package com.zalrito.SYLATO_Phone.view.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.ThemeResourceHolder;

import java.util.List;

import app.push.util.SocialAccountInfo;

/**
 * Rows for social accounts: icon, title, summary and a bind/unbind action button, all coloured
 * from theme. theme must be non-null whenever rows are bound.
 */
public class SocialAccountAdapter extends BaseAdapter {
    public interface OnActionClickListener {
        public boolean onActionClicked(SocialAccountInfo item, int position);
    }
    protected ThemeResourceHolder theme= null;
    LayoutInflater inflater;
    List<SocialAccountInfo> items;
    private OnActionClickListener actionListener = null;
    private Context context;

    public SocialAccountAdapter(Context context, List<SocialAccountInfo> items, ThemeResourceHolder theme) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.theme = theme;
        this.context = context;
    }
    /**
     * getView reuses convertView, so every attribute is rebound here, visibility included.
     * Anything left unset would keep the value from the row's previous item.
     */
    private void bindItem(View convertView, int position){
        SocialAccountInfo info = (SocialAccountInfo)getItem(position);

        View iconTxtV = convertView.findViewById(R.id.social_item_icon);
        bindIcon(iconTxtV, info);

        TextView nameTxtV = (TextView) convertView.findViewById(R.id.social_item_name);
        nameTxtV.setText(info.getTitle());
        nameTxtV.setTextColor(this.theme.itemTitleColor);

        TextView summaryTxtV = (TextView) convertView.findViewById(R.id.social_item_summary);
        this.bindSummary(summaryTxtV, info);
        summaryTxtV.setTextColor(this.theme.itemSummaryColor);

        View actionBtn = convertView.findViewById(R.id.social_item_btn);
        this.bindActionButton(actionBtn, (SocialAccountInfo)getItem(position), position);

        ImageView spliteLine = (ImageView) convertView.findViewById(R.id.social_split_line);
        spliteLine.setImageResource(this.theme.splitLineDrawable);
        spliteLine.setVisibility(View.VISIBLE);
        actionBtn.setVisibility(View.VISIBLE);

        View ctntV = convertView.findViewById(R.id.social_item_content);
        ctntV.setBackgroundColor(this.theme.itemContentBgColor);



        convertView.findViewById(R.id.divider).setBackgroundColor(this.theme.dividerColor);
    }
    /**
     * The summary shows only for logged-in accounts. "evernote" shows getSTitle(), every other
     * type shows getName().
     */
    private void bindSummary(TextView summaryTxtV, SocialAccountInfo info) {
        if (info.isLoggedIn()) {
            summaryTxtV.setVisibility(View.VISIBLE);
            if ("evernote".equals(info.getType())) {
                summaryTxtV.setText(info.getSTitle());
            } else {
                summaryTxtV.setText(info.getName());
            }
        } else {
            summaryTxtV.setVisibility(View.GONE);
        }
    }
    /**
     * Only an ImageView gets an icon, picked by the type string and the login state. A type not
     * listed leaves whatever image the view already holds.
     */
    private void bindIcon(View iconTxtV, SocialAccountInfo info) {
        if (info != null && iconTxtV instanceof ImageView) {
            ImageView iconImageV = (ImageView) iconTxtV;
            iconImageV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (info.isLoggedIn()) {
                if ("sina".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.sinaBoundIcon);
                } else if ("qq".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.qqBoundIcon);
                } else if ("sohu".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.sohuBoundIcon);
                } else if ("renren".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.renrenBoundIcon);
                } else if ("qqzone".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.qqzoneBoundIcon);
                } else if ("kaixin".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.kaixinBoundIcon);
                } else if ("googlereader".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.googleReaderBoundIcon);
                } else if ("evernote".equals(info.getType())) {
                	iconImageV.setImageResource(this.theme.evernoteBoundIcon);
                }else if("pocket".equals(info.getType())){
                	iconImageV.setImageResource(this.theme.pocketBoundIcon);
                }else if ("kindle".equals(info.getType())) {
					iconImageV.setImageResource(this.theme.kindleBoundIcon);
				} else if ("sylato_email".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.sylatoEmailBoundIcon);
                } else if ("qqconnect".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.qqConnectBoundIcon);
                }
            } else {
                if ("sina".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.sinaUnboundIcon);
                } else if ("qq".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.qqUnboundIcon);
                } else if ("sohu".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.sohuUnboundIcon);
                } else if ("renren".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.renrenUnboundIcon);
                } else if ("qqzone".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.qqzoneUnboundIcon);
                } else if ("kaixin".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.kaixinUnboundIcon);
                } else if ("googlereader".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.googleReaderUnboundIcon);
                } else if ("evernote".equals(info.getType())) {
                	iconImageV.setImageResource(this.theme.evernoteUnboundIcon);
                }else if ("pocket".equals(info.getType())){
                	iconImageV.setImageResource(this.theme.pocketUnboundIcon);
                }else if ("kindle".equals(info.getType())){
                	iconImageV.setImageResource(this.theme.kindleUnboundIcon);
                } else if ("sylato_email".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.sylatoEmailUnboundIcon);
                } else if ("qqconnect".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.qqConnectUnboundIcon);
                }
            }

        }
    }

    /**
     * The list given to the constructor is held by reference and is cleared here. Afterwards
     * getCount and getView dereference nulled fields, so the adapter must not be used again.
     */
    public void release() {
        this.inflater = null;
        this.actionListener = null;
        this.theme = null;
        if (items != null) {
            this.items.clear();
            this.items = null;
        }
        this.context = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.setting_social_item3, parent, false);
        }
        this.bindItem(convertView, position);
        return convertView;
    }

    /**
     * The touch listener returns true and so consumes every event; press colours are set by hand.
     * The action listener fires on ACTION_UP only while hasLogin() is false.
     */
    void bindActionButton(View actionBtn, final SocialAccountInfo info, final int position){
        actionBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        applyPressedColor(v);
                        break;
                    case MotionEvent.ACTION_UP:
                        applyNormalColor(v);
                        if (actionListener != null && !info.hasLogin()) {
                            actionListener.onActionClicked(info, position);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        applyNormalColor(v);
                        break;
                }
                return true;
            }

            void applyPressedColor(View v) {
                TextView actionTxtV = (TextView) v.findViewById(R.id.social_action_txt);
                if(info.isLoggedIn()){
                    actionTxtV.setTextColor(theme.boundActionPressedColor);
                }else {
                    actionTxtV.setTextColor(theme.unboundActionPressedColor);
                }
            }

            void applyNormalColor(View v) {
                TextView actionTxtV = (TextView) v.findViewById(R.id.social_action_txt);
                if(info.isLoggedIn()){
                    actionTxtV.setTextColor(theme.boundActionColor);
                }else {
                    actionTxtV.setTextColor(theme.unboundActionColor);
                }
            }
        });
        ImageView actionLoadingV = (ImageView) actionBtn.findViewById(R.id.social_action_loading);
        TextView actionTxtV = (TextView) actionBtn.findViewById(R.id.social_action_txt);
        // While hasLogin() is true the text is hidden and a spinner turns 0 to 360 degrees about
        // its centre. Each turn takes 800 ms at a linear rate, and repeat count -1 means it never
        // stops.
        if(info.hasLogin()){
            actionTxtV.setVisibility(View.GONE);
            actionLoadingV.setVisibility(View.VISIBLE);
            actionLoadingV.setImageResource(R.drawable.social_action_changing);
            RotateAnimation animation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator interpolator = new LinearInterpolator();
            animation.setInterpolator(interpolator);
            animation.setDuration(800);
            animation.setRepeatCount(-1);
            animation.setFillAfter(true);
            actionLoadingV.startAnimation(animation);
        }else{
            // Rows are recycled, so the animation must be cleared here, or a view that spun for an
            // earlier item would keep spinning.
            actionLoadingV.clearAnimation();
            actionLoadingV.setVisibility(View.GONE);
            actionTxtV.setVisibility(View.VISIBLE);
            if(info.isLoggedIn()){
                actionTxtV.setText(R.string.social_unbind_action_text);
                actionTxtV.setTextColor(this.theme.boundActionColor);
            }else{
                actionTxtV.setText(R.string.social_bind_action_text);
                actionTxtV.setTextColor(this.theme.unboundActionColor);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when the list changes.
        return position;
    }

    public void setActionListener(OnActionClickListener actionListener) {
        this.actionListener = actionListener;
    }
}
