/*
 * Presenter for the one-key masking switch: it loads the device's General.OneKeyMaskVideo config
 * through a shared ConfigManager, passes its enable flag to the view, and on save writes the flag
 * back into the cached bean and sends it. ConfigManager reports outcomes through onSuccess and
 * onFailed, where the second argument tells a get (0) from a save (1).
 */
package com.sydevia.devset.onekeyshading.persenter;

import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;
import com.sydevia.devset.onekeyshading.view.IOneKeyShadingView;
import com.sydevia.manager.ConfigManager;
import com.sydevia.xinterface.OnConfigViewListener;

public class OneKeyShadingPersenter implements OnConfigViewListener {

    private String mDevId;
    private IOneKeyShadingView mSettingView;
    private ConfigManager mConfigManager;

    public OneKeyShadingPersenter(String mDevId, IOneKeyShadingView mSettingView) {
        this.mDevId = mDevId;
        this.mSettingView = mSettingView;
        // Registers this presenter as the listener under its class name, and onDestory removes it
        // with the same key.
        mConfigManager = ConfigManager.getInstance(mSettingView.getActivity(), this.getClass().getName(), mDevId, this);
    }

    /**
     * 获取配置
     */
    public void getConfig() {
        // Passes the bean class so the reply is parsed and cached, and onSuccess with 0 then reads
        // it back through getConfig.
        mConfigManager.updateConfig("General.OneKeyMaskVideo", 0, 5000, OPOneKeyMaskVideoBean.class, true);
    }

    /**
     * 保存配置
     */
    public void saveConfig(boolean isOpen) {
        // Reuses the bean cached by getConfig. If no get has succeeded, it is null and the save is
        // sent without the new flag.
        OPOneKeyMaskVideoBean bl = (OPOneKeyMaskVideoBean)mConfigManager.getConfig("General.OneKeyMaskVideo");
        if (bl != null) {
            bl.setEnable(isOpen);
        }
        mConfigManager.saveConfig("General.OneKeyMaskVideo", 0, true);
    }

    public void onDestory() {
        mConfigManager.removeListener(this.getClass().getName());
    }

    @Override
    public void onFailed(String param1, int param2) {
        switch (param2) {
            case 0:
                Toast.makeText(mSettingView.getActivity(), FunSDK.TS("get_config_f"), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String param1, int param2) {
        switch (param2) {
            case 0:
                // Only the mask-video key is handled, and other keys reaching this listener are
                // ignored.
                if (StringUtils.contrast(param1, "General.OneKeyMaskVideo")) {
                    OPOneKeyMaskVideoBean bl = (OPOneKeyMaskVideoBean)mConfigManager.getConfig(param1);
                    if (bl != null) {
                        mSettingView.onUpdateView(bl.isEnable());
                    }

                }
                break;

            case 1:
                if (StringUtils.contrast(param1, "General.OneKeyMaskVideo")) {
                    Toast.makeText(mSettingView.getActivity(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    // A confirmed save closes the screen.
                    mSettingView.getActivity().finish();
                }
                break;

            default:
                break;
        }
    }
}
