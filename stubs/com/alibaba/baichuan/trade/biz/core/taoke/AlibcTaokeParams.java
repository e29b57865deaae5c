package com.alibaba.baichuan.trade.biz.core.taoke;

/** Stand-in for the affiliate SDK's parameters: it keeps what is given. */
public class AlibcTaokeParams {
    /**
     * Stored only; openByUrl here ignores them.
     */
    private final String[] ids;
    private String pid;

    public AlibcTaokeParams(String first, String second, String third) {
        this.ids = new String[]{first, second, third};
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
