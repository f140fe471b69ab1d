/*
 * Shows a download's progress on a bar and a size label. invoke builds a copy through create, runs invokeSuspend with
 * Unit.INSTANCE and returns Unit.INSTANCE. invokeSuspend marks the bar indeterminate for a negative percentage and
 * otherwise sets it, then writes the downloaded size in Mo, adding the total when one is known.
 */
package app.guide;

import android.widget.ProgressBar;
import android.widget.TextView;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

public final class ProgressUpdateJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ProgressBar bar;
    public final int percent;
    public final TextView sizeText;
    public final Ref.LongRef downloaded;
    public final long total;

    public ProgressUpdateJob(ProgressBar bar, int percent, TextView sizeText, Ref.LongRef downloaded, long total, Continuation completion) {
        super(2, completion);
        this.bar = bar;
        this.percent = percent;
        this.sizeText = sizeText;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        CoroutineScope scope = (CoroutineScope) receiver;
        ProgressUpdateJob job = (ProgressUpdateJob) create(scope, (Continuation) completion);
        Unit unitValue = Unit.INSTANCE;
        job.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // create copies the holder reference, so the new job reads the same Ref.LongRef whose element is checked
        // when invokeSuspend runs.
        Ref.LongRef downloaded = this.downloaded;
        long total = this.total;
        return new ProgressUpdateJob(this.bar, this.percent, this.sizeText, downloaded, total, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // A negative percentage means the total size is unknown
        int percent = this.percent;
        this.bar.setIndeterminate(percent < 0);
        if (percent >= 0) {
            this.bar.setProgress(percent);
        }
        // Integer division by 1048576 (1024 × 1024) truncates: 5767168 bytes, 5.5 times that,
        // shows 5 Mo.
        String text = (this.downloaded.element / 1048576) + " Mo";
        // A total of 0 or less leaves the second part out; a total of 10485760 with 5767168
        // downloaded shows 5 Mo / 10 Mo.
        if (this.total > 0) {
            text = text + " / " + (this.total / 1048576) + " Mo";
        }
        this.sizeText.setText(text);
        return Unit.INSTANCE;
    }
}
