/*
 * Lists the system ringtones and lets the user pick one for the current device, identified by
 * DataCenter's current device id. A tap saves the choice with IdrDefine.putRing at once and plays
 * a preview. RingsAdapter owns the preview Ringtone and switches the audio mode to ringtone when
 * it is created. onStop stops the preview, and onDestroyView stops it and returns the audio mode
 * to normal. The title-bar back, the cancel button and onCancel all close the screen through the
 * activity's back handling.
 */
package com.sydevia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.base.BaseListFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.utils.RingUtils;

import java.util.List;

public class IDRSelectRingFragment extends BaseListFragment {

    private RingsAdapter mRingsAdapter;
    private XTitleBar mXbRingSelect;

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ring_select,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Consuming every touch keeps taps from reaching views beneath this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mXbRingSelect = view.findViewById(R.id.xb_ring_select);
        mXbRingSelect.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.btn_ring_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        getListView().setDivider(new ColorDrawable(Color.parseColor("#d4d4d4")));
        // The 0.8dp divider is converted to pixels and truncated: at density 2.0 that is 1.6,
        // giving 1px, and at density 1.0 it is 0.8, giving 0px.
        getListView().setDividerHeight((int) dpToPx(0.8f));
        // The saved value is a ring's pos, not a list index; getView compares each row's pos to
        // it.
        mRingsAdapter = new RingsAdapter(RingUtils.getSystemRings(getActivity()),
                IdrDefine.getRing(getActivity(), DataCenter.getInstance().getCurDevId()));
        setListAdapter(mRingsAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any preview still playing when the screen is no longer visible.
        mRingsAdapter.stop();
    }

    public void onCancel(View sender) {
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter's constructor switched the audio mode to ringtone, so it is set back to
        // normal here after playback is stopped.
        mRingsAdapter.destroy();
        ((AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * Uses the system display metrics rather than the activity's resources.
     */
    private static float dpToPx(final float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * mCheckedPos holds the chosen ring's pos value, where -1 means the default ringtone;
     * mRingtone is the single preview, stopped before another one starts.
     */
    private static final class RingsAdapter extends BaseAdapter {

        private List<RingUtils.Ring> mRingList;
        private int mCheckedPos;
        private AudioManager mAudioManager;
        private Ringtone mRingtone;

        public RingsAdapter(List<RingUtils.Ring> rings, int checked) {
            this.mRingList = rings;
            this.mCheckedPos = checked;

            mAudioManager = ((AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE));
            // Creating the adapter changes the app-wide audio mode, which stays changed until
            // onDestroyView resets it.
            mAudioManager.setMode(AudioManager.MODE_RINGTONE);
        }

        public void stop() {
            if (mRingtone != null) {
                mRingtone.stop();
            }
        }

        public void destroy() {
            if (mRingtone != null) {
                mRingtone.stop();
            }
            // With mAudioManager cleared, later taps still play but no longer set the audio mode.
            mAudioManager = null;
        }

        @Override
        public int getCount() {
            return mRingList == null ? 0 : mRingList.size();
        }

        @Override
        public RingUtils.Ring getItem(int position) {
            return mRingList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getConvertView(parent);
                // The listener is attached once per created row; recycled rows get a new position
                // through the tag set on each bind, so the click reads the tag instead of
                // capturing position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCheckedPos = mRingList.get((Integer) v.getTag()).getPos();
                        IdrDefine.putRing(v.getContext(), DataCenter.getInstance().getCurDevId(), mCheckedPos);
                        // Rows are redrawn so the check state and colour move to the new choice.
                        notifyDataSetChanged();

                        if (mRingtone != null) {
                            mRingtone.stop();
                        }

                        // Pos -1 plays the default ringtone, and falls back to ring 0 when there
                        // is none.
                        if (mCheckedPos == -1) {
                            mRingtone = RingUtils.getDefaultRingtone(v.getContext());
                            if (mRingtone == null) {
                                mRingtone = RingUtils.getRingtone(v.getContext(), 0);
                            }
                        } else {
                            mRingtone = RingUtils.getRingtone(v.getContext(), mCheckedPos);
                        }

                        if (mRingtone != null) {
                            if (mAudioManager != null) {
                                // The mode is set again if something else changed it since the
                                // adapter was created.
                                if (mAudioManager.getMode() != AudioManager.MODE_RINGTONE) {
                                    mAudioManager.setMode(AudioManager.MODE_RINGTONE);
                                }
                            }

                            mRingtone.play();
                        } else {
                            // The choice has already been saved even though nothing can be played.
                            Toast.makeText(v.getContext(), FunSDK.TS("cannot_play"), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }

            convertView.setTag(position);
            CheckedTextView tv = (CheckedTextView) convertView;

            RingUtils.Ring ring = mRingList.get(position);
            tv.setText(ring.getTitle());
            // A row is checked when its ring's pos equals the saved value; checked rows get the
            // highlight text colour.
            tv.setChecked(ring.getPos() == mCheckedPos);

            if (tv.isChecked()) {
                tv.setTextColor(Color.parseColor("#f88383"));
            } else {
                tv.setTextColor(Color.BLACK);
            }

            return tv;
        }

        /**
         * Builds the row in code: a full-width white CheckedTextView with 12dp padding (14dp at
         * the bottom) and a right-side compound drawable.
         */
        private CheckedTextView getConvertView(ViewGroup parent) {
            CheckedTextView tv = new CheckedTextView(parent.getContext());
            tv.setTextSize(16);
            tv.setBackgroundResource(android.R.color.white);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setPadding((int) dpToPx(12), (int) dpToPx(12), (int) dpToPx(12), (int) dpToPx(14));
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.feedback_selected, 0);
            return tv;
        }
    }
}
