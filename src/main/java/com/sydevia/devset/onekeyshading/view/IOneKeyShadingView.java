/*
 * View side of the masking screen: it supplies the activity and shows the switch state.
 */
package com.sydevia.devset.onekeyshading.view;

import android.app.Activity;

public interface IOneKeyShadingView {
    Activity getActivity();
    void onUpdateView(boolean isOpen);
}
