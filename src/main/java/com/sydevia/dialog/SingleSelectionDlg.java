/*
 * Shows a list of strings in a dialog fragment in which tapping a row makes it the single chosen
 * option, and the confirm button passes that option to the registered listener before dismissing.
 * The options come from the constructor; if none are given, two translated defaults are used. Both
 * the list and the chosen text survive recreation through the saved-state bundle. The inner
 * adapter reads the dialog's selectedOption field and styles each row by comparing the row's text
 * with it, so any change to the selection only needs notifyDataSetChanged. setCurSelectedOption
 * can be called before or after the view exists.
 */
package com.sydevia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseDialogFragment;
import com.ui.libs.R;

import java.util.ArrayList;

/**
 * 单选对话框
 */
public class SingleSelectionDlg extends BaseDialogFragment implements View.OnClickListener{

    /**
     * Raw list whose items the adapter and the click handler cast to String, so it must hold only
     * strings; it is saved with putSerializable, so its contents must also be serializable.
     */
    private ArrayList dataList;
    private ListView listView;
    private OptionAdapter adapter;
    /**
     * Text of the chosen row, matched by value rather than by position, so two rows with equal
     * text would both show as selected; null means nothing was chosen.
     */
    private String selectedOption;
    private OnSingleSelectionListener singleSelectionLs;
    public SingleSelectionDlg(){
    }
    /**
     * The adapter later holds this same list object, so later changes to it show up after
     * notifyDataSetChanged.
     */
    public SingleSelectionDlg(ArrayList dataList){
        this.dataList = dataList;
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore them when the framework recreates the dialog through
        // the no-argument constructor.
        outState.putSerializable("dataList", dataList);
        outState.putString("selectedOption", selectedOption);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only fields that are still null are filled, so values set by the constructor or
            // setCurSelectedOption before creation take precedence over the bundle.
            if (dataList == null) {
                dataList = (ArrayList) savedInstanceState.getSerializable("dataList");
            }
            if (selectedOption == null) {
                selectedOption = savedInstanceState.getString("selectedOption");
            }
        }
        setStyle(STYLE_NO_TITLE, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // listView must be found before initData runs, because initData attaches the adapter and
        // the click handler to it.
        rootLayout = inflater.inflate(com.xm.csee.R.layout.dlg_single_selection, container, false);
        listView = rootLayout.findViewById(R.id.option_lv);

        rootLayout.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rootLayout.findViewById(R.id.tv_sure).setOnClickListener(this);
        initData();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initData(){
        // Reached when no list was passed in and none was restored.
        if(dataList == null){
            dataList = new ArrayList();
            dataList.add(FunSDK.TS("every_day"));
            dataList.add(FunSDK.TS("Only"));
        }
        adapter = new OptionAdapter(getContext(), dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped text and redraws every row, which also removes the highlight
                // from the previous choice; for example, tapping position 1 of ["a","b"] sets "b",
                // and getView then highlights only "b".
                selectedOption = (String) adapter.getItem(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void  setCurSelectedOption(String curSelectedOption){
        selectedOption = curSelectedOption;
        // Before onCreateView the adapter is null, so the value is only stored and rows read it
        // when they are first drawn.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                if(singleSelectionLs != null){
                    // If no row was ever tapped and no option was preset, the listener receives
                    // null.
                    singleSelectionLs.onOptionSelected(selectedOption);
                }
                dismiss();
                break;
        }
    }

    public interface OnSingleSelectionListener{
        void onOptionSelected(String option);
    }

    /**
     * 选项监听
     */
    public void setOnSingleSelectionListener(OnSingleSelectionListener listener){
        this.singleSelectionLs = listener;
    }


    /**
     * A non-static inner class, so it can read the dialog's selectedOption and call the fragment's
     * getResources.
     */
    class OptionAdapter extends BaseAdapter{

        private ArrayList<String> optionList;
        private LayoutInflater inflater;

        public OptionAdapter(Context context, ArrayList list){
            this.inflater = LayoutInflater.from(context);
            this.optionList = list;
        }

        @Override
        public int getCount() {
            return optionList == null ? 0 : optionList.size();
        }

        @Override
        public Object getItem(int i) {
            return optionList == null ? null : optionList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; selection relies on the position passed to the click
            // handler, never on this id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A holder is attached when a row is first inflated and fetched again from the tag
            // when the row is recycled.
            if(view == null){
                holder = new ViewHolder();
                view = inflater.inflate(com.xm.csee.R.layout.item_single_selection,
                        viewGroup, false);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            holder.leftIv = view.findViewById(R.id.iv_left);
            holder.rightTv = view.findViewById(com.xm.csee.R.id.tv_right);
            String text = (String)getItem(i);
            holder.rightTv.setText(text);
            // Both branches set the colour and the icon, because a recycled row still carries the
            // styling of whatever it showed last.
            if(StringUtils.contrast(text, selectedOption)){
                holder.rightTv.setTextColor(getResources().getColor(com.xm.csee.R.color.theme_color));
                holder.leftIv.setImageResource(com.xm.csee.R.drawable.correct_sel);
            }else{
                holder.rightTv.setTextColor(getResources().getColor(R.color.login_page_color));
                holder.leftIv.setImageResource(com.xm.csee.R.drawable.correct_nor);
            }
            return view;
        }

        class ViewHolder{
            ImageView leftIv;
            TextView rightTv;
        }
    }
}
