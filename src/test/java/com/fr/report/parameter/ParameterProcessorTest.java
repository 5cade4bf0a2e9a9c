/*
 * Checks parameter processors, which turn the front-end parameter map into the map handed to the
 * back end. A custom processor maps a parameter name to a unit processor whose result replaces
 * that entry. A class processor whose class cannot be loaded passes the parameters through
 * unchanged, as a separate map.
 */
package com.fr.report.parameter;

import com.fr.report.parameter.processor.AbstractUnitProcessor;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class ParameterProcessorTest extends TestCase {

	/**
	 * Joins two front parameters into one back-end value.
	 */
	public static class JoinProcessor extends AbstractUnitProcessor {
		/**
		 * String concatenation turns a missing key into "null", so a map with only from=1 gives
		 * "1~null".
		 */
		public Object process(Map frontParams) {
			return frontParams.get("from") + "~" + frontParams.get("to");
		}
	}

	public void testCustomProcessorReplacesMappedValueOnly() {
		CustomParameterProcessor processor = new CustomParameterProcessor();
		JoinProcessor join = new JoinProcessor();
		join.setParameters(new Parameter[]{new Parameter("from"), new Parameter("to")});
		processor.getUnitProcessorMap().put("range", join);

		Map front = new HashMap();
		front.put("from", "1");
		front.put("to", "9");
		front.put("range", "raw");
		Map back = processor.process(front);

		// Only the mapped key is replaced and unmapped keys are copied as they are.
		assertEquals("1~9", back.get("range"));
		assertEquals("1", back.get("from"));
		// The front map still holds "raw", so process writes into a new map instead of changing
		// its argument.
		assertEquals("raw", front.get("range"));
		// The processor reports the parameters of its unit processors, here from and to.
		assertEquals(2, processor.getParameters().length);
	}

	public void testClassProcessorWithMissingClassCopiesParameters() {
		Map front = new HashMap();
		front.put("a", "1");
		Map back = new ClassParameterProcessor("no.such.Processor").process(front);
		// Equal but not the same instance: the parameters come back as a copy.
		assertEquals(front, back);
		assertNotSame(front, back);
	}
}
