package com.sydevia.adapter;
public class VideoRecordAdapter {
}
