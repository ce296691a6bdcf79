/*
 * A launch activity that gates the app behind a privacy-consent dialog before starting the Xiaomi
 * ad SDK, the game-center login and SplashActivity. onCreate requests remote parameters into
 * paramJson, then shows the dialog unless consent is already saved in SharedPreferences. Accepting
 * saves consent, initializes MiMoNewSdk, tells MiCommplatform the user agreed and calls
 * loginXiaomi. loginXiaomi goes straight to SplashActivity when the remote game_center_init value
 * is positive, otherwise it logs in and retries on failure codes. Declining opens a second dialog
 * that can exit, go back to the first dialog, or accept. An exception anywhere in the
 * init-and-login sequence falls back to goPage.
 */
package com.velsavex.ad.xm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.velsavex.common.DensityUtil;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdConfig;
import com.velsavex.jni.AdParamUtil;
import com.velsavex.jni.JNIHelper;

import org.json.JSONObject;

public class YsxyActivity extends Activity {
    public String name = "XiaomiAd";
    private Activity mActivity;
    public AdConfig adConfig = null;
    private AlertDialog alertd = null;
    private AlertDialog exitAlert = null;
    /**
     * Stays null if the request fails or its JSON does not parse. loginXiaomi then hits an
     * exception, catches it and continues to the normal login.
     */
    JSONObject paramJson;
    SharedPreferences sPreferences = null;
    SharedPreferences.Editor editor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        adConfig = JNIHelper.getSdkConfig();
        // The remote parameters are requested before the dialog is built; only loginXiaomi reads
        // them.
        AdParamUtil.requestConfig(this, new AdParamUtil.RequestListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    paramJson = new JSONObject(json);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(int code) {
            }
        });
        setContentView(R.layout.welcome_layout);
        showDialogYsxy();
        // On Android 9 and above, the window may draw into the short-edge display cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//Android 9及以上允许内容延伸到刘海区域
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(lp);
        }
    }

    public  void goPage() {
        Log.i(name, "toActivity");//跳转到原始界面
        // The next screen is named by its full class-name string, not by a class reference.
        JNIHelper.curActivityToActivity(this, "com.velsavex.ad.xm.SplashActivity");

    }

    public void showDialogYsxy() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"显示用户隐私协议弹窗>> 本地缓存>>", getysxydata() + " #json=>>" + paramJson);
        // The stored flag defaults to false, so the dialog is shown on first launch and after an
        // explicit decline.
        boolean yinsi = getysxydata();
        if (!yinsi) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setCancelable(false);
            LayoutInflater inflater = mActivity.getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.ysxy_layout, null);
            //设置弹窗内容
            TextView privacyText = dialogLayout.findViewById(R.id.text5);
            TextView checkText = dialogLayout.findViewById(R.id.text6);
            TextView not_ok = dialogLayout.findViewById(R.id.dialog_no);
            final CheckBox checkYsxy = dialogLayout.findViewById(R.id.select_all);
            // The checkbox and its label are hidden and the box starts checked, so the agree
            // button's isChecked test passes without any user action.
            checkYsxy.setVisibility(View.INVISIBLE);
            checkText.setVisibility(View.INVISIBLE);
            checkYsxy.setChecked(true);
            //点击跳转至隐私政策
            privacyText.setClickable(true);
            privacyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // No "jumpType" extra is set, so WebActivity loads the second page set rather
                    // than the agreement page.
                    intent.setClass(mActivity, WebActivity.class);
                    mActivity.startActivity(intent);
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"显示用户隐私协议弹窗>>  查看隐私政策");
                }
            });
            final TextView userText = dialogLayout.findViewById(R.id.userText);
            userText.setClickable(true);
            userText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent();
                    intent2.setClass(mActivity, WebActivity.class);
                    // This extra makes WebActivity choose the agreement page.
                    intent2.putExtra("jumpType","userText");
                    mActivity.startActivity(intent2);
                    Log.w(JNIHelper.getSdkConfig().adName, "showDialogYsxy: 查看用户协议 " );
                }
            });
            //弹窗上不同意的点击事件
            not_ok.setClickable(true);
            not_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Declining does not exit straight away; it opens the confirmation dialog,
                    // which dismisses this one.
                    showCheckOutDialogView();
                }
            });
            //弹窗上同意的点击事件
            Button doOk = dialogLayout.findViewById(R.id.dialog_yes);
            doOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"是否勾选框>>"+checkYsxy.isChecked());
                    if (!checkYsxy.isChecked()) {
                        Toast t = Toast.makeText(getApplicationContext(), "请先阅读隐私协议并勾选", Toast.LENGTH_LONG);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                        return;
                    }
                    // Consent is saved before the SDK calls, so later launches skip the dialog
                    // even if initialization throws.
                    saveysxydata(true);
                    if (alertd != null) {
                        alertd.dismiss();
                    }
                    // The order is ad SDK init, then onUserAgreed, then login. An exception skips
                    // the remaining steps and opens SplashActivity directly.
                    try {
                        initXiaomi();
                        MiCommplatform.getInstance().onUserAgreed(mActivity);//同意隐私协议
                        loginXiaomi();
                    } catch (Exception e) {
                        goPage();
                        e.printStackTrace();
                    }
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"显示用户隐私协议弹窗>>  同意隐私政策继续游戏");

                }
            });

            //点击文字时勾选复选框
            checkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkYsxy.setChecked(true);
                }
            });
            builder.setView(dialogLayout);
            // The shown dialog is kept so that the agree handler and showCheckOutDialogView can
            // dismiss it.
            alertd = builder.show();
            alertd.setCanceledOnTouchOutside(false);
            int direction = JNIHelper.getScreenOrientation(mActivity);
            // In any orientation other than portrait, the height is fixed at 350dp and the width
            // wraps its content, so the dialog fits a landscape screen.
            if (direction != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                alertd.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(mActivity, 350.0F));
            }
        } else {
            try {
                // Consent already exists, so the same init-and-login sequence runs without a
                // dialog, posted to the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            initXiaomi();
                            MiCommplatform.getInstance().onUserAgreed(mActivity);//同意隐私协议
                            loginXiaomi();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.debug(JNIHelper.getSdkConfig().adName, "initxiaomi erro >>>>>>>>");
                            goPage();
                        }
                    }
                });
            } catch (Exception e) {
                goPage();
                e.printStackTrace();
            }
        }
    }

    //点击不同意后弹窗
    public void showCheckOutDialogView() {
        // The consent dialog is dismissed first so only one dialog is visible.
        if (alertd!=null){
            alertd.dismiss();
        }
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "showCheckOutDialogView！>>>>>");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.ysxy_exit_layout, null);
        //弹窗'x'按钮点击事件
        ImageView checkOut = dialogLayout.findViewById(R.id.close_check_out);
        checkOut.setClickable(true);
        checkOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (exitAlert != null) {
                    exitAlert.dismiss();
                }
                // The close button goes back to the consent dialog. It is rebuilt because the
                // stored flag is still false at this point.
                showDialogYsxy();
            }
        });

        //弹窗上不同意的点击事件
        TextView not_ok_exit = dialogLayout.findViewById(R.id.dialog_no);
        not_ok_exit.setClickable(true);
        not_ok_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // False is written explicitly before finishing, so the next launch asks for
                // consent again.
                saveysxydata(false);
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"显示用户隐私协议弹窗>>  不同意隐私政策 退出游戏");
                // Finishing here ends the flow without opening SplashActivity.
                mActivity.finish();


            }
        });
        //弹窗上同意的点击事件
        Button doOk_exit = dialogLayout.findViewById(R.id.dialog_yes);
        doOk_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Accepting from this dialog repeats the main dialog's accept sequence.
                saveysxydata(true);
                if (exitAlert != null) {
                    exitAlert.dismiss();
                }
                try {
                    initXiaomi();
                    MiCommplatform.getInstance().onUserAgreed(mActivity);//同意隐私协议
                    loginXiaomi();
                } catch (Exception e) {
                    goPage();
                    e.printStackTrace();
                }
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"显示用户隐私协议弹窗>>  同意隐私政策继续游戏");
            }
        });
        builder.setView(dialogLayout);
        exitAlert = builder.show();
        exitAlert.setCanceledOnTouchOutside(false);
        // 获取手机方向，1代表竖屏
        int direction = JNIHelper.getScreenOrientation(mActivity);
        if (direction != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            exitAlert.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(mActivity, 350.0F));
        }
    }
    //登陆小米账号
    public void loginXiaomi() {
        try {
            // If the key is missing or paramJson is null, this log line throws first and the catch
            // moves on to the login.
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "登陆小米>>>>>" + paramJson.getInt("game_center_init") );
            // A positive value skips the account login. For example, game_center_init 1 goes
            // straight to SplashActivity, while 0 falls through to miLogin.
            if(paramJson.has("game_center_init") && paramJson.getInt("game_center_init")>0){
                goPage();
                return;
            }
        } catch (Exception e) {
        }
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "登陆小米>>>>>");
        MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo arg1) {
                // 0 opens SplashActivity, and -18006 only logs while a login is already in
                // progress. -102, -12 and every other code call loginXiaomi again, so a cancelled
                // or failed login reopens the login until it succeeds.
                switch (code) {
                    case 0:
                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "小米登陆成功！>>>>>");
                        goPage();
                        break;
                    case -102:
                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "小米登陆失败！>>>>>");
                        loginXiaomi();
                        break;
                    case -12:
                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "小米取消登录！>>>>>");
                        loginXiaomi();
                        break;
                    case -18006:
                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "登录操作正在进行中！>>>>>");
                        break;
                    default:
                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "小米登陆失败！>>>>>");
                        loginXiaomi();
                        break;
                }
            }
        });
    }
    //初始化小米广告
    public void initXiaomi() {
        // Initializes the ad SDK with adConfig.app_id and the app name, with debug and staging
        // off. Both callbacks only log, and the caller moves on to login without waiting for them.
        MiMoNewSdk.init(
                this.getApplicationContext(),
                adConfig.app_id, // 填写应用信息
                getApplicationContext().getString(R.string.app_name),
                new MIMOAdSdkConfig.Builder()
                        .setDebug(false)     // 测试模式开关，true：打开，false：关闭
                        .setStaging(false)    // 切换到预发环境开关，true：预发，false：线上
                        .build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "MiMoNewSdk.init  succes");
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "MiMoNewSdk.init  onFailed");
                    }
                });
    }

    //保存隐私协议状态
    public void saveysxydata(boolean flag) {
        // Consent is stored in the "ysxy_config" file under the key "isMarried". commit writes
        // synchronously, so the value is on disk before the SDK calls that follow.
        sPreferences = getSharedPreferences("ysxy_config", MODE_PRIVATE);
        editor = sPreferences.edit();
        editor.putBoolean("isMarried", flag);
        editor.commit();
    }

    //判断隐私协议状态
    public boolean getysxydata() {
        sPreferences = getSharedPreferences("ysxy_config", MODE_PRIVATE);
        // A missing key reads as false, which counts as no consent.
        return sPreferences.getBoolean("isMarried", false);
    }
}
