package com.melrifen.data;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import stub.StubRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(StubRunner.class)
public class DBHandlerTest {

	@Test
	public void logsAreKeptInTheOrderSaved() throws Exception {
		new DBHandler(RuntimeEnvironment.getApplication()).save("first");
		new DBHandler(RuntimeEnvironment.getApplication()).save("second");
		assertEquals(Arrays.asList("first", "second"),
				new DBHandler(RuntimeEnvironment.getApplication()).getList());
	}
}
