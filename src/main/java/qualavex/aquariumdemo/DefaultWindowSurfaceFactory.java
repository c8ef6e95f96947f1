package qualavex.aquariumdemo;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {

	/**
	 * Retries every 10 ms with no limit, so this returns only once a surface exists. Each retry is
	 * a turn of the loop, so the stack does not grow. An exception and a null result are both
	 * treated as not ready yet.
	 */
	public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,EGLConfig config, Object nativeWindow) {
		EGLSurface retval = null;
		try {
			//if not ready the following call will fail
			retval = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
		} catch (Exception e) {
		}
		while (retval == null) {
			try {
				//wait a bit
				Thread.sleep(10);
			} catch (Exception e) {
			}
			//...and try again
			try {
				retval = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
			} catch (Exception e) {
			}
		}
		return retval;
	}

	public void destroySurface(EGL10 egl, EGLDisplay display,EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
	}
}
