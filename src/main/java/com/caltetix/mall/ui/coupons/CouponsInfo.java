/*
 * Holds one coupon as a plain bean. CouponsListPresenter fills every field from one entry of the
 * server's coupon list and sets check to false each time.
 */
package com.caltetix.mall.ui.coupons;

public class CouponsInfo {
    private String quan_id;
    /**
     * Selection flag for the list screen. It does not come from the server data, so it is false
     * after parsing.
     */
    private boolean check;
    private double value;
    /**
     * Filled from the server's time_status field, not from a date.
     */
    private String use_deadline;
    private String pay_status;
    /**
     * Filled from the server's chufajine field.
     */
    private double minMoney;
    private String describle;

    public String getQuan_id() {
        return quan_id;
    }

    public void setQuan_id(String quan_id) {
        this.quan_id = quan_id;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getUse_deadline() {
        return use_deadline;
    }

    public void setUse_deadline(String use_deadline) {
        this.use_deadline = use_deadline;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public double getMinMoney() {
        return minMoney;
    }

    public void setMinMoney(double minMoney) {
        this.minMoney = minMoney;
    }

    public String getDescrible() {
        return describle;
    }

    public void setDescrible(String describle) {
        this.describle = describle;
    }
}
