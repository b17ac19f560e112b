/*
 * Collects a new shipping address: the user picks province, city and district from a cascading
 * wheel dialog, then types street, phone and contact name and saves. Tapping the zone row requests
 * provinces. Each load fills the one shared dialog and at once requests the next level for the
 * first entry, while the dialog's change callbacks request the next level for whichever item the
 * user scrolls to. The dialog's final pick writes city_id and area_id into the activity and the
 * joined names into tvZone. Saving checks the form, sends it through AddressPresenter with a
 * default flag, and closes the screen on success.
 */
package com.caltetix.mall.ui.address;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.Utils;
import com.caltetix.mall.ui.address.pca.GetProvinceCityAreaDialog;

import java.util.List;

/**
 * 新增收货地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener,
        GetProvinceCityAreaDialog.OnProvinceChangeListener, GetProvinceCityAreaDialog.OnCityChangeListener {

    private EditText etAddress;
    private EditText etContactName;
    private EditText etPhoneNum;
    private TextView tvZone;
    private TextView tvTitle;
    private TextView tvRight;

    /**
     * One picker dialog kept for the life of the activity; every province, city and district load
     * fills this same instance.
     */
    private GetProvinceCityAreaDialog dialog;

    /**
     * Written only by the dialog's selection callback and read when saving; both stay null until a
     * zone has been picked.
     */
    private String city_id, area_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_address);

        init();
    }

    /**
     * 初始化
     *
     * @Title: init
     */
    private void init() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("新增收货地址");
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText("设为默认");
        tvZone = (TextView) findViewById(R.id.tv_zone);
        etAddress = (EditText) findViewById(R.id.et_address);
        etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        etContactName = (EditText) findViewById(R.id.et_contact_name);

        // The zone row starts the province request; the title-bar button and the save button both
        // save, differing only in the default flag.
        findViewById(R.id.linear).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear:
                getProvince();
                break;
            case R.id.tv_right:
                // The title-bar text reads as "set as default", so this path saves with is_default
                // 1, while btn_save passes 0.
                save(city_id, area_id, 1);
                break;
            case R.id.btn_save:
                save(city_id, area_id, 0);
                break;

            default:
                break;
        }

    }

    /**
     * 获取省
     *
     * @Title: getProvince
     */
    private void getProvince() {
        // Level 1 asks for provinces; the result goes to getProvinceDialog, and onComplete
        // dismisses the loading dialog.
        AddressPresenter.getProvinceData(mContext, 1, new AddressInterface.AddressRequest() {

            @Override
            public void onSuccess(int code, List<AddressInfo> data) {
                getProvinceDialog(data);
            }

            @Override
            public void onFailure(int code, String error_msg) {
                showCustomToast(error_msg);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 获取省dialog
     *
     * @Title: getProvinceDialog
     * @param list
     */
    private void getProvinceDialog(List<AddressInfo> list) {
        // The dialog is built only on the first province load; later taps reuse it, so the
        // selection listener is registered once.
        if (dialog == null) {
            dialog = new GetProvinceCityAreaDialog(mContext, new GetProvinceCityAreaDialog.OnSelectPCAListener() {
                @Override
                public void onSelectPCA(String province, String city, String area, String city_id, String area_id) {
                    // A null city name becomes blank so the zone text never contains "null";
                    // province "P", city null and area "A" give "P    A".
                    String cityText = city == null ? "" : city;

                    AddAddressActivity.this.city_id = city_id;
                    AddAddressActivity.this.area_id = area_id;

                    tvZone.setText(province + "  " + cityText + "  " + area);
                }
            });

        }
        dialog.addProvince(list);
        // Set before show so moving the province wheel calls onProvinceChange, which loads that
        // province's cities.
        dialog.setOnProvinceChange(this);
        dialog.show();
        // The wheel opens on the first province: its cities are loaded now, not after a scroll.
        if (list.size() > 0) getCity(list.get(0).getProvinceID());

    }

    /**
     * 获取市
     *
     * @Title: getCity
     * @param id
     */
    private void getCity(String id) {
        // Level 2 asks for the cities of the given province id and hands them to getCityDialog.
        AddressPresenter.getCityData(mContext, 2, id, new AddressInterface.AddressRequest() {

            @Override
            public void onSuccess(int code, List<AddressInfo> data) {
                getCityDialog(data);
            }

            @Override
            public void onFailure(int code, String error_msg) {
                showCustomToast(error_msg);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 获取市dialog
     *
     * @Title: getCityDialog
     * @param list
     */
    private void getCityDialog(List<AddressInfo> list) {
        // In the usual order getProvinceDialog has already created the dialog, so the else branch
        // is the one that fills the city wheel.
        if (dialog == null) {
            dialog = new GetProvinceCityAreaDialog(mContext, new GetProvinceCityAreaDialog.OnSelectPCAListener() {
                @Override
                public void onSelectPCA(String province, String city, String area, String city_id, String area_id) {
                    String cityText = city == null ? "" : city;
                    AddAddressActivity.this.city_id = city_id;
                    AddAddressActivity.this.area_id = area_id;
                    tvZone.setText(province + "  " + cityText + "  " + area);
                }
            });
        } else {
            dialog.addCity(list);
            // Moving the city wheel then calls onCityChange; the first city's districts are
            // requested right away so all three wheels hold data.
            dialog.setOnCityChangeListener(this);
            dialog.show();
            if (list.size() > 0) getArea(list.get(0).getCityID());

        }

    }

    /**
     * 获取区
     *
     * @Title: getArea
     * @param id
     */
    private void getArea(String id) {
        // Level 3 asks for the districts of the given city id.
        AddressPresenter.getAreaData(mContext, 3, id, new AddressInterface.AddressRequest() {

            @Override
            public void onSuccess(int code, List<AddressInfo> data) {
                getAreaDialog(data);
            }

            @Override
            public void onFailure(int code, String error_msg) {
                showCustomToast(error_msg);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 获取区dialog
     *
     * @Title: getAreaDialog
     * @param list
     */
    private void getAreaDialog(List<AddressInfo> list) {
        if (dialog == null) {
            dialog = new GetProvinceCityAreaDialog(mContext, new GetProvinceCityAreaDialog.OnSelectPCAListener() {
                @Override
                public void onSelectPCA(String province, String city, String area, String city_id, String area_id) {
                    String cityText = city == null ? "" : city;

                    AddAddressActivity.this.city_id = city_id;
                    AddAddressActivity.this.area_id = area_id;

                    tvZone.setText(province + "  " + cityText + "  " + area);
                }
            });

        } else {
            // Districts are the last level, so no further request follows.
            dialog.addArea(list);
            dialog.show();
        }

    }

    /**
     * 保存收货地址
     *
     * @Title: save
     * @param city_id
     * @param area_id
     * @param is_default
     */
    private void save(String city_id, String area_id, final int is_default) {

        // Every field is trimmed, so input made only of spaces counts as empty.
        String strZone = tvZone.getText().toString().trim();
        String strAddress = etAddress.getText().toString().trim();
        String strPhoneNum = etPhoneNum.getText().toString().trim();
        String strContactName = etContactName.getText().toString().trim();

        // Checks run in form order and stop at the first failure, so one tap shows one toast; an
        // empty address together with a bad phone reports only the address.
        if (strZone.equals("")) {
            showCustomToast("请选择所在地区");
        } else if (strAddress.equals("")) {
            showCustomToast("请输入详细地址");
        } else if (strPhoneNum.equals("")) {
            showCustomToast("请输入联系电话");
        } else if (!Utils.isTelNumber(strPhoneNum)) {
            // Reached only when the phone is non-empty, so an empty phone gets the plainer prompt
            // above instead of this one.
            showCustomToast("请输入合理的11位手机号码");
        } else if (strContactName.equals("")) {
            showCustomToast("请输入联系人");
        } else {
            // city_id and area_id are the values onClick passed from the fields set by the dialog;
            // the displayed zone names are sent as well.
            AddressPresenter.addAddress(mContext, "add", strZone, strAddress, strPhoneNum, strContactName, city_id,
                    area_id, is_default, new AddressInterface.AddressRequest() {

                        @Override
                        public void onSuccess(int code, List<AddressInfo> data) {
                            // The form closes only on success; AddressActivity started it with
                            // request code 1 and reloads its list when it returns.
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String error_msg) {
                            showCustomToast(error_msg);
                        }

                        @Override
                        public void onComplete() {
                            dismissLoadingDialog();
                        }
                    });

        }

    }

    @Override
    public void onProvinceChange(String itemId) {
        // Called by the dialog when the province wheel moves; reloads the cities, which in turn
        // reloads the districts of the first city.
        getCity(itemId);
    }

    @Override
    public void onCityChange(String itemId) {
        // Called when the city wheel moves; reloads only the districts.
        getArea(itemId);
    }

}
