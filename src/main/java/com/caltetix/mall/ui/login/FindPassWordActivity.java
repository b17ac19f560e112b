/*
 * Lets a user reset a password by phone. One button requests an SMS code for the entered number.
 * The submit button checks the form and sends the number, new password and code to UserPresenter.
 * While the screen exists, an SmsContent observer copies the code from an incoming SMS into the
 * code field through a Handler. The screen closes only after the server reports success.
 */
package com.caltetix.mall.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.Utils;
import com.caltetix.mall.presenter.Function;
import com.caltetix.mall.presenter.UserPresenter;

public class FindPassWordActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout title_layout;
    private TextView tv_title;
    private ImageView btn_close;
    private ImageView iv_head;
    private TextView codebutton;
    private LinearLayout bottom_layout;
    private View divide;
    private TextView return_login;
    private EditText phone;
    private EditText pwd;
    private EditText pwdagain;
    private EditText phonecode;
    Button btnGetCode;
    private TextView SubmitBtn;
    SmsContent mSmsContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);
        init();
    }

    private void init() {
        btnGetCode = (Button) findViewById(R.id.getcode);
        btnGetCode.setOnClickListener(this);
        Utils.Detection(btnGetCode);
        phone = (EditText) findViewById(R.id.editphone);
        pwd = (EditText) findViewById(R.id.editpwd);
        pwdagain = (EditText) findViewById(R.id.editpwdagain);
        phonecode = (EditText) findViewById(R.id.editcode);
        SubmitBtn = (TextView) findViewById(R.id.btn_submit);
        SubmitBtn.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("忘记密码");

        // Fills the verification code field from an incoming SMS
        mSmsContent = new SmsContent(mContext, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // The no-argument Handler is bound to the thread that creates it, which is the
                // main thread in onCreate, so the EditText can be updated here. msg.obj must be
                // the SMS text as a String.
                phonecode.setText(SmsContent.getDynamicPassword((String) msg.obj));
            }
        });
        // Registered here and unregistered in onDestroy(), however the screen goes.
        mSmsContent.register();

    }

    @Override
    protected void onDestroy() {
        // Paired with register() in init().
        mSmsContent.unregister();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode:
                // An empty number gets a plain Toast and a malformed one gets the custom toast.
                // Only a number that passes Utils.isTelNumber sends the request.
                String phoneString = phone.getText().toString().trim();
                if (phoneString.equals("")) {
                    Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
                } else if(!Utils.isTelNumber(phoneString)){
                    showCustomToast("手机号格式输入错误");
                } else {
                    UserPresenter.GetFindPassWordCode(mContext, phoneString, new Function.StateRequest() {
                        @Override
                        public void onComplete(int status) {
                            if (status == 1) {
                                Utils.showCustomToast(mContext, "获取验证码成功");
                            } else {
                                Utils.showCustomToast(mContext, "获取失败");
                            }
                        }
                    });
                    // This is called as soon as the request is sent, before any reply and whatever
                    // the outcome.
                    Utils.wait(btnGetCode);
                }
                break;
            case R.id.btn_submit:
                findPassWord();
                break;
        }
    }

    /**
     * The checks run in a fixed order, so only the first problem is shown: phone, code, password
     * match, then Utils.isPassWord.
     */
    private void findPassWord() {
        String user = phone.getText().toString().trim();
        String code = phonecode.getText().toString().trim();
        String Pass = pwd.getText().toString().trim();
        String PassAgain = pwdagain.getText().toString().trim();
        if (user.equals("")) {
            showShortToast("请输入电话号码");
        } else if (code.equals("")) {
            showShortToast("请输入验证码");
        } else if (validate(Pass, PassAgain)) {
            if(!Utils.isPassWord(Pass)){
                showCustomToast("请输入6位以上密码");
            }else {
                UserPresenter.FindPassWord(mContext, user, Pass, code, new Function.StateRequest() {
                    @Override
                    public void onComplete(int status) {
                        if (status == 1) {
                            Utils.showCustomToast(mContext, "找回密码成功");
                            // finish() only runs on status 1, so a failed reset keeps the form
                            // filled for another try.
                            finish();
                        } else {
                            Utils.showCustomToast(mContext, "找回密码失败");
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns true only when the password is non-empty and the repeat matches exactly. Otherwise
     * it shows one toast and returns false. Both inputs were trimmed by the caller, so "abc123"
     * and "abc123 " count as equal.
     */
    private boolean validate(String Pass, String PassAgain) {
        if (Pass.equals("")) {
            showShortToast("请输入密码");
        } else if (!PassAgain.equals(Pass)) {
            showShortToast("两次密码不相同");
        } else {
            return true;
        }
        return false;
    }
}
