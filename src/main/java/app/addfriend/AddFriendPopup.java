/*
 * Shows a full-screen popup from the bottom of the screen for picking friends to @-mention. A
 * worker thread loads the list into friendResult and posts a code to resultHandler: 0 for a
 * result, -1 for an empty source id and -2 for no network. The handler builds the adapter on the
 * UI thread and hides the loading view. In multi-pick mode, picks toggle in selectedFriends, and
 * the close button saves them through RecentFriendsStore and hands them to the
 * FriendSelectListener; in grouped mode one pick ends the popup. A letter bar jumps the list using
 * letterIndexMap and flashes the letter in a separate overlay window, and dismissAndRelease tears
 * everything down.
 */
package app.addfriend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFriendResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.components.WeiboSelectView;
import com.zalrito.SYLATO_Phone.view.share.ShareThemeResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.executor.AppSettings;
import app.executor.ThreadPoolManager;

import app.util.DensityUtils;
import app.util.DialogHelper;
import app.util.NetworkUtils;

import ui.Dimens;

/**
 * The lint suppression covers the toLowerCase() calls without a Locale in filterFriends, which
 * therefore match using the device's default locale.
 */
@SuppressLint("DefaultLocale")
public class AddFriendPopup extends PopupWindow implements FriendPickCallback, WeiboSelectView.OnLetterChangedListener{
	/**
	 * Posted with a delay from onLetterChanged. It can still run after a dismissal has nulled
	 * overlayText, hence the null check. 8 is View.GONE.
	 */
	private class HideOverlayTask implements Runnable {
        @Override
        public void run() {
        	if(AddFriendPopup.this.overlayText!=null){
        		AddFriendPopup.this.overlayText.setVisibility(View.GONE);
        	}
        }
    }
  private final int maxAtCount = 3;
	
  private Context context = null;

	private ShareThemeResources theme = null;

	private AppService appService = AppService.getInstance();

	/**
	 * Written on worker threads by requestFriendsAsync and loadFriendsFromUrl, then read on the UI
	 * thread when message 0 is handled; each worker assigns it before sending that message.
	 */
	private AppGetFriendResult friendResult = null;

	/**
	 * Bound to the Looper of the constructing thread, so dispatchMessage runs there and may touch
	 * views.
	 */
	private Handler resultHandler = null;

	private Handler uiHandler = null;

	/**
	 * Used as the friend id for getFriends_OL and, through showAtBottom, also as the URL given to
	 * loadFriendsFromUrl.
	 */
	private String sourceId = null;
	/**
	 * 选择完最终结果回调监听
	 */
	private FriendSelectListener selectionListener = null;



	/**
	 * 设置使用单独的选择模式
	 */
	private boolean groupedMode = false;

	/**
	 * 排序好的朋友列表
	 */
	private List<FriendModel> friendList = null;
  /**
   * 选中的好友
   */
	public List<FriendModel> selectedFriends = null;
	
	private List<String> letters = new ArrayList<String>(); // 用来保存列表中出现的字母
	/**
	 * 最近选择的人
	 * 字符串数组 SharedPerferences
	 */
	private List<FriendModel> recentFriends = null;
	private HashMap<String, Integer> letterIndexMap;// 该集合保持对应的字母与在联系人列表中的位置
	/**
	 * Only the slots where a letter section starts are filled, at the row index counting the
	 * recent rows; all other slots stay null.
	 */
	private String[] sectionLetters; // 该集合保持按字母顺序排列后的每一个人对应的字母

	private WeiboSelectView letterSelectView = null;
	private ListView friendListView = null; // 显示所有好友的 ListView
	private EditText searchEditText = null; // 查找好友 EditText
	private TextView atCountText = null;
	private LinearLayout loadingLayout = null; // 正在加载数据时反馈
	private TextWatcher searchWatcher = null;

	/**
	 * Created anew on each code-0 message; the search watcher swaps its lists and assumes it
	 * exists once friendList is non-empty.
	 */
	private FriendListAdapter friendAdapter = null;

	private int pendingPosition = 0;

	private TextView overlayText = null; // 显示在屏幕中间的字母，用来标识当前点击的哪个字母
	private WindowManager windowManager = null; // 用此对象向屏幕中间添加上面说的 overlayText
	private HideOverlayTask hideTask;//消失
	/**
	 * 弹窗的内容视图
	 */
	private View contentView = null;
	private View anchorView = null;
	private RelativeLayout titleLayout = null;
	
	private String userToken;//用户的token
	
	/**
	 * Views are built here, but nothing is loaded until showAtBottom. theme is assigned first
	 * because initOverlay reads its colors, and applyLayoutSizes runs only after every view it
	 * resizes has been looked up.
	 */
	public AddFriendPopup(Context context, View anchor, int searchBarHeight, int contentViewHeight, String weiboID, String userToken) {
		super(anchor);
		this.theme = new ShareThemeResources(context);
		this.anchorView = anchor;
		this.context = context;
		this.sourceId = weiboID;
		this.userToken = userToken;
		this.hideTask = new HideOverlayTask();
		// Adds the overlay window straight away, invisible, so it exists before the popup is
		// shown.
		this.initOverlay();
		this.initSearchWatcher();
		this.uiHandler = new Handler();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.contentView = inflater.inflate(R.layout.addfriend, null);
		titleLayout = (RelativeLayout)contentView.findViewById(R.id.addFriendTitleLayout);
		titleLayout.setBackgroundColor(context.getResources().getColor(AppThemeManager.currentThemeColor));
		contentView.setBackgroundResource(this.theme.itemBgRes);
    	contentView.findViewById(R.id.addFriendSearch).setBackgroundColor(theme.searchBarBgColor);
    	
		this.setContentView(this.contentView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		Drawable bitmapDrawable = new BitmapDrawable(this.context.getResources());
		this.setBackgroundDrawable(bitmapDrawable);
		this.setAnimationStyle(R.style.AnimationBottom); // 设置显示和隐藏动画
		this.setInputMethodMode(32);
		this.update(); // 设置完所有属性值后一定要调用此方法
		this.friendListView = (ListView) contentView.findViewById(R.id.friend);
		this.friendListView.setBackgroundColor(Color.TRANSPARENT);
		// A transparent cache color hint keeps the list from drawing a solid color behind rows
		// while scrolling over the transparent background.
		this.friendListView.setCacheColorHint(0);
		friendListView.setFadingEdgeLength(0);
		friendListView.setDivider(null);
		LinearLayout closeLayout = (LinearLayout) this.contentView.findViewById(R.id.weibofriend_close_layout);
		// With a listener and at least one pick, the names are stored as recent and the picks
		// delivered; an empty selection only shows a toast. The popup is dismissed and released in
		// every case, including when no listener was set.
		closeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectionListener != null) {
					if(selectedFriends!=null&&selectedFriends.size()>0){
						RecentFriendsStore instance = RecentFriendsStore.getInstance(context);
						instance.saveRecent(toNameList(selectedFriends));
						selectionListener.onFriendsSelected(selectedFriends);
					}else{
						CustomToast _toast = new CustomToast(AddFriendPopup.this.context);
						_toast.show("你尚没有选择要@的人", Toast.LENGTH_SHORT, Gravity.BOTTOM);
					}
				}
				dismissAndRelease();
			}
		});

    ImageView addFriendRefreshButton = (ImageView)this.contentView.findViewById(R.id.add_friend_refresh_button);
      addFriendRefreshButton.setImageResource(R.drawable.selector_addfriend_refresh);
		LinearLayout addFriendRefreshLayout = (LinearLayout)this.contentView.findViewById(R.id.add_friend_refresh_button_layout);
		addFriendRefreshLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the loading view and starts a fresh network load; the resulting message
				// hides it again.
				refreshFriends();
			}
		});
		
		this.letterSelectView = (WeiboSelectView) this.contentView.findViewById(R.id.weiboSeclectView); // 选择字母以定位好友列表的 LetterSelectView
		this.letterSelectView.setOnTouchingLetterChangedListener(this); // 设置在滚动选择框上下滚动监听器
		this.searchEditText = (EditText) this.contentView.findViewById(R.id.addFriendSearchEditText);
		this.searchEditText.setTextColor(theme.nameColor);
		this.searchEditText.setBackgroundResource(theme.edittextRes);
		this.searchEditText.addTextChangedListener(this.searchWatcher);
		this.atCountText = (TextView) this.contentView.findViewById(R.id.person_at);
		if(AppSettings.isNightModel(this.context)){
			this.contentView.findViewById(R.id.mask).setVisibility(View.VISIBLE);
		}
		if(this.groupedMode){
			this.atCountText.setText("");
		}
		this.loadingLayout = (LinearLayout) this.contentView.findViewById(R.id.loading);
		this.applyLayoutSizes();
		// Handles results on the constructing thread's Looper; the loading view is hidden after
		// any message, including unknown codes.
		this.resultHandler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Code 0 with an empty friend list falls to the toast branch, which uses the
					// server's message when it has text and a fixed string otherwise; a null
					// result does nothing besides hiding the loading view.
					if (AddFriendPopup.this.friendResult != null) {
						if (AddFriendPopup.this.friendResult.getFriends().size() > 0) {
							AddFriendPopup.this.friendList = AddFriendPopup.this.friendResult.getFriends();
					        int size = AddFriendPopup.this.friendList.size();
					        AddFriendPopup.this.letterIndexMap = new HashMap<String, Integer>(size);
					        // Grouped mode has no recent section, so sectionLetters gets one slot
					        // per friend and letter positions are not shifted; picks go to
					        // SingleFriendSelector.
					        if(AddFriendPopup.this.groupedMode){
					        	AddFriendPopup.this.sortFriendList();
						    	AddFriendPopup.this.sectionLetters = new String[AddFriendPopup.this.friendList.size()];
						    	AddFriendPopup.this.buildLetterIndex();
						    	FriendPickCallback selectCallback = new SingleFriendSelector();
								  AddFriendPopup.this.friendAdapter = new FriendListAdapter(
										  AddFriendPopup.this.context, AddFriendPopup.this.theme,
										  AddFriendPopup.this.friendList, AddFriendPopup.this, selectCallback);
							  AddFriendPopup.this.friendAdapter.setSectioned(true);
						      AddFriendPopup.this.friendListView.setAdapter(AddFriendPopup.this.friendAdapter);
					        }else{
						        // restoreRecentFriends runs before sectionLetters is sized and the
						        // index is built, because both use the size of recentFriends to
						        // shift letter positions past the recent rows at the top of the
						        // list.
						        AddFriendPopup.this.restoreRecentFriends();
						    	  AddFriendPopup.this.sortFriendList();
								  // 对 sectionLetters 进行初始化
								  int recentSize = AddFriendPopup.this.recentFriends == null ? 0 : AddFriendPopup.this.recentFriends.size();
								  AddFriendPopup.this.sectionLetters = new String[AddFriendPopup.this.friendList.size() + recentSize];
								  AddFriendPopup.this.buildLetterIndex();
								  AddFriendPopup.this.friendAdapter = new FriendListAdapter(
										  AddFriendPopup.this.context, AddFriendPopup.this.theme,
										  AddFriendPopup.this.friendList, AddFriendPopup.this, AddFriendPopup.this);		
								  AddFriendPopup.this.friendAdapter.setRecentFriends(AddFriendPopup.this.recentFriends);
							      AddFriendPopup.this.friendListView.setAdapter(AddFriendPopup.this.friendAdapter);
					        }
						      new StringBuilder().append(AddFriendPopup.this.isFriendListStale()).append("  ");
							  // A cached list older than three days triggers a background fetch,
							  // while the current list stays on screen.
							  if(AddFriendPopup.this.isFriendListStale()){
								  AddFriendPopup.this.fetchFriendsInBackground();
							  }
						} else {
							String msg_text = AddFriendPopup.this.friendResult.getMsg();
							if(msg_text!=null&&!"".equals(msg_text)){
								DialogHelper.showToast(msg_text, Gravity.BOTTOM,AddFriendPopup.this.context);
							}else{
								DialogHelper.showResToast(R.string.weibo_no_add_friends,Gravity.BOTTOM,AddFriendPopup.this.context);
							}
							
						}
					}
					break;
				// -1 comes from an empty source id or URL, and -2 from a worker finding no
				// network.
				case -1:
					DialogHelper.showResToast(R.string.weibo_no_add_friends,Gravity.BOTTOM,AddFriendPopup.this.context);
					break;
        case -2:
        	DialogHelper.showResToast(R.string.net_error,Gravity.BOTTOM,AddFriendPopup.this.context);
				}

				AddFriendPopup.this.loadingLayout.setVisibility(View.GONE);
			}
		};
	}

  /**
   * Sorts friendList in place; buildLetterIndex depends on friends with the same letter being
   * adjacent.
   */
  private void sortFriendList() {
    FriendComparator groupCompairOperator = new FriendComparator();
    Collections.sort(AddFriendPopup.this.friendList, groupCompairOperator);
  }

	//获取最新的好友列表
	private void fetchFriendsInBackground(){
		// Returns quietly on an empty source id or no network. Unlike requestFriendsAsync it posts
		// no message, so the UI is not told.
		if(this.sourceId==null||this.sourceId.length()<1){
			return;
		}
		if(!NetworkUtils.isNetworkConnected(context)){
			return ;
		}
		ThreadPoolManager.getInstance().post(new Runnable() {
			
			@Override
			public void run() {
				appService.getFriends_OL(AddFriendPopup.this.sourceId,AddFriendPopup.this.userToken);
			}
		});
	}
	/**
	 * 初始化recentFriends
	 */
	private void restoreRecentFriends(){
		// Stored names live under keys "0", "1", ... in most-recent-first order, so they are read
		// by index. Each name found moves its first matching friend out of friendList into
		// recentFriends, as a new model with only the name and an empty letter; unmatched names
		// are skipped. Example: stored {0: Bo, 1: Al} with friends [Al, Bo, Cy] gives recent [Bo,
		// Al] and friends [Cy].
		RecentFriendsStore instance = RecentFriendsStore.getInstance(this.context);
		Map<String, String> recentRecord = instance.loadRecent();
		if(recentRecord!=null&&recentRecord.size()!=0){
			recentFriends = new ArrayList<FriendModel>();
			int size = recentRecord.size();
			for(int j=0;j<size;j++){
				String name =recentRecord.get(j+"");
				for(int i=0,_size = this.friendList.size();i<_size;i++){
					FriendModel friendModel = this.friendList.get(i);
					if(name.equals(friendModel.getName())){
						// The break right after the removal matters: _size was cached, so
						// continuing would index past the shortened list.
						this.friendList.remove(i);
						FriendModel recentFriend = new FriendModel();
						recentFriend.setName(name);
						recentFriend.setLetter("");
						this.recentFriends.add(recentFriend);
						break;
					}
				}
			}
		}
		
	}
	
	/**
	 * Requires friendList sorted, with letterIndexMap and sectionLetters allocated. Maps each
	 * letter to the row where its run starts, offset by the recent rows. Example: 2 recent rows
	 * and letters [A, A, B] give A→2 and B→4, with sectionLetters[2]="A" and
	 * sectionLetters[4]="B".
	 */
	private void buildLetterIndex(){
		if (this.letters.size() > 0) {
			this.letters.clear();
		}
		int recentSize = this.recentFriends==null?0:this.recentFriends.size();

      
        for (int i = 0; i < this.friendList.size(); i++) {
        	String letter = this.friendList.get(i).getLetter(); // 当前好友对应的拼音首字母
        	// The first friend compares against "", so it starts a section unless its own letter
        	// is empty.
        	String preLetter = (i - 1 >= 0) ? this.friendList.get(i - 1).getLetter() : ""; // 当前字母的上一个字母
        	// 如果当前字母与上一个字母不同，说明本地字母表中没有此字母，则添加，如果相同，不做操作
        	if (!preLetter.equals(letter)) {
        		this.letterIndexMap.put(letter, i+recentSize);   // 每个字母对应联系人列表中的位置
        		this.sectionLetters[i+recentSize] = letter;
        		this.letters.add(letter);
        	}
        }
	}

	/**
	 * 初始化 overlayText
	 */
	private void initOverlay() {	
		this.overlayText = (TextView) LayoutInflater.from(context).inflate(R.layout.overlay, null);// 给 overlayText 装载 xml 中定义的 TextView
		// The overlay is a fixed 70 dp square.
		int dp70 = DensityUtils.dpToPx(context, 70);
		this.overlayText.setMinHeight(dp70);
		this.overlayText.setMaxHeight(dp70);
		this.overlayText.setMinWidth(dp70);
		this.overlayText.setMaxWidth(dp70);
		// An alpha of 30 out of 255 leaves the background mostly see-through.
		this.overlayText.getBackground().setAlpha(30);
		this.overlayText.setTextColor(this.theme.contentColor);
		this.overlayText.setVisibility(View.INVISIBLE);
		// A separate window that is neither focusable nor touchable, so touches reach the popup
		// beneath it. It is removed when the popup is dismissed (also by the back key or an
		// outside touch), or in dismissAndRelease.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.windowManager.addView(this.overlayText, params);
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				removeOverlay();
			}
		});
	}

	/**
	 * 3*24*3600*1000 is 259,200,000 ms, or three days, which still fits in an int. Requires a
	 * non-null friendResult; it is only called from the code-0 branch after that check.
	 */
	private boolean isFriendListStale(){
		Long nowTime =  System.currentTimeMillis();
		Long oldTime = this.friendResult.getDownTime();
		return nowTime-oldTime>3*24*3600*1000;
	}

	// 刷新好友列表
	private void refreshFriends() {
		// The loading view shown here is hidden by whichever message the load posts, which comes
		// after up to a 2 second delay on errors.
		this.requestFriendsAsync();
		this.loadingLayout.setVisibility(View.VISIBLE);
	}

  private void requestFriendsAsync() {
		// An empty id reports -1 after 2 seconds. The network check runs on the worker and reports
		// -2 after 1 second, and on success the result is stored before message 0 is sent.
		if(this.sourceId==null||this.sourceId.length()<1){
			if(this.resultHandler!=null){
				this.resultHandler.sendEmptyMessageDelayed(-1, 2000);
			}
			return;
		}
    ThreadPoolManager.getInstance().post(new Runnable() {
      @Override
      public void run() {
				if(!NetworkUtils.isNetworkConnected(context)){
					if(AddFriendPopup.this.resultHandler!=null){
						resultHandler.sendEmptyMessageDelayed(-2, 1000);
					}		
					return;
				}
		    AddFriendPopup.this.friendResult = AddFriendPopup.this.appService.getFriends_OL(AddFriendPopup.this.sourceId,userToken);
        if (AddFriendPopup.this.resultHandler != null) {
          AddFriendPopup.this.resultHandler.sendEmptyMessage(0);
        }
      }
    });
  }

	/**
	 * Matches names by case-insensitive substring, recent friends first, each group in its current
	 * order. Example: "al" matches "Alan" and "Sal". Returns an empty list when nothing matches or
	 * nothing is loaded.
	 */
	private List<FriendModel> filterFriends(String searchText) {
		List<FriendModel> result = new ArrayList<FriendModel>();
		new StringBuilder().append("searchText").append(searchText);
		if(this.recentFriends!=null){
			for (int i = 0; i < this.recentFriends.size(); i++) {
				if (this.recentFriends.get(i).getName().toLowerCase().contains(searchText.toLowerCase())) {
					result.add(this.recentFriends.get(i));
				}
			}
		}
		
		if(this.friendList!=null){
			for (int j = 0; j < this.friendList.size(); j++) {
				if (this.friendList.get(j).getName().toLowerCase().contains(searchText.toLowerCase())) {
					result.add(this.friendList.get(j));
				}
			}
		}
		
		return result;
	}
	/**
	 * 将选中的人转换成名字的列表
	 * @param friends
	 * @return
	 */
	private List<String> toNameList(List<FriendModel> friends){
		// Requires a non-null list; order is kept, so RecentFriendsStore gets the picks in
		// selection order.
		List<String> result = new ArrayList<String>();
		for(int i=0,size=friends.size();i<size;i++){
			result.add(friends.get(i).getName());
		}
		return result;
	}
	/**
	 * Applies pixel sizes from Dimens, and COMPLEX_UNIT_PX stops the text sizes being scaled
	 * again. The casts assume the parent layout types in R.layout.addfriend. LayoutParams are
	 * edited in place without setLayoutParams, which takes effect because the constructor calls
	 * this before the first layout.
	 */
	public void applyLayoutSizes() {
		this.overlayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.captionTextSize);
		this.atCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.captionTextSize);
		this.searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.inputTextSize);
		RelativeLayout.LayoutParams titleLayoutLP = (RelativeLayout.LayoutParams) this.titleLayout.getLayoutParams();
		titleLayoutLP.height = Dimens.titleBarHeight;
		RelativeLayout.LayoutParams seclettViewLP = (RelativeLayout.LayoutParams) this.letterSelectView.getLayoutParams();
		seclettViewLP.width = Dimens.letterBarWidth;
		LayoutParams loadingLayoutLP = this.loadingLayout.getLayoutParams();
		RelativeLayout.LayoutParams _loadingLayoutLP = (RelativeLayout.LayoutParams) loadingLayoutLP;
		_loadingLayoutLP.width = Dimens.loadingWidth;
		_loadingLayoutLP.bottomMargin =Dimens.loadingBottomMargin;
		ProgressBar progressBar =  (ProgressBar)this.contentView.findViewById(R.id.loding_progressbar);
		LayoutParams _loadingProgressBarLayoutLP=  progressBar.getLayoutParams();
		LinearLayout.LayoutParams loadingProgressBarLayoutLP = (LinearLayout.LayoutParams) _loadingProgressBarLayoutLP;
		loadingProgressBarLayoutLP.bottomMargin= loadingProgressBarLayoutLP.topMargin=loadingProgressBarLayoutLP.rightMargin=loadingProgressBarLayoutLP.leftMargin=Dimens.loadingMargin;
		
		TextView loadingText = (TextView)this.contentView.findViewById(R.id.loading_text);
		LayoutParams _loadingTextLayoutLP=  loadingText.getLayoutParams();
		LinearLayout.LayoutParams loadingTextLayoutLP = (LinearLayout.LayoutParams) _loadingTextLayoutLP;
		loadingTextLayoutLP.bottomMargin=loadingTextLayoutLP.topMargin = loadingTextLayoutLP.rightMargin = Dimens.loadingMargin;
		
		ImageView closeButton = (ImageView) this.contentView.findViewById(R.id.weibofriend_close);
		closeButton.setImageResource(R.drawable.selector_addfriend_close);
		LayoutParams closeLayoutParams = closeButton.getLayoutParams();
		LinearLayout.LayoutParams _closeLayoutParams = (LinearLayout.LayoutParams) closeLayoutParams;
		_closeLayoutParams.height = _closeLayoutParams.width = Dimens.iconSize;
		ImageView refreshButton = (ImageView) this.contentView.findViewById(R.id.add_friend_refresh_button);
		LayoutParams refreshLayoutParams = refreshButton.getLayoutParams();
		LinearLayout.LayoutParams _refreshLayoutParams = (LinearLayout.LayoutParams) refreshLayoutParams;
		_refreshLayoutParams.height = _refreshLayoutParams.width = Dimens.iconSize;
	}

	/**
	 * Removes the letter overlay's window once; a dismissal and dismissAndRelease both reach it.
	 */
	private void removeOverlay() {
		if(this.windowManager!=null&&this.overlayText!=null){
			this.windowManager.removeView(this.overlayText);
			// Nulling both fields makes a second call do nothing, since removing a view that is no
			// longer attached would throw.
			this.windowManager = null;
			this.overlayText = null;
		}
	}

	/**
	 * After this the popup cannot be reused. Result messages already queued are dropped, a nulled
	 * resultHandler stops worker threads from posting, and a nulled overlayText makes pending hide
	 * tasks do nothing.
	 */
	public void dismissAndRelease() {
		// dismiss() reaches removeOverlay through the dismiss listener only when the popup is
		// showing; the direct call covers a popup that was never shown.
		this.dismiss();
		removeOverlay();

		this.anchorView = null;
		this.letterSelectView = null;
		this.friendListView = null;
		this.hideTask = null;
		// Queued messages must go before loadingLayout is nulled below, since dispatchMessage sets
		// its visibility for every code.
		this.resultHandler.removeCallbacksAndMessages(null);
		this.resultHandler = null;
		this.uiHandler = null;
		this.friendResult = null;
		this.letterIndexMap = null;
		this.sectionLetters = null;
		this.loadingLayout = null;
		
	}


	/**
	 * Runs getFriends(url) on a worker. A result with state 0 is replaced by getFriends_OL(url,
	 * token) after a network check, which posts -2 after 1 second when offline. An empty URL posts
	 * -1 after 2 seconds, and message 0 follows once friendResult is assigned.
	 */
	public void loadFriendsFromUrl(final String url) {
		if(TextUtils.isEmpty(url)){
			if(this.resultHandler!=null){
				this.resultHandler.sendEmptyMessageDelayed(-1, 2000);
			}
			return;
		}
		new StringBuilder().append("url:").append(url);
				ThreadPoolManager.getInstance().post(new Runnable() {
					public void run() {
						AddFriendPopup.this.friendResult  = AddFriendPopup.this.appService.getFriends(url);
				        if(AddFriendPopup.this.friendResult.getState()==0){
				          if(!NetworkUtils.isNetworkConnected(context)){
				            if(AddFriendPopup.this.resultHandler!=null){
				              resultHandler.sendEmptyMessageDelayed(-2, 1000);
				            }		
				            return;
				          }
				          AddFriendPopup.this.friendResult = AddFriendPopup.this.appService.getFriends_OL(url,userToken);
				        }
					    if (AddFriendPopup.this.resultHandler != null) {
					      AddFriendPopup.this.resultHandler.sendEmptyMessage(0);
					    }
					}
				});
	}

	public void showAtBottom() {
		// The load is started before the popup is shown; the list fills in when message 0 arrives.
		this.loadFriendsFromUrl(this.sourceId);
		/** 设置PopuWindow相对与指定View的位置 */
		this.showAtLocation(this.anchorView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Letters missing from the index are ignored, as is any call after dismissAndRelease nulls
	 * letterIndexMap. Otherwise the list jumps to the section start, the overlay shows the letter,
	 * and the 1.2 second hide timer restarts, so moving across letters keeps the overlay visible.
	 */
	@Override
	public void onLetterChanged(String letter) {
		if ((this.letterIndexMap != null) && (this.letterIndexMap.get(letter) != null)) {
			int pos = this.letterIndexMap.get(letter).intValue();
			this.friendListView.setSelection(pos);
			this.overlayText.setText(this.sectionLetters[pos]);
			this.overlayText.setVisibility(View.VISIBLE);
			this.uiHandler.removeCallbacks(this.hideTask);
			this.uiHandler.postDelayed(this.hideTask, 1200L);
		}
	}

	/**
	 * Toggles the pick using FriendModel equality, so picking the same friend again removes it,
	 * then updates the count label with the new selection size.
	 */
	@Override
	public void onFriendPicked(FriendModel pickedFriend) {
		if(this.selectedFriends==null){
			this.selectedFriends = new ArrayList<FriendModel>();
		}
		if(this.selectedFriends.contains(pickedFriend)){
			this.selectedFriends.remove(pickedFriend);
		}else{
			this.selectedFriends.add(pickedFriend);
		}
		String at  = "选择@的人("+this.selectedFriends.size()+")";

		this.atCountText.setText(at);
		if(this.selectedFriends!=null){
			new StringBuilder().append(this.selectedFriends.size()).append(" ");
		}
	}

	/**
	 * Empty text restores the full list with its recent section; any other text shows the flat
	 * filtered list without it. Changes made before a non-empty list has loaded are ignored.
	 */
	private void initSearchWatcher() {
		this.searchWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
        if(AddFriendPopup.this.friendList==null||AddFriendPopup.this.friendList.size()==0){
			return;
        }
		if ("".equals(s.toString())) {
			AddFriendPopup.this.friendAdapter.setRecentFriends(AddFriendPopup.this.recentFriends);
			AddFriendPopup.this.friendAdapter.setFriendList(AddFriendPopup.this.friendList);
		} else {
			List<FriendModel> filtered = AddFriendPopup.this.filterFriends(s.toString());
			AddFriendPopup.this.friendAdapter.setRecentFriends(null);
			AddFriendPopup.this.friendAdapter.setFriendList(filtered);
		}
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		};
	}
	/**
	 * 设置选择结果回调监听
	 * @param selectionListener
	 */
	public void setSelectionListener(FriendSelectListener selectionListener){
		this.selectionListener = selectionListener;
	}

	/**
	 * Read when message 0 is handled, so it must be set before the load result arrives.
	 */
	public void setGroupedMode(boolean groupedMode){
		this.groupedMode = groupedMode;
	}

	/**
	 * Grouped-mode pick: replaces the selection with the single friend, delivers it at once and
	 * releases the popup, without storing it as recent. Requires setSelectionListener to have been
	 * called.
	 */
	class SingleFriendSelector implements FriendPickCallback{

		@Override
		public void onFriendPicked(FriendModel pickedFriend) {
			if(AddFriendPopup.this.selectedFriends==null){
				AddFriendPopup.this.selectedFriends = new ArrayList<FriendModel>();
			}
			AddFriendPopup.this.selectedFriends.clear();
			AddFriendPopup.this.selectedFriends.add(pickedFriend);
			if(selectedFriends!=null){
				new StringBuilder().append(selectedFriends.size()).append(" ");
			}
			selectionListener.onFriendsSelected(selectedFriends);
			dismissAndRelease();
		}
	}

}
