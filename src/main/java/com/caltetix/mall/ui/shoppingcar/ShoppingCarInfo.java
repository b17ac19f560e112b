/*
 * Mutable, serializable record for one cart or order line, filled by the presenter from server
 * JSON and read back by the screens through plain getters and setters. One type carries the
 * product data (title, price, count, image, attributes), the server identifiers used in later
 * requests, and optionally the receiver's default contact and address, which the presenter fills
 * only on the first line of an order. No field is validated, and fields that a parsing path does
 * not touch keep their Java defaults (null, 0, false).
 */
package com.caltetix.mall.ui.shoppingcar;

import java.io.Serializable;
import java.util.ArrayList;

public class ShoppingCarInfo implements Serializable {
    private String productImgUrl;//商品图片地址
    private String title;//商品标题
    private double price;//商品价格
    /**
     * getCarList sets this to true for every item it loads, so a freshly loaded cart starts fully
     * selected.
     */
    private boolean isCheck;
    private int num;//商品数量
    /**
     * cart_id and aid are both copied as strings from each goods or product entry in the reply.
     */
    private String cart_id;//后台推送过来的
    private String aid;//后台推送过来的
    private String default_contact_name;//收货人姓名
    private String default_phone_num;//收货人电话
    private String default_area_name;//收货人的地址
    private String default_area_id;//收货人的地址id
    private String defalut_address;//收货人详细地址
    private String default_city_id;//收货人的城市id
    private String weixintext;
    private String taobaotext;
    /**
     * Starts true and is set false only when a reply lacks its contact or address block, so a line
     * parsed without that check still reports an address as present.
     */
    private boolean isExitDefaultAddress=true;
    /**
     * Starts as an empty list so the presenter can append attribute strings through getAttr()
     * without a null check; getAttr returns this same list, so a caller that modifies it changes
     * the item.
     */
    private ArrayList<String> attr=new ArrayList<>();
    private String rule;
    /**
     * getCarList sets 0 here; the other parsing paths leave the default 0.
     */
    private int type;//订单类型

    public boolean isExitDefaultAddress() {
        return isExitDefaultAddress;
    }

    public void setExitDefaultAddress(boolean exitDefaultAddress) {
        isExitDefaultAddress = exitDefaultAddress;
    }

    public ArrayList<String> getAttr() {
        return attr;
    }

    /**
     * Replaces the list reference rather than copying elements, so the caller and this object then
     * share one list.
     */
    public void setAttr(ArrayList<String> attr) {
        this.attr = attr;
    }

    public String getWeixintext() {
        return weixintext;
    }

    public void setWeixintext(String weixintext) {
        this.weixintext = weixintext;
    }

    public String getTaobaotext() {
        return taobaotext;
    }

    public void setTaobaotext(String taobaotext) {
        this.taobaotext = taobaotext;
    }

    public String getDefalut_address() {
        return defalut_address;
    }

    public void setDefalut_address(String defalut_address) {
        this.defalut_address = defalut_address;
    }

    public String getDefault_phone_num() {
        return default_phone_num;
    }

    public void setDefault_phone_num(String default_phone_num) {
        this.default_phone_num = default_phone_num;
    }

    public String getDefault_contact_name() {
        return default_contact_name;
    }

    public void setDefault_contact_name(String default_contact_name) {
        this.default_contact_name = default_contact_name;
    }

    public String getDefault_area_name() {
        return default_area_name;
    }

    public void setDefault_area_name(String default_area_name) {
        this.default_area_name = default_area_name;
    }

    public String getDefault_area_id() {
        return default_area_id;
    }

    public void setDefault_area_id(String default_area_id) {
        this.default_area_id = default_area_id;
    }

    public String getDefault_city_id() {
        return default_city_id;
    }

    public void setDefault_city_id(String default_city_id) {
        this.default_city_id = default_city_id;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
