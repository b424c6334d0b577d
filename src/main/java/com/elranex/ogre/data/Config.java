/*
 * Settings that initEngine serializes to JSON for native code; version is the device SDK level.
 */
package com.elranex.ogre.data;

import android.os.Build;

public class Config {
	public boolean debug;
	public boolean debugEngine = false;
	public int version = Build.VERSION.SDK_INT;
}
