/*
 * Shows the app privacy policy in a WebView inside a dialog fragment and reports whether the user
 * agreed. A wait indicator is shown on create and hidden when the page finishes loading. Tapping
 * agree, or choosing agree in the prompt that follows cancel, sets the flag and dismisses;
 * choosing disagree in that prompt finishes the host activity. The listener hears the result from
 * onDestroyView, so any teardown of the view reports, with false unless agree was chosen.
 */
package com.sydevia.dialog;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.ui.base.APP;
import com.xm.csee.R;

public class AppPrivacyDlg extends BaseDialogFragment implements View.OnClickListener {

    private WebView webView;
    private boolean isAgree = false;
    private OnAppPrivacyResultListener onAPResultListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        // Posting to the main looper delays the wait indicator until the current main-thread work
        // finishes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                APP.ShowWait();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates into the inherited rootLayout field. The view handed back comes from the base
        // class call at the end of this method.
        rootLayout =  inflater.inflate(R.layout.dlg_app_privacy, container, false);
        webView = (WebView) rootLayout.findViewById(R.id.app_privacy_content_wv);

        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://policy.example/app");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // The wait indicator is hidden through the main looper, the same way onCreate
                // showed it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        APP.DismissWait();
                    }
                });
                super.onPageFinished(view, url);
            }
        });
        // Mixed content mode exists only from API 21. Always allowing it lets an HTTPS page load
        // HTTP resources.
        if(Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        rootLayout.findViewById(com.ui.libs.R.id.tv_sure).setOnClickListener(this);
        rootLayout.findViewById(com.ui.libs.R.id.tv_cancel).setOnClickListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == com.ui.libs.R.id.tv_cancel){
            // Cancel does not refuse at once: the prompt's first action finishes the activity, and
            // its second action counts as agreement.
            XMPromptDlg.onShow(getContext(), FunSDK.TS("TR_Disagree_Can_Not_Continue"), FunSDK.TS("Disagree"), FunSDK.TS("Agree"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isAgree = true;
                    dismiss();
                }
            });
        }else if(view.getId() == com.ui.libs.R.id.tv_sure){
            isAgree = true;
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Reporting here covers every way the dialog closes, not only the two buttons. The
        // listener must be set before the view is destroyed.
        if(onAPResultListener != null){
            onAPResultListener.onResult(isAgree);
        }
        super.onDestroyView();
    }

    public void setOnAppPrivacyResultListener(OnAppPrivacyResultListener onAPResultListener){
        this.onAPResultListener = onAPResultListener;
    }

    public interface OnAppPrivacyResultListener{
        void onResult(boolean isAgree);
    }
}
