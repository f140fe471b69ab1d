/*
 * Checks under Robolectric that the focus listener lifts a view to elevation 24 when it gains
 * focus and sets it back to 0 when focus leaves.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FocusScaleListenerTest {
    @Test
    public void focusRaisesTheViewAndBlurLowersIt() {
        View view = new View(RuntimeEnvironment.getApplication());
        FocusScaleListener listener = new FocusScaleListener(2f);
        listener.onFocusChange(view, true);
        // A delta of 0 means the elevation must be exactly 24, not merely close to it.
        assertEquals(24f, view.getElevation(), 0f);
        listener.onFocusChange(view, false);
        assertEquals(0f, view.getElevation(), 0f);
    }
}
