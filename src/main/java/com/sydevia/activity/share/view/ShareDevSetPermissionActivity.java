/*
 * Lets the user pick which device permissions to grant when sharing a device or changing an
 * existing share. initView builds six fixed permission entries with default checks. initData then
 * replaces those checks from the comma-separated permissions extra, sets the select-all switch and
 * binds the GridView adapter; it relies on initView having run first. Checks change through grid
 * taps, each item's ButtonCheck or the select-all switch, and updateSelectAll keeps the switch in
 * line after single changes. The share button joins the checked keys with commas, posts a
 * ShareDevPermission event on EventBus with the share type and device id, and closes the screen.
 */
package com.sydevia.activity.share.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.data.ShareDevPermission;
import com.sydevia.manager.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShareDevSetPermissionActivity extends BaseActivity {

    private GridView mGridView;
    private String mDevId;
    /**
     * A value of 3 labels the button as modifying permissions; any other value labels it as
     * sharing. It defaults to 2 when the extra is absent.
     */
    private int mShareType;
    private BtnColorBK mBtnShare;
    private ListSelectItem mLsiSelectAll;
    private SharePermissionAdapter mAdapter;

    /**
     * Filled once in initView and shared by reference with the adapter, so changes to checked show
     * up after notifyDataSetChanged.
     */
    private List<SharePermissionBean> mSharePermissionBeanList = new ArrayList<>();

    /**
     * 跳转页面
     * @param context
     * @param devId 设备Id
     * @param oldPermission 设备权限
     * @param shareType 分享类型，3时按钮显示为修改权限
     */
    public static void actionStart(Context context, String devId, String oldPermission, int shareType) {
        // 跳转页面
        Intent intent = new Intent(context, ShareDevSetPermissionActivity.class);
        // These extra keys must match the ones read in initData.
        intent.putExtra("devId", devId);
        intent.putExtra("permissions", oldPermission);
        intent.putExtra("shareType", shareType);
        context.startActivity(intent);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void OnClicked(int id) {
        if (id == R.id.lsi_select_all) {
            // Flips the switch: 0 becomes 1 and any other value becomes 0. Every entry then takes
            // the new state.
            int curState = mLsiSelectAll.getSwitchState() == 0 ? 1 : 0;
            mLsiSelectAll.setSwitchState(curState);
            // 全部选中
            for (SharePermissionBean bean : mSharePermissionBeanList) {
                bean.checked = curState != 0;
            }
            mAdapter.notifyDataSetChanged();
        } else if (id == R.id.btn_share_dev) {
            // 分享设备
            StringBuilder permissionBuilder = new StringBuilder();
            // Builds the permission string in grid order with a trailing comma. For example, with
            // keys A and B checked the builder holds A,B, and the trim below leaves A,B. With
            // nothing checked the builder stays empty.
            for (SharePermissionBean bean : mSharePermissionBeanList) {
                if (bean.checked) {
                    permissionBuilder.append(bean.permissionKey).append(",");
                }
            }
            // 去除多余的符号
            String permissionsStr = permissionBuilder.toString();
            if (!StringUtils.isStringNULL(permissionsStr) && permissionsStr.charAt(permissionsStr.length() - 1) == ',') {
                permissionsStr = permissionsStr.substring(0, permissionsStr.length() - 1);
            }
            // 分享设备
            EventBus.getDefault().post(new ShareDevPermission(mShareType, mDevId, permissionsStr));
            // This screen does no sharing itself; it only posts the event and closes.
            finish();
            // 关闭动画
            overridePendingTransition(com.ui.libs.R.anim.quick_right_in, com.ui.libs.R.anim.quick_left_out);
        }
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_dev_set_permission);
        initView();
        initData();
    }

    // 初始化数据
    private void initData() {
        Intent intent = getIntent();
        // Returning here skips the adapter setup, so the grid stays unbound and the initView
        // defaults stand.
        if (intent == null) {
            return;
        }
        mDevId = intent.getStringExtra("devId");
        // 获取旧的权限
        String oldPermission = intent.getStringExtra("permissions");
        mShareType = intent.getIntExtra("shareType", 2);
        // Only share type 3 switches the button label to modify permissions.
        if (mShareType == 3) {
            mBtnShare.setText(FunSDK.TS("TR_Modify_Permissions"));
        } else {
            mBtnShare.setText(FunSDK.TS("menu_share"));
        }
        // 设置旧的权限
        String[] oldPermissionArray = null;
        // A null or empty old permission string leaves the array null, so the loop below unchecks
        // every entry and the initView defaults are overridden.
        if (!StringUtils.isStringNULL(oldPermission)) {
            oldPermissionArray = oldPermission.split(",");
        }
        for (SharePermissionBean bean: mSharePermissionBeanList) {
            boolean isExist = false;
            if (oldPermissionArray != null && oldPermissionArray.length > 0) {
                // 获取包含的权限
                for (int i = 0; i < oldPermissionArray.length; i++) {
                    // Matching is an exact, case-sensitive string comparison, so a space after a
                    // comma in the extra would stop that key from matching. For example, an extra
                    // of A,B checks only the entries whose keys are A and B.
                    if (bean.permissionKey.equals(oldPermissionArray[i])) {
                        isExist = true;
                    }
                }
            }
            bean.checked = isExist;
        }
        // 处理全选
        int isSelectAll = 1;
        // The switch turns on only when every entry is checked; one unchecked entry sets it to 0.
        for (SharePermissionBean bean: mSharePermissionBeanList) {
            if (!bean.checked) {
                isSelectAll = 0;
                break;
            }
        }
        mLsiSelectAll.setSwitchState(isSelectAll);

        mAdapter = new SharePermissionAdapter(this, mSharePermissionBeanList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Ignores positions outside the list.
                if (position < 0 || position >= mSharePermissionBeanList.size()) {
                    return;
                }
                SharePermissionBean sharePermissionBean = mSharePermissionBeanList.get(position);
                boolean beforeChecked = sharePermissionBean.checked;
                // Tapping anywhere in the cell toggles the entry, and the adapter is redrawn so
                // its ButtonCheck shows the new state.
                sharePermissionBean.checked = !beforeChecked;
                mAdapter.notifyDataSetChanged();
                // 刷新全选按钮
                updateSelectAll();
            }
        });
    }

    /**
     * Uses the same all-checked rule as initData and is called after every single-entry toggle, so
     * the switch turns on again once the last unchecked entry is checked.
     */
    private void updateSelectAll() {
        if (mSharePermissionBeanList != null && mLsiSelectAll != null) {
            int isSelectAllNew = 1;
            for (SharePermissionBean bean: mSharePermissionBeanList) {
                if (!bean.checked) {
                    isSelectAllNew = 0;
                    break;
                }
            }
            if (isSelectAllNew != 0) {
                mLsiSelectAll.setSwitchState(1);
            } else {
                mLsiSelectAll.setSwitchState(0);
            }
        }
    }

    // 初始化view
    private void initView() {
        // 初始化标题栏
        XTitleBar titleBar = findViewById(R.id.title_share_dev_set_permission);
        // The title bar's left button closes the screen without posting any event.
        titleBar.setLeftClick(this::finish);
        mLsiSelectAll = findViewById(R.id.lsi_select_all);
        mGridView = findViewById(R.id.gv_permission);
        mBtnShare = findViewById(R.id.btn_share_dev);

        // The order added here is the grid order and the order of keys in the posted string. The
        // first three entries default to checked and the last three to unchecked, but initData
        // replaces these values unless it returns early.
        mSharePermissionBeanList.add(new SharePermissionBean(ShareManager.DEVICE_PERMISSION_PTZ,
                FunSDK.TS("TR_Monitor_Fun_Ptz"), R.drawable.dev_permission_ptz, true));
        mSharePermissionBeanList.add(new SharePermissionBean(ShareManager.DEVICE_PERMISSION_INTERCOM,
                FunSDK.TS("TR_Intercom"), R.drawable.dev_permission_intercom, true));
        mSharePermissionBeanList.add(new SharePermissionBean(ShareManager.DEVICE_PERMISSION_LOCAL_STORAGE,
                FunSDK.TS("TR_Local_Storage"), R.drawable.dev_permission_storage, true));
        mSharePermissionBeanList.add(new SharePermissionBean(ShareManager.DEVICE_PERMISSION_MODIFY_CONFIG,
                FunSDK.TS("TR_Modify_Config"), R.drawable.dev_permission_modify_config, false));
        mSharePermissionBeanList.add(new SharePermissionBean(ShareManager.DEVICE_PERMISSION_ALARM_PUSH,
                FunSDK.TS("TR_Push"), R.drawable.dev_permission_push_msg, false));
        mSharePermissionBeanList.add(new SharePermissionBean(ShareManager.DEVICE_PERMISSION_VIEW_CLOUD_VIDEO,
                FunSDK.TS("TR_View_Cloud_Video"), R.drawable.dev_permission_view_cloud_video, false));

        // Clicks on these two views are handled in OnClicked by their ids.
        mLsiSelectAll.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
    }


    // 分享权限的bean类
    static class SharePermissionBean {
        /**
         * The value joined into the posted permission string and compared against the old
         * permissions.
         */
        String permissionKey;
        String permissionName;
        int resourceId;
        /**
         * The only mutable field; it changes through the grid, the per-item button and the
         * select-all switch.
         */
        boolean checked;

        public SharePermissionBean(String permissionKey, String permissionName, int resourceId, boolean checked) {
            this.permissionKey = permissionKey;
            this.permissionName = permissionName;
            this.resourceId = resourceId;
            this.checked = checked;
        }
    }

    /**
     * A non-static inner class, so its button listener can reach mLsiSelectAll and
     * updateSelectAll.
     */
    class SharePermissionAdapter extends BaseAdapter{

        private Context context;
        private List<SharePermissionBean> sharePermissionBeanList;

        public SharePermissionAdapter(Context context, List<SharePermissionBean> sharePermissionBeanList) {
            this.context = context;
            // Keeps the activity's own list rather than a copy, so changes made elsewhere show on
            // the next redraw.
            this.sharePermissionBeanList = sharePermissionBeanList;
        }

        @Override
        public int getCount() {
            return  sharePermissionBeanList == null ? 0 : sharePermissionBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return sharePermissionBeanList == null ? null : sharePermissionBeanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; otherwise the cached
            // ViewHolder in the tag is reused.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_dev_share_permission, viewGroup, false);
                holder.bcPermission = (ButtonCheck) view.findViewById(R.id.bc_permission);
                holder.ivPermission = (ImageView) view.findViewById(R.id.iv_permission);
                holder.tvPermission = (TextView) view.findViewById(R.id.tv_permission);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // 赋值
            SharePermissionBean permissionBean = sharePermissionBeanList.get(i);
            // 1 shows the entry as checked, 0 as unchecked.
            holder.bcPermission.setBtnValue( permissionBean.checked ? 1 : 0);
            holder.tvPermission.setText(permissionBean.permissionName);
            holder.ivPermission.setImageResource(permissionBean.resourceId);
            // 监听开关
            holder.bcPermission.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
                @Override
                public boolean onButtonClick(ButtonCheck button, boolean checkState) {
                    // The bean takes the opposite of the checkState the button reports. Unchecking
                    // turns off select-all immediately, and updateSelectAll then recomputes it
                    // from the whole list.
                    permissionBean.checked = !checkState;
                    // 刷新页面
                    if (!permissionBean.checked) {
                        // 非全选状态
                        mLsiSelectAll.setSwitchState(0);
                    }
                    // 刷新全选按钮
                    updateSelectAll();
                    return true;
                }
            });

            return view;
        }

        class ViewHolder{
            ButtonCheck bcPermission;
            ImageView ivPermission;
            TextView tvPermission;
        }

    }
}
