/*
 * A share editing screen that forwards content to a social account. onCreate reads the intent
 * extras through ShareDataParser into mode flags and texts, and initData configures the base share
 * UI from them. onSendClicked writes the final text and picture choice back into the launching
 * intent's extras, then starts ShareTask and closes. In post mode (isPicSelectable) the original
 * text goes into the editor with the quoted text appended. The repost, cover, feature and picture
 * modes only append the original and quoted text.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.CustomToast;

import solvarix.ShareDataParser;
import solvarix.ShareTask;
import app.util.VersionUtils;

import java.io.UnsupportedEncodingException;

public class RetransmissionActivity extends BaseShareActivity{

    private String sourceName = null;

    private String content = null;
    
    private String quoteText = null;
    
    private String originalText = null;
    
    private String retweetText = null;
    
    private String sourceText = null;

    private CustomToast toastHelper = null;
    
    private boolean hasTitle = false;
    
    private boolean isPicShare = false;

    private boolean isRepost = false;
    
    private boolean isBindPic = false;

    private boolean isNoContent = false;
    
    private boolean isVideo = false;
    
    private boolean isPicSelectable = false;
    
    private boolean isForwardable = false;
    
    @Override
    public void onSendClicked() {
        // When the edit text plus appendedText goes over maxTextLength, the remaining count is negative
        // and nothing is sent.
        if( textCounter.count(editText.getText().toString()+appendedText , maxTextLength)<0){
            toastHelper.show(getString(R.string.input_outside), Toast.LENGTH_SHORT,Gravity.BOTTOM);
        }else {
            String shareContent = editText.getText().toString();
            content = shareContent + appendedText;
            // The launching intent's extras are reused, so ShareTask receives every original field
            // plus the keys added below.
            Intent intent = this.getIntent();
            Bundle bundle = intent.getExtras();
            boolean isPicObtain  = false;
            // The picture choice comes from the selector overlay while it is visible, otherwise
            // from attachPicture.
            if(picSelector.getVisibility() == View.VISIBLE){				
            	isPicObtain = picSelector.isSelectorVisible();
            }else {
				isPicObtain = attachPicture;
			}
            // The order of these checks matters. Post mode always records the picture choice.
            // Invite mode (isNoContent) sends a null share_content. Any non-picture share records
            // the choice. A picture share with an empty editor prefixes appendedText with the
            // qqzone_image_header string.
            if ( isPicSelectable ) {
                bundle.putBoolean( "PIC_ISSELECT", isPicObtain );
            } else if(isNoContent){
            	shareContent = null;
            }else if (!isPicShare) {
            	bundle.putBoolean( "PIC_ISSELECT", isPicObtain );
			}else {
				if (TextUtils.isEmpty(editText.getText().toString()) ) {
					content = getString(R.string.qqzone_image_header) + appendedText;
				} 
			}
            bundle.putString("content", content);
            bundle.putString("share_content", shareContent);
            ShareTask.start(this, bundle);
            close();
        }
    }

    // 页面初始化
    public void initData() {
        setPersonLayoutVisible(true);
        atButton.setVisibility(View.VISIBLE);
        setTranspondVisible(true);
        setGalleryVisible(true);
        setEmojiVisible(true);
        setAttachedPictureVisible(true);

        String defaultContent = "";
        appendedText = defaultContent;

        // Only post mode touches the editor here. A plain share with no mode flag leaves
        // appendedText empty.
        if(!isPicShare && !isRepost && !isBindPic && !isVideo){
            if( isPicSelectable ) {
                retweetText = originalText;
                appendedText = " " + quoteText;
                if(!TextUtils.isEmpty(retweetText) ){
                	// totalLength is the room left after appendedText. A retweet longer than twice
                	// that many bytes is cut to 2*room-3 bytes and gets "..." appended. For
                	// example, with room 100, a 250-byte text becomes 197 bytes plus the three
                	// dots, 200 bytes in all.
                	int totalLength = textCounter.count(new StringBuilder(appendedText==null?"":appendedText) , maxTextLength);
                	int hasWeiZeLength = retweetText.getBytes().length;            	
                	if(hasWeiZeLength > totalLength*2 ){
                		try {
                			retweetText = VersionUtils.truncateToByteLength(retweetText, totalLength*2-3);
                			retweetText = retweetText + "...";
        				} catch (UnsupportedEncodingException ex) {
        					// With an unsupported encoding the editor text is dropped entirely.
        					retweetText = "";
        				}              	
                	}
                	editText.setText(retweetText);
                }
                // From here originalText holds the quote, so the article title set below shows the
                // quoted text.
                originalText = quoteText;
                setEditNum(String.valueOf(textCounter.count(
                		new StringBuilder( retweetText.subSequence(0, retweetText.length()) ).append(appendedText==null?defaultContent:appendedText), maxTextLength)));
            }

        } else {

            // Joins the original and quoted text with a space, e.g. "Title" and "link" give "Title
            // link". A missing quote falls back to defaultContent, which is still empty at this
            // point.
            defaultContent = new StringBuilder(
                    TextUtils.isEmpty(originalText) ? "" : originalText).append(" ")
                    .append(
                            TextUtils.isEmpty(quoteText) ? defaultContent : quoteText)
                    .toString();
            appendedText = defaultContent;
            setEditNum(String.valueOf(textCounter.count(appendedText, maxTextLength)));
        }

        if (!hasTitle) {
        	hideArticleTitle();
        }

        // The picture selector is shown only for a picture share that has a picture path. Post
        // mode hides the attach option when isForwardable is true.
        if (isPicSelectable) {
            hidePicSelectorView();
            setAttachedPictureVisible(!isForwardable);

        } else if (TextUtils.isEmpty(sourceText)) {
            hidePicSelectorView();
            setAttachedPictureVisible( true );

        }else {
        	if (!isPicShare && isRepost) {
        		hidePicSelectorView();
                setAttachedPictureVisible( false );

        	} else if (isPicShare) {
                setAttachedPictureVisible( true );
                showPicSelector( sourceText, false );

        	} else {
        		hidePicSelectorView();
                setAttachedPictureVisible( true );
			} 
		}
        setTitle(sourceName);
        
        if (!TextUtils.isEmpty(originalText)) {

            if ( isPicSelectable ) {
                setArticleTitle(originalText);

            } else {
                setArticleTitle(originalText);
            }

        }else{
        	hideArticleTitle();
        }
        
        // The content from the intent is HTML and is rendered to plain text for the editor.
        // Without content, the share_reason hint is shown instead.
        if(content != null){
        	setEditText( Html.fromHtml(content).toString() );
        } else {
            setEditHint( getResources().getString( R.string.share_reason ) );
        }
        String.valueOf(textCounter.count(appendedText, maxTextLength));
        
        // The @ button is hidden when the intent brought no friend URL.
        if(TextUtils.isEmpty(friendAccount)){
        	atButton.setVisibility(View.GONE);
        }
    }
    
    void parseIntent(Intent intent) {
        if(intent != null){
        	Bundle bundle = intent.getExtras();
            // Without extras the activity finishes, but onCreate still calls initData with the
            // default field values.
            if(bundle == null){
                finish();
                return;
            }
            ShareDataParser shareData = new ShareDataParser();
            shareData.parse(bundle);
            
            isRepost = shareData.isTransmitArticle();
            isVideo = shareData.isTransmitCover();
            isBindPic = shareData.isTransmitFeature();
            isPicShare = shareData.isTransmitPic();
            isNoContent = shareData.isTransmitInvite();
            isPicSelectable = shareData.isTransmitPost();
            isForwardable = shareData.isSupportCapture();
            hasTitle =  shareData.isBiaoqing();

            sourceName = shareData.getShareWindowTitle();
            friendAccount = shareData.getFriendUrl();
            content = shareData.getContent();
            quoteText = shareData.getWebUrl();
            originalText = shareData.getContentTitle();
            sourceText = shareData.getPicPath();
            friendAccountExtra = shareData.getSnsPk();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);
        super.onCreate(savedInstanceState);
        toastHelper = new CustomToast(this);
        // parseIntent must run before initData, which reads every field it sets.
        parseIntent(getIntent());
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(addFriendPopup != null){
            addFriendPopup.dismissAndRelease();
        }
        if(toastHelper!= null){
            toastHelper.cancel();
        }
    }
}
