/*
 * Lists the current device's photo and video files as a three-column grid and opens a tapped file
 * in the image viewer or the video player. onResume rescans both folders every time the screen
 * comes back, so files added or removed meanwhile show up. addDevFiles keeps only files whose name
 * starts with the current device id, and each folder is sorted newest first on its own, with
 * photos placed before videos. When nothing matches, the empty-folder tip is shown instead.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.fragment.mediafragment.timeheaderrecycler.ItemBean;
import com.sydevia.fragment.mediafragment.timeheaderrecycler.LocalMediaRecyclerAdapter;
import com.sydevia.fragment.mediafragment.timeheaderrecycler.MediaItemBean;
import com.sydevia.fragment.mediafragment.timeheaderrecycler.MediaRecyclerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Album of the current device: the snapshots and recordings saved from it (files named
 * devId_...), newest first.
 */
public class DeviceMediaActivity extends BaseActivity {

    /**
     * Column count of the grid; it also divides the screen width into the tile size.
     */
    private static final int ONE_LINE_COUNT = 3;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screensa_grid);
        XTitleBar titleBar = findViewById(R.id.screensa_title);
        titleBar.setTitleText(FunSDK.TS("Album"));
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        titleBar.setLeftClick(this::finish);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list, layout manager and adapter are rebuilt on each resume rather than updated in
        // place.
        List<ItemBean> items = new ArrayList<>();
        addDevFiles(items, MyApplication.PATH_PHOTO);
        addDevFiles(items, MyApplication.PATH_VIDEO);

        TextView tvTip = findViewById(R.id.screensa_tip);
        tvTip.setText(items.isEmpty() ? FunSDK.TS("TR_No_File") : "");
        tvTip.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = findViewById(R.id.screensa_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, ONE_LINE_COUNT));
        // Each tile gets an equal share of the screen width, e.g. 1080 px / 3 = 360 px.
        int itemWidth = getResources().getDisplayMetrics().widthPixels / ONE_LINE_COUNT;
        LocalMediaRecyclerAdapter adapter = new LocalMediaRecyclerAdapter(this, items, itemWidth);
        adapter.setOnMediaItemClickListener(new MediaRecyclerAdapter.OnMediaItemClickListener() {
            @Override
            public void onClick(View v, ItemBean bean, int pos, boolean isEdit) {
                openFile(bean.getPath());
            }

            @Override
            public void onLongClick(View v, ItemBean bean, int pos, boolean isEdit) {
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void addDevFiles(List<ItemBean> items, String dirPath) {
        String devId = GetCurDevId();
        // Returns without adding anything when the folder path is null, the folder cannot be
        // listed, or there is no current device id.
        File[] files = dirPath != null ? new File(dirPath).listFiles() : null;
        if (files == null || devId == null) {
            return;
        }
        // Sorting by last-modified time in descending order puts the most recent file first within
        // this folder.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            String name = file.getName();
            // The prefix test is by name only, so any other file whose name begins with the same
            // characters as the device id is included too.
            if (file.isFile() && name.startsWith(devId)) {
                MediaItemBean item = new MediaItemBean(file.getPath());
                // Only these three endings are marked playable; every other matching file, such as
                // a photo, keeps canPlay unset.
                item.canPlay = name.endsWith(".mp4") || name.endsWith(".fvideo") || name.endsWith(".fyuv");
                items.add(item);
            }
        }
    }

    private void openFile(String path) {
        Intent intent;
        // Files ending in .jpg go to the image viewer with saving hidden; every other file goes to
        // the video player.
        if (path.endsWith(".jpg")) {
            intent = new Intent(this, LocalImageShowActivity.class);
            intent.putExtra("iamgePath", path);
            intent.putExtra("isShowSave", false);
        } else {
            intent = new Intent(this, LocalVideoActivity.class);
            intent.putExtra("filePath", path);
        }
        startActivity(intent);
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
