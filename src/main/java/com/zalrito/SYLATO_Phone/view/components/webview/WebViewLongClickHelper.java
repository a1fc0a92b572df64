/*
 * Shows an image menu when the user long-presses a picture in a WebView, but only for pages whose
 * URL or launch Bundle carries longclick=Y. The factory methods check that flag and either attach
 * a long-click listener or return null; closeUnlessLongClickEnabled releases an old helper when a
 * new URL lacks the flag. On a long press, the image source goes to resolveImageAndShowMenu. That
 * method first writes base64 sources to a file on an io thread, then returns to the main thread.
 * showLongClickMenu then opens a share/save/view dialog whose clicks dispatch to shareImage,
 * saveImage or openScanPage and then close the menu. release detaches the listener and drops the
 * Activity and WebView.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.components.gif.GifUtil;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanSimpleActivity;
import com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.image.ImageSaver;
import app.util.DialogHelper;
import app.util.FileStorage;
import app.util.Md5Utils;
import app.util.NetworkUtils;
import app.util.UrlParamUtils;
import permission.PermissionHelper;
import imageutil.ImageLoaderHelper;
import io.reactivex.observers.DisposableObserver;
import share.menu.ShareArgs;
import share.menu.ShareMenuHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * WebView长按事件的帮助类
 */

public class WebViewLongClickHelper {
    private WebView hostWebView;
    private Activity hostActivity;
    // 系统内部简单初始化，允许抛出空指针
    private WebViewLongClickHelper(@NonNull Activity activity, @NonNull WebView webView){
        this.hostWebView = webView;
        this.hostActivity = activity;
        this.hostWebView.setOnLongClickListener(createLongClickListener(webView));
    }

    /**
     * Closes the menu fragment; if no menu was dismissed, one back-stack entry is popped instead.
     * Hosts that are not a FragmentActivity do nothing here.
     */
    private void dismissOrPopBackStack() {
        if(hostActivity instanceof FragmentActivity){
            FragmentManager fragmentManager = ((FragmentActivity)hostActivity).getSupportFragmentManager();
            boolean dismissed = DefaultMenuDialogFragment.dismissMenu(fragmentManager);
            if(!dismissed && fragmentManager.getBackStackEntryCount() > 0){
                fragmentManager.popBackStack();
            }
        }
    }

    /**
     * Parsed params with longclick=y (case ignored) keep oldHelper; longclick=N or no longclick
     * key releases it. A null helper or an empty URL leaves everything as it is.
     */
    public static void closeUnlessLongClickEnabled(@Nullable WebViewLongClickHelper oldHelper,@Nullable String newUrl){
        if(oldHelper != null && !TextUtils.isEmpty(newUrl)){
            HashMap<String,String> newParams = UrlParamUtils.parseUrlParams(newUrl);
            if(newParams == null || newParams.size() <= 0 || !newParams.containsKey("longclick") || !"Y".equalsIgnoreCase(newParams.get("longclick"))){
                oldHelper.release();
            }
        }
    }
    /**
     * 第一次Bundle初始化的时候使用
     * @param activity : 需要activity 作为上下文
     * @param webView : 需要操作响应事件的webview
     * @param urlBundle : 含有url字段的bundle
     * @param closeForceBundle : 备用的bundle，urlBundle为空时使用
     * @return ：如果符合初始化条件，返回一个helper，否则返回null
     */
    public static WebViewLongClickHelper createFromBundles(@NonNull Activity activity,@NonNull WebView webView,Bundle urlBundle,Bundle closeForceBundle){
        // Unlike createFromUrl, no earlier helper is released here.
        if(!isLongClickEnabled(urlBundle,closeForceBundle)){ return null; }
        return new WebViewLongClickHelper(activity,webView);
    }

    /**
     * 根据url判断是否响应长按事件
     * @param activity : 上下文
     * @param webView : 需要操作响应的webview
     * @param url : 需要检索是否允许响应长按事件的url
     * @param currentHelper : 当前的helper，url不允许长按时会被释放
     * @return ： 如果允许那么初始化返回helper, 否则返回空
     */

    public static WebViewLongClickHelper createFromUrl(@NonNull Activity activity,@NonNull WebView webView,@NonNull String url,@Nullable WebViewLongClickHelper currentHelper){
        // Runs before the check, so an old helper is dropped even when this call returns null.
        // When the URL allows long click, the old helper stays, but the new one's listener
        // replaces it on the WebView.
        closeUnlessLongClickEnabled(currentHelper,url);
        if(!hasLongClickParam(url)){ return null; }
        return new WebViewLongClickHelper(activity,webView);
    }
    // 处理长按网页图片，对可能存在的base64集图片进行处理
    private void resolveImageAndShowMenu(String imageUrl){
        // The map runs on Schedulers.io() and the menu opens on the main thread with the returned
        // md5 key. A null result from saveImageFromUrl becomes an error in RxJava 2's map, which
        // the empty onError absorbs, so no menu appears.
        if(Base64ImageHelper.isBase64ImageUrl(imageUrl)){
            DisposableObserver<String> observer = new DisposableObserver<String>() {
                @Override
                public void onNext(String s) {
                    if(TextUtils.isEmpty(s)){
                        return;
                    }
                    new StringBuilder().append("DisposableObserver s : ").append(s);
                    showLongClickMenu(s);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            };
            Observable.just(imageUrl).map(new Function<String, String>() {
                @Override
                public String apply(String t) {
                    return saveImageFromUrl(t,hostActivity);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else{
            showLongClickMenu(imageUrl);
        }
    }
    // 判断bundle数据是否对该帮助类初始化并构造的最小判断条件
    private static boolean isLongClickEnabled(Bundle urlBundle,Bundle closeForceBundle){
        // urlBundle wins whenever it is non-null, even without a url entry; closeForceBundle is
        // read only when urlBundle is null.
        Bundle bundle = urlBundle;
        if(bundle == null){
            bundle = closeForceBundle;
        }

        if(bundle == null){ return false;}

        String url = bundle.getString("url");
        String forceCloseLongClick = bundle.getString("longclick");
        // An explicit longclick extra of Y (case ignored) turns the helper on whatever the url's
        // own parameters say.
        if( "Y".equalsIgnoreCase(forceCloseLongClick)){
            return true;
        }

        return hasLongClickParam(url);
    }
    /**
     * Parsed params {longclick=Y} give true; {longclick=N}, an empty or null map, or an empty url
     * give false.
     */
    private static boolean hasLongClickParam(@NonNull String url){
        if(TextUtils.isEmpty(url)){ return false;}
        HashMap<String,String> params = UrlParamUtils.parseUrlParams(url);

        return (params != null && params.size() > 0 && params.containsKey("longclick") && "Y".equalsIgnoreCase(params.get("longclick")));

    }
    /**
     * 保存长按的webview中的base64图片
     */
    private String saveImageFromUrl(@NonNull String srcUrl, @NonNull Context context){
        if(TextUtils.isEmpty(srcUrl)){
            return null;
        }
        //1. 获取base64的字符串
        String[] base64Array = srcUrl.split(",");
        if(base64Array.length >= 2){
            //2. 计算md5文件名及存储路径
            String md5Key = Md5Utils.md5Half(srcUrl);
            String dirName = FileStorage.getInstance().getDirName(2);
            String fileName = ImageLoaderHelper.generateCacheName(md5Key);
            //3. 保存图片
            Base64ImageHelper.saveBase64Image(base64Array[1],dirName,fileName,context);
            return md5Key;
        }
        return null;
    }

    private void saveImage(@NonNull Activity activity,String imageUrl){
        if(TextUtils.isEmpty(imageUrl)){
            return;
        }
        // 检查权限，未授权时申请
        if(PermissionHelper.requestPermissionIfNeeded(activity, 110, -1)){
            ImageSaver.saveImage(activity,imageUrl,imageUrl,GifUtil.isGif(imageUrl),true);
        }
    }

    private void openScanPage(@NonNull String imageUrl){
        Intent intent = new Intent(hostActivity, PhotoScanSimpleActivity.class);
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imageUrl);
        // Opens the viewer on a one-item list starting at index 0.
        Bundle localBundle = new ShareArgs().setIndex(0).setListUrls(imageUrls).build();
        intent.putExtras(localBundle);
        hostActivity.startActivity(intent);
    }

    private void showLongClickMenu(final String url){
        // Needs a non-empty url, a host that is still set (it is null after release) and a network
        // connection; without a network only a toast is shown.
        if(!TextUtils.isEmpty(url) && hostActivity != null){
            if(!NetworkUtils.isNetworkConnected(hostActivity)){
                DialogHelper.showResToast(R.string.check_your_network_setting,Gravity.BOTTOM,hostActivity);
                return;
            }
            //初始化构造器
            String[] itemNames =
                    {VerticalItemMenuLayout.VerticalMenuItemType.WebView_Long_Click_Share_Picture.name(),
                    VerticalItemMenuLayout.VerticalMenuItemType.WebView_Long_Click_Save_Picture.name(),
                    VerticalItemMenuLayout.VerticalMenuItemType.WebView_Long_Click_Scan_Picture.name()};
            DialogBuilder builder = new DialogBuilder().setTitleArrayId(R.array.webview_long_click_menu_array).setTitleArrayNames(itemNames).setTitleGravity(Gravity.START);
            DefaultMenuDialogFragment menuFragment = DefaultMenuDialogFragment.newInstance(builder);
            menuFragment.setMenuItemClickListener(createMenuItemListener(url));
            // With a host that is not a FragmentActivity, the menu is built but never shown.
            if(hostActivity instanceof FragmentActivity){
                DefaultMenuDialogFragment.showMenu(((FragmentActivity) hostActivity).getSupportFragmentManager(),menuFragment);
            }

        }
    }

    /**
     * Clearing the listener stops long presses from reaching this helper; the nulled host also
     * makes showLongClickMenu and the share failure toast skip their work.
     */
    public void release(){
        if(hostWebView != null){
            hostWebView.setOnLongClickListener(null);
            hostWebView = null;
        }
        hostActivity = null;
    }
    @NonNull
    private View.OnLongClickListener createLongClickListener(@NonNull final WebView webView){
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(webView == null){
                    return false;
                }
                // The hit test reports what lies under the last touch; only plain images and
                // images inside links are handled, with getExtra giving the image source.
                WebView.HitTestResult result = webView.getHitTestResult();
                switch (result.getType()){
                    case WebView.HitTestResult.IMAGE_TYPE:
                        new StringBuilder().append("WebView.HitTestResult.IMAGE_TYPE : ").append(result.getExtra());
                        resolveImageAndShowMenu(result.getExtra());
                        break;
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        new StringBuilder().append("WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE : ").append(result.getExtra());
                        resolveImageAndShowMenu(result.getExtra());
                        break;
                    default:
                        break;
                }
                // Returns false in every case, so the long press is not marked as consumed and the
                // WebView keeps its own handling.
                return false;
            }
        };
    }

    @NonNull
    private VerticalItemMenuLayout.OnVerticalMenuItemClickListener createMenuItemListener(@NonNull final String url) {
        return new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
            @Override
            public void onVerticalMenuItemClick(DialogBuilder builder, VerticalItemMenuLayout.VerticalMenuItemType choseItemType) {
                // The network is checked again at click time because it may have dropped since the
                // menu opened; the menu is closed on this path too.
                if(!NetworkUtils.isNetworkConnected(hostActivity)){
                    DialogHelper.showResToast(R.string.check_your_network_setting,Gravity.BOTTOM,hostActivity);
                    dismissOrPopBackStack();
                    return;
                }
                switch (choseItemType){
                    case WebView_Long_Click_Save_Picture :
                        saveImage(hostActivity,url);
                        break;
                    case WebView_Long_Click_Share_Picture :
                        shareImage(url);
                        break;
                    case WebView_Long_Click_Scan_Picture:
                        openScanPage(url);
                        break;
                    default:
                        break;
                }
                // Runs after every choice, unknown types included.
                dismissOrPopBackStack();
            }
        };
    }

    private void shareImage(@NonNull final String url){
        // The image is loaded first so sharing starts only once it is available; the share menu is
        // given the original url as its path, not the loaded Bitmap.
        ImageLoaderHelper.loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The host is checked because loading can finish after release has cleared it.
                if(hostActivity != null){
                    DialogHelper.showResToast(R.string.image_load_failed,Gravity.BOTTOM,hostActivity);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(hostActivity instanceof FragmentActivity){
                    ShareMenuHelper.ShareInfo shareInfo = new ShareMenuHelper.ShareInfo().setPath(url);
                    new ShareMenuHelper(hostActivity,((FragmentActivity) hostActivity).getSupportFragmentManager(),shareInfo).showMenu();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        },hostActivity);
    }
}
