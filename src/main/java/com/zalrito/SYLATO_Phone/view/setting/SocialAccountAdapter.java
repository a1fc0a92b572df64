/*
 * Turns a list of SocialAccountInfo entries into themed settings rows. getView inflates or reuses
 * a row, and bindItem fills its icon, title, summary, action button, split line and colors from
 * the shared ThemeResourceHolder. The action button handles raw touch events: it tints its label
 * while pressed and, on release, passes the item and position to the registered
 * OnActionClickListener. Two account flags drive each row: isLoggedIn picks the bound or unbound
 * icons, labels and colors, and hasLogin swaps the label for a spinning indicator and suppresses
 * the callback. release() drops every reference and empties the list object handed to the
 * constructor.
 */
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

public class SocialAccountAdapter extends BaseAdapter {
    /**
     * The boolean returned by the callback is not read by the adapter.
     */
    public interface OnActionClickListener {
        public boolean onActionClicked(SocialAccountInfo item, int position);
    }
    protected ThemeResourceHolder theme= null;
    LayoutInflater inflater;
    List<SocialAccountInfo> items;
    /**
     * Optional; while it is null, releases on the action button only restore the label color.
     */
    private OnActionClickListener actionListener = null;
    private Context context;

    public SocialAccountAdapter(Context context, List<SocialAccountInfo> items, ThemeResourceHolder theme) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.theme = theme;
        this.context = context;
    }
    /**
     * Each bind looks up every child view and sets every text, color and visibility, so a recycled
     * row keeps nothing from its previous item.
     */
    private void bindItem(View convertView, int position){
        SocialAccountInfo info = (SocialAccountInfo)getItem(position);

        View iconTxtV = convertView.findViewById(R.id.social_item_icon);
        bindIcon(iconTxtV, info);

        TextView nameTxtV = (TextView) convertView.findViewById(R.id.social_item_name);
        nameTxtV.setText(info.getTitle());
        nameTxtV.setTextColor(this.theme.weiboContentColor);

        TextView summaryTxtV = (TextView) convertView.findViewById(R.id.social_item_summary);
        this.bindSummary(summaryTxtV, info);
        summaryTxtV.setTextColor(this.theme.channelItemNameSelectedColor);

        View actionBtn = convertView.findViewById(R.id.social_item_btn);
        // The item is fetched again by position here, so info and the button's captured item are
        // the same list entry.
        this.bindActionButton(actionBtn, (SocialAccountInfo)getItem(position), position);

        ImageView spliteLine = (ImageView) convertView.findViewById(R.id.social_split_line);
        spliteLine.setImageResource(this.theme.messageLineRes);
        spliteLine.setVisibility(View.VISIBLE);
        actionBtn.setVisibility(View.VISIBLE);

        View ctntV = convertView.findViewById(R.id.social_item_content);
        ctntV.setBackgroundColor(this.theme.settingBackgroundColor);



        // The divider color comes from the theme on every bind, so a theme swap takes effect when
        // rows rebind.
        convertView.findViewById(R.id.divider).setBackgroundColor(this.theme.listDividerColor);
    }
    /**
     * Shows a summary only for a logged-in account. For evernote it uses getSTitle and for every
     * other type getName. A logged-out row sets the summary to GONE so it takes no space.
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
     * Maps the account type string to a themed icon, using a bound set when logged in and an
     * unbound set otherwise. A type not listed sets no image, so a recycled row keeps its old
     * icon. Nothing happens when info is null or the view is not an ImageView.
     */
    private void bindIcon(View iconTxtV, SocialAccountInfo info) {
        if (info != null && iconTxtV instanceof ImageView) {
            ImageView iconImageV = (ImageView) iconTxtV;
            iconImageV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (info.isLoggedIn()) {
                if ("sina".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.sinaBindIcon);
                } else if ("qq".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.tencentBindIcon);
                } else if ("sohu".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.sohoBindIcon);
                } else if ("renren".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.renrenBindIcon);
                } else if ("qqzone".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.qzoneBindIcon);
                } else if ("kaixin".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.kaixinBindIcon);
                } else if ("googlereader".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.googleReadBindIcon);
                } else if ("evernote".equals(info.getType())) {
                	iconImageV.setImageResource(this.theme.evernoteBindIcon);
                }else if("pocket".equals(info.getType())){
                	iconImageV.setImageResource(this.theme.pocketBindIcon);
                }else if ("kindle".equals(info.getType())) {
					iconImageV.setImageResource(this.theme.kindleBindIcon);
				} else if ("sylato_email".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.messageBindIcon);
                } else if ("qqconnect".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.qqShareBindIcon);
                }
            } else {
                if ("sina".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.sinaUnbindIcon);
                } else if ("qq".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.tencentUnbindIcon);
                } else if ("sohu".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.sohoUnbindIcon);
                } else if ("renren".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.renrenUnbindIcon);
                } else if ("qqzone".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.qzoneUnbindIcon);
                } else if ("kaixin".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.kaixinUnbindIcon);
                } else if ("googlereader".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.googleReadUnbindIcon);
                } else if ("evernote".equals(info.getType())) {
                	iconImageV.setImageResource(this.theme.evernoteUnbindIcon);
                }else if ("pocket".equals(info.getType())){
                	iconImageV.setImageResource(this.theme.pocketUnbindIcon);
                }else if ("kindle".equals(info.getType())){
                	iconImageV.setImageResource(this.theme.kindleUnbindIcon);
                } else if ("sylato_email".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.messageUnbindIcon);
                } else if ("qqconnect".equals(info.getType())) {
                    iconImageV.setImageResource(this.theme.qqShareUnbindIcon);
                }
            }

        }
    }

    /**
     * After this, getCount and getView dereference null fields, so call it only once the list no
     * longer shows this adapter. clear() empties the caller's list object as well, because the
     * reference was stored rather than copied.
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
        // A recycled row is reused as is. Inflating with attachToRoot false leaves attaching the
        // row to the list.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.setting_social_item3, parent, false);
        }
        this.bindItem(convertView, position);
        return convertView;
    }

    /**
     * A new touch listener is installed on every bind, so the captured info and position always
     * match the row's current item.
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
                        // Only a release reports a click, and only while hasLogin() is false. For
                        // example, a row whose hasLogin() is true still tints on press but calls
                        // nothing.
                        if (actionListener != null && !info.hasLogin()) {
                            actionListener.onActionClicked(info, position);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        applyNormalColor(v);
                        break;
                }
                // Returning true consumes every event, including ACTION_DOWN, so this view
                // receives the rest of the gesture and the view's own click handling does not run.
                return true;
            }

            // The pressed and normal tints follow isLoggedIn, matching the colors chosen in the
            // non-spinning branch below.
            void applyPressedColor(View v) {
                TextView actionTxtV = (TextView) v.findViewById(R.id.social_action_txt);
                if(info.isLoggedIn()){
                    actionTxtV.setTextColor(theme.socialBindTextPressColor3);
                }else {
                    actionTxtV.setTextColor(theme.socialUnbindTextPressColor3);
                }
            }

            void applyNormalColor(View v) {
                TextView actionTxtV = (TextView) v.findViewById(R.id.social_action_txt);
                if(info.isLoggedIn()){
                    actionTxtV.setTextColor(theme.socialBindTextColor3);
                }else {
                    actionTxtV.setTextColor(theme.socialUnbindTextColor3);
                }
            }
        });
        ImageView actionLoadingV = (ImageView) actionBtn.findViewById(R.id.social_action_loading);
        TextView actionTxtV = (TextView) actionBtn.findViewById(R.id.social_action_txt);
        // While hasLogin() is true, the label is hidden and an endless spinner is shown. Otherwise
        // the animation is cleared first, so a recycled row that was spinning stops.
        if(info.hasLogin()){
            actionTxtV.setVisibility(View.GONE);
            actionLoadingV.setVisibility(View.VISIBLE);
            actionLoadingV.setImageResource(R.drawable.social_action_changing);
            // Pivots of 0.5 relative to itself rotate around the image center. One turn takes 800
            // ms, a repeat count of -1 repeats forever, and the linear interpolator keeps the
            // speed constant.
            RotateAnimation animation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator interpolator = new LinearInterpolator();
            animation.setInterpolator(interpolator);
            animation.setDuration(800);
            animation.setRepeatCount(-1);
            animation.setFillAfter(true);
            actionLoadingV.startAnimation(animation);
        }else{
            actionLoadingV.clearAnimation();
            actionLoadingV.setVisibility(View.GONE);
            actionTxtV.setVisibility(View.VISIBLE);
            if(info.isLoggedIn()){
                actionTxtV.setText(R.string.social_unbind_action_text);
                actionTxtV.setTextColor(this.theme.socialBindTextColor3);
            }else{
                actionTxtV.setText(R.string.social_bind_action_text);
                actionTxtV.setTextColor(this.theme.socialUnbindTextColor3);
            }
        }
    }

    @Override
    public int getCount() {
        // Requires items to be non-null, that is, release() has not run.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is reordered.
        return position;
    }

    public void setActionListener(OnActionClickListener actionListener) {
        this.actionListener = actionListener;
    }
}
