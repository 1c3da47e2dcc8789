/*
 * Builder-style dialog with a title, an input field, a tip line and confirm and cancel buttons; it
 * returns the typed text through EditResultListener. Setters may be called before show: they store
 * values, and refreshUI pushes them into the views once onViewCreated has found them. Text changes
 * in the field are relayed to an optional caller TextWatcher, with afterTextChanged gated by the
 * first flag. Because the dialog is not cancelable, it closes only through its buttons.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.xm.csee.R;

public class EditTextDialog extends BaseDialogFragment {

    private EditText editText;
    /**
     * Holds the title until confirm is pressed; then it is overwritten with the entered text.
     */
    private String text = "";
    private String hint = "";
    private String tip = "";
    private int color = Color.BLACK;
    /**
     * While true, the next afterTextChanged is not forwarded, and the flag is cleared right after.
     * show() clears it, since no initial text is set into the field.
     */
    private boolean first = false;//避免初始化文本时触发监听器

    private EditResultListener listener;
    private TextWatcher textWatcher;
    /**
     * Zero means no length filter; setMaxLength stores only positive values.
     */
    private int editMaxLength;
    private TextView tvTitle;
    private TextView tvConfirm;
    private TextView tvTip;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragment_style);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.edit_text_dialog, null);
        // Inflated into the inherited rootLayout before delegating to the base class's
        // onCreateView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = view.findViewById(R.id.edit_text);
        tvConfirm = view.findViewById(R.id.modify_ok);
        tvTitle = view.findViewById(R.id.dialog_title);
        tvTip = view.findViewById(R.id.tip);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires the text watchers, so a caller's afterTextChanged sees
                // an empty string before the dialog dismisses; the result listener is not called.
                editText.setText("");
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered text also replaces the stored title value.
                text = editText.getText().toString();
                if (listener != null) listener.onResult(text);

                dismiss();
            }
        });

        // This wrapper is registered once and reads textWatcher on each event, so a watcher set
        // later takes effect from the next change.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) textWatcher.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) textWatcher.onTextChanged(s, start, before, count);

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null && !first) textWatcher.afterTextChanged(s);
                first = false;
            }
        });
        if(editMaxLength>0){
            // setFilters replaces any filters from the layout with this single length filter.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(editMaxLength) {}});
        }
        refreshUI();
    }

    /**
     * Each view is null-checked, so a call before onViewCreated only keeps its values. The tip
     * view is made visible even when the tip is empty.
     */
    public EditTextDialog refreshUI() {
        if (editText != null) editText.setHint(hint);
        if (tvTitle != null) tvTitle.setText(text);
        if (tvConfirm != null) tvConfirm.setText(FunSDK.TS("confirm"));
        if (tvTip != null) {
            tvTip.setText(tip);
            tvTip.setTextColor(color);
            tvTip.setVisibility(View.VISIBLE);
        }
        return this;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reads the field directly, so it needs the view to exist; editText is null before
     * onViewCreated.
     */
    public String getText() {
        return editText.getText().toString();
    }

    public EditTextDialog setTitle(String text) {
        this.text = text;
        refreshUI();
        return this;
    }

    public EditTextDialog setHintText(String hint) {
        this.hint = hint;
        refreshUI();
        return this;
    }

    public EditTextDialog setTip(String tip) {
        this.tip = tip;
        refreshUI();
        return this;
    }

    public EditTextDialog setEditListener(EditResultListener listener) {
        this.listener = listener;
        return this;
    }

    public EditTextDialog setTextChangedListener(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
        return this;
    }

    public EditTextDialog setTipTextColor(int color) {
        this.color = color;
        refreshUI();
        return this;
    }

    /**
     * Applies only to an existing button and stores nothing, so a call before onViewCreated is
     * lost.
     */
    public EditTextDialog setEnable(boolean flag, int color) {
        if (tvConfirm != null) {
            tvConfirm.setEnabled(flag);
            tvConfirm.setTextColor(color);
        }
        return this;
    }

    /**
     * Lengths of zero or less are ignored. A positive length is stored for onViewCreated and
     * applied at once if the field exists. For example, setMaxLength(16) before show finds
     * editText null, and onViewCreated later installs the 16-character filter.
     */
    public EditTextDialog setMaxLength(int length){
         if(length>0){
             editMaxLength = length;
             try {
                 if(editText!=null){
                     editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length) {}});
                 }
             }catch (Exception e){
                 e.printStackTrace();
             }
         }
         return this;
    }


    public interface EditResultListener {

        void onResult(String text);
    }


    /**
     * No-op TextWatcher, so callers override only the callbacks they need.
     */
    public static class SimpleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
        first = false;
    }
}
