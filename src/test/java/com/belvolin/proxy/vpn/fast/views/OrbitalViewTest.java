/*
 * Renders OrbitalView into a 400×400 bitmap under Robolectric's native graphics and reads the
 * centre pixel to tell the red lock from the green one. Main-looper time is advanced to finish
 * animations. Disconnect also depends on a real-time Timer, so that wait sleeps as well. The tests
 * check the state changes and their callbacks, a state set before layout, which taps count as
 * clicks, and that a LockDisk draws around its new centre after setBounds.
 */
package com.belvolin.proxy.vpn.fast.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belvolin.proxy.vpn.fast.views.orbital.LockDisk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrbitalViewTest {
    /**
     * These colours are the pixel values expected at the centre of each lock image.
     */
    private static final int RED = 0xFFE05252;    // ic_lock_disconnected
    private static final int GREEN = 0xFF3CC47C;  // ic_lock_connected

    private OrbitalView view;

    @Before
    public void setUp() {
        view = new OrbitalView(RuntimeEnvironment.getApplication());
        // Only measured here; each test picks when layout happens, and one test relies on a state
        // being set before it.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
    }

    private void layout() {
        view.layout(0, 0, 400, 400);
    }

    /**
     * Draws the whole view into a fresh bitmap and samples its middle pixel, 200,200.
     */
    private int centre() {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(200, 200);
    }

    /**
     * Advances the main looper's fake clock, running any animation frames and delayed posts that
     * fall due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void connectAndDisconnectSwitchTheLockAndCallBackWhenTheAnimationEnds() {
        layout();
        // Starting from reset then showDisconnected gives a known red lock before the animation.
        view.reset();
        view.showDisconnected();
        assertEquals(RED, centre());

        AtomicInteger connected = new AtomicInteger();
        view.playConnectedAnim(connected::incrementAndGet);
        assertEquals("the lock stays closed while the 5 s turn runs", 0, connected.get());
        assertEquals(RED, centre());
        // 5500 ms covers the 5 s turn, so the callback has run once and the lock is green.
        idle(5500);
        assertEquals(1, connected.get());
        assertEquals(GREEN, centre());

        AtomicInteger disconnected = new AtomicInteger();
        view.playDisconnectAnim(disconnected::incrementAndGet);
        // The sweep tasks run on a java.util.Timer in real time; disconnect waits for the
        // connected sweep to finish, then plays its 3.2 s turn.
        for (int i = 0; i < 100 && disconnected.get() == 0; i++) {
            idle(100);
            // The real sleep lets the Timer thread advance; each round also idles the looper for
            // 100 ms, for at most 100 rounds.
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertEquals(1, disconnected.get());
        assertEquals(RED, centre());
    }

    @Test
    public void aStateSetBeforeLayoutIsShownAfterItWithoutTheAnimation() {
        AtomicInteger calls = new AtomicInteger();
        // Called before layout, so the state is stored and shown once laid out, but the listener
        // is never called.
        view.playConnectedAnim(calls::incrementAndGet);
        layout();
        assertEquals(GREEN, centre());
        idle(6000);
        assertEquals("the listener of a call made before layout is dropped", 0, calls.get());
    }

    @Test
    public void onlyTouchesInsideTheOuterRingAreClicks() {
        layout();
        view.showDisconnected();
        view.setOnClickListener(v -> { });

        // The corner point, 395,395, is outside the outer ring, while 200,120 lies 80 px above the
        // centre and inside it.
        assertFalse("outside the outer ring", tap(395, 395));
        assertTrue(tap(200, 120));

        view.showWaiting();
        assertFalse("the waiting state ignores taps", tap(200, 200));
    }

    @Test
    public void aRingGivenNewBoundsDrawsAroundTheNewCentre() {
        // Built with its own bounds, so drawing at 200,200 after setBounds shows it moved to the
        // new centre.
        LockDisk disk = new LockDisk(0, 20, 100, 100);
        disk.setColor(RED);
        disk.setBounds(400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        disk.draw(new Canvas(bitmap));
        assertEquals(RED, bitmap.getPixel(200, 200));
        // A pixel value of 0 is fully transparent, so nothing was drawn around the old centre.
        assertEquals("nothing left at the old centre", 0, bitmap.getPixel(50, 50));
    }

    /**
     * Sends only an ACTION_DOWN; the boolean returned by onTouchEvent is what the tests read as
     * the tap being taken as a click.
     */
    private boolean tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        return view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    }
}
