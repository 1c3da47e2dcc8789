package com.sydevia.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.base.BaseListFragment;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.utils.RingUtils;
import com.sydevia.manager.ring.AlarmRingManager;
import com.sydevia.manager.ring.AlarmRingPlayManager;

import java.util.List;

public class SelectXMNotifyRingFragment extends BaseListFragment{

    private XTitleBar mXbRingSelect;

    private RingsAdapter mRingsAdapter;

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ring_select, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 禁止穿透点击
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        mXbRingSelect = (XTitleBar) view.findViewById(R.id.xb_ring_select);
        mXbRingSelect.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                getActivity().onBackPressed();
            }
        });
        // 取消
        view.findViewById(R.id.btn_ring_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlarmRingManager.getInstance(getActivity()).saveCurRing(getActivity(), mRingsAdapter.mCheckedPos);
                getActivity().onBackPressed();
            }
        });

        getListView().setDivider(null);
        setListAdapter(mRingsAdapter = new RingsAdapter(
                AlarmRingManager.getInstance(getActivity()).getLocalRings(),
                AlarmRingManager.getCurSaveRingId(getActivity())));
    }

    @Override
    public void onStop() {
        super.onStop();
        mRingsAdapter.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRingsAdapter.destroy();
        ((AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
    }

    public void onCancel(View view) {
        getActivity().onBackPressed();
    }

    private static final class RingsAdapter extends BaseAdapter{

        private List<RingUtils.Ring> mRingList;
        private int mCheckedPos;

        private Ringtone mRingtone;

        public RingsAdapter(List<RingUtils.Ring> ringList, int checkedPosition){
            this.mRingList = ringList;
            this.mCheckedPos = checkedPosition;
            ((AudioManager)MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_RINGTONE);
        }

        public void stop(){
            if(mRingtone != null){
                mRingtone.stop();
            }
        }

        public void destroy(){
            if(mRingtone != null){
                mRingtone.stop();
            }
        }

        @Override
        public int getCount() {
            return mRingList==null?0:mRingList.size();
        }

        @Override
        public RingUtils.Ring getItem(int i) {
            return mRingList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = getConvertView(parent);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCheckedPos = mRingList.get((int)view.getTag()).getPos();
                        RingsAdapter.this.notifyDataSetChanged();
                        if(mRingtone != null){
                            mRingtone.stop();
                        }
                        RingUtils.Ring ring = mRingList.get(mCheckedPos);
                        if(ring != null){
                            Uri uri = Uri.parse(ring.getContent());
                            mRingtone = AlarmRingPlayManager.getInstance(view.getContext()).createRingtone(uri);
                        }
                        if(mRingtone != null){
                            mRingtone.play();
                        } else {
                            Toast.makeText(view.getContext(), FunSDK.TS("cannot_play"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            convertView.setTag(i);
            ListSelectItem itemView = (ListSelectItem)convertView;
            RingUtils.Ring ring = mRingList.get(i);
            itemView.setTitle(ring.getTitle());
            if(ring.getPos() == mCheckedPos){
                itemView.setTitleColor(convertView.getContext().getResources().getColor(R.color.theme_color));
                itemView.setRightImage(1);
            } else{
                itemView.setTitleColor(convertView.getContext().getResources().getColor(R.color.default_normal_text_color));
                itemView.setRightImage(0);
            }

            return itemView;
        }

        private ListSelectItem getConvertView(ViewGroup parent){
            return (ListSelectItem) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ring_list_item, null);
        }
    }
}
