/*
 * Bottom tab bar that builds one item layout per sticky tab type, tracks the checked tab, applies
 * skins and colors, and shows message bubbles as counts, dots, text pop tips or image bubbles.
 * showTip is the entry point: it filters each bubble, records it per tab, and by notice type sets
 * a number or a dot or calls showBubble. For text, showBubble goes through showPopTip and
 * showLongTextTip, which posts LongTextTipRunnable to animate the tip in. curShownPopTipType and
 * pendingBubble describe the single tip on screen; hidePopTip and PopTipHideListener reset them.
 * Elders mode, fed by an Rx subscription, hides most tabs and suppresses tips.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;

import app.bubble.MessageBubbleManager2;
import app.bubble.MessageBubbleType;
import app.bubble.NoticeType;
import app.elder.ElderModeManager;
import app.image.ImageLoadHelper;
import app.location.LocationRectificationHelper;
import app.stat.StatisticsScheduler;
import app.util.CommonParams;

import ui.DimensionHelper;
import ui.LayoutParamsUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TabView extends FrameLayout {
    /**
     * Full-width image behind the tabs; setBackgroundStyle fills it with a skin or a theme color,
     * and refreshTabsUi sizes it to the tab bar height.
     */
    private ImageView backgroundImage;
    private View divider;
    /**
     * Per tab type, the triangle indicator inside that tab; showOnlyTab makes exactly one of them
     * visible and returns it as the pop tip anchor.
     */
    private HashMap<BoxViewType,View> tabViews;
    /**
     * Per sticky tab type, its clickable item layout, filled once in initTabItems; lookups for
     * other types return null.
     */
    private HashMap<BoxViewType, TabItemLayout> tabLayouts;
    /**
     * 记录泡泡显示的类型
     */
    BoxViewType curShownPopTipType =BoxViewType.unknown;
    /**
     * Notice type and bubble type of the last bubble that showTip processed; dismissTip resets
     * both.
     */
    private NoticeType showType = NoticeType.isNothing;
    private MessageBubbleType bubbleType = MessageBubbleType.UNKNOWN;

    private BoxViewType defaultTab =BoxViewType.itemLocal;

    /**
     * 记录某个tab对应的泡泡消息
     * */
    private HashMap<BoxViewType, MessageBubbleModel> bubbleModels = null;
    /**
     * Whether each tab should be shown; types missing from the map count as visible in
     * isTabVisible, and refreshTabsUi applies the map when elders mode is toggled.
     */
    private HashMap<BoxViewType,Boolean> tabVisibility = null;

    /**
     * Container of the text pop tip, looked up lazily in showPopTip or showBubble, so it is null
     * until the first tip.
     */
    RelativeLayout popTipLayout;
    /**
     * Triangle view of the tab the current tip points at; buildPopTipAnim uses its position as the
     * scale pivot for both show and hide.
     */
    View popTipAnchor;
    /**
     * Image bubble currently managed, if any; it is cancelled before a new bubble starts or a tip
     * hides, and cleared when the hide animation ends.
     */
    BubbleTipView popTipBubble;

    /** 为了适配本地Tab的显示隐藏，在Tab显示隐藏切换时，动态修改这个值 */
    private int tabCount;
    /**
     * Active elders-mode subscription; subscribeEldersMode disposes any previous one before
     * replacing it.
     */
    private Disposable eldersModeSubscription;
    /**
     * When true, showPopTip and setAddLocalTab return early, showTip stops before recording the
     * bubble, dismissTip skips the manager call, and refreshTabsUi keeps only the personal and
     * sub-and-hot tabs.
     */
    private  boolean eldersMode;
    /**
     * Tab currently open; canShowBubble and showBubble use it to suppress bubbles aimed at that
     * tab.
     */
    private BoxViewType curShowingTab = BoxViewType.unknown;
    /**
     * Receives tab clicks through TabClickListener; may stay null, in which case clicks do
     * nothing.
     */
    private OnTabItemClickListener onTabItemClickListener;

    /**
     * Inflation happens in the constructor, so every tab item layout exists once the view is
     * created; tabCount starts at 4, the value setAddLocalTab uses without the local tab.
     */
    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabCount = 4;
        eldersMode = false;
        inflateLayout();
    }

    /**
     * Both maps must exist before initTabItems fills them; visibility defaults are set afterwards.
     */
    private void inflateLayout() {
        View rootView = FrameLayout.inflate(getContext(), R.layout.fragment_tab_view, this);
        backgroundImage = (ImageView) rootView.findViewById(R.id.background_image);
        divider = rootView.findViewById(R.id.divider);
        tabViews = new HashMap<>();
        tabLayouts = new HashMap<>();
        initTabItems();
        initTabVisibility();
    }

    /**
     * Returns if the map already exists, so entries written by setTabVisible are kept; every
     * listed tab, including the local one, starts visible.
     */
    private void initTabVisibility(){
        if (tabVisibility != null){
            return;
        }
        tabVisibility = new HashMap<>();
        //默认tab都是显示
        tabVisibility.put(BoxViewType.itemDiscover,true);
        tabVisibility.put(BoxViewType.itemLife,true);
        tabVisibility.put(BoxViewType.itemVideo,true);
        tabVisibility.put(BoxViewType.itemSubAndHot,true);
        tabVisibility.put(BoxViewType.itemLocal,true);
        tabVisibility.put(BoxViewType.itemPersonal,true);
    }

    /**
     * Applies the same normal and checked text colors to every registered tab; it does nothing
     * before the layouts map exists.
     */
    public void setTabColors(int normalTextColor, int checkedTextColor){
        if (tabLayouts != null){
            Set<Map.Entry<BoxViewType,TabItemLayout>> entrySet = tabLayouts.entrySet();
            for (Map.Entry<BoxViewType,TabItemLayout> entry:entrySet){
                entry.getValue().setTextColors(normalTextColor,checkedTextColor);
            }
        }
    }

    /**
     * With a skin, skinPath and skinNightPath go to ImageLoadHelper for the background and the
     * divider gets a color resolved from defaultColor; without one, the image drawable is cleared
     * and both views fall back to BoxStyleAttrs theme colors.
     */
    public void setBackgroundStyle(boolean hasSkinPath,String skinPath,@ColorInt int defaultColor,String skinNightPath){
        if (hasSkinPath){
            if (this.backgroundImage != null) {
                ImageLoadHelper.loadInto(this.backgroundImage, skinPath, defaultColor, skinNightPath);
            }
            if (divider != null) {
                divider.setBackgroundColor(ImageLoadHelper.resolveBackgroundColor(this.getContext(), defaultColor));
            }
        }else {
            if (this.backgroundImage != null) {
                this.backgroundImage.setImageDrawable(null);
                this.backgroundImage.setBackgroundColor(BoxStyleAttrs.colorTabItemBk);
            }
            if (divider != null) {
                divider.setBackgroundColor(BoxStyleAttrs.colorDivider);
            }
        }
    }

    /**
     * Only sticky types get a layout. Each is made visible, given icon keys, a click listener
     * carrying its type, and unchecked unless it is curShowingTab, which is still unknown at
     * construction. Its triangle is stored for showOnlyTab, and themes are refreshed once all are
     * registered.
     */
    private void initTabItems(){
        for (BoxViewType itemType :BoxViewType.values()){
            if(!itemType.isSticky()){
               continue;
            }
            View tabView = makeTabVisible(itemType);
            TabItemLayout tabItemLayout = (TabItemLayout)tabView.findViewById(R.id.tab_item_clickv);
            setTabPaths(tabItemLayout,itemType);
            tabItemLayout.setOnClickListener(new TabClickListener(itemType));
            tabItemLayout.setTabItem(itemType);
            if (itemType != this.curShowingTab) {
                tabItemLayout.setChecked(false);
            }
            this.tabLayouts.put(itemType, tabItemLayout);
            View tabViewIV = tabView.findViewById(R.id.tab_item_triangle_iv);
            this.tabViews.put(itemType, tabViewIV);
        }
        refreshTabLayouts();
    }

    /**
     * Icon keys name skin resources for the normal and selected icon; types not listed in the
     * switch get no setIconKeys call.
     */
    private void setTabPaths(TabItemLayout tabItemLayout,BoxViewType itemType){
        switch (itemType){
            case itemTopic:
                tabItemLayout.setIconKeys("discuss_path", "discuss_selected_path");
                break;
            case itemDiscover:
                tabItemLayout.setIconKeys("discover_path", "discover_selected_path");
                break;
            case itemLocal:
                tabItemLayout.setIconKeys("local_path", "local_selected_path");
                break;
            case itemVideo:
                tabItemLayout.setIconKeys("video_path", "video_selected_path");
                break;
            case itemPersonal:
                tabItemLayout.setIconKeys("setting_path", "setting_selected_path");
                break;
            case itemSubAndHot:
                tabItemLayout.setIconKeys("info_path", "info_selected_path");
                break;
        }
    }

    /**
     * Shows the triangle of the given tab and hides every other one; returns that triangle, or
     * null when the type has none.
     */
    private View showOnlyTab(BoxViewType itemType){
        View showView = null;
        for(Map.Entry<BoxViewType,View> viewEntry:tabViews.entrySet()){
            if(itemType == viewEntry.getKey()){
                viewEntry.getValue().setVisibility(View.VISIBLE);
                showView = viewEntry.getValue();
            }else{
                viewEntry.getValue().setVisibility(View.INVISIBLE);
            }
        }
        return showView;
    }

    /**
     * A null model passes. Discussion-following bubbles are always rejected. While the topic tab
     * is open, interaction, friend-group and discussion-feed bubbles are rejected. While the
     * personal tab is open, credit-mall, club and friend-message bubbles are rejected.
     */
    private boolean canShowBubble(MessageBubbleModel messageBubbleModel){
        if(messageBubbleModel == null){
            return true;
        }

        MessageBubbleType bubbleType = MessageBubbleType.fromModel(messageBubbleModel);

        //这种类型的泡泡不显示
        if(bubbleType == MessageBubbleType.PT_DISCUSSION_FOLLOWING){
            return false;
        }

        if(this.curShowingTab == BoxViewType.itemTopic){
            if(bubbleType == MessageBubbleType.PT_DISCUSSION_INTERACTION
                    || bubbleType == MessageBubbleType.PC_FRIEND_GROUP
                    || bubbleType == MessageBubbleType.PC_DISCUSSION_FEED){

                return false;
            }
        }
        if(this.curShowingTab == BoxViewType.itemPersonal){
            if(bubbleType == MessageBubbleType.PC_CREDIT_MALL
                    || bubbleType == MessageBubbleType.PC_SYLATO_CLUB
                    || bubbleType == MessageBubbleType.PC_FRIEND_MESSAGE){

                return false;
            }
        }
        return true;
    }

    /**
     * True if this tab owns the visible pop tip or its item layout carries a tip such as a dot or
     * count; the type must have a layout.
     */
    public boolean isTabTipActive(BoxViewType itemType) {
        TabItemLayout tabItemLayout = this.getTabItemLayout(itemType);
        boolean showPopTip = this.curShownPopTipType == itemType && this.hasCurShownPopTip();
        return showPopTip || tabItemLayout.hasTip();
    }

    private TabItemLayout getTabItemLayout(BoxViewType itemType){
        return this.tabLayouts.get(itemType);
    }

    public boolean hasCurShownPopTip(){
        return this.curShownPopTipType !=BoxViewType.unknown;
    }

    /**
     * Only records the flag; the tab's view changes later in refreshTabsUi or directly in
     * setAddLocalTab.
     */
    public void setTabVisible(BoxViewType itemType,boolean visible){
        this.tabVisibility.put(itemType,visible);
    }

    /**
     * The text is set before the already-shown check, so a repeat call for the tab already showing
     * a tip only updates its text without moving or re-animating it. Otherwise the tip is lifted
     * above the bar, placed by TabTipPositioner for the current tab count, colored from the
     * bubble, and handed to showLongTextTip.
     */
    public void showPopTip(MessageBubbleModel bubbleModel, NoticeType showType, BoxViewType itemType,String text, long flashTime) {
        if (eldersMode){
            return;
        }
        if (popTipLayout == null) {
            popTipLayout = (RelativeLayout) findViewById(R.id.tab_pop_tip_layout);
        }
        ImageView imageView = (ImageView) popTipLayout.findViewById(R.id.tab_pop_tip_iv);
        TextView textView = (TextView) popTipLayout.findViewById(R.id.tab_pop_tip_tv);
        imageView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        //说明此泡泡早就显示，不再做刷新
        if(this.curShownPopTipType == itemType){
            return;
        }
        //泡泡显示在底部Tab之上
        int marginBottom = getResources().getDimensionPixelSize(R.dimen.newboxwview_tab_height)-2+getResources().getDimensionPixelSize(R.dimen.bottom_tab_item_triangle_height);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) popTipLayout.getLayoutParams();
        marginLayoutParams.bottomMargin = marginBottom;
        RelativeLayout.LayoutParams textViewLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();

        //重置文本最大宽度
        textView.setMaxWidth(findViewById(R.id.boxview_tab).getWidth() * 2);
        // The positioner divides by tabCount, so it must be set before applyTipLayout; the
        // returned anchor is what gets tinted below.
        TabTipPositioner positioner = new TabTipPositioner(this.getContext(),this);
        positioner.setDivisor(this.tabCount);
        View topTipAnchor =  positioner.applyTipLayout(textViewLayoutParams,itemType,showType);
        //设置指示标和提示内容颜色
        applyBubbleColors(bubbleModel, topTipAnchor, textView);
        //bubbleModel 可能为 null（纯文本提示）
        String px =  bubbleModel != null?bubbleModel.getStatReadUrl():null;
        showLongTextTip(px,itemType,flashTime);
    }

    /**
     * 指示标&提示内容颜色设置切换
     * @param messageBubbleModel 消息模型
     * @param topTipAnchor topTipAnchor
     * @param tipTextView tipTextView
     */
    private void applyBubbleColors(MessageBubbleModel messageBubbleModel, View topTipAnchor, TextView tipTextView) {
        // Both views must exist. Color and alpha come only from top_show_type_info; a bubble with
        // only show_type_info, or no bubble, gets the default triangle and background.
        if (topTipAnchor != null &&tipTextView !=null){
            if (messageBubbleModel != null && messageBubbleModel.getTop_show_type_info() != null){
                MessageBubbleInfoModel infoModel = messageBubbleModel.getTop_show_type_info();
                String bubbleColor = infoModel.getBubbleColor();
                float bubbleAlpha = infoModel.getBubbleAlpha();
                BubbleTipView.setTriangleIcon(this.getContext(),topTipAnchor,bubbleColor,bubbleAlpha);
                BubbleTipView.setBubbleBackground(this.getContext(),tipTextView,bubbleColor,bubbleAlpha);
            }else{
                BubbleTipView.setDefaultTriangleIcon(this.getContext(),topTipAnchor);
                BubbleTipView.setDefaultBubbleBackground(this.getContext(),tipTextView);
            }
        }
    }

    /**
     * Text-only entry: a null bubble means default colors and no stat report.
     */
    public void showPopTipText(NoticeType showType,BoxViewType itemType,String text, long flashTime){
        this.showPopTip(null,showType,itemType,text,flashTime);
    }

    /**
     * A non-empty px is reported at once with base params. The anchor is chosen by hiding all
     * other triangles. The layout is made invisible and the runnable is posted to it rather than
     * run directly, so the scale-in is built on a later turn of the UI queue.
     */
    public void showLongTextTip(String px,BoxViewType itemType, long flashTime) {
        if(!TextUtils.isEmpty(px)){
            HashMap<String,String> params = CommonParams.buildBaseParams(this.getContext(),true);
            StatisticsScheduler.getInstance(this.getContext()).scheduleImmediateWithParams(px,params);
        }
        this.popTipAnchor = showOnlyTab(itemType);
        popTipLayout.setVisibility(View.INVISIBLE);
        popTipLayout.post(new LongTextTipRunnable(this,flashTime,itemType));
    }

    public BoxViewType getCurShownPopTipType(){
        return this.curShownPopTipType;
    }

    /**
     * Reads flash_time from top_show_type_info, falling back to show_type_info. A missing model,
     * missing info or non-numeric value gives -1, which LongTextTipRunnable treats as no
     * auto-hide; "5" gives 5 seconds.
     */
    public long getFlashTime(MessageBubbleModel bubbleModel) {
        if (bubbleModel != null){
            MessageBubbleInfoModel infoModel = bubbleModel.getTop_show_type_info();
            if (infoModel == null){
                infoModel = bubbleModel.getShow_type_info();
            }
            if (infoModel != null) {
                try {
                    return Long.valueOf(infoModel.getFlash_time());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    /**
     * Scales from 0 to 1 when showing and from 1 to 0 when hiding, over 300 ms. The pivot is the
     * anchor's horizontal offset inside the animated view and that view's bottom edge, so the tip
     * grows from and shrinks into the triangle. Any running animation on the view is cleared
     * first.
     */
    Animation buildPopTipAnim(View anchorView,View animationView,boolean show, Animation.AnimationListener animationListener) {
        animationView.clearAnimation();
        float fromX = show ? 0f : 1f;
        float toX = show ? 1f : 0f;
        float fromY = show ? 0f : 1f;
        float toY = show ? 1f : 0f;

        //计算缩放中心点
        int[] anchorViewLocation = new int[2];
        anchorView.getLocationInWindow(anchorViewLocation);//屏幕左边像素位置
        int[] animationViewLocation = new int[2];
        animationView.getLocationInWindow(animationViewLocation);//屏幕左边像素位置
        //锚点相对动画View的横向偏移
        int pivotX = anchorViewLocation[0] - animationViewLocation[0];
        float pivotXValue = pivotX;

        float pivotYValue = animationView.getHeight();//缩放中心在动画View底部
        if (show){
            new StringBuilder().append("TabView buildPopTipAnim in - pivotXValue: ").append(pivotXValue).append(" - pivotYValue: ").append(pivotYValue);
            new StringBuilder().append("TabView buildPopTipAnim in - anchorView.getLeft(): ").append(anchorView.getLeft()).append(" - animationView.getLeft(): ").append(animationView.getLeft());
            new StringBuilder().append("TabView buildPopTipAnim in - anchorView location x: ").append( anchorViewLocation[0]);
            new StringBuilder().append("TabView buildPopTipAnim in - animationViewLocation x: ").append(animationViewLocation[0]);
        }else {
            new StringBuilder().append("TabView buildPopTipAnim out - pivotXValue: ").append(pivotXValue).append(" - pivotYValue: ").append(pivotYValue);
            new StringBuilder().append("TabView buildPopTipAnim out - anchorView.getLeft(): ").append(anchorView.getLeft()).append(" - animationView.getLeft(): ").append(animationView.getLeft());
            new StringBuilder().append("TabView buildPopTipAnim out - anchorView location x: ").append(anchorViewLocation[0]);
            new StringBuilder().append("TabView buildPopTipAnim out - animationViewLocation x: ").append(animationViewLocation[0]);
        }

        ScaleAnimation myAnimation = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.ABSOLUTE, pivotXValue, Animation.ABSOLUTE,pivotYValue);

        myAnimation.setAnimationListener(animationListener);
        myAnimation.setDuration(300);
        return myAnimation;
    }

    /**
     * Returns null for types with no view; otherwise the view is made visible as a side effect,
     * and callers such as setAddLocalTab and refreshTabsUi then set its final visibility.
     */
    public View makeTabVisible(BoxViewType itemType){
        View tabView = findTabView(itemType);
        if(tabView != null){
            tabView.setVisibility(View.VISIBLE);
        }
        return tabView;
    }

    private boolean hasInfo(BoxViewType itemType ,MessageBubbleInfoModel infoModel){
        if(infoModel == null){
            return false;
        }
        return true;
    }

    /**
     * A type that was never recorded counts as visible.
     */
    private boolean isTabVisible(BoxViewType boxViewType){
        if(tabVisibility.containsKey(boxViewType)){
            return tabVisibility.get(boxViewType);
        }
        return true;
    }

    public void dismissCurrentTip() {
        dismissTip(this.curShownPopTipType);
    }

    /**
     * Hides the tip if this tab owns it, clears the tab's dot or count, resets the last notice and
     * bubble type, and outside elders mode reports the tab's bubble as shown to
     * MessageBubbleManager2.
     */
    public void dismissTip(BoxViewType itemType) {
        this.hidePopTip(itemType);
        this.clearTabTip(itemType);
        this.showType = NoticeType.isNothing;
        this.bubbleType = MessageBubbleType.UNKNOWN;
        if (!eldersMode){
            MessageBubbleManager2.getInstance(getContext()).setTabShown(itemType);
        }
    }

    /**
     * No-op base so subclasses such as PopTipHideListener override only the callbacks they need.
     */
    class EmptyAnimationListener implements Animation.AnimationListener{
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * 隐藏提示
     * */
    public void hidePopTip(BoxViewType itemType) {
        // Ignored unless this tab owns the current tip. Without an anchor nothing animates and
        // curShownPopTipType stays set. The state reset happens in PopTipHideListener once the
        // scale-out ends.
        if(this.curShownPopTipType != itemType){
            return;
        }
        if(this.popTipAnchor != null) {
            Animation myAnimation = buildPopTipAnim(popTipAnchor,popTipLayout,false, new PopTipHideListener(this));
            if (this.popTipBubble != null) {
                popTipBubble.cancelTip();
            }
            popTipLayout.startAnimation(myAnimation);
        }
    }

    /**
     * Ignored in elders mode. Adding sets tabCount to 5, marks the local tab visible and rebinds
     * its item. Removing sets 4, marks it hidden, sets its view to GONE and unchecks its item.
     * Later tip placement divides the bar by this count.
     */
    public void setAddLocalTab(boolean hasLocal){
        if (eldersMode){
            return;
        }
        LocationRectificationHelper.logRectification("TabView setAddLocalTab add: "+hasLocal);
        BoxViewType localTabType = BoxViewType.itemLocal;
        View tabView = this.makeTabVisible(localTabType);
        if(hasLocal){
            this.tabCount = 5;
            setTabVisible(localTabType,true);
            TabItemLayout tabItemLayout = getTabItemLayout(localTabType);
            if (tabItemLayout != null) {
                tabItemLayout.setTabItem(localTabType);
            }
        }else {
            this.tabCount = 4;
            setTabVisible(localTabType,false);
            tabView.setVisibility(View.GONE);
            if (getTabItemLayout(localTabType) != null) {
                getTabItemLayout(localTabType).setChecked(false);
            }
        }
    }

    /**
     * Checks run in order. Null bubbles, non-sticky types and hidden tabs are dropped. Non-image
     * bubbles then report a credit action even when unchanged. Unchanged bubbles stop next, and
     * elders mode stops before the model replaces the tab's previous one.
     */
    public void showTip(BoxViewType boxViewType,MessageBubbleModel bubbleModel){
        if(bubbleModel == null || !boxViewType.isSticky()){
            return;
        }
        NoticeType bubbleShowType = NoticeType.resolve(bubbleModel.getShow_type(), bubbleModel.getTop_show_type());
        if(!isTabVisible(boxViewType)){
           return;
        }
        if (bubbleShowType != NoticeType.isImage) {
            CreditActionReporter.reportCreditAction(bubbleModel, getContext(), curShowingTab);
        }
        if(!isBubbleChanged(bubbleModel)){
           return;
        }

        if (this.eldersMode) {
            return;
        }

        if(this.bubbleModels == null){
            this.bubbleModels = new HashMap<>();
        }
        MessageBubbleModel oldBubbleModel = this.bubbleModels.put(boxViewType,bubbleModel);
        NoticeType oldShowType = NoticeType.isNothing;
        if (oldBubbleModel != null) {
            oldShowType = NoticeType.resolve(oldBubbleModel.getShow_type(), oldBubbleModel.getTop_show_type());
        }
        new StringBuilder().append("TabView showTip's TabItemType :").append(boxViewType.name()).append(" - MessageBubbleShowType: ").append(bubbleShowType.name());
        this.showType = bubbleShowType;
        this.bubbleType = MessageBubbleType.fromModel(bubbleModel);
        // isNothing dismisses the tab's tip. isPoint hides any pop tip and calls hideTabPoint if
        // canShowBubble allows. isImage and isPop clear the tab's tip and show the bubble unless
        // another tab's tip is visible. isNumber sets counts from the top and show info.
        switch (this.showType) {
            case isNothing:
                dismissTip(boxViewType);
                break;
            case isPoint:
                hidePopTip(boxViewType);
                if (canShowBubble(bubbleModel)) {
                    hideTabPoint(boxViewType);
                }
                break;
            case isImage:
            case isPop:
                clearTabTip(boxViewType);
                // Another tab's tip is replaced only by a strictly higher priority. A priority-3
                // bubble against a shown priority-1 one hides it, puts a dot on that tab and shows
                // the new bubble. With 1 against 3, or equal priorities, the new tab only gets a
                // dot.
                if (hasCurShownPopTip() && this.curShownPopTipType != boxViewType) {
                    MessageBubbleModel curBubble = this.pendingBubble;
                    if (this.getBubblePriority(bubbleModel) > this.getBubblePriority(curBubble)) {
                        //来了一个更高优先等级的，先关闭正在显示的 再显示需要显示的。
                        hidePopTip(this.curShownPopTipType);
                        hideTabPoint(this.curShownPopTipType);
                        this.showBubble(this.showType, bubbleModel, boxViewType);
                    } else {
                        hideTabPoint(boxViewType);
                    }
                } else {
                    showBubble(this.showType, bubbleModel, boxViewType);
                }
                break;
            case isNumber:
                hidePopTip(boxViewType);
                MessageBubbleInfoModel infoModelTopShow = bubbleModel.getTop_show_type_info();
                // The top-info count also requires canShowBubble; the show-info count is applied
                // without that check and set second.
                if(hasInfo(boxViewType,infoModelTopShow)&& canShowBubble(bubbleModel)){
                    setTabNumber(boxViewType, infoModelTopShow.getText());
                }
                MessageBubbleInfoModel infoModel = bubbleModel.getShow_type_info();
                if(hasInfo(boxViewType,infoModel)){
                    setTabNumber(boxViewType, infoModel.getText());
                }
                break;
        }
    }

    /**
     * Text comes from top_show_type_info, falling back to show_type_info; null when neither exists
     * or the model is null.
     */
    public String getBubbleText(MessageBubbleModel bubbleModel){
        if (bubbleModel != null){
            MessageBubbleInfoModel infoModel = bubbleModel.getTop_show_type_info();
            if (infoModel == null){
                infoModel = bubbleModel.getShow_type_info();
            }
            if (infoModel != null){
                return infoModel.getText();
            }
        }
        return null;
    }

    public MessageBubbleModel getBubbleModel(BoxViewType boxViewType){
        return bubbleModels != null?bubbleModels.get(boxViewType):null;
    }

    /**
     * Non-sticky types have no layout and are skipped.
     */
    public void clearTabTip(BoxViewType boxViewType){
        if(!boxViewType.isSticky()){
            return;
        }
        TabItemLayout tabItemLayout = getTabItemLayout(boxViewType);
        tabItemLayout.clearTip();
    }

    /**
     * Non-numeric text leaves -1 and only positive counts reach the layout, so "0" or "abc" leave
     * the tab's current tip unchanged.
     */
    void setTabNumber(BoxViewType boxViewType,String text){
        int msgCount = -1;
        try{
            msgCount = Integer.valueOf(text);
        }catch (NumberFormatException numberFormatException){
            numberFormatException.printStackTrace();
        }
        if(msgCount > 0){
            TabItemLayout tabItemLayout = getTabItemLayout(boxViewType);
            tabItemLayout.setTipCount(boxViewType,msgCount);
        }
    }

    /**
     * Sets the cycle tip on the tab's item layout; non-sticky types have no layout and are
     * skipped.
     */
    void hideTabPoint(BoxViewType boxViewType){
        if(!boxViewType.isSticky()){
            return;
        }
        TabItemLayout tabItemLayout = getTabItemLayout(boxViewType);
        tabItemLayout.setCycleTip();
    }

    /**
     * Bubble behind the tip currently shown; a new bubble for another tab must beat its priority
     * in showTip. PopTipHideListener clears it.
     */
    MessageBubbleModel pendingBubble = null;
    /**
     * 显示泡泡
     * @param showType 显示类型，泡泡或图片
     * @param bubbleModel 泡泡模型
     * @param itemType tab类型
     */
    public void showBubble(NoticeType showType, MessageBubbleModel bubbleModel, BoxViewType itemType) {
        if(this.popTipBubble != null){
            this.popTipBubble.cancelTip();
        }
        if(showType == NoticeType.isImage){ //图片泡泡
            //当前Tab 显示的是它时不显示
            if (curShowingTab == itemType) {
                return;
            }
            if (popTipLayout == null){
                popTipLayout = (RelativeLayout) findViewById(R.id.tab_pop_tip_layout);
            }
            this.popTipBubble = new BubbleTipView(this.getContext(),this,popTipLayout,this.tabCount);
            popTipBubble.setItemType(curShowingTab);
            popTipBubble.bindMessage(showType,bubbleModel,itemType);
        }else {
            String bubbleText = getBubbleText(bubbleModel);
            if (!TextUtils.isEmpty(bubbleText)) {
                showPopTip(bubbleModel, showType, itemType, bubbleText, getFlashTime(bubbleModel));
            }else{
                return;
            }
        }

        this.pendingBubble = bubbleModel;
        this.curShownPopTipType = itemType;
    }

    /**
     * A null bubble ranks -1, below what the model reports.
     */
    int getBubblePriority(MessageBubbleModel bubbleModel) {
        return bubbleModel != null ? bubbleModel.getVaildPriority(): -1;
    }

    /**
     * Null is never a change. The stored model is found by the tab derived from the new model's
     * type id. The bubble counts as changed when nothing is stored there or when its pk, read flag
     * or top show type differs.
     */
    boolean isBubbleChanged(MessageBubbleModel bubbleModel) {
        if(bubbleModel == null){
            return false;
        }
        if(bubbleModels == null){
            return true;
        }

        BoxViewType boxViewType = BoxViewType.fromTabId(bubbleModel.getType());
        MessageBubbleModel oldBubbleModel = bubbleModels.get(boxViewType);
        if(oldBubbleModel == null){
            return true;
        }

        new StringBuilder().append("TabView isChangeBubble needShown bubble pk: ").append(bubbleModel.getPk());
        new StringBuilder().append("TabView isChangeBubble needShown bubble isReaded: ").append(bubbleModel.isReaded());
        new StringBuilder().append("TabView isChangeBubble needShown bubble getTop_show_type: ").append(bubbleModel.getTop_show_type());
        new StringBuilder().append("TabView isChangeBubble curShown bubble pk: ").append(oldBubbleModel.getPk());
        new StringBuilder().append("TabView isChangeBubble curShown bubble isReaded: ").append(oldBubbleModel.isReaded());
        new StringBuilder().append("TabView isChangeBubble curShown bubble getTop_show_type: ").append(oldBubbleModel.getTop_show_type());
        return !bubbleModel.getPk().equals(oldBubbleModel.getPk())
                || bubbleModel.isReaded() != oldBubbleModel.isReaded()
                || !bubbleModel.getTop_show_type().equals(oldBubbleModel.getTop_show_type());
    }

    private static ViewGroup.LayoutParams setLayoutHeight(int height, ViewGroup.LayoutParams lp) {
        lp.height = height;
        return lp;
    }

    /**
     * Replaces any earlier subscription; elder-mode values are delivered on the main thread to
     * setEldersModeEnable until unsubscribeEldersMode disposes it.
     */
    public void subscribeEldersMode() {
        if (this.eldersModeSubscription != null){
            this.eldersModeSubscription.dispose();
        }
        this.eldersModeSubscription = ElderModeManager.getInstance().observeElderMode()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setEldersModeEnable);

    }

    /**
     * Lets every tab item reapply the current theme; does nothing before the layouts map exists.
     */
    public void refreshTabLayouts(){
        if (this.tabLayouts == null){
            return;
        }
        Set<Map.Entry<BoxViewType, TabItemLayout>> entrySet = this.tabLayouts.entrySet();
        for (Map.Entry<BoxViewType, TabItemLayout> entry: entrySet) {
            TabItemLayout layout = entry.getValue();
            layout.refreshTheme();
        }
    }

    public void unsubscribeEldersMode() {
        if (eldersModeSubscription == null){
            return;
        }
        eldersModeSubscription.dispose();
        eldersModeSubscription = null;
    }

    /**
     * A switch to the same tab is ignored. curShowingTab is updated even when a layout is missing,
     * in which case both checked states are left unchanged.
     */
    public void switchTab(BoxViewType oldItemType, BoxViewType newItemType){
        if (oldItemType == newItemType){
            return;
        }
        curShowingTab = newItemType;
        new StringBuilder().append("mCurShowingTab:").append(curShowingTab);
        new StringBuilder().append("oldItemType:").append(oldItemType);
        TabItemLayout oldTabItem = getTabItemLayout(oldItemType);
        TabItemLayout newTabItem = getTabItemLayout(newItemType);
        if (oldTabItem == null || newTabItem == null){
            return;
        }
        newTabItem.setChecked(true);
        oldTabItem.setChecked(false);
        this.refreshTabLayouts();
    }

    /**
     * Clears custom icons on every tab, restores the theme title colors, then redraws the icons.
     */
    public void resetTabIcons(){
        if (this.tabLayouts == null){
            return;
        }
        Set<Map.Entry<BoxViewType, TabItemLayout>> entrySet = this.tabLayouts.entrySet();
        for (Map.Entry<BoxViewType, TabItemLayout> entry: entrySet){
            TabItemLayout tabItemLayout = entry.getValue();
            tabItemLayout.setIcon(null);
            tabItemLayout.setSelectedIcon(null);
            tabItemLayout.setTextColors(BoxStyleAttrs.colorTabItemTitle,BoxStyleAttrs.colorTabItemTitleSelected);
            tabItemLayout.updateIcon();
        }
    }

    /**
     * A repeated value is ignored. Turning the mode on leaves only the personal and sub-and-hot
     * tabs; turning it off restores the visibility recorded in tabVisibility.
     */
    public void setEldersModeEnable(boolean eldersModeEnable){
        new StringBuilder().append("setEldersModeEnable: ").append(eldersModeEnable).append(" current=").append(eldersMode);
        if (eldersMode == eldersModeEnable) {
            return;
        }
        eldersMode = eldersModeEnable;
        refreshTabsUi(tabVisibility, eldersModeEnable);
    }

    /**
     * Unlike switchTab, this does not uncheck the previous tab; the type must have a layout.
     */
    public void setTabItemSelected(BoxViewType tabItem){
        TabItemLayout itemLayout = getTabItemLayout(tabItem);
        curShowingTab = tabItem;
        itemLayout.setChecked(true);
    }

    /**
     * itemLife and itemVideo resolve to the same view; types not listed return null.
     */
    private View findTabView(BoxViewType boxViewType) {
        View tabView = null;
        switch (boxViewType) {
            case itemLife:
                tabView = findViewById(R.id.video_tab);
                break;
            case itemVideo:
                tabView = findViewById(R.id.video_tab);
                break;
            case itemPersonal:
                tabView = findViewById(R.id.alverix_tab);
                break;
            case itemLocal:
                tabView = findViewById(R.id.local_tab);
                break;
            case itemTopic:
                tabView = findViewById(R.id.topic_tab);
                break;
            case itemSubAndHot:
                tabView = findViewById(R.id.boxview_tab);
                break;
            case itemDiscover:
                tabView = findViewById(R.id.discover_tab);
                break;
        }
        return tabView;
    }

    /**
     * Each tab is first made visible, then set. With hideAll only the personal and sub-and-hot
     * tabs stay; otherwise the map value picks VISIBLE or GONE. Types without a view are skipped.
     * The background image height and the divider margin then follow the tab bar height.
     */
    private void refreshTabsUi(Map<BoxViewType, Boolean> visibityMap, boolean hideAll) {
        if (visibityMap == null) {
            return;
        }
        for (Map.Entry<BoxViewType, Boolean> entry : visibityMap.entrySet()) {
            View view = makeTabVisible(entry.getKey());
            if (view == null) {
                new StringBuilder().append("ensureTabsUi: tab[").append(entry.getKey()).append("] view=null");
                continue;
            }
            if (hideAll) {
                if (entry.getKey() == BoxViewType.itemPersonal || entry.getKey() == BoxViewType.itemSubAndHot) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            } else {
                view.setVisibility(entry.getValue() ? View.VISIBLE : View.GONE);
            }
            new StringBuilder().append("ensureTabsUi: tab[").append(entry.getKey()).append("] visibility=").append(view.getVisibility());
        }
        // 底部导航的高度
        int tabHeight = DimensionHelper.getPixelSize(getContext(), R.dimen.newboxwview_tab_height);
        LayoutParamsUtil.updateLayoutParams(backgroundImage, params -> setLayoutHeight(tabHeight, params));
        LayoutParamsUtil.updateMargins(divider, null, null, null, tabHeight);
    }

    public interface OnTabItemClickListener {
        void onTabItemClick(BoxViewType tabItem);
    }

    public void setOnTabItemClickListener(OnTabItemClickListener onTabItemClickListener){
        this.onTabItemClickListener = onTabItemClickListener;
    }

    /**
     * Sends the tab's type to the registered listener; a click before one is set is dropped.
     */
    class TabClickListener implements OnClickListener {
        private BoxViewType tabType;
        TabClickListener(BoxViewType tabType){
            this.tabType = tabType;
        }
        @Override
        public void onClick(View v) {
            if (onTabItemClickListener != null) {
                onTabItemClickListener.onTabItemClick(tabType);
            }
        }


    }
}
