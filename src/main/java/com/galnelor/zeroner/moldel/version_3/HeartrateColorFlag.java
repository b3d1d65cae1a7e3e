/*
 * Zone minutes for one day's bar, fixed in the constructor and only read back afterwards.
 */
package com.galnelor.zeroner.moldel.version_3;

/**
 * Minutes of one day's bar in each heart rate zone, lowest (youyang) to highest (xinglv).
 */
public class HeartrateColorFlag {
    /**
     * total is passed in, not computed from the five zones, so nothing here makes it equal their
     * sum.
     */
    private int total;
    private int youyang;
    private int wuyang;
    private int xingfei;
    private int zhifang;
    private int xinglv;

    /**
     * All six arguments are ints, given as total and then the zones from youyang to xinglv.
     * Passing them out of order compiles and silently shifts the zones.
     */
    public HeartrateColorFlag(int total, int youyang, int wuyang, int xingfei, int zhifang, int xinglv) {
        this.total = total;
        this.youyang = youyang;
        this.wuyang = wuyang;
        this.xingfei = xingfei;
        this.zhifang = zhifang;
        this.xinglv = xinglv;
    }

    public int getTotal() {
        return total;
    }

    public int getYouyang() {
        return youyang;
    }

    public int getWuyang() {
        return wuyang;
    }

    public int getXingfei() {
        return xingfei;
    }

    public int getZhifang() {
        return zhifang;
    }

    public int getXinglv() {
        return xinglv;
    }
}
