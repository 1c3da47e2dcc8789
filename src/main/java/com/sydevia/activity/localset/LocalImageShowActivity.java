/*
 * Shows one local image at full width with pinch zoom and offers save, share and delete actions.
 * initData reads the path from the "iamgePath" extra and closes the activity if the intent or the
 * file is missing. The "isShowSave" extra chooses between a single save button and the bottom
 * share/delete bar. Saving copies the image to newPath, which is derived from the original path.
 * The title bar's right icon requests storage permissions, and a grant puts the original into the
 * phone album through PathManager. Sharing waits for a write-permission grant. Deleting asks for
 * confirmation, removes the file and closes the activity.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.path.PathManager;
import com.sydevia.utils.FileUpdate;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.widget.DisplayImageView;
import com.sydevia.xinterface.PermissionResultListener;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class LocalImageShowActivity extends BasePermissionActivity {
    private ProgressBar loading;
    private ButtonCheck mBtnShare;
    private ButtonCheck mBtnDelete;
    private LinearLayout mLlBottomFunc;
    private PhotoViewAttacher mAttacher;
    /**
     * oldPath is the file being shown. newPath is the same path with PATH_PUSH_DOWNLOAD_PHOTO
     * replaced by PATH_PHOTO.
     */
    private String oldPath, newPath;
    private XTitleBar mTitleBar;
    private DisplayImageView displayImageView;

    @Override
    protected void permissionResult(boolean has, Permission permission) {

    }

    @Override
    protected void permissionGranted(Permission permission) {
        // Runs when storage permission is granted. The confirmation prompt appears only when
        // insetImage returns a non-empty path.
        String path = PathManager.insetImage(this, oldPath);// 保存图片
        if (!StringUtils.isStringNULL(path))
            XMPromptDlg.onShow(this, FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_local_image_view);

        initView();
        initListener();
        initData();

    }


    private void initView() {
        mLlBottomFunc = findViewById(R.id.ll_bottom);
        displayImageView = findViewById(R.id.iv_qrcode);
        loading = findViewById(R.id.pb_qrcode);
        mTitleBar = findViewById(R.id.local_image_title);
        mBtnShare = findViewById(R.id.btn_share);
        mBtnDelete = findViewById(R.id.btn_delete);
    }

    private void initListener() {
        mTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        mTitleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Asks for both write and read access, because the album insert reads the original
                // file and writes a copy.
                checkPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE});
            }
        });
        mBtnShare.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck v, boolean isChecked) {
                // Sharing proceeds only on a non-null, granted result; a denial does nothing.
                checkPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionResultListener() {
                    @Override
                    public void permissionResult(Permission permission) {
                        if (permission != null) {
                            if (permission.granted)
                                ShareToPlatform.getInstance(LocalImageShowActivity.this).sharePicture(oldPath);
                        }
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                return false;
            }
        });
        mBtnDelete.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck v, boolean isChecked) {
                XMPromptDlg.onShow(LocalImageShowActivity.this, FunSDK.TS("Be_Sure_To_Delete"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the original file and closes the viewer straight away, so the
                        // screen is never left showing a deleted image.
                        FileUtils.deleteFile(oldPath);
                        finish();
                    }
                }, null);
                return false;
            }
        });


        //点击事件交给OnClicked处理
        displayImageView.setOnClickListener(this);
        // Only save_btn has a branch in OnClicked, so taps on the image itself do nothing there.
        findViewById(R.id.save_btn).setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String imagePath = intent.getStringExtra("iamgePath");
        // Closes the activity when the path is missing or no file exists at it, so the rest of the
        // setup can rely on a real file.
        if (!FileUtils.isFileExist(imagePath)) {
            finish();
            return;
        }
        // Makes sure the PATH_PHOTO folder exists before any save copies into it.
        File file = new File(MyApplication.PATH_PHOTO);
        if (!file.exists()) {
            file.mkdirs();
        }
        boolean isShowSave = intent.getBooleanExtra("isShowSave", true);
        findViewById(R.id.save_btn).setVisibility(isShowSave ? View.VISIBLE : View.GONE);
        // The two areas are shown in turn, never together. The default of true shows only the save
        // button; false shows only the share/delete bar.
        mLlBottomFunc.setVisibility(!isShowSave ? View.VISIBLE : View.GONE);
        oldPath = imagePath;
        // Example: PATH_PUSH_DOWNLOAD_PHOTO + "a.jpg" becomes PATH_PHOTO + "a.jpg". A path outside
        // the download folder is unchanged, so newPath equals oldPath and saving reports that the
        // image was already saved.
        newPath = imagePath.replace(MyApplication.PATH_PUSH_DOWNLOAD_PHOTO, MyApplication.PATH_PHOTO);
        loading.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = displayImageView.getLayoutParams();
        layoutParams.width = XUtils.getScreenWidth(this);
        // Height is set to the width, giving a square view as wide as the screen.
        layoutParams.height = layoutParams.width;
        displayImageView.setLayoutParams(layoutParams);
        showImageView(imagePath);
    }

    @Override
    public void OnClicked(int id) {
        if (id == R.id.save_btn) {
            // If the target already exists, a tip is shown and nothing is copied. After a
            // successful copy, FileUpdate is notified with 0 and the viewer closes. If the copy
            // fails, a failure toast is shown and the viewer stays open.
            if (FileUtils.isFileExist(newPath)) {
                Toast.makeText(this, FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();
            } else if (FileUtils.copyFile(oldPath, newPath)) {
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                FileUpdate.getInstance().onUpdateImageFile(0, newPath);
                finish();
            } else {
                Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            }
        }
    }



    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    // 显示图片，支持手势缩放
    private boolean showImageView(String imagePath) {
        // Returns false for an empty path or a missing file; in that case the spinner stays
        // visible.
        if (!XUtils.notEmpty(imagePath) || !(new File(imagePath).exists())) {
            return false;
        }
        loading.setVisibility(View.GONE);
        displayImageView.setImagePath(imagePath);
        displayImageView.setHasGestureOperate(true);
        // The attacher is created once and reused if this method runs again.
        if (mAttacher == null) {
            mAttacher = new PhotoViewAttacher(displayImageView.getGeneralImageView());
        }
        return true;
    }
}
