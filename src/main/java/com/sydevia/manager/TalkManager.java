package com.sydevia.manager;
public class TalkManager {
}
