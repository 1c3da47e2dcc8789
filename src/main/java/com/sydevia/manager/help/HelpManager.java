/*
 * Shows offline-help tips in a dialog. getInstance returns a HelpManager whose dlg_help_tips
 * layout was inflated from the given context, with a vertical list ready. showHelp sets the title
 * and fills the list with five translated tips through SimpleAdapter. It then shows the layout
 * through XMPromptDlg and makes the bottom bar dismiss that dialog.
 */
package com.sydevia.manager.help;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.xm.csee.R;
import com.sydevia.dialog.XMPromptDlg;

import java.util.ArrayList;

/**
 * Singleton that shows a dialog of help tips. Its views are inflated from the most recent non-null
 * context passed in.
 */
public class HelpManager {
    public static final int HELP_TYPE_OFFLINE = 0;
    private static HelpManager helpManager;
    private RecyclerView rvContent;
    /**
     * Root of the inflated layout; getInstance compares its context to decide whether to reuse the
     * instance.
     */
    private View layout;
    private TextView tvTitle;
    private ViewGroup viewCancel;

    /**
     * BaseActivity.initItemLaguage is applied each time the layout is inflated.
     */
    private HelpManager(Context context) {
        // Inflated with no parent; showHelp later hands it to XMPromptDlg.onShow.
        layout = LayoutInflater.from(context).inflate(R.layout.dlg_help_tips, null);
        // If inflation gives null, the view fields stay null, and the null layout makes
        // getInstance rebuild on the next call.
        if (layout != null) {
            BaseActivity.initItemLaguage((ViewGroup) layout);
            rvContent = layout.findViewById(R.id.rv_content);
            tvTitle = layout.findViewById(com.ui.libs.R.id.tv_title);
            viewCancel = layout.findViewById(R.id.ll_bottom);
            rvContent.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    /**
     * A null context returns null. The existing instance is reused only while it was built from
     * the same context.
     */
    public static HelpManager getInstance(Context context) {
        if (context == null) {
            return null;
        }
        // Contexts are compared by reference, so getInstance never returns a layout inflated for a
        // different context.
        if (helpManager == null || helpManager.layout == null
                || helpManager.layout.getContext() != context) {
            helpManager = new HelpManager(context);
        }
        return helpManager;
    }

    /**
     * Needs an instance whose layout inflated, because the view fields are used here without
     * checks.
     */
    public void showHelp(String title, int type, int channel) {
        tvTitle.setText(title);
        ArrayList<String> tipList = new ArrayList<>();
        tipList.add(FunSDK.TS("TR_WBS_Offline_Help_Tips_1"));
        tipList.add(FunSDK.TS("TR_WBS_Offline_Help_Tips_2"));
        tipList.add(FunSDK.TS("TR_WBS_Offline_Help_Tips_3"));
        tipList.add(FunSDK.TS("TR_WBS_Offline_Help_Tips_4"));
        tipList.add(FunSDK.TS("TR_WBS_Offline_Help_Tips_5"));
        rvContent.setAdapter(new SimpleAdapter(tipList));
        // The dialog gets the context the layout was inflated with, taken from the RecyclerView.
        Dialog dialog = XMPromptDlg.onShow(rvContent.getContext(), layout);
        // Reset on each call, so the bottom bar dismisses the dialog from this call and not an
        // earlier one.
        viewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });
    }

    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder>{
        private ArrayList<String> dataList;

        public SimpleAdapter(ArrayList<String> dataList) {
            this.dataList = dataList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with a null root, so layout_ attributes on the row's root element are
            // ignored.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_help_tips, null);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String content = dataList.get(position);
            holder.tvContent.setText(content);
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            return dataList == null ? 0 : dataList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            TextView tvContent;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvContent = itemView.findViewById(com.ui.libs.R.id.tv_content);
            }
        }
    }
}
