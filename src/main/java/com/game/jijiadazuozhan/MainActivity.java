/*
 * Hosts a WebView game and connects it to a login and payment SDK reached through IGPApi. onCreate
 * allows one live instance through the static isFront flag, then either shows ShowAgreementDialog
 * on first launch or calls initWebView and initSDK directly. A successful SDK init leads to login,
 * whose callback stores the uin and token in GameData and posts them to GameData.signUrl on a
 * background thread; a retCode of 0 then calls startGame, which loads the game URL. From then on
 * the page drives the SDK through callJavaFunc, and callJsFunc sends calls back into the page.
 */
package com.game.jijiadazuozhan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.veltevio.sdk.access.Callback;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private static final String TAG = "JIJIA";
    ImageButton startBtn;//开始游戏按钮
    WebView webView;//游戏展示页面
    ImageView bgImg;//背景页面

    private IGPApi mIGPApi;
    // SDK 回调使用的Activity,Context
    private Activity mActivity;
    private Context mContext;

    private static String accessToken;
    private static String authorizeCode;
    private static String uid;
    private static String userName;
    /**
     * Static, so it outlives any one instance. It is set true in onCreate and onActivityResult and
     * cleared in onDestroy only by the instance that did the setup, so a second instance created
     * while the first is alive finishes itself at once.
     */
    private static boolean isFront;//MainActivity是否已启动且未销毁


    /**
     * Divides the millisecond clock by 1000 and keeps whole seconds as a decimal string, e.g.
     * 1700000000123 ms gives "1700000000".
     */
    public static String unixTimeString() {
        try {
            return String.valueOf(System.currentTimeMillis() / 1000L);
        } catch (Exception e) {
            e.printStackTrace();
            return "20200220";
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xFF stops
     * negative bytes from sign-extending, so the byte -1 gives "ff" and {0x0A, 0x10} gives "0a10".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[2 * bytes.length];
        char[] HEX_ARRAY = "0123456789abcdef".toCharArray();
        for (int j = 0; j < bytes.length; ++j) {
            int v = bytes[j] & 0xFF;
            chars[j * 2] = HEX_ARRAY[v >>> 4];
            chars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }

        return new String(chars);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to be called before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View decorView = getWindow().getDecorView();
        //隐藏虚拟按键，并且全屏
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                hideBottomUI(getWindow().getDecorView());
            }
        });
        // Another instance is still live, so this one closes before it inflates the layout or
        // starts the SDK. It never sets mActivity, which keeps its onDestroy from clearing
        // isFront.
        if (isFront) {
            this.finish();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideBottomUI(decorView);
        // The layout and view ids are looked up by name at runtime with getIdentifier rather than
        // through R constants.
        setContentView(getResources().getIdentifier("activity_main", "layout", getPackageName()));
        mContext = this;
        mActivity = this;
        isFront = true;

        // The agreement flag is read from a private SharedPreferences file. It stays false until
        // the user taps agree, so the dialog comes back on every launch until then.
        SharedPreferences sp = getSharedPreferences(GameData.LAUNCH_GAME_SP_NAME, MODE_PRIVATE);
        boolean launchGame = sp.getBoolean(GameData.LAUNCH_INIT_PROTOCOL_AGREE, false);
        //判断安装后是否已经显示过协议
        if (!launchGame) {
            ShowAgreementDialog dialog = new ShowAgreementDialog(this);
            dialog.show();
            // Clicks can only reach this listener after show() has built the dialog's buttons, so
            // setting it after show() is early enough.
            dialog.setOnBtnClickListener(type -> {
                if (type == ShowAgreementDialog.AGREE_BTN_CLICK) {
                    dialog.dismiss();
                    // commit() writes synchronously, so the flag is saved before the WebView and
                    // SDK start.
                    sp.edit().putBoolean(GameData.LAUNCH_INIT_PROTOCOL_AGREE, true).commit();
                    initWebView();
                    initSDK();
                } else if (type == ShowAgreementDialog.NOT_AGREE_BTN_CLICK) {
                    dialog.dismiss();
                    // Declining finishes the activity and then kills this app's own process.
                    finish();
                    int pId = android.os.Process.myPid();
                    if (pId != 0) {
                        android.os.Process.killProcess(pId);
                    }
                }
            });
        } else {
            initWebView();
            initSDK();
        }
    }

    /**
     * Asks for layout behind the bars and hides both the status bar and the navigation bar. From
     * KitKat on, IMMERSIVE_STICKY lets the bars show briefly after a swipe and hide again. Older
     * versions only get LOW_PROFILE, which dims the bars.
     */
    public static void hideBottomUI(View view) {

        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        view.setSystemUiVisibility(uiFlags);
    }

    /**
     * 初始化web页面
     */
    private void initWebView() {
        // Runs from onCreate and again from onActivityResult. Each call looks up the views again
        // and reattaches the clients and the bridge.
        webView = findViewById(getResources().getIdentifier("webView", "id", getPackageName()));
        bgImg = findViewById(getResources().getIdentifier("bgImg", "id", getPackageName()));
        // Exposes this activity to page scripts under the name js2java. Only methods marked
        // @JavascriptInterface can be reached, which here means the two callJavaFunc overloads.
        webView.addJavascriptInterface(this, "js2java");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The background image covers the WebView until the first page finishes loading.
                // After that it is removed and never shown again.
                bgImg.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

        });

        WebSettings ws = webView.getSettings();
        // The game page and the js2java bridge need JavaScript to be enabled, and DOM storage
        // gives the page local storage.
        ws.setJavaScriptEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setDomStorageEnabled(true);
    }

    /**
     * 初始化sdk
     */
    private void initSDK() {
        Log.i(TAG, "Init SDK");
        // The IGPApi arrives asynchronously. login, logout, exit, pay and submitRoleInfo all
        // dereference mIGPApi, so they require this callback to have run first.
        GPApiFactory.getGPApiForMarshmellow(this, new Callback() {
            @Override
            public void onCallBack(IGPApi arg) {
                mIGPApi = arg;
                // initSdk reports back through initObsv, which chooses between logging in straight
                // away and showing the start button.
                mIGPApi.initSdk(mContext, "YOUR_APP_ID", "YOUR_APP_KEY", initObsv);
                arg.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    @Override
                    public void onSdkLogout() {

                    }

                    @Override
                    public void onSdkSwitchAccount() {

                    }
                });
            }
        });

    }

    /**
     * sdk 登陆
     */
    private void login() {
        // The result arrives in loginCallback. On success it continues with accessUserInfo and
        // then startGame.
        mIGPApi.login(mContext, loginCallback);
    }

    /**
     * sdk登出
     */
    private void logout() {
        mIGPApi.logout();
    }

    /**
     * 切换账号
     */
    public void switchingAccount() {
    }

    /**
     * sdk退出
     */
    private void exit() {
        // exitCallback finishes the activity when the SDK reports back.
        mIGPApi.exit(exitCallback);
    }

    /**
     * 支付
     */
    private void pay(String _orderInfo) {

        // Expects JSON text with item_id, money, name, desc and order_id. A missing key or
        // non-JSON text throws JSONException, which is logged, and no purchase starts. The player
        // and server fields come from whatever the last "submit" call stored in
        // GameData.gameRoleInfo.
        try {
            JSONObject orderInfo = new JSONObject(_orderInfo);

            GPSDKGamePayment payment = new GPSDKGamePayment();
            payment.mPlayerId = GameData.gameRoleInfo.getRoleId();//角色id
            payment.mCurrentActivity = this;
            payment.mPlayerNickName = GameData.gameRoleInfo.getRoleName();//角色名称
            payment.mItemCount = 1;
            payment.mItemId = orderInfo.getString("item_id");
            // money is read as an int, formatted with "#.00" and parsed back to a float, so 6
            // becomes "6.00" and then 6.0. That same number is used as both the price and the
            // original price.
            float fenMoney = orderInfo.getInt("money");
            DecimalFormat df = new DecimalFormat("#.00");
            String price = df.format(fenMoney);
            payment.mItemPrice = Float.parseFloat(price);
            payment.mItemName = orderInfo.getString("name");
            payment.mItemOrigPrice = Float.parseFloat(price);//原价
            payment.mPaymentDes = orderInfo.getString("desc");
            payment.mServerId = GameData.gameRoleInfo.getServerId();//服务器id
            payment.mServerName = GameData.gameRoleInfo.getServerName();//服务器名称
            payment.mSerialNumber = orderInfo.getString("order_id");//商户订单号
            payment.mRate = 10.f;//游戏币比率
            mIGPApi.buy(payment, payCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用回调传回的userId和token调新接口获取用户信息
     */
    public void accessUserInfo() {
        // The network call runs on a new thread because Android does not allow network access on
        // the main thread. Its results go back to the UI through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "accessUserInfo");

                try {
                    URL url = new URL(GameData.signUrl);

                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setUseCaches(false);
                    con.setInstanceFollowRedirects(true);
                    // Waits up to 15 s to connect and up to 60 s to read the response.
                    con.setConnectTimeout(15000);
                    con.setReadTimeout(60000);
                    con.setDoOutput(true);
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    con.connect();
                    //使用POST方式传递请求参数,
                    PrintWriter writer = new PrintWriter(con.getOutputStream());
                    // The request body is the JSON text with user_id and token, written as it is
                    // to the output stream.
                    JSONObject params = new JSONObject();
                    params.put("user_id", GameData.gameRoleInfo.getUserId());
                    params.put("token", GameData.token);
                    writer.print(params.toString());
                    writer.flush();
                    writer.close();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuffer jsonString = new StringBuffer("");
                    String tempStr = "";
                    while ((tempStr = reader.readLine()) != null) {
                        jsonString.append(new String(tempStr.getBytes(), "utf-8"));
                    }

                    String responseStr = jsonString.toString();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject resJson = new JSONObject(responseStr);
                                // A missing retCode defaults to 1, so only an explicit 0 starts
                                // the game. Any other code, unparsable JSON, or an exception on
                                // the network thread shows the same login-failed toast.
                                int retCode = resJson.optInt("retCode", 1);
                                if (retCode == 0) {
                                    startGame();
                                } else {
                                    Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    reader.close();
                    con.disconnect();

                } catch (Exception e) {

                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_LONG).show());
                }
            }
        }).start();
    }

    /**
     * 上传角色信息的回调
     */
    IGPUploadPlayerInfoObsv infoObsv = new IGPUploadPlayerInfoObsv() {
        @Override
        public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
        }
    };


    /**
     * Copies the role data last stored by GameData.setRoleInfo into a GPSDKPlayerInfo and uploads
     * it. The level is turned into a string. A balance of the text "undefined" becomes 0; any
     * other balance must parse as a float, or parseFloat throws NumberFormatException.
     */
    private void submitRoleInfo() {
        GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
        playerInfo.mGameLevel = GameData.gameRoleInfo.getRoleLevel() + "";
        playerInfo.mBalance = GameData.gameRoleInfo.getBalance().equals("undefined") ? 0 : Float.parseFloat(GameData.gameRoleInfo.getBalance());
        //玩家游戏内VIP等级
        playerInfo.mGameVipLevel = GameData.gameRoleInfo.getVipLevel();
        //角色id
        playerInfo.mPlayerId = GameData.gameRoleInfo.getRoleId();
        //玩家所属服务器id
        playerInfo.mServerId = GameData.gameRoleInfo.getServerId();
        //玩家所属服务器名称
        playerInfo.mServerName = GameData.gameRoleInfo.getServerName();
        //角色名称
        playerInfo.mPlayerNickName = GameData.gameRoleInfo.getRoleName();
        //帮派名称
        playerInfo.mPartyName = "";
        mIGPApi.uploadPlayerInfo(playerInfo, infoObsv);
    }

    /**
     * 加入qq群
     *
     * @param groupKey 群key
     * @return true 能够加入群; false 不能加入群
     */
    public boolean joinQQGroup(String groupKey) {
        // Appends groupKey to a fixed deep-link URL. If no installed app handles the link,
        // startActivity throws and the method returns false. callJavaFunc ignores the return
        // value.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + groupKey));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * 登陆前获取登陆页背景图
     */
    public void getLoginImg() {
    }

    /**
     * 登陆前获取登陆页LOGO
     */
    public void getLogoImg() {
    }

    /**
     * 获取uid
     */
    public String getUid() {
        return uid;
    }


    /**
     * 暂无此功能
     */
    public void showMovie() {
    }

    /**
     * 点击开始按钮进入游戏
     */
    private void startGame() {
        // Hides the start button, calls GameData.initProps, and then builds the game URL from
        // GameData fields. The t parameter carries the current time in milliseconds, so each load
        // has a different URL.
        startBtn = findViewById(getResources().getIdentifier("startBtn", "id", getPackageName()));
        startBtn.setVisibility(View.INVISIBLE);
        GameData.initProps(getApplicationContext());
        String castUrl = GameData.gameUrl + "?t=" + System.currentTimeMillis() + "&user_id=" + GameData.userId +
                "&token=" + GameData.token + "&channel=" + GameData.channelId + "&package=" + getPackageName() +
                "&gameid=" + GameData.gameId + "&cid=" + GameData.cid + "&fromId=" + GameData.fromId + "&site=" + GameData.site + "&aid=" + GameData.aid;
        Log.d("startgame", castUrl);
        webView.loadUrl(castUrl);
    }

    /**
     * 调用js函数
     *
     * @param type
     */
    private void callJsFunc(String type) {
        callJsFunc(type, null);
    }

    /**
     * 调用js函数
     *
     * @param type  函数名
     * @param param 参数
     */
    private void callJsFunc(final String type, final String param) {
        // Builds a javascript: URL that calls java2js.callJsFunc in the page, with the arguments
        // wrapped in single quotes. It is posted to the UI thread because the WebView must be used
        // there. An empty type sends nothing, and a null or empty param selects the one-argument
        // form.
        if (!TextUtils.isEmpty(type)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(param)) {
                        webView.loadUrl("javascript:java2js.callJsFunc('" + type + "')");
                    } else {
                        webView.loadUrl("javascript:java2js.callJsFunc('" + type + "','" + param + "')");
                    }
                }
            });
        }
    }

    /**
     * js调用java函数
     *
     * @param type
     */
    @JavascriptInterface
    public void callJavaFunc(final String type) {
        // The one-argument call from the page is passed on with a null param.
        callJavaFunc(type, null);
    }

    /**
     * js调用java函数
     *
     * @param type
     * @param param
     */
    @JavascriptInterface
    public void callJavaFunc(final String type, final String param) {
        // JavaScript interface calls arrive on a WebView background thread, so the work is posted
        // to the UI thread. An empty type is dropped before posting, and unknown types fall
        // through the switch and do nothing. "pay" and "submit" expect param to be JSON, and
        // "submit" stores it with GameData.setRoleInfo before the upload reads it.
        if (!TextUtils.isEmpty(type)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case "login":
                            login();
                            break;
                        case "logout":
                            logout();
                            break;
                        case "exit":
                            exit();
                            break;
                        case "pay":
                            pay(param);
                            break;
                        case "submit":
                            GameData.setRoleInfo(param);
                            submitRoleInfo();
                            break;
                        case "showMovie":
                            showMovie();
                            break;
                        case "printJSLog":
                            printJSLog(param);
                            break;
                        case "joinQQGroup":
                            joinQQGroup(param);
                            break;
                        case "getLoginImg":
                            getLoginImg();
                            break;
                        case "getLogoImg":
                            getLogoImg();
                            break;
                    }
                }
            });
        }
    }

    /**
     * js打印日志
     *
     * @param log
     */
    private void printJSLog(String log) {
        // Log lines from the page go to logcat under the tag EgretJS.
        Log.i("EgretJS", log);
    }

    /**
     * When the error code is 0 and a login session already exists, login runs at once. Otherwise
     * the start button is shown and login waits for a tap. A nonzero code is only logged.
     */
    IGPSDKInitObsv initObsv = new IGPSDKInitObsv() {
        @Override
        public void onInitFinish(GPSDKInitResult gSdkInitResult) {
            if (gSdkInitResult.mInitErrCode == 0) {
                if (mIGPApi.isLogin()) {
                    login();
                } else {
                    startBtn = findViewById(getResources().getIdentifier("startBtn", "id", getPackageName()));
                    startBtn.setVisibility(View.VISIBLE);
                    startBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            login();
                        }
                    });
                }
            }
            Log.i(TAG, gSdkInitResult.mInitErrCode + "");
        }
    };
    /**
     * On mErrCode 0, the SDK's uin and token are stored in GameData and in the role info, then
     * checked by accessUserInfo. Other codes are ignored, so a visible start button can still be
     * tapped to try again.
     */
    IGPUserObsv loginCallback = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult result) {
            if (result.mErrCode == 0) {
                GameData.userId = mIGPApi.getLoginUin();
                GameData.gameRoleInfo.setUserId(GameData.userId);
                GameData.token = mIGPApi.getLoginToken();
                accessUserInfo();
            }
        }
    };
    IGPExitObsv exitCallback = new IGPExitObsv() {
        @Override
        public void onExitFinish(GPExitResult result) {
            MainActivity.this.finish();
        }
    };
    /**
     * Codes 0, 4 and 1000 show the success, cancel and failure toasts. Any other code shows
     * nothing.
     */
    IGPPayObsv payCallback = new IGPPayObsv() {
        @Override
        public void onPayFinish(GPPayResult result) {
            if(result.mErrCode==0){
                Toast.makeText(MainActivity.this,"支付成功",Toast.LENGTH_LONG).show();
            }else if(result.mErrCode==4){
                Toast.makeText(MainActivity.this,"支付取消",Toast.LENGTH_LONG).show();
            }else if(result.mErrCode==1000){
                Toast.makeText(MainActivity.this,"支付失败",Toast.LENGTH_LONG).show();
            }
        }
    };


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // webView stays null until initWebView runs, which on first launch waits for the
        // agreement. That is why the lifecycle methods check it for null.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance that finished setup clears the shared flag, so destroying a duplicate
        // leaves the live instance marked as present.
        if (mActivity == this)
            isFront = false;
        if (webView != null)
            webView.destroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on any activity result, whatever the request or result code. It reattaches the
        // WebView, starts the SDK again, and marks this instance as live again.
        mContext = this;
        mActivity = this;
        initWebView();
        initSDK();
        isFront = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {

        super.onPause();
        if (webView != null)
            webView.onPause();
    }

    /**
     * 返回键重写为退出游戏
     */
    @Override
    public void onBackPressed() {
        // The back key opens a confirmation dialog. Only the positive button finishes the
        // activity; the negative button just closes the dialog.
        new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出游戏？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        }).setNegativeButton("取消", null).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown");
        // Only the first down event of the back key is consumed and sent to the same confirmation.
        // Repeats from a held key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            Log.i(TAG, "ActionType.QUIT");
            onBackPressed();
            return true;
        }else
            return super.onKeyDown(keyCode, event);
    }
}
