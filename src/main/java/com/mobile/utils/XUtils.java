/*
 * Collects helpers for text checks, masking, Wi-Fi details, screen sizes, app info, bitmaps, and
 * packing a TextView into device bitmap bytes. Only isFastDoubleClick keeps state: one timestamp
 * shared by every caller. Most helpers turn failures into a neutral value, such as false, an empty
 * string, 0 or null, instead of throwing.
 */
package com.mobile.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.widget.TextView;

import com.basic.G;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.lib.Mps.SMCInitInfoV2;
import com.mobile.main.DataCenter;
import com.mobile.base.BaseActivity;
import com.ui.base.APP;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * 常用工具方法
 */
public class XUtils {

    private static long sLastClickTime;

    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean notEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean contrast(String a, String b) {
        // Null-safe equality: two nulls are equal; one null is not.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isInteger(String str) {
        // Accepts an optional minus and digits of any length; no plus sign, spaces or decimals.
        return str != null && str.matches("-?\\d+");
    }

    public static boolean isEmail(String str) {
        return str != null && Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    /**
     * @param rule 号码规则(正则)，为空时按一般号码判断
     */
    public static boolean isPhoneNum(String num, String rule) {
        if (num == null) {
            return false;
        }
        if (!TextUtils.isEmpty(rule)) {
            try {
                // An invalid rule throws, the exception is logged, and the default pattern is used
                // instead.
                return num.matches(rule);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The default pattern is an optional leading plus and 5 to 15 digits.
        return num.matches("^\\+?\\d{5,15}$");
    }

    /**
     * 设备序列号：12到32位字母数字
     */
    public static boolean isSn(String sn) {
        return sn != null && sn.matches("[0-9a-zA-Z]{12,32}");
    }

    /**
     * 序列号脱敏：只显示前后各4位
     */
    public static String getSnByDesensitization(String sn) {
        if (sn == null || sn.length() <= 8) {
            return sn;
        }
        // Always eight stars whatever the length: a 16-character serial keeps characters 1 to 4
        // and 13 to 16. Strings of 8 or fewer characters are returned whole.
        return sn.substring(0, 4) + "********" + sn.substring(sn.length() - 4);
    }

    /**
     * 用户名脱敏：只显示首尾字符
     */
    public static String getDevUserNameByDesensitization(String name) {
        if (name == null || name.length() <= 2) {
            return name;
        }
        // Example: "admin" becomes "a***n"; two characters or fewer are returned unchanged.
        return name.charAt(0) + "***" + name.charAt(name.length() - 1);
    }

    /**
     * 选项文字合成提示：a/b/c
     */
    public static String getLightViewTips(String[] items) {
        if (items == null) {
            return "";
        }
        // Example: {"On", "Off"} gives "On/Off".
        return TextUtils.join("/", items);
    }

    /**
     * 十六进制串转ASCII字符串(WEP十六进制密码)
     */
    public static String asciiToString(String hex) {
        // Odd-length input cannot be split into hex pairs, so it comes back unchanged, as it also
        // does when any pair is not hex.
        if (hex == null || hex.length() % 2 != 0) {
            return hex;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < hex.length(); i += 2) {
                // Each pair becomes one character, so "414243" gives "ABC".
                sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
            }
        } catch (NumberFormatException e) {
            return hex;
        }
        return sb.toString();
    }

    /**
     * 去掉SSID两边的引号
     */
    public static String initSSID(String ssid) {
        if (ssid == null) {
            return "";
        }
        // Only a pair of surrounding quotes is removed; a lone quote character stays.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Wi-Fi加密类型：0无密码 1WPA 2WPA2 3WEP
     */
    public static int getEncrypPasswordType(String capabilities) {
        if (capabilities == null) {
            return 0;
        }
        // WPA2 is tested before WPA because "WPA2" also contains "WPA"; "[WPA-PSK][WPA2-PSK]"
        // returns 2.
        if (capabilities.contains("WPA2")) {
            return 2;
        }
        if (capabilities.contains("WPA")) {
            return 1;
        }
        if (capabilities.contains("WEP")) {
            return 3;
        }
        return 0;
    }

    public static boolean maybeIs5GHzWiFi(String ssid) {
        // A guess from the name alone: any SSID containing 5G, in any case, counts.
        return ssid != null && ssid.toUpperCase(Locale.ENGLISH).contains("5G");
    }

    public static String getWiFiMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the wlan0 interface is read; without it, or on error, the result is empty.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two lowercase hex digits, joined with colons.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean checkLocationService(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        // Either the GPS provider or the network provider is enough.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * context是否是当前显示的界面
     */
    public static boolean isTopActivity(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return false;
        }
        // Compares by identity with the activity APP reports as current.
        return APP.CurActive() == context;
    }

    /**
     * 当前显示的界面是否是className
     */
    public static boolean isTopActivity(Context context, String className) {
        Activity cur = APP.CurActive();
        // Compares the full class name, package included.
        return cur != null && !cur.isFinishing() && cur.getClass().getName().equals(className);
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Matches the full class name against each reported running service; no match gives
            // false.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 防止连续点击
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // One static time is shared by all callers and updated on every call, so taps kept under
        // 500 ms apart all return true.
        boolean isFast = now - sLastClickTime < 500;
        sLastClickTime = now;
        return isFast;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no status_bar_height resource.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 屏幕高度减去状态栏
     */
    public static int getScreenHeightNoStateBar(Activity activity) {
        return getScreenHeight(activity) - getStatusBarHeight(activity);
    }

    /**
     * 屏幕可用高度(不含导航栏)
     */
    public static int getScreenHeightNoNavigationBar(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics reports the display area available to apps, which leaves out the navigation
        // bar.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5,
        // truncated to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Empty when the package info or its version name is missing.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 媒体数据库所在目录
     */
    public static String getMediaPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 当前推送的token，没有时为空串
     */
    public static String getPushToken(Context context, String pushType, String defToken) {
        SMCInitInfoV2 info = DataCenter.getInstance().getSmcInitInfoV2();
        if (info != null) {
            // A token in the SMC init info takes priority; otherwise defToken is returned, with
            // null turned into an empty string.
            String token = G.ToString(info.st_3_token);
            if (!TextUtils.isEmpty(token)) {
                return token;
            }
        }
        return defToken == null ? "" : defToken;
    }

    /**
     * 打开推送通知渠道的系统设置
     *
     * @return 是否打开了
     */
    public static boolean goToNotificationSettings(String channelId, Context context) {
        // Notification channels exist from Android 8.0 (O); earlier versions return false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return false;
        }
        NotificationChannel channel = nm.getNotificationChannel(channelId);
        // The channel must already have been created; otherwise no settings page is opened.
        if (channel == null) {
            return false;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            // NEW_TASK lets a context that is not an activity start the settings page.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String date2Str(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 分钟数分成天、时、分
     */
    public static int[] getUsedTimeV2(int minutes) {
        // Example: 1500 minutes gives 1 day, 1 hour and 0 minutes.
        return new int[]{minutes / (24 * 60), minutes % (24 * 60) / 60, minutes % 60};
    }

    /**
     * 带Logo的二维码
     */
    public static Bitmap createCode(String content, Bitmap logo, BarcodeFormat format, int size) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        // Adds a UTF-8 hint so non-ASCII content encodes, then leaves the drawing to
        // BaseActivity.createCode.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        return BaseActivity.createCode(content, logo, format, size, hints);
    }

    /**
     * 透明部分填成白色
     */
    public static Bitmap bg2WhiteBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // A new ARGB bitmap is filled white first and the source is drawn on top, so transparent
        // areas come out white; the source bitmap is not changed.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    public static Bitmap decodeFile(Context context, String path, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按目标大小缩小读取图片
     */
    public static Bitmap dealBitmapAdaptationSize(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size, without pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while halving again would still reach the target in either
        // dimension. Example: a 4000x3000 image with a 1000x1000 target stops at 4, giving
        // 1000x750. A zero or negative target keeps full size.
        while (width > 0 && height > 0
                && (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decodeFile(null, path, options);
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // File URIs already carry the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            // Other URIs are queried for the MediaStore DATA column; the cursor is closed in every
            // case.
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // When the query fails or finds nothing, the URI's own path is returned, which may not be
        // a file path.
        return uri.getPath();
    }

    /**
     * TextView画成点阵(每像素1位，每行按字节补齐，高位在前)，用于设备OSD标题
     */
    public static byte[] getPixelsToDevice(TextView textView) {
        int width = textView.getWidth();
        int height = textView.getHeight();
        // A view not yet laid out has no size and gives null.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        textView.draw(new Canvas(bitmap));
        // Each row is padded to whole bytes: a width of 20 needs 3 bytes per row.
        int rowBytes = (width + 7) / 8;
        byte[] data = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only alpha is tested, so any pixel with alpha above 127 is set, whether it
                // belongs to the text or to an opaque background.
                if (Color.alpha(bitmap.getPixel(x, y)) > 127) {
                    // The leftmost pixel is the high bit: x 9 lands in byte 1 with mask 0x40.
                    data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        // The temporary bitmap is freed at once; only the packed bytes are returned.
        bitmap.recycle();
        return data;
    }
}
