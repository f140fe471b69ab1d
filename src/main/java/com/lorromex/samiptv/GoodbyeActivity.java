/*
 * Shows a goodbye screen: the root fades in over 300 ms while the logo grows from 30% to full size
 * over 600 ms with an overshoot. A task is posted to run 1600 ms later. Pressing any key cancels
 * it and closes the task at once, and onDestroy also drops it.
 */
package com.lorromex.samiptv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Écran d'au revoir : fondu de l'écran et zoom du logo, puis tâche différée.
 * Tout appui de touche termine la tâche immédiatement.
 */
public final class GoodbyeActivity extends AppCompatActivity {

    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_goodbye);

        View root = findViewById(R.id.root_goodbye);
        root.setAlpha(0f);
        root.animate().alpha(1f).setDuration(300).start();
        View logo = findViewById(R.id.iv_goodbye_logo);
        logo.setScaleX(0.3f);
        logo.setScaleY(0.3f);
        logo.animate().scaleX(1f).scaleY(1f).setDuration(600)
                .setInterpolator(new OvershootInterpolator(2.5f)).start();
        // The delayed task runs after both animations have finished.
        handler.postDelayed(this::finishAndRemoveTask, 1600);
    }

    @Override
    public void onDestroy() {
        // Removes every pending callback so the delayed task cannot fire after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The pending task is dropped before closing so it cannot also run. Returning true
        // consumes every key, whatever its code.
        handler.removeCallbacksAndMessages(null);
        finishAndRemoveTask();
        return true;
    }
}
