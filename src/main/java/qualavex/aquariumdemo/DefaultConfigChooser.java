package qualavex.aquariumdemo;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the first config with a depth buffer, which the renderer's depth test needs.
 */
class DefaultConfigChooser implements EGLConfigChooser {

	private static final int[] CONFIG_SPEC = { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };

	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		EGLConfig[] configs = new EGLConfig[1];
		int[] num_config = new int[1];
		egl.eglChooseConfig(display, CONFIG_SPEC, configs, 1, num_config);
		return configs[0];
	}
}
