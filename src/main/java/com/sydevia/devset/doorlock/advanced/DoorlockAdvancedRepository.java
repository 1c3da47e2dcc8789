package com.sydevia.devset.doorlock.advanced;

import com.sydevia.devset.idr.advanced.AdvancedRepository;

/**
 * 门锁门铃的高级设置，读写与门铃相同
 */
public class DoorlockAdvancedRepository extends AdvancedRepository {
}
