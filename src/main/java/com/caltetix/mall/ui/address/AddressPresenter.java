/*
 * Wraps each address-related server call in a static method that builds a form-style parameter
 * string, posts it with QHttpClient.PostConnection, and reports back through an
 * AddressInterface.AddressRequest. Three methods query Qurl.getcitylist for the province, city and
 * area levels. They differ in a numeric type and the parent ID they send. Four methods post to
 * Qurl.mycontact_caltetix, where the caller's act value picks add, delete, edit or list. In every
 * callback onComplete runs first, then onSuccess with code 1 and a list of AddressInfo, or
 * onFailure; no state is shared between calls.
 */
package com.caltetix.mall.ui.address;

import android.content.Context;
import android.net.Uri;

import com.caltetix.mall.common.Utils;
import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理
 */

public class AddressPresenter {
    /*** 获取省份
     * @param type 1表示获取省份
     * @param request 请求接口
     */
    public static void getProvinceData(Context context, int type, final AddressInterface.AddressRequest request) {
        // Filled only inside the success callback; onSuccess receives it empty when the content
        // array is empty.
        final List<AddressInfo> list = new ArrayList<>();
        // type 1 asks for provinces, so no parent ID is sent.
        final String params = "type=" + type;
        QHttpClient.PostConnection(context, Qurl.getcitylist, params,
                new QHttpClient.ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // onComplete runs before the status is read, so the caller can hide
                            // progress UI even when the response is rejected or malformed.
                            request.onComplete();
                            int status = response.getInt("status");
                            // Only status 1 reaches onSuccess; any other status, or a
                            // JSONException from a missing key, ends after onComplete with neither
                            // onSuccess nor onFailure called.
                            if (status == 1) {
                                JSONArray ja = response.getJSONArray("content");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject data = ja.getJSONObject(i);
                                    AddressInfo info = new AddressInfo();
                                    // Each entry fills only the province name and ID of
                                    // AddressInfo; its city and area fields stay unset.
                                    info.setProvince(data.getString("province"));
                                    info.setProvinceID(data.getString("provinceID"));
                                    list.add(info);
                                }
                                // Code 1 is a constant here, not the status read from the
                                // response.
                                request.onSuccess(1, list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Transport failure: onComplete, then onFailure with code 0 and a fixed
                        // network-error message, the same pair used by every method below.
                        request.onComplete();
                        request.onFailure(0, "网络异常，请稍候再试");
                    }

                });
    }

//--------------------------------------------------------------

    /*** 获取城市
     * @param type 2表示获取城市
     * @param provinceId 省份ID
     * @param request 请求接口
     */
    public static void getCityData(Context context, int type, String provinceId, final AddressInterface.AddressRequest request) {
        final List<AddressInfo> list = new ArrayList<>();
        // type 2 plus provinceId selects the cities of one province; the ID is appended exactly as
        // given.
        final String params = "type=" + type + "&provinceId=" + provinceId;
        QHttpClient.PostConnection(context, Qurl.getcitylist, params,
                new QHttpClient.ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // Same order as the province request: onComplete first, whatever the
                            // status.
                            request.onComplete();
                            int status = response.getInt("status");
                            if (status == 1) {
                                JSONArray ja = response.getJSONArray("content");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject data = ja.getJSONObject(i);
                                    AddressInfo info = new AddressInfo();
                                    // Only the city name and ID are filled per entry.
                                    info.setCity(data.getString("city"));
                                    info.setCityID(data.getString("cityID"));
                                    list.add(info);
                                }
                                // Reached only after every entry parsed; one bad entry throws and
                                // no partial list is delivered.
                                request.onSuccess(1, list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        request.onComplete();
                        request.onFailure(0, "网络异常，请稍候再试");
                    }

                });
    }

//-------------------------------------------------------------------

    /*** 获取区
     * @param type 3表示获取区
     * @param cityId 城市ID
     * @param request 请求接口
     */
    public static void getAreaData(Context context, int type, String cityId, final AddressInterface.AddressRequest request) {
        final List<AddressInfo> list = new ArrayList<>();
        // type 3 plus cityId selects the areas of one city, on the same endpoint as provinces and
        // cities.
        final String params = "type=" + type + "&cityId=" + cityId;
        QHttpClient.PostConnection(context, Qurl.getcitylist, params,
                new QHttpClient.ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            request.onComplete();
                            int status = response.getInt("status");
                            if (status == 1) {
                                JSONArray ja = response.getJSONArray("content");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject data = ja.getJSONObject(i);
                                    AddressInfo info = new AddressInfo();
                                    // Only the area name and ID are filled per entry.
                                    info.setArea(data.getString("area"));
                                    info.setAreaID(data.getString("areaID"));
                                    list.add(info);
                                }
                                request.onSuccess(1, list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        request.onComplete();
                        request.onFailure(0, "网络异常，请稍候再试");
                    }

                });
    }

//------------------------------------------------------------------

    /*** 新增地址
     * @param act 操作类型
     * @param area_name 收货人所在地区
     * @param address 收货人详细地址
     * @param phone_num 收货人联系方式
     * @param contact_name 收货人姓名
     * @param city_id 城市ID
     * @param area_id 区ID
     * @param is_default 是否默认（1：默认）
     */
    public static void addAddress(final Context context, String act, String area_name, String address, String phone_num,
                                  String contact_name, String city_id, String area_id, int is_default, final AddressInterface.AddressRequest request) {
        // Never filled: a successful add reports an empty list, so callers can only use the code.
        final List<AddressInfo> list = new ArrayList<>();
        // "act" picks the operation on the shared contact endpoint. The typed values are
        // URL-encoded, so a value containing '&' or '=' stays one field.
        final String params = "act=" + act + "&area_name=" + Uri.encode(area_name) +
                "&address=" + Uri.encode(address) + "&phone_num=" + Uri.encode(phone_num) + "&contact_name=" + Uri.encode(contact_name) +
                "&city_id=" + city_id + "&area_id=" + area_id + "&is_default=" + is_default;
        QHttpClient.PostConnection(context, Qurl.mycontact_caltetix, params,
                new QHttpClient.ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            request.onComplete();
                            int status = response.getInt("status");
                            if (status == 1) {
                                // On status 1 the server's info text is shown as a toast before
                                // onSuccess; if info is absent, getString throws and onSuccess is
                                // skipped.
                                Utils.showCustomToast(context, response.getString("info"));
                                request.onSuccess(1, list);
                            } else {
                                // Non-1 statuses are forwarded with the server's own status code;
                                // optString gives an empty string when info is missing, so the
                                // caller still gets onFailure.
                                request.onFailure(status, response.optString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        request.onComplete();
                        request.onFailure(0, "网络异常，请稍候再试");
                    }

                });
    }

//------------------------------------------------------------------

    /*** 删除地址
     * @param act 操作类型
     * @param contact_id 被删除的联系人ID
     */
    public static void delAddress(final Context context, String act, String contact_id, final AddressInterface.AddressRequest request) {
        final List<AddressInfo> list = new ArrayList<>();
        // Only act and contact_id are sent; the contact ID identifies the record to remove.
        final String params = "act=" + act + "&contact_id=" + contact_id;
        QHttpClient.PostConnection(context, Qurl.mycontact_caltetix, params,
                new QHttpClient.ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            request.onComplete();
                            int status = response.getInt("status");
                            // Same success and rejection handling as addAddress: a toast with
                            // info, then onSuccess with an empty list.
                            if (status == 1) {
                                Utils.showCustomToast(context, response.getString("info"));
                                request.onSuccess(1, list);
                            } else {
                                request.onFailure(status, response.optString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        request.onComplete();
                        request.onFailure(0, "网络异常，请稍候再试");
                    }

                });
    }

//--------------------------------------------------------------

    /***
     * 编辑地址
     * @param act edit表示编辑
     * @param contact_id 被编辑的联系人ID
     * @param area_name 收货人所在地区
     * @param address 收货人详细地址
     * @param phone_num 收货人联系方式
     * @param contact_name 收货人姓名
     * @param city_id 城市ID
     * @param area_id 区ID
     * @param is_default 是否默认（1：默认）
     */
    public static void editAddress(final Context context, String act, String contact_id, String area_name, String address, String phone_num,
                                   String contact_name, String city_id, String area_id, int is_default, final AddressInterface.AddressRequest request) {
        final List<AddressInfo> list = new ArrayList<>();
        // Same fields as addAddress plus contact_id, which names the record to overwrite; the four
        // typed values are URL-encoded, while the IDs and is_default are appended as given.
        final String params = "act=" + act + "&contact_id=" + contact_id + "&area_name=" + Uri.encode(area_name) +
                "&address=" + Uri.encode(address) + "&phone_num=" + Uri.encode(phone_num) + "&contact_name=" + Uri.encode(contact_name) +
                "&city_id=" + city_id + "&area_id=" + area_id + "&is_default=" + is_default;
        QHttpClient.PostConnection(context, Qurl.mycontact_caltetix, params,
                new QHttpClient.ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            request.onComplete();
                            int status = response.getInt("status");
                            if (status == 1) {
                                // The info toast is shown here, so a caller's own success handling
                                // runs after it.
                                Utils.showCustomToast(context, response.getString("info"));
                                request.onSuccess(1, list);
                            } else {
                                request.onFailure(status, response.optString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        request.onComplete();
                        request.onFailure(0, "网络异常，请稍候再试");
                    }

                });
    }

//------------------------------------------------------------------------

    /*** 获取当前用户所有的地址
     * @param act 操作类型
     */
    public static void getAddress(final Context context, String act, final AddressInterface.AddressRequest request) {
        final List<AddressInfo> list = new ArrayList<>();
        // Only act is sent to list the saved addresses.
        final String params = "act=" + act;
        QHttpClient.PostConnection(context, Qurl.mycontact_caltetix, params,
                new QHttpClient.ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            request.onComplete();
                            int status = response.getInt("status");
                            if (status == 1) {
                                // Records are read from my_contact rather than from content as in
                                // the region lookups.
                                JSONArray ja = response.getJSONArray("my_contact");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject data = ja.getJSONObject(i);
                                    AddressInfo info = new AddressInfo();
                                    info.setContact_id(data.getString("contact_id"));
                                    info.setCity_id(data.getString("city_id"));
                                    info.setArea_id(data.getString("area_id"));
                                    // is_default is read as an int while the other fields are
                                    // strings; a non-numeric value throws and the whole list is
                                    // dropped.
                                    info.setIsdeault(data.getInt("is_default"));
                                    info.setContactName(data.getString("contact_name"));
                                    info.setPhoneNum(data.getString("phone_num"));
                                    info.setAddress(data.getString("address"));
                                    info.setArea_name(data.getString("area_name"));
                                    list.add(info);
                                }
                                // The list keeps the server's order.
                                request.onSuccess(1, list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        request.onComplete();
                        request.onFailure(0, "网络异常，请稍候再试");
                    }

                });
    }



}
