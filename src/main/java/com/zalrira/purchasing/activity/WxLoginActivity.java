/*
 * Starts an OAuth sign-in through the WXAPI SDK and shows the profile that comes back. onCreate
 * registers the app id with the SDK, then wires two buttons that each send the same userinfo-scope
 * authorization request when the client app is installed. onResume reads a JSON profile saved in
 * the userInfo preferences under responseInfo, shows its fields in the text view and clears those
 * preferences.
 */
package com.zalrira.purchasing.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrira.purchasing.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WxLoginActivity extends AppCompatActivity {
    /**
     * Used both to create the API object and to register the app.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    private Button btn;
    private TextView tv;
    private Button btnLogin;

    private String nickname;
    private String headimgurl;
    private int sex;
    private String country;
    private String openid;
    private String unionid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_login);
        btn = (Button) findViewById(R.id.main_btn);
        tv = (TextView) findViewById(R.id.main_tv);
        btnLogin = (Button) findViewById(R.id.main_login);
        // Registration comes before the listeners so api is set before any click can use it.
        regToWx();
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(WxLoginActivity.this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    // send oauth request
                    final SendAuth.Req req = new SendAuth.Req();
                    // snsapi_userinfo asks for profile access; the state value is sent with the
                    // request and, under OAuth, is returned with the response.
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);
                }
            }

        });
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(WxLoginActivity.this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    // send oauth request
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);
                }
            }

        });
    }

    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a profile saved while the authorization flow was away from
        // this screen is shown on return.
        SharedPreferences read = getSharedPreferences("userInfo", MODE_PRIVATE);
        String responseInfo = read.getString("responseInfo", "");

        if (!responseInfo.isEmpty()) {
            try {
                // A missing key throws JSONException, which is only logged; the field for that key
                // and all later ones keep their earlier values, and the text is still set.
                JSONObject profile = new JSONObject(responseInfo);
                nickname = profile.getString("nickname");//昵称
                headimgurl = profile.getString("headimgurl");//头像
                sex = profile.getInt("sex");//性别
                country = profile.getString("country");//地区
                openid = profile.getString("openid");//openid
                unionid = profile.getString("unionid");//unionid


            } catch (JSONException e) {
                e.printStackTrace();
            }
            tv.setText("昵称：" + nickname + "\n头像：" + headimgurl + "\nopenid" + openid + "\nsex" + sex + "\ncountry " + country + "\nunionid  " + unionid + "\nopenid " + openid);

            //清除数据
            SharedPreferences.Editor edit = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
            // clear wipes every entry in userInfo and commit writes it synchronously, so the next
            // resume reads an empty string and skips this block.
            edit.clear();
            edit.commit();


        }
    }


}
