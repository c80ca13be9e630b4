package com.ti.util.helper;

public class DVTHelper {

	/**
	 * True inside the Eclipse/OSGi launcher, which sets osgi.install.area.
	 */
	public static boolean isUnderEclipse() {
		// Only whether the property is set counts; its value is never read.
		return System.getProperty("osgi.install.area") != null; //$NON-NLS-1$
	}

}
