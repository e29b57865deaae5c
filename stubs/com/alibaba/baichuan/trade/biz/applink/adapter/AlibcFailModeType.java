package com.alibaba.baichuan.trade.biz.applink.adapter;

/** Stand-in for the trade SDK's modes for an app that fails to open. */
public enum AlibcFailModeType {
    AlibcNativeFailModeJumpDOWNLOAD
}
