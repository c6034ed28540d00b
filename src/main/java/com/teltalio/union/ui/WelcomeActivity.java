/*
 * Shows a full-screen splash while a fixed timer and a system-config request run at the same time.
 * Each of the two, when it finishes, calls end(), and only the second call opens MainActivity and
 * closes the splash. This means the splash stays up for at least minTime and until the config call
 * returns, whether that call succeeds or fails.
 */
package com.teltalio.union.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;

import com.teltalio.bean.union.ForcePromotionBean;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.application.AsyncServer;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseRequestPermissionActivity;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.NumberProgressBar;
import com.teltalio.util.LogUtil;

import org.json.JSONObject;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseRequestPermissionActivity {
    private ForcePromotionBean forcePromotionBean;
    /**
     * Milliseconds. It is also used as the tick interval, so the timer does nothing until
     * onFinish.
     */
    final private int minTime = 2000;//停留的时间
    /**
     * It is false until the first of the two finishers calls end(), then true until the second
     * call.
     */
    private boolean isEnd = false;

    private CountDownTimer timer = null;


    @Override
    protected int getLayoutId() {
        return R.layout.welcome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are set before super.onCreate because Android requires
        // requestWindowFeature to be called before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        NumberProgressBar.setWindowStatusBarColor(this, R.color.color_button_bg);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        timer = new MyCounter(minTime, minTime);
        timer.start();

        initSystemConfig();
    }

    CustomerAsyncTask task = null;

    private void initSystemConfig() {
        // The task is built only once per activity instance, and later calls only run it again.
        if (task == null) {
            task = new CustomerAsyncTask(this) {
                Response res;

                @Override
                public void doInBack() {
                    res = new UnionApi(WelcomeActivity.this, UnionApplication.baseUrl,
                            UnionApplication.getUserAccount(),
                            UnionApplication.getBusinessAreaAccountID()).getSystemConfig();
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    // Both branches call end(), so a failed config request still lets the splash
                    // finish; on failure nothing is saved.
                    if (res.flag == Response.FLAG.FAIL) {
                        LogUtil.log("SystemConfig", "error-----" + res.errorMessage);

                        WelcomeActivity.this.end();
                        
                    } else {

                        LogUtil.log("SystemConfig", "SystemConfig-----" + res.data);

                        // The config is saved before end() so that it is already stored if this is
                        // the call that opens MainActivity.
                        UnionApplication.onSaveSystemConfig((JSONObject) res.data);


                        WelcomeActivity.this.end();
                    }

                }
            };
        }
        task.excute();
    }

    class MyCounter extends CountDownTimer {

        public MyCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            end();

        }

    }


    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from calling end() after the activity has been destroyed.
        timer.cancel();
        super.onDestroy();
    }

    // Opens the main screen once both the timer and the config request have finished
    private void end() {
        // The lock makes the check and the flip of isEnd one step. For example, if the timer calls
        // end() first, isEnd becomes true; when the config callback calls end() next, it sees
        // true, resets the flag and starts MainActivity.
        synchronized (this) {
            if (isEnd) {
                isEnd = false;
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();

            } else {
                isEnd = true;
            }
        }
    }

    private AsyncServer.AsyncServerListener mAsyncServerListener = new AsyncServer.AsyncServerListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onError(String s) {
            end();
        }

        @Override
        public void onCompelete() {
            end();
        }
    };


}
