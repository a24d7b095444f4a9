/*
 * Draws a VPN connection indicator as nested spinning rings and stacked disks, and animates it
 * between waiting, connecting, connected and disconnected looks. Until the first layout, the
 * public show and play methods only record the requested state. buildRings then creates every ring
 * and disk from the view size, sets ready and replays that state through applyState. Once ready,
 * each state method clears the previous look, reconfigures rings and disks, and restarts the
 * spins. Segment sweeps run on a java.util.Timer thread while the UI thread draws, so the tasks
 * and buildRings lock on the view, and spinning tells the UI side that a sweep cycle is mid-way.
 */
package com.belvolin.proxy.vpn.fast.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.belvolin.proxy.vpn.fast.views.orbital.ArcRing;
import com.belvolin.proxy.vpn.fast.views.orbital.LockDisk;
import com.belvolin.proxy.vpn.fast.views.orbital.OrbitRing;
import com.belvolin.proxy.vpn.fast.views.orbital.ProgressArc;
import com.zalsafen.proxy.vpn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This view represents the VPN connection state with an orbital design.
 */
public class OrbitalView extends View {

	/**
	 * applyState shows CONNECTED and CONNECTED_TO_CONNECTING the same way, and also DISCONNECTED
	 * and DISCONNECTING.
	 */
	private static final int INIT = 0;
	private static final int WAITING = 1;
	private static final int DISCONNECTED = 2;
	private static final int CONNECTING = 3;
	private static final int CONNECTED = 4;
	private static final int CONNECTED_TO_CONNECTING = 5;
	private static final int DISCONNECTING = 6;

	/**
	 * One full turn, 2π. Other spin amounts are multiples of it: 150.79645 is 24 turns, 18.849556
	 * is 3 and 15.707964 is 2.5.
	 */
	private static final float FULL_SWEEP = 6.2831855F;
	private static final float RADIUS_COMPLETION_RATIO = 0.8F;

	/**
	 * Rings are null until the first layout; the public methods check ready before touching them.
	 */
	private OrbitRing outerRing;
	private ArcRing middleRing;
	private ArcRing innerRing;
	private ArcRing connectedRing;

	// INIT - 0
	// WAITING - 1
	// DISCONNECTED - 2
	// CONNECTING - 3
	// CONNECTED - 4
	// CONNECTED_TO_CONNECTING - 5
	// DISCONNECTING - 6
	private int state = INIT;

	/**
	 * buildRings fills this with four disks that shrink inwards. Indexes 0 to 2 are faint halos,
	 * which the sweep tasks pair with the inner ring segments of the same index, and the last disk
	 * is the solid one carrying the lock icon.
	 */
	private List<LockDisk> disks = new ArrayList<>();

	/**
	 * The timer thread writes this while a sweep still has segments to colour, and the UI thread
	 * reads it to postpone transitions, hence volatile.
	 */
	private volatile boolean spinning = false;
	/**
	 * Stays -1 until the first layout, which turns off the touch hit test.
	 */
	private int outerRadius = -1;

	/**
	 * A cancelled Timer cannot schedule again, so each sweep start creates a fresh one here.
	 */
	private Timer timer = new Timer();
	/**
	 * Created on the constructing thread, so the delayed retries run on that thread's looper.
	 */
	private Handler handler = new Handler();
	private AtomicBoolean ready = new AtomicBoolean(false);


	public OrbitalView(Context context) {
		this(context, null);
	}

	public OrbitalView(Context context, AttributeSet attribute) {
		super(context, attribute);
	}

	/**
	 * Sets the state of the connection to DISCONNECTED
	 */
	public void showDisconnected() {


			// Before layout only the state is stored, for applyState to replay.
			if (!ready.get()) {
				state = DISCONNECTED;
			} else {

				// Switching now would cut a connecting sweep mid-cycle, so this retries every 50
				// ms until spinning clears.
				if (state == CONNECTING && spinning) {
					handler.postDelayed(new ShowDisconnectedTask(), 50);
				} else {

					reset();

					state = DISCONNECTED;

					innerRing.setSpin(0, FULL_SWEEP);

					disks.get(disks.size() - 1).changeColor(resolveColor(R.color.orbital_disk_disconnected));
					disks.get(disks.size() - 1).setIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_lock_disconnected));

					syncRings();


				}

			}

	}

	/**
	 * Sets the state of the connection to WAITING
	 */
	public void showWaiting() {


			if (ready.get()) {
				reset();

				state = WAITING;
				innerRing.setSpin(0, FULL_SWEEP);
				disks.get(disks.size() - 1).changeColor(resolveColor(R.color.orbital_disk_waiting));
				disks.get(disks.size() - 1).setIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_lock_disconnected));

				syncRings();
			} else {
				state = WAITING;
			}


	}

	/**
	 * Sets the state of the connection to CONNECTING
	 */
	public void startConnectingAnim() {
		if (ready.get()) {
			reset();

			state = CONNECTING;
			// 24 full turns, so the inner ring keeps turning far longer than the single turn used
			// in the idle states.
			innerRing.setSpin(0, 150.79645F);
			disks.get(disks.size() - 1).changeColor(resolveColor(R.color.orbital_disk_disconnected));

			disks.get(disks.size() - 1).setIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_lock_disconnected));

			// Starts the 800 ms segment sweep that fills the halos one by one.
			startTimer();

			syncRings();
		} else {
			state = CONNECTING;
		}
	}

	/**
	 * Sets the state of the connection to CONNECTED_TO_CONNECTING
	 */
	public void showConnected() {
		if (ready.get()) {

			reset();

			// Shows the connected look at once. Recording CONNECTED_TO_CONNECTING tells
			// playDisconnectAnim that the segments were painted here and not by
			// ConnectedSweepTask.
			state = CONNECTED_TO_CONNECTING;

			disks.get(disks.size() - 1).setIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_lock_connected));
			// All four disks appear together in the connected colour, without the fade that the
			// sweeps use.
			for (int i = 0; i < disks.size(); i++) {
				disks.get(i).changeColor(resolveColor(R.color.orbital_disk_connected));
				disks.get(i).setVisible(true, false);
			}
			connectedRing.setVisible(true, false);
			innerRing.stop();

			// Only segments still at the base colour are repainted, which turns the whole inner
			// ring connected.
			for (int i = innerRing.getSegmentCount() - 1; i >= 0; i--) {
				if (innerRing.getSegmentColor(i) == innerRing.getBaseColor()) {
					innerRing.setSegmentColor(i, resolveColor(R.color.orbital_disk_connected));
				}
			}

			outerRing.start(this);
			middleRing.start(this);
		} else {
			state = CONNECTED_TO_CONNECTING;
		}
	}

	/**
	 * Sets the state of the connection to INIT
	 */
	public void reset() {

		// Stops every spin, hides the connected ring and the three halo disks, and cancels the
		// sweep timer through stopAnimation. The lock disk is left as it was.
		if (ready.get()) {
			outerRing.stop();
			middleRing.stop();
			innerRing.stop();
			connectedRing.setVisible(false);
			connectedRing.stop();

			stopAnimation();

			for (int i = 0; i < 3; i++) {
				disks.get(i).setVisible(false);
			}
		} else {
			state = INIT;
		}
	}

	/**
	 * Used to glue together a single, slick animation to show a fade-like
	 * state transition between connected and disconnected.
	 */
	public void playConnectedAnim(final OnCompleteListener listener) {
		if (ready.get()) {

			// Waits in 50 ms steps for a running connecting sweep to finish its cycle before
			// switching.
			if (state == CONNECTING && spinning) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						playConnectedAnim(listener);
					}
				}, 50);
			} else {
				reset();

				state = CONNECTED;
				outerRing.start(this);
				middleRing.start(this);

				// The first tick comes after 120 ms, then one segment fills every 800 ms until
				// ConnectedSweepTask has filled them all and cancels itself.
				timer = new Timer();
				timer.scheduleAtFixedRate(new ConnectedSweepTask(), 120, 800);

				disks.get(disks.size() - 1).setIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_lock_disconnected));

				// Three full turns over 5000 ms. The callback then shows the full connected ring,
				// swaps in the connected lock icon, stops the inner ring and notifies the
				// listener.
				innerRing.animateSpin(this, 0, 18.849556F, 5000, false, new Runnable() {

					@Override
					public void run() {
						connectedRing.setVisible(true);
						invalidate();

						disks.get(disks.size() - 1).setIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_lock_connected));

						innerRing.stop();

						if (listener != null) {
							listener.onComplete();
						}
					}
				});
			}
		} else {
			// Before layout the animation is skipped, and applyState later replays the instant
			// connected look.
			state = CONNECTED_TO_CONNECTING;
		}
	}

	/**
	 * Used to glue together a single, slick animation to show a fade-like
	 * state transition between connected and disconnected.
	 */
	public void playDisconnectAnim(final OnCompleteListener listener) {
		if (ready.get()) {


			// Waits while a connected sweep is still filling segments.
			if (state == CONNECTED && spinning) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						playDisconnectAnim(listener);
					}
				}, 50);
			} else {
				// Unlike reset, this keeps the halo disks and segment colours, so
				// DisconnectSweepTask has something to clear.
				outerRing.stop();
				middleRing.stop();
				innerRing.stop();
				connectedRing.setVisible(false);
				connectedRing.stop();

				// Cancels any sweep still running before the new timer is created below.
				timer.cancel();

				outerRing.start(this);
				middleRing.start(this);

				// After showConnected, this paints the segments below the last index in the
				// connected colour so the sweep can clear them.
				if (state == CONNECTED_TO_CONNECTING) {
					for (int i = 0; i < innerRing.getSegmentCount() - 1; i++) {
						innerRing.setSegmentColor(i, resolveColor(R.color.orbital_disk_connected));
					}
				}

				state = DISCONNECTING;

				timer = new Timer();
				// Every 800 ms this clears the lowest coloured segment and fades out its halo, and
				// it stops itself once none remain.
				timer.scheduleAtFixedRate(new DisconnectSweepTask(), 120, 800);

				disks.get(disks.size() - 1).setIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_lock_disconnected));

				// 2.5 turns over 3200 ms. When done, showDisconnected restores the idle look and
				// then the listener is called.
				innerRing.animateSpin(this, 1, 15.707964F, 3200, true, new Runnable() {

					@Override
					public void run() {
						showDisconnected();

						if (listener != null) {
							listener.onComplete();
						}
					}
				});
			}
		} else {
			state = DISCONNECTED;
		}
	}

	/**
	 * Does nothing before layout. It replaces the timer because a cancelled one cannot be reused.
	 */
	private void startTimer() {


			if (ready.get()) {
				timer = new Timer();
				timer.scheduleAtFixedRate(new SegmentSweepTask(), 0, 800);
			}


	}

	/**
	 * Stops the segment sweep animation and resets the ring
	 */
	private void stopAnimation() {

		// Base colours are restored first, so the next sweep starts from an empty ring.
		resetDisks(false);
		timer.cancel();

		invalidate();
	}

	/**
	 * animate is passed to the halo disks, so the sweep cycle fades them out while stopAnimation
	 * hides them at once.
	 */
	private void resetDisks(boolean animate) {

		for (int i = innerRing.getSegmentCount() - 1; i >= 0; i--) {
			innerRing.setSegmentColor(i, innerRing.getBaseColor());
		}

		// Only the three halos are hidden; the lock disk at index 3 is untouched.
		for (int i = 0; i < 3; i++) {
			disks.get(i).setVisible(false, animate);
		}
	}

	private void syncRings() {


			// Restarts the three spinning rings; the connected ring is not started here.
			if (ready.get()) {
				outerRing.start(this);
				middleRing.start(this);
				innerRing.start(this);
			}


	}



	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Drawn back to front, outer rings first and then disks from largest to the lock disk, so
		// smaller disks paint over the larger halos.
		outerRing.draw(canvas);
		middleRing.draw(canvas);
		innerRing.draw(canvas);
		connectedRing.draw(canvas);

		for (ProgressArc disk : disks) {
			disk.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Rings depend on the exact size, so they are rebuilt only when the bounds change, and
		// each rebuild also replays the current state.
		if (changed) {
			final int viewWidth = right - left;
			final int viewHeight = bottom - top;

			buildRings(viewWidth, viewHeight);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// The sweep timer's thread would otherwise keep cycling and hold the view.
		timer.cancel();
	}

	/**
	 * This will ensure that when touch is detected on the outer most circle
	 * actions can be handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (state == WAITING) {
			return false;
		}

		// Only ACTION_DOWN is hit-tested. Refusing a press outside the outer ring means the rest
		// of that gesture is not delivered, and before layout every press passes.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && outerRadius != -1 && !isInsideCircle(event)) {
			return false;
		}

		return super.onTouchEvent(event);
	}


	/**
	 * Determines if the user has touched the outer most circle
	 */
	private boolean isInsideCircle(MotionEvent event) {

		// Euclidean distance from the view centre, rounded, with the centre found by integer
		// halving. For example, a 600x600 view touched at (500, 300) gives 200, which is inside a
		// radius of 240.
		int distance = (int) Math.round(Math.sqrt(Math.pow(Math.abs(event.getX() - (getWidth() / 2)), 2)
				+ Math.pow(Math.abs(event.getY() - (getHeight() / 2)), 2)));

			if (distance <= outerRadius) {
				return true;
			} else {
				return false;
			}
	}

	/**
	 * Utility method for resolving colors by SDK version.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public int resolveColor(int resourceId) {

 		int selectedColor;

		// From API 23 the theme-aware overload is used with no theme; older versions use the plain
		// getColor.
		if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
			selectedColor = getResources().getColor(resourceId, null);
		} else {
			selectedColor = getResources().getColor(resourceId);
		}

		return selectedColor;
	}

	public int getOuterMostCircleRadius() {
		return outerRadius;
	}

	/**
	 * Convenience method to convert dp to px.
	 */
	private static int dpToPx(int dp, Resources resources) {
		// Scales by display density, so 4 dp at density 2.0 gives 8 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
	}

	/**
	 * Configures and lays out ring segments within given bounds.
	 *
	 * @param width
	 *            - bounds width
	 * @param height
	 *            - bounds height
	 */
	private synchronized void buildRings(int width, int height) {

		// For a 1000x800 view the smallest side is 800, so the outer radius is round(400 * 0.8) =
		// 320. The middle ring is then 282, the inner and connected rings 240, and the disks 216,
		// 173, 138 and 117. Halving is integer, so an odd side loses half a pixel.
		final int smallestBounds = (height < width) ? height : width;
		int radius = Math.round((smallestBounds / 2) * RADIUS_COMPLETION_RATIO);


		outerRadius = radius;

		Resources resources = getResources();
		outerRing = new OrbitRing(dpToPx(4, resources), radius, width, height);
		outerRing.setSpin(1, FULL_SWEEP);
		outerRing.setColor(resolveColor(R.color.orbital_outer_circle));
		outerRing.addNode(110, dpToPx(7, resources));
		outerRing.addNode(172, dpToPx(11, resources));
		outerRing.addNode(345, dpToPx(8, resources));
		outerRing.setBounds(width, height);

		radius = (int) Math.round(radius * 0.88);
		middleRing = new ArcRing(dpToPx(4, resources), radius, width, height);
		middleRing.setColor(resolveColor(R.color.orbital_outer_circle));
		middleRing.setSpin(1, FULL_SWEEP);
		middleRing.addSegment(45, 35);
		middleRing.addSegment(135, 18);
		middleRing.addSegment(190, 30);
		middleRing.addSegment(275, 45);
		middleRing.setBounds(width, height);

		radius = (int) Math.round(radius * 0.85);
		innerRing = new ArcRing(dpToPx(4, resources), radius, width, height);
		innerRing.setColor(resolveColor(R.color.orbital_outer_circle));
		innerRing.setSpin(0, FULL_SWEEP);
		// These three segments are the ones the sweep tasks index together with disks 0 to 2.
		innerRing.addSegment(0, 80);
		innerRing.addSegment(130, 80);
		innerRing.addSegment(250, 80);
		innerRing.setBounds(width, height);

		connectedRing = new ArcRing(dpToPx(4, resources), radius, width, height);
		connectedRing.setColor(resolveColor(R.color.orbital_disk_connected));
		connectedRing.addSegment(0, 360);
		connectedRing.setVisible(false);
		connectedRing.setBounds(width, height);

		// Cleared so that a relayout does not append a second set of disks.
		disks.clear();
		radius = (int) Math.round(radius * 0.90);
		LockDisk disk = new LockDisk(0, radius, width, height);
		// Halo opacity rises inwards, 18, 43 and then 89, and the lock disk is fully opaque at
		// 255.
		disk.setAlpha(18);
		disk.setColor(resolveColor(R.color.orbital_disk_disconnected));
		disk.setVisible(false);
		disk.setBounds(width, height);
		disks.add(disk);

		radius = (int) Math.round(radius * 0.8);
		disk = new LockDisk(0, radius, width, height);
		disk.setAlpha(43);
		disk.setColor(resolveColor(R.color.orbital_disk_disconnected));
		disk.setVisible(false);
		disk.setBounds(width, height);
		disks.add(disk);

		radius = (int) Math.round(radius * 0.8);
		disk = new LockDisk(0, radius, width, height);
		disk.setAlpha(89);
		disk.setColor(resolveColor(R.color.orbital_disk_disconnected));
		disk.setVisible(false);
		disk.setBounds(width, height);
		disks.add(disk);

		radius = (int) Math.round(radius * 0.85);
		disk = new LockDisk(0, radius, width, height);
		disk.setAlpha(255);
		disk.setColor(resolveColor(R.color.orbital_disk_disconnected));

		disk.setIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_lock_disconnected));


		disk.setBounds(width, height);
		disks.add(disk);

		// Set only after every ring and disk exists, so the state methods called from here can use
		// them.
		ready.set(true);

		// Replays whichever state was requested before layout or was in force before a size
		// change.
		applyState();
	}

	private void applyState() {
		// Animated states are replayed as their end looks: DISCONNECTING is shown as disconnected
		// and CONNECTED as connected.
		switch (state) {
			case DISCONNECTED:
			case DISCONNECTING:
				showDisconnected();

				break;
			case WAITING:
				showWaiting();

				break;
			case CONNECTING:
				startConnectingAnim();

				break;
			case CONNECTED:
			case CONNECTED_TO_CONNECTING:
				showConnected();
				break;
			case INIT:
				reset();

		}
	}

	/**
	 * Sweep animation executed at a set interval when showing a spinning
	 * connecting state.
	 */
	class SegmentSweepTask extends TimerTask {

		@Override
		public void run() {

			// Locks the same monitor as buildRings, so a rebuild cannot swap the rings mid-tick.
			synchronized (OrbitalView.this) {
				// Scans from the highest index down, colours the first base-coloured segment and
				// its halo, then returns, so one segment fills per tick.
				for (int i = innerRing.getSegmentCount() - 1; i >= 0; i--) {
					spinning = true;

					if (innerRing.getSegmentColor(i) == innerRing.getBaseColor()) {
						innerRing.setSegmentColor(i, resolveColor(R.color.orbital_disk_disconnected));

						disks.get(i).changeColor(resolveColor(R.color.orbital_disk_disconnected));
						disks.get(i).setVisible(true, true);

						return;
					}
				}

				// Once every segment is coloured, the ring and halos are cleared and the cycle
				// starts over. With three segments that is every fourth tick.
				spinning = false;

				resetDisks(true);
			}
		}
	}

	class ShowDisconnectedTask implements Runnable {
		@Override
		public void run() {
			showDisconnected();
		}
	}

	/**
	 * Sweep animation executed at a set interval while in transition from a
	 * connected to a disconnecting state.
	 */
	class DisconnectSweepTask extends TimerTask {

		@Override
		public void run() {

			synchronized (OrbitalView.this) {
				// Walks up from index 0, the reverse of the fill order.
				for (int i = 0; i < innerRing.getSegmentCount(); i++) {
					if (innerRing.getSegmentColor(i) != innerRing.getBaseColor()) {
						innerRing.setSegmentColor(i, innerRing.getBaseColor());

						disks.get(i).setVisible(false, true);
						return;
					}
				}

				// The timer field holds the timer that scheduled this task, so this ends the
				// sweep.
				timer.cancel();
			}
		}
	}

	/**
	 * Sweep animation executed at a set interval while transitioning to a
	 * connected state.
	 */
	class ConnectedSweepTask extends TimerTask {

		@Override
		public void run() {

			synchronized (OrbitalView.this) {
				// The lock disk turns connected on the first tick, before any segment does.
				disks.get(disks.size() - 1).changeColor(resolveColor(R.color.orbital_disk_connected));

				for (int i = innerRing.getSegmentCount() - 1; i >= 0; i--) {
					spinning = true;

					if (innerRing.getSegmentColor(i) == innerRing.getBaseColor()) {
						innerRing.setSegmentColor(i, resolveColor(R.color.orbital_disk_connected));

						disks.get(i).changeColor(resolveColor(R.color.orbital_disk_connected));
						disks.get(i).setVisible(true, true);

						return;
					}
				}

				// Once every segment is connected the sweep ends instead of looping.
				spinning = false;

				timer.cancel();
			}
		}
	}

	/**
	 * Implementers of this interface will receive on complete events for
	 * animations initiated by this view.
	 */
	public static interface OnCompleteListener {

		void onComplete();
	}
}
