package com.sydevia.adapter;
public class PlayBackHorizontalRvAdapter {
}
