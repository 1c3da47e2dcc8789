/*
 * A file picker that shows one or two storage roots as pages of a ViewPager, depending on the
 * Android version and whether all-files access is granted. Users open folders by tapping them,
 * move up through the title-bar back action, and pick a file that must end with an optional
 * suffix. The title bar doubles as state: it shows the current folder or the chosen file, and ok
 * hands that text to the host's ChoiceFileCallBack. initData must run its steps in order: page
 * titles and page views first, then root paths, then adapters and the first page. mInnerPath and
 * mExstorgePath hold each page's current folder so switching pages restores it.
 */
package com.sydevia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseListFragment;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.adapter.FileAdapter;
import com.sydevia.widget.FileManagerListLayout;
import com.sydevia.widget.IndicatorView;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件选择
 */
public class FileManagerFragment extends BaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Page and tag index of internal storage, used only when two pages exist.
     */
    private static final int   PAGE_LIST_VIEW_IN   = 1;
    /**
     * Page 0 is external storage when both pages exist; with a single page from Android 10 it
     * lists internal storage instead.
     */
    private static final int PAGE_LIST_VIEW_EX = 0;
    /**
     * Page counts that initPagerTitles can produce.
     */
    private static final int PAGE_COUNT_MIN = 1;
    private static final int PAGE_COUNT_MAX = 2;
    /**
     * Starts as the "cur_path" argument, but initCurPath replaces it from Android 10; it then
     * follows navigation on the internal page.
     */
    private String mInnerPath = null;
    private String mFileSuffix;
    private FileAdapter mInFileAdapter = null;
    private FileAdapter mExFileAdapter = null;
    private ChoiceFileCallBack mChoiceFileCallBack;

    private Button mBtnOk;
    private XTitleBar mXbFile;
    private ViewPager mVPFileManager;
    private IndicatorView mIndicatorView;
    private String mExstorgePath = null;
    private ArrayList<String> mPagerTitleList;
    private ArrayList<View> mViewList = new ArrayList<>();

    /**
     * Stores the start path and the required file suffix as arguments read by initData; a suffix
     * that isStringNULL accepts lets any file be chosen.
     */
    public static FileManagerFragment newInstance(String path,String suffix){
        Bundle bundle=new Bundle();
        bundle.putString("cur_path",path);
        bundle.putString("file_suffix",suffix);
        FileManagerFragment fragment=new FileManagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {

        // The callback comes only from the host context; without it, ok just closes the picker.
        if (context instanceof ChoiceFileCallBack){
            mChoiceFileCallBack = (ChoiceFileCallBack) context;
        }
        super.onAttach(context);
    }

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.xm_ui_lib_filemanager, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Consuming every touch keeps taps from reaching views underneath this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        initView(view);
        initData();
    }

    private void initView(View view) {
        mXbFile = view.findViewById(R.id.xb_file_manager);
        //点击标题栏返回
        mXbFile.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                back();
            }
        });
        mBtnOk = (Button) view.findViewById(R.id.xm_ui_lib_ok);
        mBtnOk.setOnClickListener(this);
        view.findViewById(R.id.xm_ui_lib_cancel).setOnClickListener(this);
        mVPFileManager = view.findViewById(R.id.vp_filemanager);
        mIndicatorView = view.findViewById(R.id.indicator_view);
    }

    private void initData() {
        Bundle bundle=getArguments();
        mInnerPath = bundle.getString("cur_path");
        mFileSuffix = bundle.getString("file_suffix");
        initPagerTitles();
        initCurPath();
        initViewPager();
        // OK is enabled from the start only when there is no suffix filter; otherwise it waits for
        // a matching file in onItemClick.
        mBtnOk.setEnabled(StringUtils.isStringNULL(mFileSuffix));
    }

    /**
     * Adapters are created only for the pages in use, so the other one stays null. With a single
     * page, Android 10 and up lists mInnerPath and older versions list mExstorgePath. With two
     * pages, page 0 is external and page 1 is internal.
     */
    private void initViewPager() {
        if (mPagerTitleList == null){
            return;
        }
        FileManagerPagerAdapter mAdapter = new FileManagerPagerAdapter();
        mVPFileManager.setAdapter(mAdapter);
        mIndicatorView.setupWithViewPager(mVPFileManager);

        if (mPagerTitleList.size() == PAGE_COUNT_MIN){
            mIndicatorView.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                mInFileAdapter = new FileAdapter(getContext(),mInnerPath);
                mXbFile.setTitleText(mInnerPath);

            }else {
                mExFileAdapter = new FileAdapter(getContext(),mExstorgePath);
                mXbFile.setTitleText(mExstorgePath);
            }
        }else if (mPagerTitleList.size() == PAGE_COUNT_MAX){
            mIndicatorView.setVisibility(View.VISIBLE);
            mXbFile.setTitleText(mExstorgePath);
            mExFileAdapter = new FileAdapter(getContext(),mExstorgePath);
            mInFileAdapter = new FileAdapter(getContext(),mInnerPath);
        }

        mVPFileManager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                dealWithPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The first page is not reported through onPageSelected, so page 0 is set up directly.
        dealWithPageSelected(0);
    }

    /**
     * Re-attaches the page's adapter and restores its title on every page change. For example,
     * swiping to page 1 of two sets the title to mInnerPath and the list to mInFileAdapter.
     */
    private void dealWithPageSelected(int i) {
        FileManagerListLayout mPageLayout = (FileManagerListLayout) mViewList.get(i);
        ListView mListView= mPageLayout.getListView();
        ImageView mImageView = mPageLayout.getImageView();
        if (mPagerTitleList != null){
            if (mPagerTitleList.size() == PAGE_COUNT_MIN){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    mXbFile.setTitleText(mInnerPath);
                    mListView.setAdapter(mInFileAdapter);
                }else {
                    mXbFile.setTitleText(mExstorgePath);
                    mListView.setAdapter(mExFileAdapter);
                }
            }else if (mPagerTitleList.size() == PAGE_COUNT_MAX){
                if (i == PAGE_LIST_VIEW_EX){
                    mXbFile.setTitleText(mExstorgePath);
                    mListView.setAdapter(mExFileAdapter);
                }else if (i == PAGE_LIST_VIEW_IN){
                    mXbFile.setTitleText(mInnerPath);
                    mListView.setAdapter(mInFileAdapter);
                }
            }
        }

        // An empty folder hides the list and shows the placeholder image instead.
        if (mListView.getAdapter().getCount() == 0){
            mListView.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
        }else {
            mListView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Must branch the same way as initPagerTitles so each page has a root. Android 11+ with
     * all-files access gets both roots; without it, or on Android 10, only the app's receive
     * folder is used; older versions use the external storage root. isExternalStorageManager needs
     * API 30, which the > Q check guarantees.
     */
    private void initCurPath() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
            if (Environment.isExternalStorageManager()){
                // Concatenating with "" turns the File into its path string.
                mExstorgePath = "" + Environment.getExternalStorageDirectory();
                mInnerPath = "" + MyApplication.PATH_RECEIVE_FILE;
            }else {
                mInnerPath = "" + MyApplication.PATH_RECEIVE_FILE;
                mXbFile.setTitleText(mInnerPath);
            }
        }else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){
            mInnerPath = "" + MyApplication.PATH_RECEIVE_FILE;
            mXbFile.setTitleText(mInnerPath);
        }else {
            mExstorgePath = "" + Environment.getExternalStorageDirectory();
            mXbFile.setTitleText(mExstorgePath);
        }
    }

    /**
     * Creates one page layout per title. Each list's tag is its page index, which back and
     * onItemClick use to know which current path to update.
     */
    private void initPagerTitles(){
        mPagerTitleList = new ArrayList<>();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
            if (Environment.isExternalStorageManager()){
                mPagerTitleList.add(FunSDK.TS("TR_External_Storage"));
                mPagerTitleList.add(FunSDK.TS("TR_Internal_Storage"));
            }else {
                mPagerTitleList.add(FunSDK.TS("TR_Internal_Storage"));
            }
        }else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){
            mPagerTitleList.add(FunSDK.TS("TR_Internal_Storage"));
        }else {
            mPagerTitleList.add(FunSDK.TS("TR_External_Storage"));
        }
        
        for (int i = 0;i < mPagerTitleList.size();++i){
            FileManagerListLayout listLayout = new FileManagerListLayout(getContext());
            listLayout.getListView().setOnItemClickListener(this);
            listLayout.getListView().setTag(i);
            mViewList.add(listLayout);
        }
    }

    /**
     * Serves the prebuilt views from mViewList instead of inflating pages, so a page keeps its
     * list and adapter when removed and added again.
     */
    class FileManagerPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return mPagerTitleList == null?0:mPagerTitleList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is only detached; it stays in mViewList for reuse.
            container.removeView(mViewList.get(position));
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mPagerTitleList.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View  view = mViewList.get(position);
            container.addView(view);
            return view;
        }

        /**
         * Returns null for a position beyond mViewList.
         */
        public View getView(int position){
            if (mViewList != null && position < mViewList.size()){
                return mViewList.get(position);
            }
            return  null;
        }
    }

    /**
     * Goes up one folder on the visible page: onPre's returned path becomes the title when
     * non-empty and is stored as that page's current path. OK is disabled afterwards until a file
     * is picked again.
     */
    private void back() {
        // The page layout is looked up as the ViewPager child at the current item's index.
        FileManagerListLayout mListLayout = (FileManagerListLayout) mVPFileManager.getChildAt(mVPFileManager.getCurrentItem());
        ListView mListView = mListLayout.getListView();
        FileAdapter mFileAdapter = (FileAdapter) mListView.getAdapter();
        if (mFileAdapter == null) {
            return;
        }
        String mNeedLoadPath = mFileAdapter.onPre();
        mBtnOk.setEnabled(false);
        if (!StringUtils.isStringNULL(mNeedLoadPath)) {
            mXbFile.setTitleText(mNeedLoadPath);
        }
        //重置当前路径
        if (mListView.getTag() instanceof Integer){
            if ((int)mListView.getTag() == PAGE_LIST_VIEW_IN){
                mInnerPath = mNeedLoadPath;
            }else if ((int)mListView.getTag() == PAGE_LIST_VIEW_EX) {
                // With a single page from Android 10, tag 0 updates mInnerPath, since page 0 then
                // lists internal storage.
                if (mPagerTitleList.size() == PAGE_COUNT_MIN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    mInnerPath = mNeedLoadPath;
                }else {
                    mExstorgePath = mNeedLoadPath;
                }
            }
            // Only the placeholder image is toggled here, based on the new folder's item count.
            ImageView mImageView = mListLayout.getImageView();
            if (mFileAdapter.getCount() == 0){
                mImageView.setVisibility(View.VISIBLE);
            }else {
                mImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * After a file is picked, the title text holds its full path (set in onItemClick), so that
     * text is the result passed to the callback.
     */
    private void ok(View view) {
        if (mChoiceFileCallBack!=null){
            mChoiceFileCallBack.result(mXbFile.getTitleText());
        }
        cancel(view);
    }

    private void cancel(View view) {
        // Closing is delegated to the activity's back handling, which both OK and cancel use.
        getActivity().onBackPressed();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.xm_ui_lib_ok:
                ok(view);
                break;
            case R.id.xm_ui_lib_cancel:
                cancel(view);
                break;
            default:break;
        }
    }

    /**
     * A directory tap opens it through onNext and records the new path for the list's page; a file
     * tap selects it if it passes the suffix check.
     */
    @Override
    public void onItemClick(AdapterView<?> view, View view1, int position, long id) {
        FileAdapter mFileAdapter = (FileAdapter) view.getAdapter();
        String curSelPath = mFileAdapter.getCurSelPath(position);
        if (StringUtils.isStringNULL(curSelPath)) {
            return;
        }
        File mFile = new File(curSelPath);
        if (mFile.isDirectory()) {
            // Opening a folder drops any earlier file choice, so OK is disabled.
            mBtnOk.setEnabled(false);
            String mNeedLoadPath = mFileAdapter.onNext(position);
            if (!StringUtils.isStringNULL(mNeedLoadPath)) {
                //设置标题栏标题
                mXbFile.setTitleText(mNeedLoadPath);
                //重置当前路径
                if (view.getTag() instanceof Integer){
                    Integer adapterTag = (Integer) view.getTag();
                    if (adapterTag == PAGE_LIST_VIEW_IN){
                        mInnerPath = mNeedLoadPath;
                    }else if (adapterTag == PAGE_LIST_VIEW_EX) {
                        if (mPagerTitleList.size() == PAGE_COUNT_MIN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                            mInnerPath = mNeedLoadPath;
                        }else {
                            mExstorgePath = mNeedLoadPath;
                        }
                    }
                    // The list's tag equals its page index, so this picks the placeholder of the
                    // same page.
                    FileManagerListLayout mFileLayout =(FileManagerListLayout) mViewList.get(adapterTag);
                    ImageView mImageView = mFileLayout.getImageView();
                    if (mFileAdapter.getCount() == 0){
                        mImageView.setVisibility(View.VISIBLE);
                    }else {
                        mImageView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // For example, with suffix ".bin", "fw.bin" is accepted and becomes the title, while
            // "fw.zip" only shows the tip toast and leaves OK unchanged.
            if (StringUtils.isStringNULL(mFileSuffix) || curSelPath.endsWith(mFileSuffix)) {
                mXbFile.setTitleText(curSelPath);
                //运行的代码中会更改状态
                mFileAdapter.changeItemSelState(position);
                mBtnOk.setEnabled(true);
            }else {
                Toast.makeText(getContext(),FunSDK.TS("TR_Local_Upgrade_Tip"),Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the reference to the host activity once the fragment is destroyed.
        mChoiceFileCallBack = null;
    }

    /**
     * Implemented by the hosting activity; receives the title-bar text when OK is pressed.
     */
    public interface ChoiceFileCallBack{
        /**
         * 文件选择的回调
         * @param filePath 选择的文件路径
         */
        void result(String filePath);
    }
}
