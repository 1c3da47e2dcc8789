/*
 * Dialog fragment that shows the preset guide layout and closes itself when its i_know view is
 * clicked.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.base.BaseDialogFragment;
import com.xm.csee.R;

public class PresetGuideDialog extends BaseDialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle is called in onCreate so the DialogFragment_style theme is in place before the
        // dialog is built.
        setStyle(STYLE_NORMAL, R.style.DialogFragment_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is stored in the inherited rootLayout field; the view returned is
        // whatever super.onCreateView produces.
        rootLayout = inflater.inflate(R.layout.activity_guide_preset, null);
        rootLayout.findViewById(R.id.i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
