/*
 * Shows a five-second countdown splash, then opens MainActivity after giving the application a
 * chance to show an app open ad. onCreate starts a CountDownTimer whose ticks update a text view.
 * When it finishes, it hands control to BootApp.showAdIfAvailable with startMainActivity as the
 * continuation, or opens MainActivity directly if no application instance exists.
 */
package com.galberix.watchtv;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    /**
     * Length in seconds; createTimer multiplies it by 1000 to get the timer's milliseconds.
     */
    private static final long COUNTER_TIME = 5;

    // Seconds left on the countdown
    private long secondsRemaining;

    // Cancelled in onDestroy, so a splash that is left or recreated opens nothing.
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set content view
        setContentView(R.layout.activity_splash);

        // Count down before moving on to the main screen
        createTimer(COUNTER_TIME);
    }

    private void createTimer(long time) {
        final TextView counterTextView = findViewById(R.id.timer);

        countDownTimer =
                new CountDownTimer(time * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Rounds the time left up to whole seconds: 4990 ms gives 4 + 1 = 5 and
                        // 990 ms gives 1, so a tick never shows 0.
                        secondsRemaining = ((millisUntilFinished / 1000) + 1);
                        counterTextView.setText("\u1780\u1798\u17d2\u1798\u179c\u17b7\u1792\u17b8\u1780\u17c6\u1796\u17bb\u1784\u178a\u17c6\u178e\u17be\u179a\u1780\u17b6\u179a\u178e\u17cd" + ": " + secondsRemaining);
                    }
                    @Override
                    public void onFinish() {
                        secondsRemaining = 0;
                        counterTextView.setText("\u179a\u17bd\u1785\u179a\u17b6\u179b\u17cb");
                        BootApp application = BootApp.getInstance();

                        // Without an application instance no ad can be shown, so the splash moves
                        // straight on.
                        if (application == null) {
                            startMainActivity();
                            return;
                        }

                        // Show the app open ad.
                        application.showAdIfAvailable(
                                SplashActivity.this,
                                () -> startMainActivity());
                    }
                };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    /** Start the MainActivity. */
    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish();
    }
}
