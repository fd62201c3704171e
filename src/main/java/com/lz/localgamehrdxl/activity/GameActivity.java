package com.lz.localgamehrdxl.activity;

/**
 * des:小游戏播放
 * **/
public class GameActivity extends BaseActivity {
}
