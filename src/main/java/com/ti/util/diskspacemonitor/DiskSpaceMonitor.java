package com.ti.util.diskspacemonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches the usable space of the partition that holds the user's home folder, and tells its
 * listeners when it is below the minimum. The first check runs when the monitor is created, then
 * one every CHECK_PERIOD milliseconds on a daemon timer.
 */
public class DiskSpaceMonitor {

	public interface IListener {
		void onLowDiskSpace();
	}

	/** System property that sets the minimum, in bytes, when the monitor starts. */
	private static final String MINIMUM_PROPERTY = "com.ti.util.diskspacemonitor.minimum"; //$NON-NLS-1$
	/**
	 * 100 * 1024 * 1024 = 104857600 bytes.
	 */
	private static final long DEFAULT_MINIMUM = 100L * 1024 * 1024;
	/**
	 * 60000 ms, one check a minute.
	 */
	private static final long CHECK_PERIOD = 60 * 1000;

	private static DiskSpaceMonitor instance;

	/**
	 * Read once, when the single instance is built; a missing or unparsable property gives the
	 * default, and later changes are not seen.
	 */
	private final long minimum = Long.getLong(MINIMUM_PROPERTY, DEFAULT_MINIMUM);
	private final File home = new File(System.getProperty("user.home")); //$NON-NLS-1$
	private final ArrayList<IListener> listeners = new ArrayList<IListener>();
	private boolean low = false;

	private DiskSpaceMonitor() {
		// A daemon thread, so the timer never keeps the JVM alive. The delay of 0 runs the first
		// check on the timer thread, so getInstance can return before low is set.
		new Timer("DiskSpaceMonitor", true).schedule(new TimerTask() { //$NON-NLS-1$
			@Override
			public void run() {
				check();
			}
		}, 0, CHECK_PERIOD);
	}

	public static synchronized DiskSpaceMonitor getInstance() {
		if (instance == null) {
			instance = new DiskSpaceMonitor();
		}
		return instance;
	}

	/**
	 * A listener added after a check found the space low is told at once.
	 */
	public synchronized void addListener(IListener listener) {
		listeners.add(listener);
		if (low) {
			listener.onLowDiskSpace();
		}
	}

	private synchronized void check() {
		// Recomputed each period, and listeners hear again on every check while space stays low.
		// Nothing is sent when it recovers.
		low = home.getUsableSpace() < minimum;
		if (low) {
			for (IListener listener : listeners) {
				// Listeners run on the timer thread while the monitor lock is held, so a slow
				// listener also blocks addListener.
				listener.onLowDiskSpace();
			}
		}
	}

}
