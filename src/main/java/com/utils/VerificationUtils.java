package com.utils;

/**
 * 同com.sydevia.utils.VerificationUtils(输入校验)，部分界面按本包名使用
 */
public class VerificationUtils extends com.sydevia.utils.VerificationUtils {
}
