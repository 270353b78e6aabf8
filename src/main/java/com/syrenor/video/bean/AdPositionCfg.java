/*
 * Serializable holder of six integer ad-position settings, with one getter and setter per field
 * and a toString that prints all of them. It holds values only and applies no rules to them.
 */
package com.syrenor.video.bean;

import java.io.Serializable;

/**
 * Describe:广告位配置
 */
public class AdPositionCfg implements Serializable{

    /**
     * Each int starts at 0, so a new instance reports 0 for every position until its setter runs.
     */
    private int init;
    private int like_dibu;
    private int like_gudinwei;
    private int rmd_dibu;
    private int rmd_quanping;
    private int tks_dibu;

    public int getInit() {
        return init;
    }

    public void setInit(int init) {
        this.init = init;
    }

    public int getLike_dibu() {
        return like_dibu;
    }

    public void setLike_dibu(int like_dibu) {
        this.like_dibu = like_dibu;
    }

    public int getLike_gudinwei() {
        return like_gudinwei;
    }

    public void setLike_gudinwei(int like_gudinwei) {
        this.like_gudinwei = like_gudinwei;
    }

    public int getRmd_dibu() {
        return rmd_dibu;
    }

    public void setRmd_dibu(int rmd_dibu) {
        this.rmd_dibu = rmd_dibu;
    }

    public int getRmd_quanping() {
        return rmd_quanping;
    }

    public void setRmd_quanping(int rmd_quanping) {
        this.rmd_quanping = rmd_quanping;
    }

    public int getTks_dibu() {
        return tks_dibu;
    }

    public void setTks_dibu(int tks_dibu) {
        this.tks_dibu = tks_dibu;
    }

    /**
     * Output looks like "AdPositionCfg{init=1, like_dibu=0, like_gudinwei=0, rmd_dibu=0,
     * rmd_quanping=0, tks_dibu=0}", in field order.
     */
    @Override
    public String toString() {
        return "AdPositionCfg{" +
                "init=" + init +
                ", like_dibu=" + like_dibu +
                ", like_gudinwei=" + like_gudinwei +
                ", rmd_dibu=" + rmd_dibu +
                ", rmd_quanping=" + rmd_quanping +
                ", tks_dibu=" + tks_dibu +
                '}';
    }
}
