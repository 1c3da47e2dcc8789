/*
 * Fragment base that builds its view through MyOnCreate, styles the status bar, applies language
 * processing to the root layout and consumes touches on that layout. It also offers helpers that
 * move values between layout views and ints, strings or byte buffers. Spinners store an int[] tag
 * that maps positions to values, written by initSpinnerText and read by setValue and getIntValue.
 * The screen size is read when the fragment attaches to its activity.
 */
package com.mobile.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.basic.G;
import com.xm.csee.R;
import com.sydevia.utils.StatusBarUtils;
import com.sydevia.widget.SpinnerSelectItem;

/**
 * <p>
 * 抽象类，Fragment 基类
 */
public abstract class BaseFragment extends Fragment implements IBaseFragment, View.OnTouchListener {

    /**
     * The view returned by MyOnCreate; the value helpers take it, or any other layout, as their
     * layout argument.
     */
    protected View mLayout;
    protected Activity mActivity;
    /**
     * Pixel size of the default display, filled in onAttach and so unset before attach.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;

    //状态栏是否初始化
    private boolean isInitStatusBar = true;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The touch listener is attached to this view, so MyOnCreate must return a non-null view.
        mLayout = MyOnCreate(inflater, container, savedInstanceState);
        initStatusBar();
        BaseActivity.initItemLaguage(GetRootLayout(mLayout));
        // onTouch returns true, so touches reaching the root are consumed and not passed to views
        // behind the fragment.
        mLayout.setOnTouchListener(this);
        return mLayout;
    }

    /**
     * 重载此方法，直接返回新创建的显示视图
     */
    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 设置依附的Activity
        mActivity = activity;

        // 获取屏幕的长和高
        DisplayMetrics dm = new DisplayMetrics();
        // Uses the activity's default display metrics, so the size is that of the display rather
        // than the fragment's area.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    /* ============================统一状态栏设置============================ */
    //初始化状态栏
    private void initStatusBar() {
        if(!isInitStatusBar){
            return;
        }
        try {
            // 6.0以上版本
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                StatusBarUtils.setLightStatusBar(getActivity(), true);
                StatusBarUtils.transparentStatusBar(getActivity());
            }else{
                StatusBarUtils.setStatusBarColor(getActivity(), R.color.black);
            }
            StatusBarUtils.setRootView((ViewGroup) mLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /* ============================统一状态栏设置============================ */

    /**
     * <p>
     * 返回根布局
     */
    protected ViewGroup GetRootLayout(View v) {
        // Looks for R.id.layoutRoot inside v first; only when it is absent does it climb from the
        // activity's focused view.
        ViewGroup vgRoot = (ViewGroup) v.findViewById(R.id.layoutRoot);
        if (vgRoot == null) {
            View currFocusView = mActivity.getCurrentFocus();
            // With no focused view and no layoutRoot, null is returned.
            if (currFocusView != null) {
                ViewParent parent = currFocusView.getParent();
                if (parent == null) {
                    // A focused view without a parent is itself taken as the root, which assumes
                    // it is a ViewGroup.
                    vgRoot = (ViewGroup) currFocusView;
                } else {
                    vgRoot = (ViewGroup) parent;
                    // Climbs parents until one is not a ViewGroup, yielding the topmost ViewGroup
                    // ancestor of the focused view.
                    do {
                        parent = vgRoot.getParent();
                        if (parent instanceof ViewGroup) {
                            vgRoot = (ViewGroup) parent;
                        } else {
                            break;
                        }
                    } while (true);
                }
            }
        }
        return vgRoot;
    }

    protected boolean isFragmentDestroy() {
        // Fragment销毁或脱离 直接取消显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity() != null
                && getActivity().isDestroyed()) {
            return true;
        }
        if (isDetached()) {
            return true;
        }
        return false;
    }

    public int setValue(View layout, int id, byte[] cmd) {
        if(layout == null) {
            // A missing layout or view returns 0 like success; only an unsupported view type
            // returns -1.
            return 0;
        }
        View v = layout.findViewById(id);
        if(v == null)
            return 0;
        // The text comes from G.ToString(cmd).
        if(v instanceof TextView || v instanceof EditText) {
            ((TextView)v).setText(G.ToString(cmd));
        } else {
            System.err.println("SetIntValue:" + id);
            return -1;
        }

        return 0;
    }

    public int setValue(View layout, int id, String cmd) {
        if(layout == null) {
            return 0;
        }
        View v = layout.findViewById(id);
        if(v == null)
            return 0;
        if(v instanceof TextView || v instanceof EditText) {
            ((TextView)v).setText(cmd);
        } else {
            System.err.println("SetIntValue:" + id);
            return -1;
        }

        return 0;
    }

    /**
     * <p>
     * setValue boolean
     */
    public int setValue(View layout, int id, boolean value) {
        // true becomes 1 and false 0, so a CheckBox is checked only for true.
        return setValue(layout, id, value ? 1 : 0);
    }

    /**
     * <p>
     * 设置int值到View
     */
    public int setValue(View layout, int id, int cmd) {
        if (layout == null) {
            return 0; // 未创建完成，不做处理
        }
        View sw = layout.findViewById(id);
        if (sw == null)
            return 0; // 布局中没有此项控件，不作处理

        // SpinnerSelectItem is unwrapped so its inner Spinner is handled by the Spinner branch
        // below.
        if(sw instanceof SpinnerSelectItem) {
            SpinnerSelectItem spinnerSelectItem = (SpinnerSelectItem) sw;
            sw = spinnerSelectItem.getSpinner();
        }

        if (sw instanceof EditText) {
            ((EditText) sw).setText(String.valueOf(cmd));
        } else if (sw instanceof CheckBox) {
            ((CheckBox) sw).setChecked(cmd == 1);
        } else if (sw instanceof SeekBar) {
            ((SeekBar) sw).setProgress(cmd);
        } else if (sw instanceof ImageView) {
            Object tag = sw.getTag();
            if (!(tag instanceof BaseActivity.ImageCheckObject))
                return 0;
            BaseActivity.ImageCheckObject checkObj = (BaseActivity.ImageCheckObject) tag;
            // An ImageView is set only through an ImageCheckObject tag; other tags are ignored and
            // return 0.
            checkObj.SetValue((ImageView) sw, cmd);
        } else if (sw instanceof Spinner) {
            Spinner sp = (Spinner) sw;
            Object tag = sp.getTag();
            if (tag == null) {
                return 0;
            }
            if (!(tag instanceof int[]))
                return 0;
            int[] items = (int[]) tag;
            // Selects the first position whose mapped value equals cmd; with a tag of {5, 10, 20}
            // and cmd 10 the selection becomes 1, and no match leaves the selection unchanged.
            for (int i = 0; i < items.length; ++i) {
                if (cmd == items[i]) {
                    sp.setSelection(i);
                    break;
                }
            }
        } else {
            System.err.println("SetIntValue:" + id);
            return -1;
        }

        return 0;
    }

    /**
     * <p>
     * 获取View中 int值
     */
    public int getIntValue(View layout, int id) {
        int res = 0;

        if (layout == null)
            return res;

        View sw = layout.findViewById(id);

        return getIntValue(sw);
    }

    public int getIntValue(View sw) {
        int res = 0;

        if (sw == null)
            return res;

        if (sw instanceof EditText) {
            // Empty or non-numeric text gives 0.
            try {
                // Non-numeric or empty text raises NumberFormatException and gives 0.
                res = Integer.valueOf(((EditText) sw).getText().toString())
                        .intValue();
            } catch (NumberFormatException e) {
                res = 0;
            }
        } else if (sw instanceof CheckBox) {
            res = ((CheckBox) sw).isChecked() ? 1 : 0;
        } else if (sw instanceof SeekBar) {
            res = ((SeekBar) sw).getProgress();
        } else if (sw instanceof ImageView) {
            Object tag = sw.getTag();
            if (!(tag instanceof BaseActivity.ImageCheckObject))
                return res;
            BaseActivity.ImageCheckObject checkObj = (BaseActivity.ImageCheckObject) tag;
            res = checkObj.GetValue();
        } else if (sw instanceof Spinner) {
            Spinner sp = (Spinner) sw;
            Object tag = sw.getTag();
            if (tag == null) {
                return res;
            }
            if (!(tag instanceof int[]))
                return res;
            int[] items = (int[]) tag;
            int id = sp.getSelectedItemPosition();
            // A position outside the tag array, such as -1 when nothing is selected, yields 0;
            // otherwise the position maps through the tag, so position 2 with {5, 10, 20} returns
            // 20.
            if (id < 0 || id >= items.length)
                return res;
            res = items[id];
        }
        return res;
    }

    /**
     * <p>
     * 获取View中 String值
     */
    public String getStringValue(View layout, int id) {
        String res = "";
        if (layout == null)
            return res;

        View sw = layout.findViewById(id);
        if (sw == null)
            return res;

        // Only EditText, CheckBox and SeekBar give text; other types are logged and give an empty
        // string.
        if (sw instanceof EditText) {
            res = ((EditText) sw).getText().toString();
        } else if (sw instanceof CheckBox) {
            res = ((CheckBox) sw).isChecked() ? "1" : "0";
        } else if (sw instanceof SeekBar) {
            res = ((SeekBar) sw).getProgress() + "";
        } else {
            System.err.println("GetStringValue:" + id);
        }
        return res;
    }

    /**
     * <p>
     * 布局中 值输出为 byte值
     */
    public int getValue(View layout, int id, byte[] cmd) {
        // The text is encoded with the platform default charset and passed with cmd to G.SetValue,
        // whose result is returned.
        return G.SetValue(cmd, getStringValue(layout, id).getBytes());
    }

    /**
     * <p>
     * 初始化为 Spinner 控件值
     */
    public int initSpinnerText(View layout, final int spinnerId,
                               final int[] txtId, final int[] items) {
        int res = 0;
        // txtId holds string resource ids; each is resolved here before delegating to the String[]
        // overload.
        String[] str = new String[txtId.length];

        for (int i = 0; i < str.length; ++i)
            str[i] = this.getString(txtId[i]);
        res = initSpinnerText(layout, spinnerId, str, items);
        return res;
    }

    /**
     * <p>
     * 初始化为 Spinner 文本
     */
    public int initSpinnerText(View layout, int spinnerId, String[] str,
                               int[] items) {
        if (layout == null)
            return 0;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item, str);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        View sw = layout.findViewById(spinnerId);
        Spinner spinner = null;
        // spinnerId must name a Spinner or SpinnerSelectItem in the layout; any other view fails
        // the cast, and a missing one fails at setAdapter.
        if(sw instanceof SpinnerSelectItem) {
            spinner = ((SpinnerSelectItem) sw).getSpinner();
        } else {
            spinner = (Spinner) sw;
        }
        spinner.setAdapter(adapter);

        // A null items array becomes the identity mapping 0 to n-1, so each position's value is
        // its index.
        if (items == null) {
            items = new int[str.length];
            for (int i = 0; i < items.length; ++i)
                items[i] = i;
        }
        spinner.setTag(items);

        return 0;
    }

    /**
     * <p>
     * 初始化 Spinner 控件值
     */
    public int initSpinnerText(Spinner spinner, String[] str, int[] items) {

        // Uses the fragment's context, so it must be attached when called.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, str);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        if (items == null) {
            items = new int[str.length];
            for (int i = 0; i < items.length; ++i)
                items[i] = i;
        }
        spinner.setTag(items);
        return 0;
    }

    public void setInitStatusBar(boolean initStatusBar) {
        isInitStatusBar = initStatusBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every event that reaches the root layout.
        return true;
    }
}
