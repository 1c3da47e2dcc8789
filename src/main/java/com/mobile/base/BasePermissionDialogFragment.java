/*
 * Gives dialog fragments the same RxPermissions request-and-prompt flow as the activity base, and
 * adds an alert sound chosen by locale. rxPermissions is built in onCreate and used by the three
 * checkPermission overloads, which report through the abstract callbacks or a
 * PermissionResultListener and tie prompts and the settings jump to getActivity(). playSound runs
 * on a background pool thread and either plays a bundled resource as a Ringtone or speaks text
 * through TextToSpeech, depending on the default locale. mRingtone and mTts are shared between
 * playback and the lifecycle: onPause stops whatever is sounding, and onDestroy shuts the speech
 * engine down.
 */
package com.mobile.base;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Toast;

import com.lib.FunSDK;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.utils.MobileInfoUtils;
import com.sydevia.xinterface.PermissionResultListener;

import io.reactivex.functions.Consumer;

import java.util.Locale;

public abstract class BasePermissionDialogFragment extends BaseDialogFragment {
    /**
     * The last ringtone started by playSound, kept so that onPause can stop it; onDestroy sets it
     * to null.
     */
    protected Ringtone mRingtone;
    protected RxPermissions rxPermissions;
    /**
     * Speech engine from the latest TextToSpeech call; each call replaces it with a new engine,
     * and onPause and onDestroy act on the newest one.
     */
    private TextToSpeech mTts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the field exists while the base onCreate runs and before
        // any view is created.
        rxPermissions = new RxPermissions(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Permission Authorization
     */
    protected boolean checkPermission(final String strPermission, String... permissions) {
        // For each emitted Permission: a grant sets true and calls permissionGranted; a denial
        // that allows a rationale shows the prompt and calls permissionForbidden at once; any
        // other denial shows the prompt only. Only answers emitted before subscribe returns shape
        // the returned boolean, and with several permissions the last one handled wins.
        try {
            final boolean[] result = new boolean[1];
            rxPermissions.requestEach(permissions)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                result[0] = true;
                                permissionGranted(permission);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                result[0] = false;
                                // The first handler reports false; the second opens the settings
                                // for the hosting activity's app and reports true, which only
                                // means the settings screen was opened.
                                XMPromptDlg.onShow(getActivity(), strPermission,
                                        FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                result[0] = false;
                                                permissionResult(false, permission);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MobileInfoUtils.jumpToSettingsPermission(getActivity());
                                                permissionResult(true, permission);
                                                result[0] = true;
                                            }
                                        });
                                // Fires right after the prompt is shown, before any button is
                                // chosen.
                                permissionForbidden(permission);
                            } else {
                                // Reached for a denial without a rationale, typically after the
                                // user chose not to be asked again; permissionForbidden is not
                                // called here.
                                XMPromptDlg.onShow(getActivity(), strPermission,
                                        FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                result[0] = false;
                                                permissionResult(false, permission);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MobileInfoUtils.jumpToSettingsPermission(getActivity());
                                                permissionResult(true, permission);
                                                result[0] = true;
                                            }
                                        });
                            }
                        }
                    });
            // Later answers and taps write result[0] after this return, so callers depend on the
            // callbacks for them.
            return result[0];
        } catch (Exception e) {
            // Setup failures such as a null rxPermissions are printed here, and the method returns
            // false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Permission Authorization
     */
    protected boolean checkPermission(final String strPermission, boolean isCancle, String... permissions) {
        // Same flow as the overload above, with isCancle passed as the last argument to both
        // XMPromptDlg.onShow calls.
        try {
            final boolean[] result = new boolean[1];
            rxPermissions.requestEach(permissions)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                result[0] = true;
                                permissionGranted(permission);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                result[0] = false;
                                XMPromptDlg.onShow(getActivity(), strPermission,
                                        FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                result[0] = false;
                                                permissionResult(false, permission);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MobileInfoUtils.jumpToSettingsPermission(getActivity());
                                                permissionResult(true, permission);
                                                result[0] = true;
                                            }
                                        }, isCancle);
                                permissionForbidden(permission);
                            } else {
                                XMPromptDlg.onShow(getActivity(), strPermission,
                                        FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                result[0] = false;
                                                permissionResult(false, permission);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MobileInfoUtils.jumpToSettingsPermission(getActivity());
                                                permissionResult(true, permission);
                                                result[0] = true;
                                            }
                                        }, isCancle);
                            }
                        }
                    });
            return result[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Permission Authorization
     */
    protected boolean checkPermission(final String strPermission, final PermissionResultListener listener, String... permissions) {
        // Reports only to listener. A granted permission reaches it once; a denied one reaches it
        // immediately through the final statement and again when a button is tapped, and both
        // calls carry the same Permission.
        try {
            final boolean[] result = new boolean[1];
            rxPermissions.requestEach(permissions)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                result[0] = true;
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                result[0] = false;
                                XMPromptDlg.onShow(getActivity(), strPermission,
                                        FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                result[0] = false;
                                                listener.permissionResult(permission);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MobileInfoUtils.jumpToSettingsPermission(getActivity());
                                                listener.permissionResult(permission);
                                                result[0] = true;
                                            }
                                        });
                            } else {
                                XMPromptDlg.onShow(getActivity(), strPermission,
                                        FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                result[0] = false;
                                                listener.permissionResult(permission);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MobileInfoUtils.jumpToSettingsPermission(getActivity());
                                                listener.permissionResult(permission);
                                                result[0] = true;
                                            }
                                        });
                            }
                            // Runs for every emission, whichever branch was taken.
                            listener.permissionResult(permission);
                        }
                    });
            return result[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Chooses by the language of Locale.getDefault(), and by country for Chinese. Example: zh_CN
     * plays resourceID, while zh_TW speaks strIDText with Locale.TAIWAN; vi and ja play
     * resourceID; ko, de, fr, it and en speak strIDText in their own locale; any other language,
     * such as es, makes no sound. strIDTextEn is used only when the chosen speech locale lacks
     * data or support.
     */
    public void playSound(final int resourceID, final String strIDText, final String strIDTextEn) {
        // Work is handed to BaseThreadPool's single pool, so playSound returns without waiting for
        // playback.
        BaseThreadPool.getInstance().doTaskBySinglePool(new Runnable() {
            @Override
            public void run() {
                // Failures here are caught and printed, and no sound plays. They include
                // getActivity() returning null after detach, or a null Ringtone making play()
                // throw.
                try {
                    String lan = Locale.getDefault().getLanguage();
                    if (lan.compareToIgnoreCase("zh") == 0) {
                        String country = Locale.getDefault().getCountry();
                        if (country.compareToIgnoreCase("CN") == 0) {
                            Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + resourceID);
                            mRingtone = RingtoneManager.getRingtone(getActivity(), uri);
                            mRingtone.play();
                        } else {
                            TextToSpeech(strIDText, Locale.TAIWAN, strIDTextEn);
                        }
                    } else if (lan.compareToIgnoreCase("vi") == 0) {
                        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + resourceID);
                        mRingtone = RingtoneManager.getRingtone(getActivity(), uri);
                        mRingtone.play();
                    } else if (lan.compareToIgnoreCase("ko") == 0) {
                        TextToSpeech(strIDText, Locale.KOREA, strIDTextEn);
                    } else if (lan.compareToIgnoreCase("ja") == 0) {
                        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + resourceID);
                        mRingtone = RingtoneManager.getRingtone(getActivity(), uri);
                        mRingtone.play();
                    } else if (lan.compareToIgnoreCase("de") == 0) {
                        TextToSpeech(strIDText, Locale.GERMAN, strIDTextEn);
                    } else if (lan.compareToIgnoreCase("fr") == 0) {
                        TextToSpeech(strIDText, Locale.FRENCH, strIDTextEn);
                    } else if (lan.compareToIgnoreCase("it") == 0) {
                        TextToSpeech(strIDText, Locale.ITALIAN, strIDTextEn);
                    } else if (lan.compareToIgnoreCase("en") == 0) {
                        TextToSpeech(strIDText, Locale.US, strIDTextEn);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each call builds a new engine. Speaking waits for onInit, which the engine invokes once it
     * is ready, so the text is spoken after this method has returned. A bare TextToSpeech(...)
     * call resolves to this method, while new TextToSpeech builds the platform engine.
     */
    private void TextToSpeech(final String strSpeekText, final Locale loc, final String strSpeekTextEn) {
        mTts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Initialization can finish after the screen is gone, so speech is skipped once
                // the fragment has lost its activity or the activity is finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (status == TextToSpeech.SUCCESS) {
                    // Only LANG_MISSING_DATA and LANG_NOT_SUPPORTED count as failure, so any other
                    // status speaks in loc. Example: Locale.KOREA without voice data falls to the
                    // else branch, and strSpeekTextEn is spoken in US English.
                    int supported = mTts.setLanguage(loc);
                    if ((supported != TextToSpeech.LANG_MISSING_DATA) && (supported != TextToSpeech.LANG_NOT_SUPPORTED)) {
                        mTts.setPitch(0.8f);
                        mTts.setSpeechRate(1.0f);
                        // QUEUE_FLUSH drops anything still queued on this engine before speaking.
                        mTts.speak(strSpeekText, TextToSpeech.QUEUE_FLUSH, null, "");
                    } else {
                        mTts.setLanguage(Locale.US);
                        mTts.setPitch(0.8f);
                        mTts.setSpeechRate(1.0f);
                        mTts.speak(strSpeekTextEn, TextToSpeech.QUEUE_FLUSH, null, "");
                    }
                } else {
                    // If the engine failed to initialize, the text is shown as a short toast
                    // instead.
                    Toast.makeText(getActivity(), strSpeekText, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Stops speech and any ringtone that is currently playing when the fragment pauses; the
        // engine itself is released only in onDestroy.
        super.onPause();
        if (null != mTts) {
            mTts.stop();
        }
        if (null != mRingtone && mRingtone.isPlaying()) {
            mRingtone.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the speech engine currently held in mTts.
        if (null != mTts) {
            mTts.shutdown();
        }
        mRingtone = null;
    }

    /**
     * Called from a prompt button by the first two overloads: false from the first handler, true
     * after the settings screen was opened.
     */
    protected abstract void permissionResult(boolean agreen, Permission permission);

    /**
     * Called once for each granted permission, by the first two overloads only.
     */
    protected abstract void permissionGranted(Permission permission);

    /**
     * Called only for a denial that allows a rationale, right after its prompt appears.
     */
    protected abstract void permissionForbidden(Permission permission);
}
