/*
 * Signs a user in either with a typed account and password or through a ShareSDK QZone or WeChat
 * authorization. Password login sends HttpStatic.logincheck through ZsyHttp with this activity as
 * the Results callback, so Successful and Error here handle the reply. Third-party login
 * authorizes the platform, whose listener callbacks come back to this activity, then qqreg sends
 * the platform user's name and id to the server and handles that reply in its own Results. A
 * successful reply on either path stores the uid and name in MyApplication's preferences, records
 * the login name in the local database, refreshes the cart count, clears ShopCarAction and
 * finishes. The ProgressUtil.INSTANCE bar started for third-party login is shared by these
 * callbacks, which stop it as the login ends.
 */
package com.example.tiaoweipin.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.example.tiaoweipin.utils.ProgressUtil;
import com.example.tiaoweipin.view.CustomSpinner;
import com.example.tiaoweipin.view.QuestionSpinner;
import com.example.tiaoweipin.view.ShopCount;
import com.fenrilio.helper.activity.BaseActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
        Results, Handler.Callback, PlatformActionListener {
    TextView tv_title, tv_zhaohui;
    ImageView im_right, im_left,imageView1;
    Button btn_registered, bt_login;
    EditText et_login_password, et_login_username;
    /**
     * Message codes posted through UIHandler and read back in handleMessage.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    View button3_lay;
    private View button4_lay;
    RelativeLayout re_login_popo;
    QuestionSpinner login_sp;
    Tencent mTencent;
    private String icon, uid,name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    @Override
    protected void onDestroy() {
        // Views are dropped inside a try so that a failure here, such as re_login_popo being null,
        // cannot keep ShareSDK.stopSDK and super.onDestroy from running.
        try {
            btn_registered = null;
            tv_title = null;
            im_left = null;
            im_right = null;
            bt_login = null;
            et_login_password = null;
            et_login_username = null;
            tv_zhaohui = null;
            button3_lay=null;
            imageView1=null;
            login_sp=null;
            re_login_popo.removeAllViews();
            re_login_popo=null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    public void init() {
        // The Tencent instance is used only to receive the results forwarded from
        // onActivityResult.
        mTencent = Tencent.createInstance("", this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView1.setOnClickListener(this);
        tv_title.setText("登录");

        im_right = (ImageView) findViewById(R.id.im_right);
        im_left = (ImageView) findViewById(R.id.im_left);
        im_left.setOnClickListener(this);

        im_left.setVisibility(View.VISIBLE);
        im_right.setVisibility(View.INVISIBLE);

        tv_zhaohui = (TextView) findViewById(R.id.textView2);
        tv_zhaohui.setOnClickListener(this);

        btn_registered = (Button) findViewById(R.id.btn_registered);
        btn_registered.setOnClickListener(this);

        bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);

        button3_lay = findViewById(R.id.button3_lay);
        button3_lay.setOnClickListener(this);

        et_login_username = (EditText) findViewById(R.id.et_login_username);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        re_login_popo= (RelativeLayout) findViewById(R.id.re_login_popo);
        button4_lay = findViewById(R.id.button4_lay);
        button4_lay.setOnClickListener(this);
        login_sp= (QuestionSpinner) findViewById(R.id.login_sp);
        List<String> item =DBOhelpe.selectlogin(this);
        // Saved login names from the local database fill the drop-down, and choosing one copies it
        // into the username field; with none saved, login_sp gets no items and no listener.
        if (item.size() !=0) {
            login_sp.setCursorView(re_login_popo);
            login_sp.createItem(item);
            login_sp.setOnItemClickListener(new CustomSpinner.OnSpinnerClickListener<String>() {
                @Override
                public void onShow() {
                }

                @Override
                public void onItemClick(String t) {
                    et_login_username.setText(t);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView1:
                et_login_username.setText("");
                break;
            case R.id.textView2:
                startActivity(new Intent(this,BindingActivity.class));
                break;
            case R.id.im_left:
                this.finish();
                break;

            case R.id.btn_registered:
                Intent intent = new Intent(LoginActivity.this,
                        RegisteredActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_login:
                try {
                    // An empty username is checked before an empty password, so one tap shows at
                    // most one toast, and a request is sent only when both fields are filled.
                    if (et_login_username.getText().toString().equals("")) {
                        Toast.makeText(LoginActivity.this, "账号不能为空", 300).show();
                    } else if (et_login_password.getText().toString()
                            .equals("")) {
                        Toast.makeText(LoginActivity.this, "请输入密码", 300).show();
                    } else {
                        // The reply arrives in this activity's Successful or Error because this is
                        // passed as the Results callback; building the request can throw
                        // UnsupportedEncodingException, which is only logged.
                        ZsyHttp http = new ZsyHttp(
                                LoginActivity.this,
                                HttpStatic.logincheck(
                                        et_login_username.getText().toString(),
                                        et_login_password.getText().toString()),
                                this);
                        http.getZsyHttp();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.button3_lay:
                // This progress bar is stopped on cancellation, on an authorization error, when
                // WeChat is not installed, when the stored user id is empty, and by the qqreg
                // callbacks.
                ProgressUtil.INSTANCE.startProgressBar(this);
                authorize(new QZone(this));
                break;
            case R.id.button4_lay:
                // Same flow as the QZone button, except that authorize first checks that WeChat is
                // installed.
                ProgressUtil.INSTANCE.startProgressBar(this);
                authorize(new Wechat(this));
                break;
        }

    }

    /**
     * Chooses between reusing a stored authorization and starting a new one. WeChat first gets a
     * lazily created IWXAPI, and if the app is not installed the progress bar stops and nothing
     * else happens. A valid platform with a stored user id skips authorization and goes straight
     * to qqreg; a valid one without an id stops the progress bar and then falls through to a fresh
     * authorization, as an invalid one does.
     */
    private void authorize(Platform plat) {
        Log.v("authorize", "authorize");
        String plat_name = plat.getName();
        if ("Wechat".equals(plat_name)) {
            if (mWeixinAPI == null) {
                mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
            }

            if (!mWeixinAPI.isWXAppInstalled()) {
                Toast.makeText(this, "您的手机没有安装微信!", Toast.LENGTH_SHORT).show();
                ProgressUtil.INSTANCE.stopProgressBar();
                return;
            }
        }

        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                login(plat.getName(), userId, null);
                Log.e("lx","icon="+icon+"uid="+uid+"name="+name);//通过接口判断qq用户是否有注册
                qqreg(plat);
                return;
            } else {
                ProgressUtil.INSTANCE.stopProgressBar();
            }
        }
        // Registering this activity as listener routes the outcome of showUser(null), a request
        // for the current user's info, to onComplete, onError or onCancel here.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);  //设置false表示使用SSO授权方式
        plat.showUser(null);
    }

    /**
     * Posts MSG_LOGIN through UIHandler to handleMessage, with the platform name as the message
     * object.
     */
    private void login(String plat, String userId,HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Sends the name and user id from the platform's stored data to the server; the icon is kept
     * for the success branch. A message of "2" completes the login, "3" shows a failure toast, "4"
     * shows the review dialog, and any other value changes nothing on screen.
     */
    public void qqreg(final Platform platform) {
        String uid=platform.getDb().getUserId();
        final String name=platform.getDb().getUserName();
        final String icon=platform.getDb().getUserIcon();
        try {
            Log.e("qqreg", HttpStatic.qqreg(name,uid));
            ZsyHttp http = new ZsyHttp(LoginActivity.this,
                    HttpStatic.qqreg(name, uid),
                    new Results() {

                        @Override
                        public void Successful(String succ) {
                            try {
                                JSONObject o = new JSONObject(succ);
                                // optString does not throw on a missing key, so a reply without
                                // message matches none of the three codes and only ends the
                                // progress bar.
                                if (o.optString("message").equals("3")) {
                                    Toast.makeText(LoginActivity.this, "登录失败", 300).show();
                                } else if (o.optString("message").equals("2")) {
                                    // The uid saved is the one from the server reply, not the
                                    // platform's user id, and the cart count below is read for
                                    // that same uid.
                                    MyApplication.MySharedPreferences.saveUid(o
                                            .optString("uid"));        //其他界面请调用:MyApplication.MySharedPreferences.readUid();
                                    MyApplication.MySharedPreferences.saveIcon(icon);
                                    MyApplication.MySharedPreferences.saveName(name);

                                    DBOhelpe.addlogin(
                                            LoginActivity.this, name);
                                    ShopCount.sendCount(
                                            LoginActivity.this,
                                            DBOhelpe.selectgwc(
                                                    LoginActivity.this,
                                                    o.optString("uid"))
                                                    .size());
                                    LocalBroadcastManager
                                            .getInstance(LoginActivity.this)
                                            .sendBroadcast(
                                                    new Intent("FragmentFive"));
                                    // Removing the platform account clears its stored
                                    // authorization data, so the next tap on this button
                                    // authorizes again instead of taking the stored-user-id
                                    // shortcut in authorize.
                                    platform.removeAccount();
                                    MyApplication.ShopCarAction.clear();
                                    finish();
                                    Toast.makeText(LoginActivity.this, "登录成功", 300).show();
                                } else if (o.optString("message").equals("4")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            LoginActivity.this);
                                    builder.setTitle("提示");
                                    builder.setMessage("您的店铺还未通过审核，暂时不能下单，如有需要请联系客服400-000-0000");
                                    builder.setPositiveButton("确定", null);
                                    builder.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after the reply is handled whether or not it parsed, so the bar
                            // started in onClick ends once the server answers.
                            ProgressUtil.INSTANCE.stopProgressBar();
                        }

                        @Override
                        public void Error(String error) {
                            // A network failure for the third-party login also ends the progress
                            // bar, unlike the password-login Error below.
                            Toast.makeText(getApplicationContext(),
                                    "请检测网络设置", 100).show();
                            ProgressUtil.INSTANCE.stopProgressBar();
                        }

                    });
            http.getZsyHttp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles the password-login reply; unlike qqreg it uses getString, which throws JSONException
     * on a missing key, and that is caught with no change on screen. Message "1" signs in: "sjbd"
     * equal to "0" stores binding as false and any other value as true, then the uid, a fixed
     * display name and the typed username are stored. Messages "2" and "3" show toasts, and "4"
     * shows the same review dialog as qqreg.
     */
    @Override
    public void Successful(String succ) {
        try {
            JSONObject object = new JSONObject(succ);
            if (object.getString("message").equals("1")) {
                if(object.getString("sjbd").equals("0"))
                    MyApplication.MySharedPreferences.saveBinding(false);
                else
                    MyApplication.MySharedPreferences.saveBinding(true);
                Toast.makeText(LoginActivity.this, "登录成功", 300).show();
                MyApplication.MySharedPreferences.saveUid(object
                        .getString("uid"));        //其他界面请调用:MyApplication.MySharedPreferences.readUid();
                MyApplication.MySharedPreferences.saveName("司厨长");
                DBOhelpe.addlogin(LoginActivity.this,
                        et_login_username.getText().toString());
                // readUid is called after saveUid above, so the cart count is taken for the user
                // just signed in.
                ShopCount.sendCount(LoginActivity.this, DBOhelpe.selectgwc(
                        LoginActivity.this, MyApplication.MySharedPreferences.readUid()).size());
                MyApplication.ShopCarAction.clear();
                finish();
            } else if (object.getString("message").equals("2"))
                Toast.makeText(LoginActivity.this, "用户名或密码为空", 300).show();
            else if (object.getString("message").equals("3"))
                Toast.makeText(LoginActivity.this, "用户名或密码错误", 300).show();
            else if (object.getString("message").equals("4")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        LoginActivity.this);
                builder.setTitle("提示");
                builder.setMessage("您的店铺还未通过审核，暂时不能下单，如有需要请联系客服400-000-0000");
                builder.setPositiveButton("确定", null);
                builder.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void Error(String error) {
        // Any failure of the password-login request ends here with a generic toast; no progress
        // bar is running on this path.
        Toast.makeText(LoginActivity.this, "登录失败", 300).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the Tencent SDK receives the result of an activity it started.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // The progress bar ends for any cancelled action, while the cancel message is posted only
        // for the user-info request.
        ProgressUtil.INSTANCE.stopProgressBar();
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // Only the user-info request posts the completion toast and MSG_LOGIN; qqreg below runs
        // for every completed action.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            login(platform.getName(), platform.getDb().getUserId(), res);
        }
        Log.e("lx", "------User Name ---------" + platform.getDb().getUserName());
        Log.e("lx", "------User ID ---------" + platform.getDb().getUserId());
        Log.e("lx", "res="+res);
        Log.e("lx","icon="+icon+"uid="+uid+"name="+name);
        qqreg(platform);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // The bar is stopped here and, for the user-info request, again in handleMessage on
        // MSG_AUTH_ERROR.
        ProgressUtil.INSTANCE.stopProgressBar();
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        t.printStackTrace();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // User-id-found, auth-complete and auth-error show a toast; an auth error also ends the
        // progress bar started in onClick. The other messages fall through.
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                Toast.makeText(this, "正在跳转登录", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(this, "正在登录...", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR:
                ProgressUtil.INSTANCE.stopProgressBar();
                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                break;
        }
        // Returning false tells the Handler that the message was not consumed, so its own handling
        // still runs.
        return false;
    }

    /**
     * Created lazily by authorize on the first WeChat attempt and reused afterwards.
     */
    private IWXAPI mWeixinAPI;
}
