/*
 * Edits one saved address: its values arrive as Intent extras, are shown for editing, and are
 * posted back through AddressPresenter.editAddress. Tapping the region row loads provinces. As the
 * dialog reports a province or city change, getCity and getArea load the next level into one
 * GetProvinceCityAreaDialog kept in a field. The picked city_id and area_id are stored in fields,
 * and save falls back to the Intent's IDs when nothing was picked. A successful save closes the
 * screen.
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

//编辑地址页面 (edit add_address.xml)
public class EditAddressActivity extends BaseActivity implements View.OnClickListener, GetProvinceCityAreaDialog.OnProvinceChangeListener, GetProvinceCityAreaDialog.OnCityChangeListener {
    private TextView tvTitle, tvRight;
    private TextView tvZone;
    private EditText etAddress;
    private EditText etPhoneNum;
    private EditText etContactName;

    private String strZone;
    private String strAddress;
    private String strPhoneNum;
    private String strContactName;
    /**
     * Null until the dialog reports a selection; save checks for null to choose between these and
     * the Intent's IDs.
     */
    private String city_id, area_id;

    /**
     * Created on the first province load and reused afterwards, so later loads feed the same
     * dialog.
     */
    private GetProvinceCityAreaDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_address);
        init();
    }

    //--------------------------------------- Method
    private void init() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("编辑收货地址");
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText("设为默认");
        // Each field is prefilled from a same-named extra.
        strZone = getIntent().getStringExtra("strZone");
        tvZone = (TextView) findViewById(R.id.tv_zone);
        tvZone.setText(strZone);
        strAddress = getIntent().getStringExtra("strAddress");
        etAddress = (EditText) findViewById(R.id.et_address);
        etAddress.setText(strAddress);
        // Puts the cursor after the prefilled text; the extra must be present because length() is
        // called on it.
        etAddress.setSelection(strAddress.length());
        strPhoneNum = getIntent().getStringExtra("strPhoneNum");
        etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        etPhoneNum.setText(strPhoneNum);
        etPhoneNum.setSelection(strPhoneNum.length());
        strContactName = getIntent().getStringExtra("strContactName");
        etContactName = (EditText) findViewById(R.id.et_contact_name);
        etContactName.setText(strContactName);
        etContactName.setSelection(strContactName.length());
        tvRight.setOnClickListener(this);
        findViewById(R.id.linear).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear:  //地区
                getProvince();
                break;
            case R.id.btn_save: //保存
                // Plain save keeps the default flag from the isdeault extra, or 0 when it is
                // absent. The title-bar button passes 1 instead, so setting the default also saves
                // any edits.
                save(city_id, area_id, getIntent().getIntExtra("isdeault", 0));
                break;
            case R.id.tv_right: //设置默认
                save(city_id, area_id, 1);
                break;
            default:
                break;
        }
    }

    /***
     * 获取省份
     */
    private void getProvince() {
        AddressPresenter.getProvinceData(mContext, 1, new AddressInterface.AddressRequest() {
            @Override
            public void onSuccess(int code, List<AddressInfo> list) {
                // The province list opens the dialog and starts the city load for the first
                // province.
                getProvinceDialog(list);
            }

            @Override
            public void onFailure(int code, String info) {
                showCustomToast(info);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /***
     * 展示省份
     *
     * @param list 省份列表
     */
    private void getProvinceDialog(List<AddressInfo> list) {
        if (dialog == null) {
            dialog = new GetProvinceCityAreaDialog(mContext, new GetProvinceCityAreaDialog.OnSelectPCAListener() {
                @Override
                public void onSelectPCA(String province, String city, String area, String city_id, String area_id) {
                    city = city == null ? "" : city;
                    EditAddressActivity.this.city_id = city_id;
                    EditAddressActivity.this.area_id = area_id;
                    tvZone.setText(province + "  " + city + "  " + area);
                }
            });
        }
        dialog.addProvince(list);
        // Registering the activity routes later province changes to onProvinceChange, which loads
        // that province's cities.
        dialog.setOnProvinceChange(this);
        dialog.show();
        // The wheel opens on the first province: its cities are loaded now, not after a scroll.
        if (list.size() > 0) getCity(list.get(0).getProvinceID());
    }

    private void getCity(String provinceId) {
        AddressPresenter.getCityData(mContext, 2, provinceId, new AddressInterface.AddressRequest() {
            @Override
            public void onSuccess(int code, List<AddressInfo> list) {
                getCityDialog(list);
            }

            @Override
            public void onFailure(int code, String info) {
                showCustomToast(info);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Only an existing dialog gets the city list. Here that is always the case, because getCity
     * runs after getProvinceDialog has created it.
     */
    private void getCityDialog(List<AddressInfo> list) {
        if (dialog == null) {
            dialog = new GetProvinceCityAreaDialog(mContext, new GetProvinceCityAreaDialog.OnSelectPCAListener() {
                @Override
                public void onSelectPCA(String province, String city, String area, String city_id, String area_id) {
                    city = city == null ? "" : city;
                    EditAddressActivity.this.city_id = city_id;
                    EditAddressActivity.this.area_id = area_id;
                    tvZone.setText(province + "  " + city + "  " + area);
                }
            });
        } else {
            // City changes from here on go to onCityChange, which loads that city's areas.
            dialog.addCity(list);
            dialog.setOnCityChangeListener(this);
            dialog.show();
            // Chains to the area level for the first city, mirroring the province step.
            if (list.size() > 0) getArea(list.get(0).getCityID());
        }
    }

    private void getArea(String cityId) {
        AddressPresenter.getAreaData(mContext, 3, cityId, new AddressInterface.AddressRequest() {
            @Override
            public void onSuccess(int code, List<AddressInfo> list) {
                getAreaDialog(list);
            }

            @Override
            public void onFailure(int code, String info) {
                showCustomToast(info);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    private void getAreaDialog(List<AddressInfo> list) {
        if (dialog == null) {
            dialog = new GetProvinceCityAreaDialog(mContext, new GetProvinceCityAreaDialog.OnSelectPCAListener() {
                @Override
                public void onSelectPCA(String province, String city, String area, String city_id, String area_id) {
                    city = city == null ? "" : city;
                    EditAddressActivity.this.city_id = city_id;
                    EditAddressActivity.this.area_id = area_id;
                    tvZone.setText(province + "  " + city + "  " + area);
                }
            });
        } else {
            // Area is the last level, so no further request follows.
            dialog.addArea(list);
            dialog.show();
        }
    }

    /***
     * 保存
     *
     * @param is_default 是否默认  1：默认
     */
    private void save(String city_id, String area_id, int is_default) {
        // contact_id identifies the record being edited and is read from the Intent on each save.
        String contact_id = getIntent().getStringExtra("contact_id");
        // 未重新选择地区时沿用原有的城市/区ID
        String cityIdToSave = city_id != null ? city_id : getIntent().getStringExtra("city_id");
        String areaIdToSave = area_id != null ? area_id : getIntent().getStringExtra("area_id");
        // Values are trimmed, so whitespace-only input counts as empty.
        String zone = tvZone.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        String phoneNum = etPhoneNum.getText().toString().trim();
        String contactName = etContactName.getText().toString().trim();
        // Checks run in this order and only the first failing one is shown; Utils.isTelNumber is
        // only reached for a non-empty phone.
        if (zone.equals("")) {
            showCustomToast("请选择所在地区");
        } else if (address.equals("")) {
            showCustomToast("请输入详细地址");
        } else if (phoneNum.equals("")) {
            showCustomToast("请输入联系电话");
        } else if (!Utils.isTelNumber(phoneNum)) {
            showCustomToast("请输入合理的11位手机号码");
        } else if (contactName.equals("")) {
            showCustomToast("请输入联系人");
        } else {
            // act "edit" selects the edit operation; zone is the label text, either the Intent's
            // strZone or the label built by the dialog.
            AddressPresenter.editAddress(mContext, "edit", contact_id, zone, address, phoneNum, contactName, cityIdToSave, areaIdToSave, is_default, new AddressInterface.AddressRequest() {
                @Override
                public void onSuccess(int code, List<AddressInfo> list) {
                    // The screen closes only on success; after a rejection the form stays filled
                    // and the server's info is shown as a toast.
                    finish();
                }

                @Override
                public void onFailure(int code, String info) {
                    showCustomToast(info);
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
        // The dialog passes the newly shown province's ID, and its cities are loaded.
        getCity(itemId);
    }

    @Override
    public void onCityChange(String itemId) {
        // The dialog passes the newly shown city's ID, and its areas are loaded.
        getArea(itemId);
    }


}
