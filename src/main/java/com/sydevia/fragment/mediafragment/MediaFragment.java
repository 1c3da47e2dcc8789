/*
 * Shows local pictures and recordings as two swipeable grid pages. Each time the fragment resumes,
 * it lists the photo and video folders on an IO thread, zips the two results and fills both
 * adapters on the main thread. FileUpdate callbacks add newly saved files to the matching list as
 * they arrive. A long press or the title bar's right button puts the visible page into edit mode,
 * which shows a bottom menu for delete, select-all, share and cancel; swiping to the other page
 * leaves edit mode. Tapping an item opens a video or image viewer, chosen by file extension.
 */
package com.sydevia.fragment.mediafragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.MyApplication;
import com.mobile.utils.MoreClickManager;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.base.APP;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.fragment.mediafragment.timeheaderrecycler.ItemBean;
import com.sydevia.fragment.mediafragment.timeheaderrecycler.LocalMediaRecyclerAdapter;
import com.sydevia.fragment.mediafragment.timeheaderrecycler.MediaItemBean;
import com.sydevia.fragment.mediafragment.timeheaderrecycler.MediaRecyclerAdapter;
import com.sydevia.manager.path.PathManager;
import com.sydevia.utils.FileUpdate;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.widget.IndicatorView;
import com.sydevia.xinterface.PermissionResultListener;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the four bottom-menu ButtonChecks and for the title bar's right
 * button, so both onButtonClick and onRightClick act on whichever page adapter is visible.
 */
public class MediaFragment extends BasePermissionFragment implements ButtonCheck.OnButtonClickListener, XTitleBar.OnRightClickListener {
    private XTitleBar titleBar;
    private IndicatorView indicatorView;
    private ViewPager viewPager;
    private FileUpdate mFileUpdate;
    private View rootView;
    private RelativeLayout mBottomMenu;
    private ButtonCheck mBcDelete, mBcCancle, mBcSelect, mShare;
    /**
     * Page indices must match the order in which initViewPager adds the two views;
     * getCurrentListAdapter, delete, share and the page titles all rely on them.
     */
    private final static int MEDIA_PIC_INDEX = 0;
    private final static int MEDIA_RECORD_INDEX = 1;
    /**
     * Column count for both grids. The item-width math in initViewPager divides by a literal 3, so
     * changing this alone would leave items sized for three columns.
     */
    private final static int ONE_LINE_COUNT = 3;
    private ImageView ivPicEmptyTip;        //文件夹为空提示
    private RecyclerView pictureList;
    private LocalMediaRecyclerAdapter pictureListApt;
    private RecyclerView recordList;        //可能是视频也可能是YUV文件
    private ImageView ivRecordEmptyTip;     //文件夹为空提示
    private LocalMediaRecyclerAdapter recordListApt;
    /**
     * Row shown only while PathManager reports media files left in an old location; tapping it
     * offers to copy them over.
     */
    private ListSelectItem lsiHaveFilesNeedRestore;

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_media_main, container, false);
        // 初始化
        initView(rootView);
        // Runs after initView because it sets the visibility of lsiHaveFilesNeedRestore, which
        // initView looks up.
        initData();
        return rootView;
    }

    private void initView(View parentView) {
        titleBar = parentView.findViewById(R.id.media_title);
        indicatorView = parentView.findViewById(R.id.indicator_view);
        viewPager = parentView.findViewById(R.id.media_view_pager);
        mBottomMenu = parentView.findViewById(R.id.media_edit_bottom);
        mBcDelete = parentView.findViewById(R.id.edit_delete);
        mBcCancle = parentView.findViewById(R.id.edit_cancle);
        mBcSelect = parentView.findViewById(R.id.edit_select);
        mShare = parentView.findViewById(R.id.edit_share);
        lsiHaveFilesNeedRestore = parentView.findViewById(R.id.lsi_have_files_need_restore);

        mBcDelete.setOnButtonClick(this);
        mBcCancle.setOnButtonClick(this);
        mBcSelect.setOnButtonClick(this);
        mShare.setOnButtonClick(this);

        titleBar.setRightIvClick(this);

        lsiHaveFilesNeedRestore.setOnClickListener(v -> {
            XMPromptDlg.onShow(getContext(), FunSDK.TS("TR_Have_Files_Need_Restore_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PathManager.getInstance(getContext()).copyMediaFilesFromOldPath(getContext(), new PathManager.OnCopyFilesListener() {
                        @Override
                        public void onCompleted(boolean isSuccess) {
                            // The row is hidden only after a successful copy, but both lists are
                            // reloaded either way, so any files that were copied still appear.
                            if (isSuccess) {
                                lsiHaveFilesNeedRestore.setVisibility(View.GONE);
                            }
                            // 更新图片和视频列表
                            updatePicRecordItemList();
                        }
                    });
                }
            }, null);
        });

        // 初始化ViewPager
        initViewPager();
    }

    private void initViewPager() {
        List<View> views = new ArrayList<>();
        // 添加“图片”列表
        View picView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_media_recyc, viewPager, false);
        pictureList = picView.findViewById(R.id.recycler_view);
        ivPicEmptyTip = picView.findViewById(R.id.iv_empty);
        GridLayoutManager picManager = new GridLayoutManager(getContext(), ONE_LINE_COUNT);
        pictureList.setLayoutManager(picManager);
        // Width of one cell is the screen width minus equal padding on both sides, split over
        // three columns; for example, a width of 1080 and padding of 30 give (1080 - 60) / 3 =
        // 340.
        int picItemWidth = (mScreenWidth - pictureList.getPaddingStart() * 2) / 3;
        pictureListApt = new LocalMediaRecyclerAdapter(getActivity(), new ArrayList<ItemBean>(), picItemWidth);
        pictureList.setAdapter(pictureListApt);
        pictureListApt.setOnMediaItemClickListener(onItemListener);
        views.add(picView);

        // 添加“视频和录像 ”列表
        View recordView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_media_recyc, viewPager, false);
        recordList = recordView.findViewById(R.id.recycler_view);
        ivRecordEmptyTip = recordView.findViewById(R.id.iv_empty);
        GridLayoutManager recordManager = new GridLayoutManager(getContext(), ONE_LINE_COUNT);
        recordList.setLayoutManager(recordManager);
        int recordItemWidth = (mScreenWidth - recordList.getPaddingStart() * 2) / 3;
        recordListApt = new LocalMediaRecyclerAdapter(getActivity(), new ArrayList<ItemBean>(), recordItemWidth);
        recordList.setAdapter(recordListApt);
        recordListApt.setOnMediaItemClickListener(onItemListener);
        views.add(recordView);

        // The adapter keeps these two prebuilt views and reuses them, so pictureList and
        // recordList stay valid for the fragment's lifetime.
        viewPager.setAdapter(new SimpleViewPagerAdapter(views));
        indicatorView.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Both start at 0, so no edit mode is cancelled before the first drag. lastPos is the
            // page when a drag starts and newPos is the last selected page.
            int newPos, lastPos;

            @Override
            public void onPageSelected(int position) {
                newPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // 手指按下屏幕
                    lastPos = viewPager.getCurrentItem();
                }

                // 滑动到另一页时，另一页还处于编辑模式
                // 这里对切换页面进行检测，如果和选择的页面不相同
                // 则对两个列表分别进行检测，哪个是编辑模式，则取消编辑模式
                if (lastPos != newPos) {
                    if (pictureListApt.isEditMode()) {
                        toggleEditMode(pictureListApt, false);
                    }

                    if (recordListApt.isEditMode()) {
                        toggleEditMode(recordListApt, false);
                    }
                }
            }
        });
    }

    private void initData() {
        // 监听图片的插入
        mFileUpdate = FileUpdate.getInstance();
        // A new photo scrolls the grid to the top and adds one item. Because the list now has at
        // least one entry, the empty tip is hidden.
        mFileUpdate.setOnImageUpdateListener(new FileUpdate.OnImageUpdateListener() {
            @Override
            public void onImageUpdate(int nCurType, String strPhotoPath) {
                if (pictureList != null) {
                    pictureList.smoothScrollToPosition(0);
                }

                // 当前显示列表会最新一条修改中添加
                if (pictureListApt != null) {
                    pictureListApt.addItem(createItemBean(strPhotoPath));
                    pictureList.setVisibility(View.VISIBLE);
                    ivPicEmptyTip.setVisibility(View.GONE);
                }
            }
        });

        // 监听视频的插入
        mFileUpdate.setOnVideoUpdateListener(new FileUpdate.OnVideoUpdateListener() {

            // Same steps as the image callback, applied to the record page.
            @Override
            public void onVideoUpdate(int nCurType, String strVideoPath) {
                if (recordList != null) {
                    recordList.smoothScrollToPosition(0);
                }

                // 当前显示列表会最新一条修改中添加
                if (recordListApt != null) {
                    recordListApt.addItem(createItemBean(strVideoPath));
                    recordList.setVisibility(View.VISIBLE);
                    ivRecordEmptyTip.setVisibility(View.GONE);
                }
            }
        });

        // 检测是否有需要复制的文件
        if (PathManager.getInstance(getContext()).isHaveFilesNeedRestore(getContext())) {
            lsiHaveFilesNeedRestore.setVisibility(View.VISIBLE);
        } else {
            lsiHaveFilesNeedRestore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads both folders from disk on every resume, so files added or removed while the
        // fragment was away are picked up.
        updatePicRecordItemList();
    }

    /**
     * One listener instance serves both grids. It resolves the target page through
     * getCurrentListAdapter rather than the adapter that fired.
     */
    private ItemClickListener onItemListener = new ItemClickListener();

    private class ItemClickListener implements MediaRecyclerAdapter.OnMediaItemClickListener {
        @Override
        public void onClick(View v, ItemBean bean, int pos, boolean isEdit) {
            // While in edit mode, a tap does not open anything.
            if (isEdit) {
                return;
            }

            // 防抖动
            if (MoreClickManager.getInstance().addClick(getActivity(), v.hashCode()) > 1) {
                return;
            }

            String strPath = bean.getPath();

            try {
                // The order of these checks matters. An .mp4 is opened only if it exists on disk.
                // .fvideo, .fyuv and any .jpg whose EXIF read returns a fisheye frame go to the
                // video player. Only the remaining .jpg files reach the image viewer, and any
                // other extension does nothing.
                if (strPath.endsWith(".mp4")) {
                    if (FileUtils.isFileExists(strPath) > 0) {
                        Intent intent = new Intent(getActivity(), LocalVideoActivity.class);
                        intent.putExtra("filePath", strPath);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), FunSDK.TS("File_Not_Exist"), Toast.LENGTH_SHORT).show();
                    }
                } else if (strPath.endsWith(".fvideo") || strPath.endsWith(".fyuv")
                        || (strPath.endsWith(".jpg") && FunSDK.JPGHead_Read_Exif(strPath) != null)) {
                    Intent intent = new Intent(getActivity(), LocalVideoActivity.class);
                    intent.putExtra("filePath", strPath);
                    startActivity(intent);
                } else if (strPath.endsWith(".jpg")) {
                    Intent intent = new Intent(getContext(), LocalImageShowActivity.class);
                    // The extra key is spelled "iamgePath" as it stands; the receiving activity
                    // reads the value by this exact key.
                    intent.putExtra("iamgePath", strPath);
                    intent.putExtra("isShowSave", false);
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Any exception from the checks or the activity launch is printed, and the tap has
                // no effect.
                e.printStackTrace();
            }
        }

        @Override
        public void onLongClick(View v, ItemBean bean, int pos, boolean isEdit) {
            // Negating isEdit means a long press outside edit mode enters it, and one inside edit
            // mode leaves it. Either way the pressed item is then marked checked and redrawn. The
            // cast holds because every item here comes from createItemBean.
            toggleEditMode(getCurrentListAdapter(), !isEdit);
            ((MediaItemBean) bean).checked = true;
            getCurrentListAdapter().notifyItemChanged(pos);
        }
    }

    /**
     * 更新“图片”和“录像（含视频和yuv）”列表
     */
    private void updatePicRecordItemList() {
        // The wait indicator is dismissed in onNext, onError and onComplete, so it closes
        // whichever way the stream ends.
        APP.ShowWait();
        long t1 = System.currentTimeMillis();

        // Each loadDatas emits exactly one list: either Observable.just of an empty list or the
        // single result of toList. zip therefore fires once per refresh. .fyuv files are accepted
        // from both folders.
        Observable.zip(loadDatas(MyApplication.PATH_PHOTO, "jpg", "fyuv"),
                loadDatas(MyApplication.PATH_VIDEO, "mp4", "fvideo", "fyuv"),
                new BiFunction<List<ItemBean>, List<ItemBean>, Object>() {  // 将得到的两个列表组合起来
                    @Override
                    public Object apply(List<ItemBean> picBeans, List<ItemBean> recordBeans) throws Exception {
                        Log.d("ccy", "从文件夹读取文件耗时 = " + (System.currentTimeMillis() - t1)
                                + ";文件总数 = " + (picBeans.size() + recordBeans.size()));
                        // When a folder yields no files, only the visibility changes; setData is
                        // not called for that page.
                        if (picBeans.isEmpty()) {
                            ivPicEmptyTip.setVisibility(View.VISIBLE);
                            pictureList.setVisibility(View.GONE);
                        } else {
                            pictureListApt.setData(picBeans);
                            pictureList.setVisibility(View.VISIBLE);
                            ivPicEmptyTip.setVisibility(View.GONE);
                        }

                        if (recordBeans.isEmpty()) {
                            ivRecordEmptyTip.setVisibility(View.VISIBLE);
                            recordList.setVisibility(View.GONE);
                        } else {
                            recordListApt.setData(recordBeans);
                            ivRecordEmptyTip.setVisibility(View.GONE);
                            recordList.setVisibility(View.VISIBLE);
                        }
                        return 1;
                    }
                }).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // Redraws both grids after setData has replaced their contents inside the zip
                // function.
                pictureListApt.notifyDataSetChanged();
                recordListApt.notifyDataSetChanged();

                Log.d("ccy", "总耗时 = " + (System.currentTimeMillis() - t1));
                APP.DismissWait();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                APP.DismissWait();
            }

            @Override
            public void onComplete() {
                APP.DismissWait();
            }
        });
    }

    /**
     * rxjava结合过滤操作符加载指定文件目录的文件
     */
    private Observable<List<ItemBean>> loadDatas(String strPath, final String... arg) {
        // A null or missing folder still yields one empty list, so zip is not left waiting on that
        // side.
        if (strPath == null) {
            return Observable.just(new ArrayList<>());
        }

        File file = new File(strPath);
        if (!file.exists()) {
            return Observable.just(new ArrayList<>());
        }

        // The pipeline keeps the folder only if it is a directory with entries, expands it into
        // its entries, and keeps regular files whose path ends with any given suffix. It then
        // turns each into an ItemBean and gathers them into one list. The order follows
        // File.listFiles, which Java does not guarantee to be sorted.
        return Observable.just(file)
                .filter(new Predicate<File>() {  // 过滤不符合的数据
                    @Override
                    public boolean test(File file) throws Exception {
                        if (file == null) {
                            return false;
                        }
                        File[] files = file.listFiles();
                        return (file.isDirectory() && files != null && files.length > 0);
                    }
                })
                .flatMap(new Function<File, ObservableSource<File>>() {  // 将File转换成File列表
                    @Override
                    public ObservableSource<File> apply(File file) throws Exception {
                        return Observable.fromArray(file.listFiles());
                    }
                })
                .filter(new Predicate<File>() {  // 过滤不符合的数据
                    @Override
                    public boolean test(File file) throws Exception {
                        if (file == null || !file.isFile()) {
                            return false;
                        }

                        String path = file.getPath();
                        // Suffixes are matched without a dot, so "jpg" accepts any path ending in
                        // those letters. For example, "a.fyuv" passes in both folders.
                        for (int i = 0; i < arg.length; i++) {
                            if (path != null && path.endsWith(arg[i])) {
                                return true;
                            }
                        }
                        return false;
                    }
                })
                .map(new Function<File, ItemBean>() {  // 将File改变成ItemBean
                    @Override
                    public ItemBean apply(File file) throws Exception {
                        return createItemBean(file.getPath());
                    }
                })
                .toList()   // 转换变成一个List<ItemBean>集合
                .subscribeOn(Schedulers.io())   // 在IO线程执行耗时操作
                .observeOn(AndroidSchedulers.mainThread())  // 指定返回后，主线程处理数据
                .toObservable();
    }

    /**
     * Called from the IO thread during loading and from the main thread in the FileUpdate
     * callbacks. The EXIF header is read for every file, videos included. For example, "x.jpg"
     * with an SDK_FishEyeFrameSW header gets canPlay false and isFish true, while "y.mp4" gets
     * canPlay true.
     */
    private MediaItemBean createItemBean(String filePath) {
        MediaItemBean mediaItem = new MediaItemBean(filePath);
        mediaItem.setType(0);
        SDK_FishEyeFrame ef = FunSDK.JPGHead_Read_Exif(mediaItem.getPath());
        mediaItem.canPlay = false;
        if (mediaItem.getPath().endsWith(".mp4") || mediaItem.getPath().endsWith(".fyuv") || mediaItem.getPath().endsWith(".fvideo")) {
            mediaItem.canPlay = true;
        }
        mediaItem.isFish = false;
        if (ef != null && ef instanceof SDK_FishEyeFrameSW) {
            mediaItem.isFish = true;
        }
        return mediaItem;
    }

    @Override
    public boolean onButtonClick(ButtonCheck check, boolean isChecked) {
        // All menu actions apply to the adapter of the page being shown.
        final LocalMediaRecyclerAdapter adapter = getCurrentListAdapter();

        switch (check.getId()) {
            case R.id.edit_cancle:
                toggleEditMode(adapter, false);
                break;

            case R.id.edit_delete:
                if (adapter.getCheckedItems().size() <= 0) {
                    Toast.makeText(mActivity, FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_SHORT).show();
                } else {
                    // 询问是否删除
                    XMPromptDlg.onShow(getContext(), FunSDK.TS("Delete_Items_Tip"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 从文件列表中删除
                            for (int i = 0; i < adapter.getCheckedItems().size(); i++) {
                                FileUtils.deleteFile(adapter.getCheckedItems().get(i).getPath());
                            }
                            adapter.deleteItems(adapter.getCheckedItems());
                            toggleEditMode(adapter, false);
                            if (adapter.getItemCount() <= 0) {
                                if (viewPager.getCurrentItem() == MEDIA_PIC_INDEX) {
                                    ivPicEmptyTip.setVisibility(View.VISIBLE);
                                    pictureList.setVisibility(View.GONE);
                                } else if (viewPager.getCurrentItem() == MEDIA_RECORD_INDEX) {
                                    ivRecordEmptyTip.setVisibility(View.VISIBLE);
                                    recordList.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, null);
                }
                break;

            case R.id.edit_select:
                // needCheckAll is passed in first and then flipped, so presses alternate between
                // select all and select none. Entering edit mode resets it to true, so the first
                // press after that selects all.
                adapter.editAll(needCheckAll);
                needCheckAll = !needCheckAll;   // 全选/全不选

                break;

            case R.id.edit_share:
                // Sharing needs WRITE_EXTERNAL_STORAGE. The picture page shares every checked
                // path. The record page shares only when exactly one item is checked and shows a
                // tip if more are. In both cases edit mode is then left.
                checkPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionResultListener() {
                    @Override
                    public void permissionResult(Permission permission) {
                        if (permission != null) {
                            if (permission.granted) {
                                List<String> picPaths = new ArrayList<>();
                                for (int i = 0; i < adapter.getCheckedItems().size(); i++) {
                                    picPaths.add(adapter.getCheckedItems().get(i).getPath());
                                }
                                if (picPaths.size() <= 0) {
                                    Toast.makeText(mActivity, FunSDK.TS("share_tip"), Toast.LENGTH_SHORT).show();
                                } else {
                                    // 多选图片分享(多选视频分享只至多一个)
                                    if (viewPager.getCurrentItem() == MEDIA_PIC_INDEX) {
                                        ShareToPlatform.getInstance(mActivity).sharePictures(picPaths);
                                    } else if (viewPager.getCurrentItem() == MEDIA_RECORD_INDEX) {
                                        if (picPaths.size() > 1) {
                                            Toast.makeText(mActivity, FunSDK.TS("share_video_tip"), Toast.LENGTH_SHORT).show();
                                        } else {
                                            ShareToPlatform.getInstance(mActivity).shareVideo(picPaths.get(0));
                                        }
                                    }
                                    toggleEditMode(adapter, false);
                                }
                            }
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
        }

        // Every branch returns false.
        return false;
    }

    private boolean needCheckAll = true;

    /**
     * A null adapter is skipped, but the bottom menu, the MainActivity bottom bar and the title
     * button still switch. Entering edit mode hides the activity's bottom bar so the edit menu
     * takes its place, and sets the title button value to 1; leaving reverses this with value 0.
     */
    private void toggleEditMode(LocalMediaRecyclerAdapter adapter, boolean isEditMode) {
        if (adapter != null) {
            adapter.setEditMode(isEditMode);
        }

        if (isEditMode) {
            ((MainActivity) mActivity).onHideBottom();
            mBottomMenu.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.popshow_anim);
            mBottomMenu.startAnimation(animation);
            needCheckAll = true;

            titleBar.setRightBtnValue(1);
        } else {
            ((MainActivity) mActivity).onShowBottom();
            mBottomMenu.setVisibility(View.GONE);

            titleBar.setRightBtnValue(0);
        }
    }

    @Override
    public void onRightClick() {
        final LocalMediaRecyclerAdapter adapter = getCurrentListAdapter();
        // The right title button toggles edit mode only on the visible page.
        toggleEditMode(adapter, !adapter.isEditMode());
    }

    private LocalMediaRecyclerAdapter getCurrentListAdapter() {
        int index = viewPager.getCurrentItem();
        switch (index) {
            case MEDIA_PIC_INDEX:
                return pictureListApt;

            case MEDIA_RECORD_INDEX:
                return recordListApt;
        }

        // With exactly two pages, the current index is only 0 or 1, so this is reached only if
        // pages are added without updating this switch.
        throw new RuntimeException("???当前viewPager index = " + index);
    }

    /**
     * Pages are the fixed views passed in. instantiateItem attaches the stored view and returns
     * that same object as the page key, which is why isViewFromObject can compare by identity and
     * destroyItem only detaches the view.
     */
    public class SimpleViewPagerAdapter extends PagerAdapter {
        private List<View> views;

        public SimpleViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are looked up through FunSDK.TS keys; any other position falls back to
            // the default title.
            switch (position) {
                case MEDIA_PIC_INDEX:
                    return FunSDK.TS("Pictures");
                case MEDIA_RECORD_INDEX:
                    return FunSDK.TS("TR_Records");
            }
            return super.getPageTitle(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(views.get(position));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
