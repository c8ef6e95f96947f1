/*
 * Host stand-in: Robolectric shadow of javax.microedition.khronos.egl.EGLContext, whose real
 * static initializer and getEGL() need the device's native EGL. getEGL() hands out the GPU
 * stand-in instead. HostRunner lets Robolectric apply it.
 */
package host;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGLContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EGLContext.class)
public class ShadowEGLContext {

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static EGL getEGL() {
		return GpuStandIn.egl();
	}
}
