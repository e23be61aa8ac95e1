package com.dordetra.sushi_conc;

import android.os.Handler;

/**
 * Calls the listener every interval with the elapsed milliseconds, leaving out paused time.
 */
public class GameTimer {
	protected interface TimerUpdate {
		void updateListener(long duration);
	}
	private TimerUpdate listener;				// object having listener to call
	private long		elapsedTime;
	private long		startTime;
	private long 		interval;
	private boolean 	pause = false;
	/**
	 * Handler() binds to the constructing thread's looper, so the timer must be built on a looper
	 * thread.
	 */
	private Handler 	handler = new Handler();

	GameTimer(int interval_, final TimerUpdate listener_) {
		startTime = System.currentTimeMillis();	// start time of game
		listener  = listener_;
		interval  = interval_;

		// interval must be set first and be above zero, since run() uses it as a modulus. The
		// first tick fires here, before the constructor returns.
		runnable.run();	// start the process running
	}

	private Runnable runnable = new Runnable() {
        long t0 = System.currentTimeMillis();

		@Override
		public void run() {
			long t = System.currentTimeMillis();
			// Aligns ticks to t0 so delays don't add up: interval 1000 and 2030 ms since t0 give a
			// 970 ms delay.
			handler.postDelayed(this, interval - (t - t0) % interval);
			callListener(t);
		}
	};

	private void callListener(long t) {
		if (!pause) {
			elapsedTime = (t - startTime);			// elapsed time 
			listener.updateListener(elapsedTime);	// return value to listener
		}
	}

	protected void pause() {
		pause = true;
	}

	protected void resume() {
		if (pause) {
			pause = false;
			// Shifts the start by the paused span so elapsed time resumes where it stopped.
			startTime = System.currentTimeMillis() - elapsedTime;			// retrieve resume startTime
		}
	}

	protected void stop() {
		handler.removeCallbacks(runnable);
		long t = System.currentTimeMillis();
		listener.updateListener(t - startTime);	// report the final elapsed time
	}
}
