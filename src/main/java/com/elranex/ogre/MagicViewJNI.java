/*
 * Bridges one rendering view to a native engine. A static setup loads the native libraries and
 * passes a JSON app config once. After that, each instance forwards surface lifecycle, drawing,
 * touch, finger-simulation and accelerometer calls to native methods. Every native call runs under
 * one static lock, so calls from all instances are serialized. Only the newest instance may create
 * a native surface. A -2 result marks the engine failed for the rest of the process. Pause, resume
 * and destroy reach native code only once this instance has created its surface.
 */
package com.elranex.ogre;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.elranex.ogre.callback.Ncb;
import com.elranex.ogre.data.Config;
import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MagicViewJNI {
	static final AtomicBoolean initialized = new AtomicBoolean(false);
	private static final Object lock = new Object();
	/**
	 * Each new instance increments this, so its current value is the id of the newest instance.
	 * onSurfaceCreated compares against it.
	 */
	private static final AtomicInteger instanceCounter = new AtomicInteger(0);
	/**
	 * Static and never reset in this class, so once set it refuses every later surface creation in
	 * the process.
	 */
	private static boolean engineFailed = false;
	private static NativeCallback appConfig = null;
	public final int instanceId = instanceCounter.incrementAndGet();
	boolean paused = false;
	boolean resumed = false;
	boolean active = true;
	/**
	 * Set as soon as nativeCreated has run, whatever its return code. It gates the native destroy,
	 * pause and resume calls.
	 */
	private boolean created = false;
	
	public static native String test(Context ctx, byte[] data);

	// init engine
	static boolean initEngine(Context ctx) {
		// Loads the two native libraries in order, then serializes a Config with Gson and returns
		// the native result of applying it.
		synchronized (lock) {
			try {
				System.loadLibrary("CrasheyeNDK");
				System.loadLibrary("magicview");
	        } catch (Exception e) {
	        	Log.e("MagicViewJNI", "load so error");
	        	e.printStackTrace();
	        	// Rethrows after logging, so a caught load failure never reaches the config step.
	        	throw e;
	        }
		}
		
        Config config = new Config();
		// Config.version is filled with the device SDK level when Config is constructed.
		config.debug = com.elranex.ogreapp.BuildConfig.DEBUG;
		config.debugEngine = MagicEnvironment.isDebugEngine();
        boolean ret = true;
		synchronized (lock) {
			ret = nativeSetAppConfig(ctx, new Gson().toJson(config));
			Log.w(MagicViewJNI.class.getSimpleName(), "nativeSetAppConfig-" + ret);
		}
        return ret;
	}

	static boolean initEngineWithConfig(Context ctx, NativeCallback ac) {
		// Stores the callback through Ncb first, then runs the same steps as initEngine and
		// returns its result.
		Ncb.set(ac);
		return initEngine(ctx);
	}

	boolean onSurfaceCreated(Surface surface, AssetManager assetMgr, String resRootDir, String filesDir) {
		synchronized (lock) {
			// only the most recently created instance may create the native surface
			if (instanceId != instanceCounter.get()) {
				return false;
			}
			
			// After an earlier -2 result, every later call lands here and notifies the environment
			// again.
			if (engineFailed) {
				MagicEnvironment.notifyEngineFailed();
				return false;
			}

			int ret = nativeCreated(surface, assetMgr, resRootDir, filesDir);
			// Marked created even when nativeCreated returns an error, so later lifecycle calls
			// still go to native code.
			created = true;
	        Log.w(MagicViewJNI.class.getSimpleName(), "onCreated-" + instanceId + " " + ret + " " + filesDir);
	        
	        // Only -2 is treated as fatal. Example: ret 1 returns false but leaves later attempts
	        // allowed, while ret -2 returns false and blocks all later creations.
	        if (ret == -2) {
	        	MagicEnvironment.notifyEngineFailed();
	        	engineFailed = true;
	        }
			return ret == 0 ? true : false;
		}
	}

	void setConfig(Surface surface, String cfgPath) {
		synchronized (lock) {
			boolean ret = nativeSetConfig(surface, cfgPath);
			// The native result is only logged; callers get nothing back.
			Log.w(MagicViewJNI.class.getSimpleName(), "setConfig-" + instanceId + " " + ret + " " + cfgPath);
		}
	}

	void draw(Surface surface) {
		synchronized (lock) {
			// Skips the native draw when the surface is null or no longer valid.
			if (surface != null && surface.isValid()) {
				nativeDraw(surface);
			}
		}
	}

	void onDestroyed(Surface surface, String filesDir) {
		synchronized (lock) {
			boolean ret = true;
			// Without a prior nativeCreated there is nothing native to tear down, so ret stays
			// true and only the log runs.
			if (created) {
				ret = nativeDestroyed(surface, filesDir);
			}
	        Log.w(MagicViewJNI.class.getSimpleName(), "onDestroyed-" + instanceId + " " + ret + " " + filesDir);
		}
	}

	void onPause(Surface surface, String filesDir) {
		synchronized (lock) {
			boolean ret = true;
			// Same rule as onDestroyed: skipped until this instance has created its surface.
			if (created) {
				ret = nativePause(surface, filesDir);
			}
	        Log.w(MagicViewJNI.class.getSimpleName(), "onPause-" + instanceId + " " + ret + " " + filesDir);
		}
	}

	void onResume(Surface surface, String filesDir) {
		synchronized (lock) {
			boolean ret = true;
			if (created) {
				ret = nativeResume(surface, filesDir);
			}
	        Log.w(MagicViewJNI.class.getSimpleName(), "onResume-" + instanceId + " " + ret + " " + filesDir);
		}
	}

	void onTouchEvent(Surface surface, MotionEvent event, boolean virtualMode) {
		synchronized (lock) {
			// Unlike the lifecycle calls, touch events are forwarded without checking created.
			nativeTouchEvent(surface, event, virtualMode);
		}
	}

	void onFingerSimulateChanged(Surface surface, int fingerSimulate) {
		synchronized (lock) {
			nativeFingerSimulateChanged(surface, fingerSimulate);
		}
	}
	
	void onAccelerometerChanged(Surface surface, float x, float y, float z) {
		synchronized (lock) {
			nativeAccelerometerChanged(surface, x, y, z);
		}
	}

	/**
	 * Static native called from initEngine with the Config JSON text.
	 */
	private static native boolean nativeSetAppConfig(Context cxt, String cfgText); 
	
	/**
	 * Returns an int status. onSurfaceCreated treats 0 as success and -2 as engine failure.
	 */
	private native int nativeCreated(Surface surface, AssetManager assetMgr, String resRootDir, String filesDir);

	private native boolean nativeSetConfig(Surface surface, String config);

	private native boolean nativeDraw(Surface surface);

	private native boolean nativeDestroyed(Surface surface, String filesDir);
	
	private native boolean nativePause(Surface surface, String filesDir);
	
	private native boolean nativeResume(Surface surface, String filesDir);
	
	private native boolean nativeTouchEvent(Surface surface, MotionEvent evt, boolean virtualMode);

	private native boolean nativeFingerSimulateChanged(Surface surface, int fingerSimulate);
	
	private native boolean  nativeAccelerometerChanged(Surface surface, float x, float y, float z);
}
