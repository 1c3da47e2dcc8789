/*
 * Keeps passwords in one private preferences file, each value AES/CBC encrypted under a single
 * 128-bit key that the constructor creates on first use and stores as Base64 in the same file.
 * Every public save goes through save and encrypt, and every read through read and decrypt, so a
 * stored value is always Base64 of a random 16-byte IV followed by the ciphertext. The user-name
 * list is the exception: it is kept unencrypted as newline-joined text, most recent first. The
 * Context parameters of the public methods are not used; only the one given to the first
 * getInstance call picks the preferences.
 */
package com.sydevia.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Saved credentials (account, per-user and Wi-Fi passwords), kept AES encrypted in the app's
 * private preferences. The key is made once per install and kept beside them.
 */
public class EncryptionManager {
    private static final String SP_NAME = "encryption_data";
    private static final String KEY_AES = "aes_key";
    private static final String KEY_ACCOUNT_PWD = "account_pwd";
    private static final String KEY_WECHAT_ACCOUNT_PWD = "wechat_account_pwd";
    private static final String KEY_USER_NAMES = "user_names";
    private static final String PREFIX_USER_PWD = "user_pwd_";
    private static final String PREFIX_WIFI_PWD = "wifi_pwd_";
    private static final String USER_NAME_SPLIT = "\n";

    /**
     * Created once by getInstance; later calls reuse it, whatever Context they pass.
     */
    private static EncryptionManager instance;
    private SharedPreferences sp;
    private SecretKey secretKey;

    private EncryptionManager(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // No stored key means a new key is made and saved; a stored key is decoded back into the
        // same key bytes, so values written in earlier runs still decrypt.
        String key = sp.getString(KEY_AES, null);
        if (key == null) {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                secretKey = generator.generateKey();
            } catch (Exception e) {
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                secretKey = new SecretKeySpec(bytes, "AES");
            }
            sp.edit().putString(KEY_AES, Base64.encodeToString(secretKey.getEncoded(), Base64.NO_WRAP)).apply();
        } else {
            secretKey = new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
        }
    }

    public static synchronized EncryptionManager getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptionManager(context);
        }
        return instance;
    }

    private String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            // A fresh random IV on every call means the same password saved twice gives different
            // stored text; it becomes the first 16 bytes of the output because decrypt reads it
            // back from there.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // For an 8-byte password, PKCS5 padding gives one 16-byte block, so out is 32 bytes
            // and the Base64 text is 44 characters.
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // A null result reaches putString in save, which then removes the key, so a later read
            // gives an empty string.
            return null;
        }
    }

    private String decrypt(String encrypted) {
        // A missing entry (null) and a failure both come back as an empty string, never null, so
        // callers cannot tell an unsaved password from an empty one.
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are the IV written by encrypt, and the rest is the ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void save(String key, String plain) {
        sp.edit().putString(key, encrypt(plain)).apply();
    }

    private String read(String key) {
        return decrypt(sp.getString(key, null));
    }

    public void saveAccountPwd(Context context, String pwd) {
        save(KEY_ACCOUNT_PWD, pwd);
    }

    public String getAccountPwd(Context context) {
        return read(KEY_ACCOUNT_PWD);
    }

    public void saveWechatAccountPwd(Context context, String pwd) {
        save(KEY_WECHAT_ACCOUNT_PWD, pwd);
    }

    public String getWechatAccountPwd(Context context) {
        return read(KEY_WECHAT_ACCOUNT_PWD);
    }

    /**
     * Saves the password of a user and puts the user first in the saved user list.
     */
    public void saveUserPwd(Context context, String userName, String pwd) {
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        // The list is rebuilt from the stored one; remove then add at index 0 keeps each name once
        // and moves an existing name to the front, e.g. stored b,a and saving a gives a,b.
        List<String> users = new ArrayList<>(Arrays.asList(getUserInfo(context)));
        users.remove(userName);
        users.add(0, userName);
        sp.edit().putString(KEY_USER_NAMES, TextUtils.join(USER_NAME_SPLIT, users)).apply();
        save(PREFIX_USER_PWD + userName, pwd);
    }

    public String getUserPwd(Context context, String userName) {
        return read(PREFIX_USER_PWD + userName);
    }

    /**
     * The saved user names, last logged-in first.
     */
    public String[] getUserInfo(Context context) {
        // split drops trailing empty strings, and a missing or empty value returns an empty array
        // rather than one empty name.
        String users = sp.getString(KEY_USER_NAMES, "");
        if (TextUtils.isEmpty(users)) {
            return new String[0];
        }
        return users.split(USER_NAME_SPLIT);
    }

    public void saveWiFiPwd(Context context, String pwd, String ssid) {
        // Keyed by SSID, so there is one password per network name; note that the password comes
        // before the ssid in the arguments.
        save(PREFIX_WIFI_PWD + ssid, pwd);
    }

    public String getWiFiPwd(Context context, String ssid) {
        return read(PREFIX_WIFI_PWD + ssid);
    }
}
