package com.alibaba.baichuan.trade.biz.context;

/** Stand-in for the trade SDK's trade outcome. */
public class AlibcTradeResult {
}
