/*
 * Plain holder for six string values that GetUpdateInfoPresenter.getUpdate copies out of the
 * reply's "cont" object and hands to NewInfoReuest.onSuccess. It has no logic of its own.
 */
package com.caltetix.mall.presenter;

public class GetUpdateInfo {
    /**
     * Each field stays null until set; getUpdate sets all six, each from the "cont" key of the
     * same name, before passing the object on.
     */
    String dianping;
    String lishi;
    String shoucang;
    String youhuiquan;
    String gouwuche;
    String dingdan;

    public String getDianping() {
        return dianping;
    }

    public void setDianping(String dianping) {
        this.dianping = dianping;
    }

    public String getLishi() {
        return lishi;
    }

    public void setLishi(String lishi) {
        this.lishi = lishi;
    }

    public String getShoucang() {
        return shoucang;
    }

    public void setShoucang(String shoucang) {
        this.shoucang = shoucang;
    }

    public String getYouhuiquan() {
        return youhuiquan;
    }

    public void setYouhuiquan(String youhuiquan) {
        this.youhuiquan = youhuiquan;
    }

    public String getGouwuche() {
        return gouwuche;
    }

    public void setGouwuche(String gouwuche) {
        this.gouwuche = gouwuche;
    }

    public String getDingdan() {
        return dingdan;
    }

    public void setDingdan(String dingdan) {
        this.dingdan = dingdan;
    }
}
