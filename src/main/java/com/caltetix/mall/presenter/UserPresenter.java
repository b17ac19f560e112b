/*
 * Runs the account requests: registration, login, logout and password recovery, each reporting 1
 * or 0 through StateRequest. Registration and recovery are two-step: step=1 asks for a code for
 * the phone number, and step=2 sends that code with the new password. Login is the only request
 * that writes to Session, storing the token and profile fields and setting the login flag.
 */
package com.caltetix.mall.presenter;

import android.content.Context;
import android.net.Uri;

import com.caltetix.mall.Session;
import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPresenter {
    public static void Registered(Context context, String UserName, String PassWord, String RegisteredCode, String photo, final Function.StateRequest view){
        // Phone, code, password and avatar go through Uri.encode so that "&" or "=" in a value
        // cannot split the form fields. For example, password "a&b" is sent as "a%26b".
        QHttpClient.PostConnection(context, Qurl.register, "phone_num=" + Uri.encode(UserName) + "&code=" + Uri.encode(RegisteredCode) + "&password=" + Uri.encode(PassWord) +"&step=2&avatar="+Uri.encode(photo), new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("status") == 1){
                        view.onComplete(1);
                    }else {
                        view.onComplete(0);
                    }
                } catch (JSONException e) {
                    view.onComplete(0);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onComplete(0);
            }
        });
    }

    public static void GetRegisteredCode(Context context, String UserName, final Function.StateRequest view){
        // Step 1 of registration: the phone number is concatenated as given, and the result only
        // says whether the code request was accepted.
        QHttpClient.PostConnection(context, Qurl.register, "phone_num="+UserName+"&step=1", new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("status") == 1){
                        view.onComplete(1);
                    }else {
                        view.onComplete(0);
                    }
                } catch (JSONException e) {
                    view.onComplete(0);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onComplete(0);
            }
        });
    }

    public static void Login(final Context context, String UserName, String PassWord, final Function.StateRequest view){
        // The Session is fetched before the request so the callback can write the login result
        // into it.
        final Session mSession = Session.get(context);
        // The device IMEI from Session is sent together with the encoded credentials.
        QHttpClient.PostConnection(context, Qurl.login, "HTTP_IMEI="+ Session.get(context).getImei()+"&username=" + Uri.encode(UserName) + "&password=" + Uri.encode(PassWord)+"&type=0", new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("status") == 1){
                        // The four values are written one by one before the login flag. If a later
                        // key is missing, for example "username", the token and avatar are already
                        // stored, setLogin(true) never runs and the view gets 0.
                        mSession.setToken(result.getString("token"));
                        mSession.setImgUrl(result.getString("avatar"));
                        mSession.setUsername(result.getString("username"));
                        mSession.setAlias(result.getString("alias"));
                        mSession.setLogin(true);
                        view.onComplete(1);
                    }else {
                        view.onComplete(0);
                    }
                } catch (JSONException e) {
                    view.onComplete(0);
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure() {
                view.onComplete(0);
            }
        });
    }

    public static void LogOff(Context context){
        // Makes no request and only clears the login flag; the token, avatar, username and alias
        // that Login stored stay in Session.
        Session.get(context).setLogin(false);
    }

    public static void ChangesPassWord(){

    }
    //忘记密码
    public static void FindPassWord(Context context, String UserName, String PassWord, String RegisteredCode, final Function.StateRequest view){
        // Step 2 of password recovery on the findpassword endpoint, encoded the same way as
        // Registered but with no avatar.
        QHttpClient.PostConnection(context, Qurl.findpassword, "phone_num=" + Uri.encode(UserName) + "&code=" + Uri.encode(RegisteredCode) + "&password=" + Uri.encode(PassWord)+"&step=2", new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("status") == 1){
                        view.onComplete(1);
                    }else {
                        view.onComplete(0);
                    }
                } catch (JSONException e) {
                    view.onComplete(0);
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure() {
                view.onComplete(0);
            }
        });
    }

    public static void GetFindPassWordCode(Context context, String UserName, final Function.StateRequest view){
        // Step 1 of password recovery: it asks for a code for the phone number, which is
        // concatenated as given.
        QHttpClient.PostConnection(context, Qurl.findpassword, "phone_num="+UserName+"&step=1", new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("status") == 1){
                        view.onComplete(1);
                    }else {
                        view.onComplete(0);
                    }
                } catch (JSONException e) {
                    view.onComplete(0);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onComplete(0);
            }
        });
    }
}
