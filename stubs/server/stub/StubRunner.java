/*
 * The Robolectric runner for tests that talk to the backend stand-in: it keeps the stub package
 * out of each test's sandbox, so one StubServer (and its data) serves the whole JVM.
 */
package stub;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class StubRunner extends RobolectricTestRunner
{
	public StubRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("stub.").build();
	}
}
