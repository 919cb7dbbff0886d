/*
 * Start-up screen that waits 500 ms, then opens AppActivity with no transition animation and
 * finishes itself so Back does not return to it.
 */
package org.cocos2dx.javascript.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AppActivity;

public class StartUpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so it hands off to the Handler,
                // which runs on the main thread that created the activity; cancel then ends the
                // timer thread after this single use.
                mDelayInitHandler.sendEmptyMessage(0);
                timer.cancel();
            }
        }, 500);
    }

    Handler mDelayInitHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {

            Intent intent = new Intent(StartUpActivity.this, AppActivity.class);
            startActivity(intent);

            StartUpActivity.this.overridePendingTransition(0, 0);

            finish();
        }
    };
}
