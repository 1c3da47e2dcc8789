/*
 * Builds the cells of a Gallery from a list of record files, where a null entry is shown as
 * "LIVE". Each cell is a thumbnail, a time text and, for the playing file only, a speed-control
 * bar. Taps on the thumbnail and on the rest of the cell both go to OnItemClickListener, and
 * isIcon tells them apart. The host drives the state: update sets the device and channel and
 * clears selection and play position, updatePlayState and updatePlayTimes mark the playing cell
 * and its time, and changeMode, updateFileSelected and setSelectedAll handle selection. update and
 * clearData do not redraw, while the other setters do.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.MyApplication;
import com.ui.controls.SquareProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The record files of a day as a strip of thumbnails (a null entry stands for live view). In
 * mode 0 a tap plays a file; in mode 1 taps select files. The playing file shows its play time and
 * the speed buttons.
 */
public class VideoRecordAdapter extends android.widget.BaseAdapter {
    /**
     * How many cells fill the screen width given to setDisplayNum.
     */
    private static final int DISPLAY_COUNT = 3;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, boolean isIcon);
    }

    private final Context mContext;
    private final List<H264_DVR_FILE_DATA> mList;
    private final Gallery mGallery;
    /**
     * Positions of the selected files, held as Integer objects so that removal goes by value and
     * not by index.
     */
    private final List<Integer> mSelected = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private SquareProgressBar.OnSpeedPlayBtnClickListener mSpeedListener;
    /**
     * WRAP_CONTENT until setDisplayNum is called; the thumbnail height is also taken from it, at
     * 9/16.
     */
    private int mItemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    /** 0: play, 1: select */
    private int mMode;
    /** 0: device records, 1: cloud records */
    private int mMediaType;
    private boolean mSupportThumb;
    private String mDevId;
    private int mChnId;
    /**
     * -1 means no file is playing.
     */
    private int mPlayPosition = -1;
    /**
     * When set, the playing cell is drawn at 0.8 alpha.
     */
    private boolean mUnNormalPlay;
    /**
     * Time text for the playing cell; other positions ignore it.
     */
    private String mPlayTimes;

    public VideoRecordAdapter(Context context, List<H264_DVR_FILE_DATA> list, Gallery gallery) {
        mContext = context;
        mList = list;
        mGallery = gallery;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        // Handed straight to the Gallery; the adapter keeps no reference.
        mGallery.setOnItemSelectedListener(listener);
    }

    public void setOnSpeedPlayBtnClickListener(SquareProgressBar.OnSpeedPlayBtnClickListener listener) {
        mSpeedListener = listener;
        notifyDataSetChanged();
    }

    /** screenWidth: a few items fill the screen. */
    public void setDisplayNum(int screenWidth) {
        // Example: a width of 1080 gives 360 px cells with 202 px thumbnails and a 60 px speed
        // bar.
        mItemWidth = screenWidth / DISPLAY_COUNT;
    }

    public void setMediaType(int mediaType) {
        mMediaType = mediaType;
    }

    public void setSupportThumb(boolean supportThumb) {
        mSupportThumb = supportThumb;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the cells keep their old look until the next redraw.
     */
    public void update(String devId, int chnId) {
        mDevId = devId;
        mChnId = chnId;
        mSelected.clear();
        mPlayPosition = -1;
    }

    /** Shows the thumbnails from position on. */
    public void setBitmaps(int position) {
        notifyDataSetChanged();
    }

    public int getMode() {
        return mMode;
    }

    public void changeMode(int mode) {
        mMode = mode;
        mSelected.clear();
        notifyDataSetChanged();
    }

    public void updateFileSelected(int position) {
        // Boxing first makes contains and remove(Object) match by value; remove(int) would drop
        // the entry at that index instead.
        Integer pos = position;
        if (mSelected.contains(pos)) {
            mSelected.remove(pos);
        } else {
            mSelected.add(pos);
        }
        notifyDataSetChanged();
    }

    public List<Integer> getSelectedDatas() {
        // Returns a copy, so callers cannot change the adapter's selection through it.
        return new ArrayList<>(mSelected);
    }

    public void setSelectedAll(boolean selectedAll) {
        mSelected.clear();
        if (selectedAll) {
            for (int i = 0; i < mList.size(); i++) {
                // Null entries, the live view, are never selected.
                if (mList.get(i) != null) {
                    mSelected.add(i);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void updatePlayState(int position, boolean isPlaying, boolean isUnNormalPlay) {
        // When isPlaying is false the position is ignored and the play mark is cleared.
        mPlayPosition = isPlaying ? position : -1;
        mUnNormalPlay = isUnNormalPlay;
        notifyDataSetChanged();
    }

    public void updatePlayTimes(int position, String times) {
        // Times for any cell other than the playing one are dropped.
        if (position == mPlayPosition) {
            mPlayTimes = times;
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the state like update, also without a redraw.
     */
    public void clearData() {
        mSelected.clear();
        mPlayPosition = -1;
        mPlayTimes = null;
    }

    /**
     * Drops the listeners; taps on cells drawn after this report nothing.
     */
    public void onDestroy() {
        mOnItemClickListener = null;
        mSpeedListener = null;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is built on every call and convertView is not reused, so each cell always
        // reflects the current state.
        LinearLayout item = new LinearLayout(mContext);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setLayoutParams(new Gallery.LayoutParams(mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        H264_DVR_FILE_DATA data = mList.get(position);

        ImageView icon = new ImageView(mContext);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setBackgroundColor(0xFF333333);
        // When the file exists, the thumbnail is decoded from disk on each call; otherwise the
        // icon shows only its dark background.
        File thumb = thumbFile(data);
        if (thumb != null && thumb.exists()) {
            icon.setImageBitmap(BitmapFactory.decodeFile(thumb.getAbsolutePath()));
        }
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, true);
                }
            }
        });
        item.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemWidth * 9 / 16));

        TextView time = new TextView(mContext);
        time.setGravity(Gravity.CENTER);
        if (data == null) {
            time.setText("LIVE");
        } else if (position == mPlayPosition && mPlayTimes != null) {
            time.setText(mPlayTimes);
        } else {
            time.setText(data.getStartTimeOfDay());
        }
        item.addView(time);

        // The live entry never gets a speed bar, even at the play position.
        if (position == mPlayPosition && data != null) {
            SquareProgressBar speed = new SquareProgressBar(mContext);
            speed.setOnSpeedPlayBtnClickListener(mSpeedListener);
            item.addView(speed, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemWidth / 6));
            item.setAlpha(mUnNormalPlay ? 0.8f : 1f);
        }
        // In play mode the background is left unset, so selection marks show only in select mode.
        if (mMode != 0) {
            item.setBackgroundColor(mSelected.contains(position) ? 0xFF4FC3F7 : 0);
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, false);
                }
            }
        });
        return item;
    }

    /** With thumbnails on, the channel's last live snapshot stands for each file. */
    private File thumbFile(H264_DVR_FILE_DATA data) {
        // Every file of a channel maps to the same path: device id and channel joined by an
        // underscore, e.g. devId "abc" on channel 1 gives abc_1.jpg under PATH_PHOTO_TEMP.
        if (!mSupportThumb || data == null || mDevId == null) {
            return null;
        }
        return new File(MyApplication.PATH_PHOTO_TEMP, mDevId + "_" + mChnId + ".jpg");
    }
}
