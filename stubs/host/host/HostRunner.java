/*
 * Host stand-in: the Robolectric runner for every test and for the start. Robolectric leaves
 * javax.microedition.khronos.* out of its sandbox, so the shadow of EGLContext would never apply
 * and EGLContext.getEGL() would reach native code; this runner takes those packages in.
 */
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner {

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder builder = new InstrumentationConfiguration.Builder(
				super.createClassLoaderConfig(method))
				.addInstrumentedPackage("javax.microedition.khronos.")
				.addInstrumentedPackage("com.google.android.gles_jni.");
		return new KhronosConfiguration(builder);
	}

	static class KhronosConfiguration extends InstrumentationConfiguration {

		KhronosConfiguration(Builder b) {
			super(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages, b.instrumentedClasses,
					b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
					b.packagesToNotInstrument, b.classesToNotInstrumentRegex);
		}

		@Override
		public boolean shouldAcquire(String name) {
			return name.startsWith("javax.microedition.khronos.") || super.shouldAcquire(name);
		}
	}
}
