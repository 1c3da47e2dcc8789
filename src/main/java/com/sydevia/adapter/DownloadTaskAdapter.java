package com.sydevia.adapter;
public class DownloadTaskAdapter {
}
