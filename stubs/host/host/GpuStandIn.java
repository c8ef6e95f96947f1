/*
 * Stand-in for the device's GPU, which Robolectric does not have: EGL10 and GL10 as plain
 * java.lang.reflect.Proxy objects. Every call succeeds; glGenTextures hands out texture names
 * 1, 2, 3 ..., EGL hands out one display, config, context and window surface. Each GL call is
 * recorded by name and arguments, and a frame ends at eglSwapBuffers, which waits about as long
 * as a 60 Hz display would. Nothing is drawn.
 */
package host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public final class GpuStandIn {

	/** One GL call: its name and its arguments, with arrays copied as they were at the call. */
	public static final class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args == null ? new Object[0] : args;
			for (int i = 0; i < this.args.length; i++) {
				if (this.args[i] instanceof float[]) {
					this.args[i] = ((float[]) this.args[i]).clone();
				} else if (this.args[i] instanceof int[]) {
					this.args[i] = ((int[]) this.args[i]).clone();
				}
			}
		}

		public float f(int i) {
			return ((Number) args[i]).floatValue();
		}

		@Override
		public String toString() {
			StringBuilder s = new StringBuilder(name).append('(');
			for (int i = 0; i < args.length; i++) {
				Object a = args[i];
				s.append(i == 0 ? "" : ", ").append(a instanceof float[] ? Arrays.toString((float[]) a)
						: a instanceof int[] ? Arrays.toString((int[]) a)
						: a instanceof java.nio.Buffer ? a.getClass().getSimpleName() : String.valueOf(a));
			}
			return s.append(')').toString();
		}
	}

	private static final Object LOCK = new Object();
	private static List<Call> frame = new ArrayList<>();
	private static List<Call> lastFrame = Collections.emptyList();
	private static int frames;
	private static int nextTexture = 1;

	private static final GL10 GL_STAND_IN = (GL10) Proxy.newProxyInstance(GpuStandIn.class.getClassLoader(),
			new Class<?>[] { GL10.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					synchronized (LOCK) {
						if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
							int[] names = (int[]) args[1];
							for (int i = 0; i < (Integer) args[0]; i++) {
								names[(Integer) args[2] + i] = nextTexture++;
							}
						}
						frame.add(new Call(method.getName(), args));
					}
					return defaultFor(method.getReturnType());
				}
			});

	private static final EGLDisplay DISPLAY = new EGLDisplay() {
	};
	private static final EGLConfig CONFIG = new EGLConfig() {
	};

	private static final EGL10 EGL_STAND_IN = (EGL10) Proxy.newProxyInstance(GpuStandIn.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) throws InterruptedException {
					switch (method.getName()) {
					case "eglGetDisplay":
						return DISPLAY;
					case "eglChooseConfig":
						if (args[2] != null) {
							((EGLConfig[]) args[2])[0] = CONFIG;
						}
						((int[]) args[4])[0] = 1;
						return true;
					case "eglCreateContext":
						return new EGLContext() {
							@Override
							public GL getGL() {
								return GL_STAND_IN;
							}
						};
					case "eglCreateWindowSurface":
						return new EGLSurface() {
						};
					case "eglGetError":
						return EGL10.EGL_SUCCESS;
					case "eglSwapBuffers":
						synchronized (LOCK) {
							lastFrame = frame;
							frame = new ArrayList<>();
							frames++;
							LOCK.notifyAll();
						}
						Thread.sleep(16);
						return true;
					default:
						return defaultFor(method.getReturnType());
					}
				}
			});

	private static Object defaultFor(Class<?> type) {
		if (type == boolean.class) {
			return true;
		} else if (type == int.class) {
			return 0;
		} else if (type == float.class) {
			return 0f;
		}
		return null;
	}

	public static EGL10 egl() {
		return EGL_STAND_IN;
	}

	/** The calls of the last whole frame. */
	public static List<Call> lastFrame() {
		synchronized (LOCK) {
			return lastFrame;
		}
	}

	/** How many frames have ended so far. */
	public static int frames() {
		synchronized (LOCK) {
			return frames;
		}
	}

	/** Waits until `count` frames have ended in all; false if they did not within the time. */
	public static boolean awaitFrames(int count, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		synchronized (LOCK) {
			while (frames < count && System.currentTimeMillis() < end) {
				LOCK.wait(Math.max(1, end - System.currentTimeMillis()));
			}
			return frames >= count;
		}
	}

	/** A GL that records like the one the EGL context hands out. */
	public static GL10 gl() {
		return GL_STAND_IN;
	}

	/** The calls recorded since the last frame ended, then forgets them. */
	public static List<Call> takeCalls() {
		synchronized (LOCK) {
			List<Call> calls = frame;
			frame = new ArrayList<>();
			return calls;
		}
	}
}
