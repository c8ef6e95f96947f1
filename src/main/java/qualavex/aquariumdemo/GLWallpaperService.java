package qualavex.aquariumdemo;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A wallpaper service whose engines draw with OpenGL ES. Each GLEngine hands its Renderer to a GL
 * thread of its own, which owns the EGL display, context and window surface.
 */
public abstract class GLWallpaperService extends WallpaperService {

	/**
	 * Called on the GL thread: once for each new surface, on each new size, and once per frame.
	 */
	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);
		void onSurfaceChanged(GL10 gl, int width, int height);
		void onDrawFrame(GL10 gl);
	}

	public class GLEngine extends Engine {
		// draw only when the surface is new or changes size
		public static final int RENDERMODE_WHEN_DIRTY = 0;
		// draw frame after frame while shown
		public static final int RENDERMODE_CONTINUOUSLY = 1;

		private GLThread mGLThread;

		public void setRenderer(Renderer renderer) {
			mGLThread = new GLThread(renderer);
			mGLThread.start();
		}

		public void setRenderMode(int renderMode) {
			mGLThread.setRenderMode(renderMode);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				onResume();
			} else {
				onPause();
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			mGLThread.surfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			mGLThread.onWindowResize(width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			mGLThread.surfaceDestroyed();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			onClose();
		}

		public void onPause() {
			mGLThread.onPause();
		}

		public void onResume() {
			mGLThread.onResume();
		}

		// Ends the GL thread and waits until it has released its surface and context.
		public void onClose() {
			mGLThread.requestExitAndWait();
		}
	}

	/**
	 * Draws while the engine is shown and has a surface. Calls from the engine change the state
	 * under mLock; the thread reads it there and draws outside it.
	 */
	static class GLThread extends Thread {
		private final Renderer mRenderer;
		private final EGLConfigChooser mEGLConfigChooser = new DefaultConfigChooser();
		private final EGLContextFactory mEGLContextFactory = new DefaultContextFactory();
		private final EGLWindowSurfaceFactory mEGLWindowSurfaceFactory = new DefaultWindowSurfaceFactory();

		private final Object mLock = new Object();
		private SurfaceHolder mHolder;
		private boolean mHasSurface;		// the engine has a surface
		private boolean mHasEglSurface;		// this thread has a window surface on it
		private boolean mDrawing;			// a frame is being drawn outside the lock
		private boolean mPaused;
		private boolean mDone;
		private boolean mSizeChanged;
		private boolean mRequestRender = true;
		private int mRenderMode = GLEngine.RENDERMODE_CONTINUOUSLY;
		private int mWidth;
		private int mHeight;

		GLThread(Renderer renderer) {
			super("GLThread");
			mRenderer = renderer;
		}

		@Override
		public void run() {
			EGL10 egl = (EGL10) EGLContext.getEGL();
			EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			egl.eglInitialize(display, new int[2]);
			EGLConfig config = mEGLConfigChooser.chooseConfig(egl, display);
			EGLContext context = mEGLContextFactory.createContext(egl, display, config);
			GL10 gl = (GL10) context.getGL();
			EGLSurface surface = null;
			try {
				while (true) {
					boolean newSurface = false;
					boolean sizeChanged;
					int width;
					int height;
					synchronized (mLock) {
						mDrawing = false;
						mLock.notifyAll();
						while (!mDone && (mPaused || !mHasSurface
								|| (mRenderMode == GLEngine.RENDERMODE_WHEN_DIRTY && !mRequestRender))) {
							if (!mHasSurface && mHasEglSurface) {
								releaseSurface(egl, display, surface);
								mLock.notifyAll();
							}
							mLock.wait();
						}
						if (mDone) {
							break;
						}
						if (!mHasEglSurface) {
							surface = mEGLWindowSurfaceFactory.createWindowSurface(egl, display, config, mHolder);
							egl.eglMakeCurrent(display, surface, surface, context);
							mHasEglSurface = true;
							newSurface = true;
						}
						sizeChanged = mSizeChanged || newSurface;
						mSizeChanged = false;
						mRequestRender = false;
						width = mWidth;
						height = mHeight;
						mDrawing = true;
					}
					if (newSurface) {
						mRenderer.onSurfaceCreated(gl, config);
					}
					if (sizeChanged) {
						mRenderer.onSurfaceChanged(gl, width, height);
					}
					mRenderer.onDrawFrame(gl);
					egl.eglSwapBuffers(display, surface);
				}
			} catch (InterruptedException e) {
				// ends the thread like onClose
			} finally {
				synchronized (mLock) {
					if (mHasEglSurface) {
						releaseSurface(egl, display, surface);
					}
					mDrawing = false;
					mDone = true;
					mLock.notifyAll();
				}
				mEGLContextFactory.destroyContext(egl, display, context);
				egl.eglTerminate(display);
			}
		}

		private void releaseSurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			mEGLWindowSurfaceFactory.destroySurface(egl, display, surface);
			mHasEglSurface = false;
		}

		// Waits on mLock; false once the waiting thread is interrupted.
		private boolean await() {
			try {
				mLock.wait();
				return true;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}

		public void setRenderMode(int renderMode) {
			synchronized (mLock) {
				mRenderMode = renderMode;
				mLock.notifyAll();
			}
		}

		public void surfaceCreated(SurfaceHolder holder) {
			synchronized (mLock) {
				mHolder = holder;
				mHasSurface = true;
				mRequestRender = true;
				mLock.notifyAll();
			}
		}

		public void onWindowResize(int width, int height) {
			synchronized (mLock) {
				mWidth = width;
				mHeight = height;
				mSizeChanged = true;
				mRequestRender = true;
				mLock.notifyAll();
			}
		}

		// Returns once the thread no longer draws into the surface the engine is about to lose.
		public void surfaceDestroyed() {
			synchronized (mLock) {
				mHasSurface = false;
				mLock.notifyAll();
				while (mHasEglSurface && !mDone && await()) {
				}
			}
		}

		// Returns once the frame being drawn, if any, is done; no other starts until onResume.
		public void onPause() {
			synchronized (mLock) {
				mPaused = true;
				mLock.notifyAll();
				while (mDrawing && !mDone && await()) {
				}
			}
		}

		public void onResume() {
			synchronized (mLock) {
				mPaused = false;
				mRequestRender = true;
				mLock.notifyAll();
			}
		}

		public void requestExitAndWait() {
			synchronized (mLock) {
				mDone = true;
				mLock.notifyAll();
			}
			try {
				join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
