/*
 * Handles clicks on the activation screen, with the action code choosing the behaviour. Code 0
 * shows the keyboard, code 1 calls submit, and any other code starts an activation job. That last
 * path runs only while the activity's loading flag is false. Before starting, it hides the
 * keyboard and sets loading to true, so repeated clicks do nothing until loading is cleared.
 */
package app.ui;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.lorromex.samflix.ActivationActivity;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ActivationClickListener implements View.OnClickListener {
    public final ActivationActivity activity;
    public final int action;

    public ActivationClickListener(ActivationActivity activationActivity, int action) {
        this.action = action;
        this.activity = activationActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;

        ActivationActivity activationActivity = this.activity;
            switch (action) {
                case 0:
                    int showState = ActivationActivity.ZERO;
                    activationActivity.showKeyboard();
                    break;
                case 1:
                    int submitState = ActivationActivity.ZERO;
                    activationActivity.submit();
                    break;
                default:
                    if (!activationActivity.loading) {
                        activationActivity.hideKeyboard();
                        activationActivity.setLoading(true);
                        // A new ActivationJob with a null second argument is passed to t2.z_2.m
                        // along with the value from androidx.lifecycle.H_2.b for this activity.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activationActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ActivationJob(activationActivity, null));
                        break;
                    }
                    break;
            }
    }
}
