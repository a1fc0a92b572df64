/*
 * Hosts a barcode scanner view inside a fragment and turns scanned text into in-app navigation.
 * onCreateView keeps the scanner view and the root view. onActivityCreated binds a CaptureManager
 * to the scanner view, launches an integrator scan with VideoPlaybackActivity as the capture
 * activity, and asks for camera permission, resuming capture once it is granted. The lifecycle and
 * hidden-state callbacks pause and resume capture; resumeScanning and onResume skip resuming while
 * the host's isQrMode returns true. ScanResultTask, started by QrResultHandler, sends the scanned
 * content to a server address from the common API and opens the returned item by its type, falling
 * back to a plain text screen.
 */
package com.zalrito.SYLATO_Phone.view.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.analytics.OpenSource;
import app.config.SettingsStore2;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;

import ads.ContentOpener;

import cn.zalrito.future.R;

import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.ar.VideoPlaybackActivity;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.cover.CheckPermissionHelper;
import com.zalrito.SYLATO_Phone.view.share.forwardopen.AROpenInfoResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import permission.PermissionHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CustomCaptureFragment extends BaseFragment {

    private CaptureManager captureManager;
    private DecoratedBarcodeView barcodeView;

    private CheckPermissionHelper permissionHelper;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_zxing_layout, container, false);
        barcodeView = view .findViewById(R.id.zxing_barcode_scanner);
        // The root view is kept so onHiddenChanged can toggle its visibility and post the delayed
        // runnable, and so onDestroy can remove that runnable.
        rootView = view;
        return view;
    }

    private View rootView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs barcodeView from onCreateView, so this must run after it, and it assumes
        // getActivity() is non-null here.
        captureManager = new CaptureManager(getActivity(), barcodeView);
        captureManager.initializeFromIntent(getActivity().getIntent(), savedInstanceState);

        // initiateScan starts the capture activity through an Intent, and its outcome comes back
        // as an activity result that QrResultHandler.handleActivityResult can parse.
        IntentIntegrator intentIntegrator = new IntentIntegrator(getActivity());
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.setCaptureActivity(VideoPlaybackActivity.class);
        intentIntegrator.initiateScan();

        // Decoding is armed here, but capture only resumes after the permission callback reports a
        // grant.
        captureManager.decode();
        permissionHelper = CheckPermissionHelper.attach(this);
        // The callback can run later, once the user answers the permission prompt;
        // onRequestPermissionsResult passes that answer on to this helper.
        permissionHelper.checkPermission(CheckPermissionHelper.PermissionType.CAMERA,granted ->  resumeScanning(granted));
    }

    /**
     * True only when the host is VideoPlaybackActivity and its isQrMode returns true; any other
     * host gives false.
     */
    private boolean isVideoPlaying() {
        if (getActivity() instanceof VideoPlaybackActivity) {
            return ((VideoPlaybackActivity) getActivity()).isQrMode();
        }
        return false;
    }
    /**
     * A denied permission leaves capture paused, with no retry from this method.
     */
    private void resumeScanning(boolean granted) {
        if (!granted) {
            return;
        }
        if (captureManager != null && !isVideoPlaying()) {
            captureManager.onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only the barcode view, not the CaptureManager, and only when the permission is
        // already held; a null permissionHelper means onActivityCreated has not run yet.
        if (permissionHelper != null && PermissionHelper.hasPermission(getContext(), CheckPermissionHelper.PermissionType.CAMERA.permission)) {
            if (barcodeView != null && !isVideoPlaying()) {
                barcodeView.resume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (captureManager != null) {
            captureManager.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (captureManager != null) {
            captureManager.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (captureManager != null) {
            captureManager.onDestroy();
        }
        if (rootView != null) {
            // Removes any pending runnable from onHiddenChanged so it cannot call into the
            // activity after the fragment is destroyed.
            rootView.removeCallbacks(restartRunnable);
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result goes to both the shared PermissionHelper and the attached helper, which
        // invokes the callback registered in onActivityCreated.
        PermissionHelper.onPermissionsResult(getContext(), permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    private AlertDialog dialog;
    private Runnable restartRunnable;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses capture; showing resumes it without the isVideoPlaying check that onResume
        // and resumeScanning apply.
        if (hidden) {
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
            if (captureManager != null) {
                captureManager.onPause();
            }
        } else {
            if (captureManager != null) {
                captureManager.onResume();
            }
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
                // The earlier runnable is removed first, so at most one is pending; 100 ms after
                // the fragment is shown, the host is asked to hide its GL view.
                rootView.removeCallbacks(restartRunnable);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() instanceof VideoPlaybackActivity) {
                            ((VideoPlaybackActivity) getActivity()).hideGlView();
                        }
                    }
                };
                restartRunnable = runnable;
                rootView.postDelayed(runnable, 100);
            }

        }
    }

    /**
     * doInBackground makes the request on a background thread and onPostExecute opens the matching
     * screen with its result.
     */
    public static class ScanResultTask extends BaseAsyncTask<Void, Void, AROpenInfoResult> {
        protected Context context;
        private String content;

        public ScanResultTask(Context context, String content) {
            this.content = content;
            this.context = (new WeakReference<>(context)).get();
        }

        /**
         * The fallback screen shows the raw content, passed under a key equal to
         * TextDisplayActivity's simple name, which that activity reads back.
         */
        private void openTextDisplay() {
            Intent intent = new Intent(this.context, TextDisplayActivity.class);
            intent.putExtra(TextDisplayActivity.class.getSimpleName(), this.content);
            this.context.startActivity(intent);
        }

        @Override
        protected AROpenInfoResult doInBackground(Void... params) {


            // A missing context, common API result or info yields a null result, and no request is
            // made.
            if (this.context == null) {
                return null;
            }

            AppCommonApiResult apiResult = SnsApi.getInstance().getCommonApi();
            if (apiResult == null) {

                return null;
            }

            AppCommonApiModel commonApiModel = apiResult.getInfo();
            if (commonApiModel == null) {
                return null;
            }
            //请求地址
            String requestAddr = commonApiModel.getQrcode_scan_url();
            //请求参数
            HashMap<String, String> requestParams = CommonParams.getBaseParams(context);
            requestParams.put("zk_qrcode_content", content); //二维码内容
            //网络请求并解析
            WebServiceClient webServiceClient = WebServiceClient.getInstance();
            WebServiceResult result = webServiceClient.requestWithParams(requestAddr, requestParams);
            // The web result is parsed into a new AROpenInfoResult by convertFromWebResult.
            return AppBasicProResult.convertFromWebResult(new AROpenInfoResult(), result);


        }

        @Override
        protected void onPostExecute(AROpenInfoResult arOpenInfoResult) {
            super.onPostExecute(arOpenInfoResult);

            if (context == null) {
                return;
            }

            // Only a normal result leads anywhere; otherwise the method ends without opening any
            // screen.
            if (AppBasicProResult.isNormal(arOpenInfoResult)) {
                RecommendItemModel recommendItemModel = arOpenInfoResult.getOpenInfo();
                // A normal result without an item, or with an empty type, still shows the scanned
                // text.
                if (recommendItemModel == null) {
                    openTextDisplay();
                    return;
                }
                String type = recommendItemModel.getType();
                if (TextUtils.isEmpty(type)) {
                    openTextDisplay();
                    return;
                }
                // Each known type string picks one ContentOpener call; any other string, such as
                // "video", falls through to the text screen.
                switch (type) {
                    case "post":
                        ContentOpener.openPost(recommendItemModel, this.context, null, null);
                        break;
                    case "post_label":
                        ContentOpener.openPostLabel(recommendItemModel, this.context);
                        break;
                    case "web":
                        ContentOpener.openWeb(recommendItemModel, this.context);
                        break;
                    case "topic":
                        ContentOpener.openTopic(recommendItemModel, this.context);
                        break;
                    case "article":
                        ContentOpener.openArticle(this.context, recommendItemModel, null, null, null);
                        // Articles also set the need-count flag in settings after opening.
                        SettingsStore2.getInstance(this.context).setNeedCountArticleContent(true);
                        break;
                    case "discussion":
                        ContentOpener.openDiscussion(recommendItemModel, this.context);
                        break;
                    case "live":
                        ContentOpener.openLive(recommendItemModel, this.context, null, null);
                        break;
                    case "weekend":
                        ContentOpener.openWeekend(recommendItemModel, this.context);
                        break;
                    case "block":
                        ContentOpener.openBlock(recommendItemModel, this.context, OpenSource.OpenDefault);
                        break;
                    default:
                        openTextDisplay();
                        break;
                }
                return;
            }
        }
    }

}
