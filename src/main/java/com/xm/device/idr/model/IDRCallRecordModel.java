/*
 * Persists answered doorbell calls in private SharedPreferences, one JSON array string per device
 * ID, so alarm messages can later be marked as answered. addReceivedCall reads the whole list,
 * appends one record, trims it to the newest 200 and writes it back. getReceivedCalls reads the
 * same list and filters it by time.
 */
package com.xm.device.idr.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.xm.device.idr.entity.CallRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的已接听门铃呼叫，用于把报警消息标记为"已接听"
 */
public class IDRCallRecordModel {
    private static final String SP_NAME = "idr_call_record";
    /** 每台设备最多保存的记录数 */
    private static final int MAX_RECORDS = 200;

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static List<CallRecord> getAll(Context context, String devId) {
        String json = sp(context).getString(devId, null);
        // A missing key and a parse that yields null both become an empty mutable list, so callers
        // can add to it directly.
        List<CallRecord> list = json == null ? null : JSON.parseArray(json, CallRecord.class);
        return list == null ? new ArrayList<CallRecord>() : list;
    }

    /**
     * 记录一次接听
     *
     * @param time yyyy-MM-dd HH:mm:ss
     */
    public static void addReceivedCall(Context context, String devId, String alarmId, String time) {
        if (devId == null || alarmId == null) {
            return;
        }
        List<CallRecord> list = getAll(context, devId);
        list.add(new CallRecord(devId, alarmId, time));
        // Records are appended in call order, so keeping the tail keeps the newest ones; for
        // example, 201 entries keep indexes 1 to 200.
        if (list.size() > MAX_RECORDS) {
            list = list.subList(list.size() - MAX_RECORDS, list.size());
        }
        sp(context).edit().putString(devId, JSON.toJSONString(list)).apply();
    }

    /**
     * 该时间（含）之后的接听记录
     *
     * @param startTime yyyy-MM-dd HH:mm:ss，为空时返回全部
     */
    public static List<CallRecord> getReceivedCalls(Context context, String devId, String startTime) {
        List<CallRecord> result = new ArrayList<>();
        if (devId == null) {
            return result;
        }
        for (CallRecord record : getAll(context, devId)) {
            // Times are compared as strings, which orders them correctly only because the fixed
            // yyyy-MM-dd HH:mm:ss format sorts lexically. Records with no time are dropped unless
            // startTime is null.
            if (startTime == null || (record.getTime() != null && record.getTime().compareTo(startTime) >= 0)) {
                result.add(record);
            }
        }
        return result;
    }
}
