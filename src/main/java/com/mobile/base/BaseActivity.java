/*
 * Provides the shared base for the app's activities: each lifecycle callback records the current
 * state and keeps APP pointed at this activity, and onDestroy releases the tracked dialog, speech
 * engine, ringtone, background task and FunSDK message id. View helpers read and write widget
 * values by id (text fields, check boxes, seek bars, and spinners whose tag holds an int[] of
 * values), translate layout text through FunSDK.TS, and wire click listeners recursively. Static
 * helpers render QR bitmaps with zxing and clear WebView cookies. Device helpers push the phone's
 * time, time zone and daylight-saving window to the current device through
 * FunSDK.DevSetConfigByJson. Navigation helpers pass the current device id on to the next
 * activity. Subclasses must set their content in MyOnCreate, because onCreate translates the root
 * layout right after calling it.
 */
package com.mobile.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.sdk.bean.DSTimeBean;
import com.lib.sdk.bean.DayLightTimeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.MoreClickManager;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.manager.appstatus.AppStatusManager;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.utils.Debug;
import com.sydevia.utils.StatusBarUtils;
import com.sydevia.widget.SpinnerSelectItem;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity基类
 * <p/>
 * 默认已经有的成员变量
 *
 * @see BaseActivity#mScreenWidth
 * @see BaseActivity#mScreenHeight
 * @see BaseActivity#_msgId
 */
public abstract class BaseActivity extends BaseNetWorkModeActivity implements View.OnClickListener,
        IBaseActivity, IFunSDKResult, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    /**
     * Activity状态
     */
    public enum ACTIVITY_STATE {
        /** onCreate */
        ON_CREATE,
        /** onStart */
        ON_START,
        /** onResume */
        ON_RESUME,
        /** onPause */
        ON_PAUSE,
        /** onStop */
        ON_STOP,
        /** onRestart */
        ON_RESTART,
        /** onDestroy */
        ON_DESTROY
    }

    /**
     * Keys looked up in the saved-instance bundle in onCreate; the second names the nested bundle
     * of the saved-state registry, which can hold its own copy of the first key.
     */
    private static final String BUNDLE_FRAGMENTS_KEY = "android:support:fragments";
    private static final String BUNDLE_REGISTRY_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";

    /**
     * Fully qualified class name, so log lines from every subclass share this tag and carry the
     * subclass's simple name in the message text instead.
     */
    protected static final String TAG = BaseActivity.class.getName();

    private static final int REQ_TTS_STATUS_CHECK = 0;
    /**
     * Engine created anew by each TextToSpeech call; onPause stops its speech and onDestroy shuts
     * down only the most recent engine.
     */
    private TextToSpeech mTts;

    /**
     * Task that subclasses may assign; onDestroy cancels it without interrupting its thread if it
     * is set and not already cancelled.
     */
    protected AsyncTask mRunningTask;

    /**
     * Message id exchanged with FunSDK; GetId replaces it with the id FunSDK returns, and
     * onDestroy unregisters whatever value it holds last, the initial one included.
     */
    private int _msgId = 0x00FF00FF;

    /**
     * Last lifecycle step reached; each callback sets it after its super call, so it is null until
     * onCreate finishes.
     */
    private ACTIVITY_STATE mActivityState;

    /**
     * 屏幕宽度
     */
    public int mScreenWidth;

    /**
     * 屏幕高度
     */
    public int mScreenHeight;

    /**
     * 铃声
     */
    protected Ringtone mRingtone;

    /**
     * 注册ID
     */
    public synchronized int GetId() {
        // Passes the previous id back in and keeps the returned one; synchronized on this activity
        // so two threads cannot interleave the read and the write of the field.
        _msgId = FunSDK.GetId(_msgId, this);
        return _msgId;
    }

    /**
     * 获取当前activity受管理的dialog
     */
    protected AlertDialog mAlertDialog;

    /**
     * 设备ID
     */
    public synchronized String GetCurDevId() {
        // Both getters only read the shared DataCenter singleton; the lock is on this activity, so
        // it does not order calls made from other activities.
        return DataCenter.getInstance().getCurDevId();
    }

    /**
     * 通道号，适用于NVR
     */
    public synchronized int GetCurChnId() {
        return DataCenter.getInstance().getCurChnId();
    }

    /**
     * Views wired through ListenButtons, or given this activity as listener, arrive here; only the
     * view id reaches OnClicked.
     */
    @Override
    public void onClick(View v) {
        OnClicked(v.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Must run before super.onCreate. It drops the support FragmentManager's saved state,
            // which the fragment library keeps in the saved-state registry's bundle, so fragments
            // are not re-created from the bundle; subclasses rebuild them themselves.
            savedInstanceState.remove(BUNDLE_FRAGMENTS_KEY);
            // getBundle returns null when the registry key is absent, hence the check before
            // removing the nested fragments key.
            Bundle registryState = savedInstanceState.getBundle(BUNDLE_REGISTRY_KEY);
            if (registryState != null) {
                registryState.remove(BUNDLE_FRAGMENTS_KEY);
            }
        }
        super.onCreate(savedInstanceState);
        // If checkAppAbnormal starts the welcome page it also calls finish(), but the rest of this
        // method still runs, MyOnCreate included.
        checkAppAbnormal();

        // Registers with the application list only when the application is MyApplication;
        // onDestroy removes the entry again by simple class name.
        if (getApplication() instanceof MyApplication) {
            ((MyApplication) getApplication()).addActivity(this);
        }

        // Screen size is captured once here; onConfigurationChanged does not refresh these fields.
        this.mScreenWidth = XUtils.getScreenWidth(this);
        this.mScreenHeight = XUtils.getScreenHeight(this);
        // APP is told this is the current activity in onCreate, onStart, onRestart and onResume.
        APP.SetCurActive(this);

        // Subclass hook; it runs before the status bar setup and text translation so both see the
        // layout it inflates.
        MyOnCreate(savedInstanceState);
        initStatusBar();
        // Translates the text and hint of each TextView under the root layout; when GetRootLayout
        // finds nothing, nothing is translated.
        initItemLaguage(GetRootLayout());
        mActivityState = ACTIVITY_STATE.ON_CREATE;
    }

    /**
     * 状态栏
     */
    protected void initStatusBar() {
        // Any exception from the status bar utilities is printed and swallowed, so onCreate
        // continues.
        try {
            // API23之前的手机不兼容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightStatusBar(this,true);
                // 设置状态栏透明
                StatusBarUtils.transparentStatusBar(this);
            } else {
                StatusBarUtils.setStatusBarColor(this,R.color.black);
            }

            // 设置根布局的参数
            StatusBarUtils.setRootView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置全屏，隐藏屏幕上部的状态栏
     */
    protected void initFullScreen() {
        // Sets only the fullscreen window flag; nothing in this class clears it again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Recursive walk: ViewGroups are tested first, so containers are descended rather than treated
     * as leaves, and every TextView subclass found, EditText and Button included, gets its text
     * and hint replaced by FunSDK.TS of the current value.
     */
    public static void initItemLaguage(ViewGroup layout) {
        if (layout == null)
            return;

        int count = layout.getChildCount();
        for (int i = 0; i < count; ++i) {
            View v = layout.getChildAt(i);

            if (v instanceof ViewGroup) {
                initItemLaguage((ViewGroup) v);
            } else if (v instanceof TextView) {
                TextView txtView = (TextView) v;
                // The displayed string is the lookup key, so running this twice on the same layout
                // feeds the already translated text back into FunSDK.TS.
                if (txtView.getText() != null) {
                    txtView.setText(FunSDK.TS(txtView.getText().toString()));
                }
                if (txtView.getHint() != null) {
                    txtView.setHint(FunSDK.TS(txtView.getHint().toString()));
                }
            }
        }
    }

    /**
     * 带Logo的二维码
     */
    public static Bitmap createCode(String str, Bitmap btLogo, BarcodeFormat format,
                                    int widthAndHeight, Hashtable hints) throws WriterException {
        // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败

        Matrix matrix = new Matrix();
        // The logo is scaled to 80 by 80 pixels to match the 80-pixel window cut out of the code
        // below; a 160 by 200 logo gets scale factors 0.5 and 0.4.
        matrix.setScale(80f / btLogo.getWidth(), 80f / btLogo.getHeight());
        btLogo = Bitmap.createBitmap(btLogo, 0, 0, btLogo.getWidth(), btLogo.getHeight(), matrix,
                false);

        // zxing encodes at the requested size, and the width and height used below are read back
        // from the matrix it returns.
        BitMatrix matrix_2 = new MultiFormatWriter().encode(str, format, widthAndHeight,
                widthAndHeight, hints);
        int width = matrix_2.getWidth();
        int height = matrix_2.getHeight();
        // Center of the matrix; the logo window covers the pixels strictly within 40 of it in both
        // directions.
        int halfW = width / 2;
        int halfH = height / 2;
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Strict bounds make the window 79 pixels wide: with width 400, halfW is 200, x
                // runs 161 to 239 and the logo column x - 160 runs 1 to 79, so the logo's row and
                // column 0 are never drawn.
                if (x > halfW - 40 && x < halfW + 40 && y > halfH - 40 && y < halfH + 40) {
                    pixels[y * width + x] = btLogo.getPixel(x - halfW + 40, y - halfH + 40);
                } else {
                    // Outside the window each module becomes opaque black when set and opaque
                    // white when not, as ARGB ints.
                    if (matrix_2.get(x, y)) {
                        pixels[y * width + x] = 0xFF000000;
                    } else {
                        pixels[y * width + x] = 0xFFFFFFFF;
                    }
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 无logo的二维码
     */
    public static Bitmap createCode(String content, int widthAndHeight, Hashtable hints) throws Exception {
        // Only the QR format is produced here; the hints table goes to zxing as given.
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
        // Cropping the quiet zone makes the returned bitmap smaller than widthAndHeight, sized to
        // the code's enclosing rectangle.
        BitMatrix newMatrix = deleteWhite(matrix);
        int width = newMatrix.getWidth();
        int height = newMatrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (newMatrix.get(x, y)) {
                    pixels[y * width + x] = 0xFF000000;
                } else {
                    pixels[y * width + x] = 0xFFFFFFFF;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 删除二维码中多余的白边框
     */
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // zxing reports the set modules' rectangle as left, top, width, height; the copy starts at
        // that top-left corner.
        int[] rec = matrix.getEnclosingRectangle();
        // The new matrix is one larger than the reported width and height: a rectangle at (20, 20)
        // of width 360 yields 361 by 361, reading source columns 20 through 380.
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }

    /**
     * Appends the current channel when DataCenter holds one of zero or more: name Cfg with channel
     * 2 becomes Cfg.[2]; a negative channel leaves the name unchanged.
     */
    public static String getFullName(String oldName) {
        if (DataCenter.getInstance().getCurChnId() >= 0) {
            oldName += ".[" + DataCenter.getInstance().getCurChnId() + "]";
        }
        return oldName;
    }

    /**
     * Same suffix for an explicit channel; only -1 skips it, so -2 gives Cfg.[-2].
     */
    public static String getFullName(String oldName, int param){
        if (param == -1){
            return oldName;
        }else {
            oldName += ".[" + param + "]";
        }
        return oldName;
    }

    /**
     * Before Lollipop the legacy synchronous removal plus a CookieSyncManager sync is used; from
     * Lollipop on the asynchronous removal is followed by flush so the change is persisted.
     */
    public static void clearAllCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
    }

    /**
     * Returns whatever the shared CookieManager holds for the URL.
     */
    public static String getCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        return cookieManager.getCookie(url);
    }

    /**
     * False both when the activity has no intent and when the extra is absent.
     */
    protected boolean hasExtra(String name) {
        if (getIntent() != null) {
            return getIntent().hasExtra(name);
        }
        return false;
    }

    /**
     * The class-based and action-based launches share one pattern: extras are copied only when a
     * bundle is passed, and no intent flags are set.
     */
    protected void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    protected void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    protected void openActivity(String action) {
        openActivity(action, null);
    }

    protected void openActivity(String action, Bundle extras) {
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * Gives the field an ArrayAdapter of suggestions; when the id is missing or the field already
     * has an adapter, a new detached view is returned instead, so callers never get null but may
     * get a view that is not on screen.
     */
    public AutoCompleteTextView InitAutoCompleteTextView(int id, int resource, String[] objects) {
        AutoCompleteTextView edComper = (AutoCompleteTextView) findViewById(id);
        if (edComper == null) {
            return new AutoCompleteTextView(this);
        }
        if (edComper.getAdapter() != null) {
            return new AutoCompleteTextView(this);
        }
        // 适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                resource, objects);
        edComper.setAdapter(adapter);
        return edComper;
    }
    /**
     * 通过反射修改Dialog内部的mShowing字段
     * @param dialog 对话框实例
     * @param close 为false则不关闭对话框
     */
    public void setAlertDialogIsClose(DialogInterface dialog, Boolean close) {
        Field field = null;

        try {
            // The field is looked up on the dialog class's direct superclass, which is Dialog for
            // an AlertDialog; for a ProgressDialog, whose superclass is AlertDialog, the lookup
            // throws, and any exception is printed with the flag left unchanged.
            field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为传入的值
            field.set(dialog, close);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示对话框
     */
    protected AlertDialog showAlertDialog(String title, String message) {
        // Only the latest dialog shown through these helpers is kept in mAlertDialog; an earlier
        // one stops being tracked and onDestroy will not dismiss it.
        mAlertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).show();
        return mAlertDialog;
    }

    /**
     * 显示AlertDialog,带"确定"与"取消"按钮
     *
     * @param resId    标题资源
     * @param message  消息内容
     * @param listener “确定”单击事件
     */
    protected AlertDialog showAlertDialog(int resId, String message,
                                          DialogInterface.OnClickListener listener) {
        // Resolves the title resource and delegates without cancel or dismiss listeners; the
        // buttons use the platform ok and cancel strings.
        return showAlertDialog(getResources().getString(resId), message, listener, null, null);
    }

    /**
     * A null listener on either button still adds that button, and clicking it just closes the
     * dialog.
     */
    protected AlertDialog showAlertDialog(String title, String message,
                                          DialogInterface.OnClickListener positiveListener,
                                          DialogInterface.OnClickListener negativeListener, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, positiveListener)
                .setNegativeButton(android.R.string.cancel, negativeListener).show();
        if (dismissListener != null) {
            alertDialog.setOnDismissListener(dismissListener);
        }
        mAlertDialog = alertDialog;
        return mAlertDialog;
    }

    /**
     * Same as the previous overload but with caller-supplied button labels instead of the platform
     * ok and cancel strings.
     */
    protected AlertDialog showAlertDialog(String title, String message,
                                          String positiveText,
                                          String negativeText, DialogInterface.OnClickListener positiveListener,
                                          DialogInterface.OnClickListener negativeListener, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener).show();
        if (dismissListener != null) {
            alertDialog.setOnDismissListener(dismissListener);
        }
        mAlertDialog = alertDialog;
        return mAlertDialog;
    }

    /**
     * Resolves the title from a string resource before delegating.
     */
    protected ProgressDialog showProgressDialog(int resId, String message,
                                                DialogInterface.OnCancelListener listener) {
        return showProgressDialog(getResources().getString(resId), message, listener);
    }

    /**
     * 显示ProgressDialog
     *
     * @param title    标题
     * @param message  信息
     * @param listener 如果不需要处理取消事件，传null即可，默认会取消对话框
     */
    protected ProgressDialog showProgressDialog(String title, String message,
                                                DialogInterface.OnCancelListener listener) {
        // Indeterminate and cancelable; storing it in mAlertDialog works because ProgressDialog
        // extends AlertDialog, which also lets the cast on return succeed. A null listener leaves
        // cancel simply closing the dialog.
        mAlertDialog = ProgressDialog.show(this, title, message, true, true);
        mAlertDialog.setOnCancelListener(listener);
        return (ProgressDialog) mAlertDialog;
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard(View view) {
        // The view only supplies the window token; HIDE_NOT_ALWAYS keeps the keyboard up if it was
        // shown with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shares plain text, the title then three spaces then the recommendation, through the system
     * chooser, whose title is a fixed literal.
     */
    public void recommandToYourFriend(String recommand, String title) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("text/plain");
        it.putExtra(Intent.EXTRA_TEXT, title + "   " + recommand);
        startActivity(Intent.createChooser(it, "\u9352\u55d5\u97e9"));
    }

    /**
     * Returns the LoadingDialog instance for this activity; onDestroy dismisses it only when
     * isSameDialog says it belongs to this activity.
     */
    public LoadingDialog getLoadingDlg() {
        return LoadingDialog.getInstance(this);
    }

    /**
     * Every finish, including the ones from checkAppAbnormal and the swipe gesture, plays the
     * push-right animation pair; defaultFinish keeps the system transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(com.ui.libs.R.anim.push_right_in, com.ui.libs.R.anim.push_right_out);
    }

    /**
     * 不播放退出动画
     */
    public void defaultFinish() {
        super.finish();
    }

    /**
     * 手势滑动
     */
    private static final int XSPEED_MIN = 200;
    /**
     * Swipe thresholds: finger travel in pixels and horizontal speed in pixels per second, both of
     * which must be exceeded to close the activity.
     */
    private static final int XDISTANCE_MIN = 150;
    /**
     * Created lazily on the first touch event and recycled on ACTION_UP; xDown and xMove hold raw
     * screen X positions.
     */
    private VelocityTracker mVelocityTracker;
    private float xDown;
    private float xMove;

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Each event is fed to the tracker first so the speed read during ACTION_MOVE includes the
        // current sample. Returning true means the touched view consumes the whole gesture and its
        // own click handling does not run.
        createVelocityTracker(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = ev.getRawX();
                break;

            case MotionEvent.ACTION_MOVE:
                xMove = ev.getRawX();
                // Only rightward travel counts because disX is signed, while the speed is
                // absolute: down at 100 and a move at 300 give disX 200, which closes the activity
                // once the speed exceeds 200 pixels per second.
                int disX = (int) (xMove - xDown);
                int xSpeed = getScrollVelocity();

                // 滑动距离较短，或者速度较小，都不触发finish
                if (disX > XDISTANCE_MIN && xSpeed > XSPEED_MIN) {
                    finish();
                    // Called after finish(), so this pair is applied after the push-right pair
                    // already set inside finish().
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Only ACTION_UP recycles the tracker; the next event creates a new one.
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * 速度
     */
    private int getScrollVelocity() {
        // Units of 1000 give pixels per second; the sign is dropped, so leftward and rightward
        // flicks report the same speed.
        mVelocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) mVelocityTracker.getXVelocity());
    }

    /**
     * 监听单击事件
     *
     * @param rootView    根视图
     * @param listener    处理事件
     */
    public void MyListenAllBtns(ViewGroup rootView, View.OnClickListener listener) {
        // Recurses into child groups; each SeekBar gets this activity as its change listener
        // whatever listener is passed, each other leaf view, labels included, gets the click
        // listener, and the containers themselves get none.
        if (rootView == null) {
            return;
        }

        int count = rootView.getChildCount();
        for (int i = 0; i < count; ++i) {
            View v = rootView.getChildAt(i);
            if (v instanceof ViewGroup) {
                // 递归监听子控件事件
                MyListenAllBtns((ViewGroup) v, listener);
            } else if (v instanceof SeekBar) {
                ((SeekBar) v).setOnSeekBarChangeListener(this);
            } else {
                v.setOnClickListener(listener);
            }
        }
    }

    /**
     * 监听单击事件，未处理ViewGroup中view单击事件。
     */
    public void ListenButtons(int[] ids) {
        // Ids not found in the current layout are skipped; the listener is always this activity,
        // so clicks reach OnClicked.
        for (int i = 0; i < ids.length; ++i) {
            View v = findViewById(ids[i]);
            if (v == null) {
                continue;
            }
            v.setOnClickListener(this);
        }
    }

    /**
     * 切换密码的显示与隐藏
     */
    public void SetShowPsd(int passWdId) {
        EditText ed = (EditText) findViewById(passWdId);
        // A null transformation means the text is in clear, so each call flips between masked and
        // clear; the cursor is then put after the last character.
        if (ed.getTransformationMethod() == null) {
            ed.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            ed.setTransformationMethod(null);
        }
        ed.setSelection(ed.getText().toString().length());
    }

    /**
     * 设置密码是否显示
     */
    public void SetShowPsd(int passWdId, boolean isShow) {
        EditText ed = (EditText) findViewById(passWdId);
        // The method is replaced only when the current state differs from isShow, so repeated
        // calls keep an existing masking method.
        if (!isShow && ed.getTransformationMethod() == null) {
            ed.setTransformationMethod(new PasswordTransformationMethod());
        } else if (isShow && ed.getTransformationMethod() != null) {
            ed.setTransformationMethod(null);
        }
        ed.setSelection(ed.getText().toString().length());
    }

    /**
     * Toggles like SetShowPsd but reports the new state: true when the text is now in clear, false
     * when it is now masked or the view is missing.
     */
    public boolean SetPassWordEditText(int passWdId) {
        EditText ed = (EditText) findViewById(passWdId);
        if (ed == null) {
            return false;
        }

        if (ed.getTransformationMethod() == null) {
            ed.setTransformationMethod(new PasswordTransformationMethod());
            ed.setSelection(ed.getText().toString().length());
            return false;
        } else {
            ed.setTransformationMethod(null);
            ed.setSelection(ed.getText().toString().length());
            return true;
        }
    }

    /**
     * Missing ids are ignored here, in SetViewEnable and in SetViewVisibility.
     */
    public void SetEnable(int viewId, boolean isEnable) {
        View v = findViewById(viewId);
        if (v == null) {
            return;
        }

        v.setEnabled(isEnable);
    }

    public void SetViewEnable(int viewId, boolean isEnable) {
        View v = findViewById(viewId);
        if (v == null) {
            return;
        }

        v.setEnabled(isEnable);
    }

    public void SetViewVisibility(int viewId, int visibility) {
        View v = findViewById(viewId);
        if (v == null) {
            return;
        }

        v.setVisibility(visibility);
    }

    public int GetViewVisibility(int viewId) {
        View v = findViewById(viewId);
        // A missing view reports GONE, the same as a view that really is gone.
        if (v == null) {
            return View.GONE;
        }

        return v.getVisibility();
    }

    /**
     * 获取根布局：优先取id为layoutRoot的布局，否则取焦点控件所在的最外层布局
     */
    protected ViewGroup GetRootLayout() {
        // A view with id layoutRoot wins; otherwise the walk climbs from the focused view to its
        // outermost ViewGroup ancestor, and null is returned when nothing has focus.
        ViewGroup rootLayout = (ViewGroup) findViewById(R.id.layoutRoot);
        if (rootLayout == null) {
            View focusView = getCurrentFocus();
            ViewParent parent = null;
            if (focusView != null) {
                // The loop stops at the first parent that is not a ViewGroup, leaving the topmost
                // view of the hierarchy, which the next line casts to ViewGroup.
                while ((parent = focusView.getParent()) instanceof ViewGroup) {
                    focusView = (ViewGroup) parent;
                }
                rootLayout = (ViewGroup) focusView;
            }
        }
        return rootLayout;
    }

    /**
     * 获取传入视图中id为layoutRoot的布局
     *
     * @param view 控件
     */
    protected ViewGroup GetRootLayout(View view) {
        // Searches only inside the given view for layoutRoot, but the fallback still climbs from
        // the activity's focused view, not from the given one.
        ViewGroup rootLayout = (ViewGroup) view.findViewById(R.id.layoutRoot);
        if (rootLayout == null) {
            View focusView = getCurrentFocus();
            ViewParent parent = null;
            if (focusView != null) {
                while ((parent = focusView.getParent()) instanceof ViewGroup) {
                    focusView = (ViewGroup) parent;
                }
                rootLayout = (ViewGroup) focusView;
            }
        }
        return rootLayout;
    }

    /**
     * Overrides the network-mode base to return false and ignore initConfig, for every subclass
     * that does not override it again.
     */
    @Override
    protected boolean initLoginMode(boolean initConfig) {
        return false;
    }

    @Override
    protected void onStart() {
        Debug.D(TAG, this.getClass().getSimpleName() + " onStart() invoked!!");
        // Re-registering on each start means APP points back here after the user returns from
        // another screen.
        APP.SetCurActive(this);
        super.onStart();
        mActivityState = ACTIVITY_STATE.ON_START;
    }

    @Override
    protected void onRestart() {
        // Checked before super.onRestart, so coming back to this activity while the app state is
        // abnormal restarts from the welcome page.
        checkAppAbnormal();
        Debug.D(TAG, this.getClass().getSimpleName() + " onRestart() invoked!!");
        APP.SetCurActive(this);
        super.onRestart();
        mActivityState = ACTIVITY_STATE.ON_RESTART;
    }

    @Override
    protected void onResume() {
        Debug.D(TAG, this.getClass().getSimpleName() + " onResume() invoked!!");
        APP.SetCurActive(this);
        super.onResume();
        mActivityState = ACTIVITY_STATE.ON_RESUME;
    }

    @Override
    protected void onPause() {
        Debug.D(TAG, this.getClass().getSimpleName() + " onPause() invoked!!");
        super.onPause();
        // Speech and ringtone stop once the activity leaves the foreground; the engine itself
        // stays alive until onDestroy.
        if (mTts != null) {
            mTts.stop();
        }
        if (mRingtone != null && mRingtone.isPlaying()) {
            mRingtone.stop();
        }
        mActivityState = ACTIVITY_STATE.ON_PAUSE;
    }

    @Override
    protected void onStop() {
        Debug.D(TAG, this.getClass().getSimpleName() + " onStop() invoked!!");
        super.onStop();
        mActivityState = ACTIVITY_STATE.ON_STOP;
    }

    @Override
    public void onDestroy() {
        Debug.D(TAG, this.getClass().getSimpleName() + " onDestroy() invoked!!");
        // cancel(false) marks the task cancelled without interrupting its background thread, and
        // the field is cleared so this activity no longer refers to it.
        if (mRunningTask != null && !mRunningTask.isCancelled()) {
            mRunningTask.cancel(false);
            mRunningTask = null;
        }

        // Only the latest tracked dialog is dismissed, so its window is not left attached after
        // the activity is gone.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

        // Shuts down only the last engine from TextToSpeech; mRingtone is dropped without a stop
        // call, since onPause already stopped it if it was playing.
        if (mTts != null) {
            mTts.shutdown();
        }
        mRingtone = null;

        // Releases the message id from GetId; it runs even when GetId was never called, with the
        // initial value.
        FunSDK.UnRegUser(_msgId);

        // Removal is by simple class name, whereas onCreate added the instance itself.
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().removeActivity(this.getClass().getSimpleName());
        }

        // The shared loading dialog is dismissed only when it belongs to this activity, leaving
        // one owned by another activity alone.
        if (LoadingDialog.isSameDialog(this)) {
            LoadingDialog.getInstance(this).dismiss();
        }

        super.onDestroy();
        mActivityState = ACTIVITY_STATE.ON_DESTROY;
        // Unregisters from the default EventBus after super.onDestroy, so subclasses that register
        // do not unregister themselves.
        EventBus.getDefault().unregister(this);
    }

    /****************************************************
     * 功能相关
     ****************************************************/

    /**
     * 设置控件属性内容
     */
    class ImageCheckObject {
        /**
         * 控件的资源图片引用
         */
        int[] src;
        /**
         * 控件值
         */
        int[] value;
        /**
         * Index 0 selects the off image and value, 1 the on ones; a new object starts in the off
         * state.
         */
        int index;

        public ImageCheckObject(int offSrc, int offValue, int onSrc, int onValue) {
            src = new int[2];
            value = new int[2];
            index = 0;
            src[0] = offSrc;
            src[1] = onSrc;
            value[0] = offValue;
            value[1] = onValue;
        }

        public int GetValue() {
            return value[index];
        }

        /**
         * @param v        控件
         * @param onValue  与开启值相同时显示开启状态
         */
        public int SetValue(ImageView v, int onValue) {
            // Any value other than the on value shows the off state: with on value 1, passing 0 or
            // 5 both select index 0 and return the off value.
            if (onValue == value[1]) {
                index = 1;
            } else {
                index = 0;
            }
            v.setImageResource(src[index]);
            return value[index];
        }

        public int SetValue2(ImageView imageView) {
            // Flips the state whatever it was and returns the value now shown, for example going
            // from off to on and returning the on value.
            index = index == 0 ? 1 : 0;
            imageView.setImageResource(src[index]);
            return value[index];
        }

    }

    /**
     * Sets the result of G.ToString(value) as the text of any TextView, EditText included; a
     * missing view returns 0 like success, and any other view type is logged to standard error and
     * returns -1.
     */
    public int SetValue(int viewId, byte[] value) {
        View v = findViewById(viewId);
        if (v == null) {
            return 0;
        }

        if (v instanceof TextView || v instanceof EditText) {

            ((TextView) v).setText(G.ToString(value));
        } else {
            System.err.println("SetIntValue:" + viewId);
            return -1;
        }
        return 0;
    }

    /**
     * String variant with the same return codes: 0 for success or a missing view, -1 for a view
     * that is not a TextView.
     */
    public int SetValue(int viewId, String value) {
        View v = findViewById(viewId);
        if (v == null) {
            return 0;
        }

        if (v instanceof TextView || v instanceof EditText) {
            ((TextView) v).setText(value);
        } else {
            System.err.println("SetIntValue:" + viewId);
            return -1;
        }
        return 0;
    }

    /**
     * True becomes 1 and false 0, so a CheckBox is checked only for true and an EditText shows 1
     * or 0.
     */
    public int SetValue(int viewId, boolean value) {
        return SetValue(viewId, value ? 1 : 0);
    }

    /**
     * 设置组件的显示值
     *
     * @param viewId
     * @param value
     * @return 控件为空时返回0
     */
    public int SetValue(int viewId, int value) {
        // 获得id
        View v = findViewById(viewId);
        // A missing view also returns 0, so 0 does not prove anything was set.
        if (v == null) {
            return 0;
        }

        // EditText is tested before CheckBox; a CheckBox is checked only for exactly 1, so 2
        // unchecks it.
        if (v instanceof EditText) {
            ((EditText) v).setText(String.valueOf(value));
        } else if (v instanceof CheckBox) {
            ((CheckBox) v).setChecked(value == 1);
        } else if (v instanceof SeekBar) {
            ((SeekBar) v).setProgress(value);
        } else if (v instanceof Spinner) {
            Spinner spinner = (Spinner) v;
            // The spinner's tag must be the int[] from InitSpinnerText that maps positions to
            // values; without it nothing changes and 0 is returned.
            Object vals = v.getTag();
            if (vals == null || !(vals instanceof int[])) {
                return 0;
            }
            int[] ivals = (int[]) vals;
            // Selects the first position holding the value: tag {10, 20, 30} with value 20 selects
            // position 1; a value not in the tag leaves the selection unchanged.
            for (int i = 0; i < ivals.length; i++) {
                if (value == ivals[i]) {
                    spinner.setSelection(i);
                    break;
                }
            }
        } else {
            System.err.println("SetIntValue:" + viewId);
            return -1;
        }
        return 0;
    }

    public int GetIntValue(int viewId) {
        View v = findViewById(viewId);
        return GetIntValue(v);
    }

    /**
     * Returns 0 for a missing view and for unsupported view types, indistinguishable from a real
     * 0.
     */
    public int GetIntValue(View v) {
        if (v == null) {
            return 0;
        }

        if (v instanceof EditText) {
            // Integer.valueOf throws NumberFormatException for empty or non-numeric text, and
            // nothing here catches it.
            return Integer.valueOf(((EditText) v).getText().toString());
        } else if (v instanceof CheckBox) {
            return ((CheckBox) v).isChecked() ? 1 : 0;
        } else if (v instanceof SeekBar) {
            return ((SeekBar) v).getProgress();
        } else if (v instanceof Spinner) {
            Spinner spinner = (Spinner) v;
            Object vals = v.getTag();
            if (vals == null || !(vals instanceof int[])) {
                return 0;
            }
            int[] ivals = (int[]) vals;
            int i = spinner.getSelectedItemPosition();
            // The selected position is mapped back through the tag; no selection gives position -1
            // and returns 0, as does a position past the tag's end.
            if (i < 0 || i >= ivals.length) {
                return 0;
            }
            return ivals[i];
        } else {
            return 0;
        }
    }

    /**
     * Missing and unsupported views both give an empty string, and only the unsupported case is
     * logged; spinners are not handled and fall into that case.
     */
    public String GetStringValue(int viewId) {
        View v = findViewById(viewId);
        if (v == null) {
            return "";
        } else if (v instanceof EditText) {
            return ((EditText) v).getText().toString();
        } else if (v instanceof CheckBox) {
            return ((CheckBox) v).isChecked() ? "1" : "0";
        } else if (v instanceof SeekBar) {
            return "" + ((SeekBar) v).getProgress();
        } else {
            System.err.println("GetStringValue:" + viewId);
            return "";
        }
    }

    /**
     * Passes the field's string, encoded with the platform default charset, and the target array
     * to G.SetValue and returns its result.
     */
    public int GetValue(int viewId, byte[] alarm) {
        return G.SetValue(alarm, GetStringValue(viewId).getBytes());
    }

    /**
     * Returns null for a missing id, unlike GetEditText, and the trimmed text otherwise; the cast
     * throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    public String GetTextView(int viewId) {
        View tv = findViewById(viewId);
        if (tv == null) {
            return null;
        }

        return ((TextView) tv).getText().toString().trim();
    }

    /**
     * Untrimmed text; an empty string for a missing id or a view that is not an EditText.
     */
    public String GetEditText(int viewId) {
        View tv = findViewById(viewId);
        if (tv == null) {
            return "";
        }

        if (tv instanceof EditText) {
            return ((EditText) tv).getText().toString();
        }
        return "";
    }

    /**
     * As GetEditText, but leading and trailing whitespace is trimmed.
     */
    public String GetEditTextTrim(int viewId) {
        View tv = findViewById(viewId);
        if (tv == null) {
            return "";
        }

        if (tv instanceof EditText) {
            return ((EditText) tv).getText().toString().trim();
        }
        return "";
    }

    /**
     * True only when an EditText was found and set; views of other types are left untouched.
     */
    public boolean SetEditText(int viewId, String text) {
        View v = findViewById(viewId);
        if (v == null) {
            return false;
        }

        if (v instanceof EditText) {
            ((EditText) v).setText(text);
            return true;
        }
        return false;
    }

    /**
     * Any TextView subclass is accepted; a view of another type makes the cast throw.
     */
    public boolean SetTextView(int viewId, String text) {
        TextView v = (TextView) findViewById(viewId);
        if (v == null) {
            return false;
        }

        v.setText(text);
        return true;
    }

    /**
     * Missing ids are ignored here and in SetImageViewSrc.
     */
    public void SetImageButtonSrc(int viewId, int rId) {
        ImageButton v = (ImageButton) findViewById(viewId);
        if (v != null) {
            v.setImageResource(rId);
        }
    }

    public void SetImageViewSrc(int viewId, int rId) {
        ImageView v = (ImageView) findViewById(viewId);
        if (v != null) {
            v.setImageResource(rId);
        }
    }

    /**
     * Stores the two-state ImageCheckObject as the view's tag without changing the displayed
     * image; returns -1 when the view is missing and 0 otherwise.
     */
    public int InitImageCheck(int viewId, int offSrc, int offValue,
            int onSrc, int onValue) {
        ImageView v = (ImageView) findViewById(viewId);
        if (v == null) {
            return -1;
        } else {
            v.setTag(new ImageCheckObject(offSrc, offValue, onSrc, onValue));
            return 0;
        }
    }

    /**
     * Off maps to value 0 and on to 1.
     */
    public int InitImageCheck(int viewId, int offSrc, int onSrc) {
        return InitImageCheck(viewId, offSrc, 0, onSrc, 1);
    }

    /**
     * Default off and on images with values 0 and 1.
     */
    public int InitImageCheck(int viewId) {
        return InitImageCheck(viewId, R.drawable.icon_off, 0, R.drawable.icon_open, 1);
    }

    /**
     * 设置滑块的最大值
     *
     * @param viewId 滑块的ID
     * @param min    未使用
     * @param max    滑块最大值
     */
    public int SetSeekBar(int viewId, int min, int max) {
        // 获得SeekBar
        SeekBar seekBar = (SeekBar) findViewById(viewId);
        // Only the maximum is applied; min is ignored and the result is 0 whether or not the
        // SeekBar exists.
        if (seekBar == null) {
            return 0;
        }

        seekBar.setMax(max);
        return 0;
    }

    /**
     * Resolves each string resource first, so strResId and vals line up by position.
     */
    public int InitSpinnerText(int viewId, int[] strResId, int[] vals) {
        int length = strResId.length;
        String[] res = new String[length];
        for (int i = 0; i < length; i++) {
            res[i] = getString(strResId[i]);
        }
        return InitSpinnerText(viewId, res, vals);
    }

    /**
     * Binds the strings with the platform simple spinner layouts and stores the position-to-value
     * table as the tag that SetValue and GetIntValue read.
     */
    public int InitSpinnerText(int viewId, String[] strs, int[] vals) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, strs);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinner;

        View v = findViewById(viewId);

        // A SpinnerSelectItem wrapper is unwrapped to its inner Spinner; an id with no view leaves
        // spinner null and setAdapter throws NullPointerException.
        if (v instanceof SpinnerSelectItem) {
            spinner = ((SpinnerSelectItem) v).getSpinner();
        } else {
            spinner = (Spinner) v;
        }
        spinner.setAdapter(adapter);
        // Without explicit values each position is its own value, so three strings give {0, 1, 2};
        // a supplied array is stored as is, and if it is shorter than strs, GetIntValue returns 0
        // for the positions it lacks.
        if (vals == null) {
            vals = new int[strs.length];
            for (int i = 0; i < strs.length; i++) {
                vals[i] = i;
            }
        }
        spinner.setTag(vals);
        return 0;
    }

    /**
     * Same as the id-based overload for a Spinner the caller already holds.
     */
    public int InitSpinnerText(Spinner spinner, String[] strs, int[] vals) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, strs);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if (vals == null) {
            vals = new int[strs.length];
            for (int i = 0; i < strs.length; i++) {
                vals[i] = i;
            }
        }
        spinner.setTag(vals);
        return 0;
    }

    /**
     * Empty so subclasses override only the callbacks they need; MyListenAllBtns registers this
     * activity on every SeekBar it finds.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 设置带drawableResId的drawable
     * @param drawableId 资源id
     */
    public Drawable setTextDrawable(int drawableId) {
        // Bounds are set to the drawable's minimum size, which setCompoundDrawables needs before
        // it will draw the drawable.
        Drawable img = getResources().getDrawable(drawableId);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        return img;
    }

    /**
     * 播放提示音
     *
     * @param resID 声音资源
     * @param tip 提示语句
     * @param otherTip 默认提示语句
     */
    public void playSound(final int resID, final String tip, final String otherTip) {
        // The work runs on BaseThreadPool's single pool, off the calling thread, and any exception
        // inside it is printed.
        BaseThreadPool.getInstance().doTaskBySinglePool(new Runnable() {

            @Override
            public void run() {
                try {
                    // Language choice: zh with country CN, vi and ja play the sound resource; zh
                    // in other countries speaks tip in Locale.TAIWAN; ko, de, fr, it and en speak
                    // tip in their locale; any other language plays nothing.
                    String language = Locale.getDefault().getLanguage();
                    if (language.compareToIgnoreCase("zh") == 0) {
                        if (Locale.getDefault().getCountry().compareToIgnoreCase("CN") == 0) {
                            // The raw resource is addressed by an android.resource URI built from
                            // the package name and resource id, and kept in mRingtone so onPause
                            // can stop it.
                            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + resID);
                            mRingtone = RingtoneManager.getRingtone(BaseActivity.this, uri);
                            mRingtone.play();
                        } else {
                            TextToSpeech(tip, Locale.TAIWAN, otherTip);
                        }
                    } else if (language.compareToIgnoreCase("vi") == 0) {
                        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + resID);
                        mRingtone = RingtoneManager.getRingtone(BaseActivity.this, uri);
                        mRingtone.play();
                    } else if (language.compareToIgnoreCase("ko") == 0) {
                        TextToSpeech(tip, Locale.KOREA, otherTip);
                    } else if (language.compareToIgnoreCase("ja") == 0) {
                        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + resID);
                        mRingtone = RingtoneManager.getRingtone(BaseActivity.this, uri);
                        mRingtone.play();
                    } else if (language.compareToIgnoreCase("de") == 0) {
                        TextToSpeech(tip, Locale.GERMAN, otherTip);
                    } else if (language.compareToIgnoreCase("fr") == 0) {
                        TextToSpeech(tip, Locale.FRENCH, otherTip);
                    } else if (language.compareToIgnoreCase("it") == 0) {
                        TextToSpeech(tip, Locale.ITALIAN, otherTip);
                    } else if (language.compareToIgnoreCase("en") == 0) {
                        TextToSpeech(tip, Locale.US, otherTip);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each call builds a new engine and overwrites mTts; speaking happens only in onInit, once the
     * engine is ready.
     */
    private void TextToSpeech(final String tip, final Locale loc, final String otherTip) {
        mTts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = mTts.setLanguage(loc);
                    // When the requested language is missing or unsupported, the engine falls back
                    // to US English and speaks otherTip instead of tip.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        mTts.setLanguage(Locale.US);
                        mTts.setPitch(0.8f);//pitch,调节音调
                        mTts.setSpeechRate(1.0f);//speechRate,调节速率
                        mTts.speak(otherTip, TextToSpeech.QUEUE_FLUSH, null, "");
                    } else {
                        mTts.setPitch(0.8f);//pitch,调节音调
                        mTts.setSpeechRate(1.0f);//speechRate,调节速率
                        mTts.speak(tip, TextToSpeech.QUEUE_FLUSH, null, "");
                    }
                } else {
                    // If the engine fails to start, the tip is shown as a short toast instead.
                    Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the phone's current local time, formatted as yyyy-MM-dd HH:mm:ss and wrapped by
     * HandleConfigData, to the device as the OPTimeSetting config.
     */
    protected void syncDevTime(int userId, final String devId) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        Object mOPTimeSetting = HandleConfigData.getSendData(
                "OPTimeSetting", "0x00000001", new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        .format(calendar.getTime()));
        FunSDK.DevSetConfigByJson(userId, devId,
                "OPTimeSetting", mOPTimeSetting, -1, 8000, 0);
    }

    /**
     * Sends only the time zone offset; this overload carries no daylight-saving data.
     */
    protected void syncDevTimeZone(int userId, final String devId) {
        TimeZoneBean timeZoneBean = new TimeZoneBean();
        // timeMin holds the negated offset in minutes from setTimeZone, for example -480 for
        // UTC+8.
        timeZoneBean.timeMin = setTimeZone();
        timeZoneBean.FirstUserTimeZone = 0;
        FunSDK.DevSetConfigByJson(
                userId,
                devId,
                "System.TimeZone",
                HandleConfigData.getSendData("System.TimeZone",
                        "0x1", timeZoneBean), -1, 8000, 0);
    }

    /**
     * Sends the time zone as above, then, when a location bean is given, fills its daylight-saving
     * rule from the phone's default zone and sends it as General.Location; with a null bean only
     * the time zone is sent.
     */
    protected void syncDevTimeZone(int userId, final String devId, LocationBean locationBean) {
        TimeZoneBean timeZoneBean = new TimeZoneBean();
        timeZoneBean.timeMin = setTimeZone();
        timeZoneBean.FirstUserTimeZone = 0;
        FunSDK.DevSetConfigByJson(
                userId,
                devId,
                "System.TimeZone",
                HandleConfigData.getSendData("System.TimeZone",
                        "0x1", timeZoneBean), -1, 8000, 0);

        if (locationBean != null) {
            //夏令时
            DayLightTimeBean timeBean = getDayLightTimeInfo(TimeZone.getDefault());
            // getDayLightTimeInfo returns a new bean on every path, so this branch is entered
            // whenever locationBean is set; without daylight saving the rule becomes Off and no
            // dates are written.
            if (timeBean != null){
                if (timeBean.useDLT) {
                    locationBean.setdSTRule("On");
                    DSTimeBean starTime = new DSTimeBean();
                    starTime.setYear(timeBean.year);
                    starTime.setMonth(timeBean.beginMonth);
                    starTime.setDay(timeBean.beginDay);

                    DSTimeBean endTime = new DSTimeBean();
                    // A window that wraps the new year ends in the next year: begin month 10 and
                    // end month 4 in year Y give an end date in year Y + 1.
                    endTime.setYear(timeBean.beginMonth > timeBean.endMonth ? (timeBean.year + 1) : timeBean.year);
                    endTime.setMonth(timeBean.endMonth);
                    endTime.setDay(timeBean.endDay);

                    locationBean.setdSTStart(starTime);
                    locationBean.setdSTEnd(endTime);
                } else {
                    locationBean.setdSTRule("Off");
                }
            }
            // Sent after the rule fields are filled, so the device gets the daylight-saving rule
            // together with the rest of the location bean.
            FunSDK.DevSetConfigByJson(
                    userId,
                    devId,
                    "General.Location",
                    HandleConfigData.getSendData("General.Location",
                            "0x02", locationBean), -1, 8000, 0);
        }
    }

    /**
     * Uses only the standard zone offset, not the daylight-saving one, converted to minutes with
     * the sign flipped: UTC+8 is 28,800,000 ms, 8.0 hours, and gives -480; UTC-5 gives 300.
     */
    private int setTimeZone() {
        float value = 0.0f;
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        value = (float) ((float) calendar.get(Calendar.ZONE_OFFSET) / 60.0 / 60.0 / 1000.0);
        return (int) (-value * 60);
    }

    /**
     * Positive minutes read as West, zero or negative as East, followed by the hours as a float:
     * -480 gives East plus 8.0, and 330 gives West plus 5.5.
     */
    protected String getTimeZone(int time) {
        if (time > 0) {
            return FunSDK.TS("West") + Math.abs(time / 60.0f);
        } else {
            return FunSDK.TS("East") + Math.abs(time / 60.0f);
        }
    }

    /**
     * 获取DayLightTimeBean
     *
     * @param timeZone
     */
    protected DayLightTimeBean getDayLightTimeInfo(TimeZone timeZone) {
        // Returns a bean with useDLT false and zero fields when the zone has no daylight saving.
        // Otherwise it probes midnight of the 1st of each month of the current year to find where
        // daylight time starts and ends, then narrows each to a day in the month before. Any parse
        // exception is swallowed and leaves the fields as far as they got.
        DayLightTimeBean timeBean = new DayLightTimeBean();
        // 夏令时
        timeBean.useDLT = timeZone.useDaylightTime();
        if (timeBean.useDLT) {
            try {
                Date d = new Date(System.currentTimeMillis());
                SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
                formatYear.setTimeZone(timeZone);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                format.setTimeZone(timeZone);
                SimpleDateFormat formatCompare = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                formatCompare.setTimeZone(timeZone);
                timeBean.year = Integer.parseInt(formatYear.format(d));

                // beginMonth becomes the first month whose 1st is in daylight time and endMonth
                // the first later month whose 1st is not; if daylight time returns after that,
                // beginMonth moves to that month and the loop stops, which is how a window
                // spanning new year is found.
                for (int i = 1; i <= 12; i++) {
                    Date date = format.parse(String.format("%04d-%02d-%02d", timeBean.year, i, 01));

                    if (timeBean.beginMonth == 0 && timeZone.inDaylightTime(date)) {
                        timeBean.beginMonth = i;
                    }
                    if (timeBean.beginMonth > 0 && timeBean.endMonth == 0 && !timeZone.inDaylightTime(date)) {
                        timeBean.endMonth = i;
                    }
                    // 确保夏令时起始日结束日日期不在同一年或跨年
                    if (timeBean.beginMonth > 0 && timeBean.endMonth > 0 && timeZone.inDaylightTime(date)) {
                        // Example: if the 1st is in daylight time for January to April and for
                        // November and December, the loop sets beginMonth 1, then endMonth 5 at
                        // May, then beginMonth 11 at November and stops.
                        timeBean.beginMonth = i;
                        break;
                    }
                }

                // Daylight time began during the month before beginMonth, so that month is scanned
                // for the first day whose midnight is in daylight time; in the example October is
                // scanned and beginMonth becomes 10. When beginMonth is 1, beginDay stays 0.
                if (timeBean.beginMonth > 1) {
                    timeBean.beginDay = 01;
                    for (int i = 1; i <= 31; i++) {
                        Date date = format.parse(String.format("%04d-%02d-%02d", timeBean.year, timeBean.beginMonth - 1, i));
                        if (timeZone.inDaylightTime(date)) {
                            timeBean.beginDay = i;
                            timeBean.beginMonth -= 1;
                            break;
                        }
                    }
                }

                // The end is narrowed the same way in the month before endMonth, finding the first
                // day no longer in daylight time; that month is in the next year when beginMonth
                // exceeds endMonth, so in the example April of the following year is scanned and
                // endMonth becomes 4.
                if (timeBean.endMonth > 1) {
                    timeBean.endDay = 01;
                    for (int i = 1; i <= 31; i++) {
                        Date date = format.parse(String.format("%04d-%02d-%02d",
                                (timeBean.beginMonth > timeBean.endMonth) ? (timeBean.year + 1) : timeBean.year,
                                timeBean.endMonth - 1, i));
                        if (!timeZone.inDaylightTime(date)) {
                            timeBean.endMonth -= 1;
                            timeBean.endDay = i;
                            break;
                        }
                    }
                }

            } catch (Exception e) {
            }
        }
        return timeBean;
    }

    /**
     * 获取Activity状态
     */
    public ACTIVITY_STATE getActivityState() {
        // Null until onCreate completes; ON_RESTART is reported between onRestart and onStart.
        return mActivityState;
    }

    /**
     * app状态异常时，从欢迎页重新启动
     */
    private void checkAppAbnormal() {
        // When AppStatusManager reports the app state as abnormal, the task is cleared, the
        // welcome page starts as a new task, and this activity finishes.
        if (AppStatusManager.getInstance().isAppAbnormal(this)) {
            Intent i = new Intent(this, WelcomePageActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A scaled font configuration triggers getResources, which resets the scale before the
        // superclass handles the change.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // 设置系统字体大小不变
        try {
            // Any font scale other than 1 is replaced by a default Configuration, fontScale 1,
            // pushed into these resources so text ignores the system font size;
            // updateConfiguration applies the whole default configuration, not only the scale.
            if (res.getConfiguration().fontScale != 1.0f) {
                Configuration config = new Configuration();
                config.setToDefaults();
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Compares the language code only; the country is ignored, and isJapanese works the same way.
     */
    public boolean isVietnamese() {
        String language = Locale.getDefault().getLanguage();
        return (language.compareToIgnoreCase("vi") == 0);
    }

    public boolean isJapanese() {
        String language = Locale.getDefault().getLanguage();
        return (language.compareToIgnoreCase("ja") == 0);
    }

    protected void turnToActivity(Class targetClass) {
        // Returns without navigating when MoreClickManager flags a repeated request for this class
        // name.
        if (MoreClickManager.getInstance().isMoreClick(targetClass.getName())) {
            return;
        }

        // Reuses this activity's own intent, so all its extras carry over to the target; devId is
        // filled from the current device when StringUtils.isStringNULL reports the existing value
        // empty.
        Intent intent = getIntent();

        if (intent != null) {
            String name = intent.getStringExtra("devId");
            intent.putExtra("devId", StringUtils.isStringNULL(name) ? GetCurDevId() : name);
            // setClass changes the very intent that getIntent returns here, so later reads in this
            // activity see the target class and the rewritten devId.
            intent.setClass(this, targetClass);
        } else {
            intent = new Intent(this, targetClass);
            intent.putExtra("devId", GetCurDevId());
        }
        startActivity(intent);
    }

    protected void turnToActivity(Class targetClass, String extraName, Bundle bundle) {
        if (MoreClickManager.getInstance().isMoreClick(targetClass.getName())) {
            return;
        }

        Intent intent = getIntent();

        if (intent != null) {
            String name = intent.getStringExtra("devId");
            intent.putExtra("devId", StringUtils.isStringNULL(name) ? GetCurDevId() : name);
            intent.setClass(this, targetClass);
        } else {
            intent = new Intent(this, targetClass);
            intent.putExtra("devId", GetCurDevId());
        }
        // The bundle is stored as a single nested extra under extraName, not merged into the
        // intent's extras.
        intent.putExtra(extraName, bundle);

        startActivity(intent);
    }

    protected void turnToActivity(Class targetClass, Object[][] PREArray) {
        if (MoreClickManager.getInstance().isMoreClick(targetClass.getName())) {
            return;
        }

        Intent intent = getIntent();

        if (intent != null) {
            String name = intent.getStringExtra("devId");
            intent.putExtra("devId", StringUtils.isStringNULL(name) ? GetCurDevId() : name);
            intent.setClass(this, targetClass);
        } else {
            intent = new Intent(this, targetClass);
            intent.putExtra("devId", GetCurDevId());
        }

        // Each row is {key, value}; Integer, String, Boolean, Double and Float values are added
        // and any other type is skipped, so {{chn, 2}, {name, a}} adds an int extra and a string
        // extra.
        if (null != PREArray) {
            for (int i = 0; i < PREArray.length; i++) {
                if (PREArray[i][1] instanceof Integer) {
                    intent.putExtra((String) PREArray[i][0],
                            (Integer) PREArray[i][1]);
                } else if (PREArray[i][1] instanceof String) {
                    intent.putExtra((String) PREArray[i][0],
                            (String) PREArray[i][1]);
                } else if (PREArray[i][1] instanceof Boolean) {
                    intent.putExtra((String) PREArray[i][0],
                            (Boolean) PREArray[i][1]);
                } else if (PREArray[i][1] instanceof Double) {
                    intent.putExtra((String) PREArray[i][0],
                            (Double) PREArray[i][1]);
                } else if (PREArray[i][1] instanceof Float) {
                    intent.putExtra((String) PREArray[i][0],
                            (Float) PREArray[i][1]);
                }
            }
        }
        startActivity(intent);
    }

    /**
     * Returns 0 when there is no current device id or DataCenter has no stored record for it;
     * otherwise the type field of that record.
     */
    protected int getDevType() {
        if (StringUtils.isStringNULL(GetCurDevId())) {
            return 0;
        }

        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDBDeviceInfo(
                GetCurDevId());
        if (deviceInfo != null) {
            return deviceInfo.st_7_nType;
        }

        return 0;
    }
}
