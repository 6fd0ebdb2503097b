/*
 * Robolectric tests of BootReceiver: a boot broadcast should launch the FireMonkey native activity
 * after an 8-second delay, other actions launch nothing, and a refused launch logs one error
 * without retrying. Delayed work is triggered by advancing the main looper's clock.
 */
package com.dralatra.HisPos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    private void receive(String action) {
        new BootReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(action));
        // Sixty seconds is far past the 8-second delay, so any delayed start or retry has already
        // run when the caller checks.
        looper.idleFor(Duration.ofSeconds(60));
    }

    @Test
    public void bootStartsMainActivityAfter8Seconds() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // 7999 ms then 1 ms brackets the delay: nothing may start just before 8000 ms, and the
        // activity must be there exactly at it.
        looper.idleFor(Duration.ofMillis(7999));
        assertNull(app.getNextStartedActivity());
        looper.idleFor(Duration.ofMillis(1));
        Intent started = app.getNextStartedActivity();
        assertEquals("com.dralatra.HisPos/com.embarcadero.firemonkey.FMXNativeActivity",
                started.getComponent().flattenToString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
        assertTrue(started.getBooleanExtra("BOOT_AUTOSTART", false));
    }

    @Test
    public void otherActionStartsNothing() {
        receive(Intent.ACTION_SCREEN_ON);
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void refusedLaunchIsLoggedOnceAndNotRetried() {
        // Starting an activity that the test manifest cannot resolve now fails, so the launch is
        // refused.
        app.checkActivities(true);
        receive(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(1, ShadowLog.getLogsForTag("HisPos_BootReceiver").stream()
                .filter(l -> l.type == Log.ERROR).count());
    }
}
