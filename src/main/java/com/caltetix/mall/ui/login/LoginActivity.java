/*
 * Signs a user in with a name and password through UserPresenter and shows a loading dialog while
 * the request runs. After a successful login the user name is saved in the private "user"
 * preferences and filled back in the next time the screen opens. On success the activity returns
 * result code 1 to its caller and closes. The other two buttons open the password-reset and
 * registration screens.
 */
package com.caltetix.mall.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.Utils;
import com.caltetix.mall.presenter.Function;
import com.caltetix.mall.presenter.UserPresenter;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText etUserName, etPassWord;
    private View ltLogin;
    private View ivLogin;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sharedPreferences=getSharedPreferences("user",MODE_PRIVATE);//私有数据
        init();
    }

    private void init() {
        etUserName = (EditText) findViewById(R.id.et_phone);
        etPassWord = (EditText) findViewById(R.id.et_password);
        ltLogin = findViewById(R.id.lt_login);
        ivLogin = findViewById(R.id.iv_login);
        etUserName.setSelectAllOnFocus(true);
        etPassWord.setSelectAllOnFocus(true);
        etPassWord.requestFocus();
        // Prefills the name saved after the last successful login. The field is empty if no name
        // has been saved yet.
        etUserName.setText(sharedPreferences.getString("userName",""));
        findViewById(R.id.btn_forgetpwd).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        // Hides the logo while the soft keyboard shrinks the layout
        ltLogin.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Root height minus this layout's height, in pixels. For example, a 1920
                        // root and a 1200 layout give 720, which is above 100, so the logo hides.
                        int heightDiff = ltLogin.getRootView().getHeight()
                                - ltLogin.getHeight();
                        if (heightDiff > 100) {
                            ivLogin.setVisibility(View.GONE);
                        } else {
                            ivLogin.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forgetpwd:
                startActivity(new Intent(mContext,FindPassWordActivity.class));
                break;
            case R.id.btn_login:
                Login();
                break;
            case R.id.btn_register:
                startActivity(new Intent(mContext,RegistrationActivity.class));
                break;
        }
    }

    private void Login() {
        // Declared final so the callback saves exactly the name used for this attempt.
        final String username = etUserName.getText().toString().trim();
        String password=etPassWord.getText().toString().trim();
        if (username.equals("")){
            showShortToast("请输入用户名");
        }else if(password.equals("")){
            showShortToast("请输入密码");
        }else {
            // Both callback branches dismiss this dialog, so it does not stay up after a reply.
            showLoadingDialog("正在登录,请稍候...");
            UserPresenter.Login(mContext, username, password, new Function.StateRequest() {
                @Override
                public void onComplete(int state) {
                    if (state==1){
                        Utils.showCustomToast(mContext,"登录成功");
                        dismissLoadingDialog();
                        SharedPreferences.Editor editor=sharedPreferences.edit();
                        editor.putString("userName",username);
                        // commit() writes synchronously. The name is only stored after success, so
                        // a failed attempt keeps the earlier saved name.
                        editor.commit();
                        // Result code 1 tells the launching activity the login worked. Leaving the
                        // screen another way does not set this code.
                        setResult(1);
                        finish();
                    }else {
                        dismissLoadingDialog();
                        Utils.showCustomToast(mContext,"登录失败");
                    }
                }
            });
        }
    }
}
