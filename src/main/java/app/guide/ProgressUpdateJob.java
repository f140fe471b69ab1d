/*
 * Shows a download's progress on a bar and a size label. f builds a copy through j, runs k with
 * c2.g_2.c and returns c2.g_2.c. k marks the bar indeterminate for a negative percentage and
 * otherwise sets it, then writes the downloaded size in Mo, adding the total when one is known.
 */
package app.guide;

import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressUpdateJob extends h2.i implements n2.p_2 {
    public final ProgressBar bar;
    public final int unit;
    public final TextView view;
    public final o2.m_2 progress;
    public final long total;

    public ProgressUpdateJob(ProgressBar progressBar, int percent, TextView textView, o2.m_2 downloaded, long total, f2.d_2 completion) {
        super(2, completion);
        this.bar = progressBar;
        this.unit = percent;
        this.view = textView;
        this.progress = downloaded;
        this.total = total;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        t2.w_2 scope = (t2.w_2) obj;
        ProgressUpdateJob job = (ProgressUpdateJob) j((f2.d_2) obj2, scope);
        c2.g_2 unitValue = c2.g_2.c;
        job.k(unitValue);
        return unitValue;
    }

    @Override
    public final f2.d_2 j(f2.d_2 completion, Object obj) {
        // j copies the holder reference, so the new job reads the same o2.m_2 whose h is checked
        // when k runs.
        o2.m_2 downloaded = this.progress;
        long total = this.total;
        return new ProgressUpdateJob(this.bar, this.unit, this.view, downloaded, total, completion);
    }

    @Override
    public final Object k(Object obj) {
        J2.d_2.J(obj);
        // A negative percentage means the total size is unknown
        int percent = this.unit;
        this.bar.setIndeterminate(percent < 0);
        if (percent >= 0) {
            this.bar.setProgress(percent);
        }
        // Integer division by 1048576 (1024 × 1024) truncates: 5767168 bytes, 5.5 times that,
        // shows 5 Mo.
        String string = (this.progress.h / 1048576) + " Mo";
        // A total of 0 or less leaves the second part out; a total of 10485760 with 5767168
        // downloaded shows 5 Mo / 10 Mo.
        if (this.total > 0) {
            string = string + " / " + (this.total / 1048576) + " Mo";
        }
        this.view.setText(string);
        return c2.g_2.c;
    }
}
