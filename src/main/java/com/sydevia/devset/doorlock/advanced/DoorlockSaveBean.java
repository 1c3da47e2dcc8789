package com.sydevia.devset.doorlock.advanced;

import com.sydevia.devset.idr.advanced.SaveBean;

/**
 * 门锁门铃高级设置界面上的当前选择（与门铃相同的字段）
 */
public class DoorlockSaveBean extends SaveBean {
}
