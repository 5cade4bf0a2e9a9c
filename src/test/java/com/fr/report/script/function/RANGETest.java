/*
 * Checks RANGE against seven argument combinations. For each one it builds the expected FArray of
 * Integers and compares it with the function's result through FArray.equals. The cases cover the
 * one-argument form, two-argument ascending and reversed bounds, and three-argument forms with
 * positive and negative steps.
 */
package com.fr.report.script.function;

import com.fr.report.script.core.FArray;

import junit.framework.TestCase;

/*
 * 测试RANGE函数
 */
public class RANGETest extends TestCase {

    	public void testRun() {
	    	RANGE mFun = new RANGE();
	    	// RANGE(3) counts from the default start of 1 up to and including 3.
	    	FArray fa1 = (FArray)mFun.run(new Object[]{new Integer(3)});
	    	Integer[] itg1 = new Integer[]{new Integer(1), new Integer(2), new Integer(3)};
	    	FArray test1 = new FArray(itg1);
	    	// A negative single end lies below the start of 1 with step 1, so the expected array
	    	// is empty.
	    	FArray fa2 = (FArray)mFun.run(new Object[]{new Integer(-2)});
	    	Integer[] itg2 = new Integer[]{};
	    	FArray test2 = new FArray(itg2);
	    	FArray fa3 = (FArray)mFun.run(new Object[] {new Integer(1), new Integer(5)});
	    	Integer[] itg3 = new Integer[]{new Integer(1), new Integer(2), new Integer(3), new Integer(4), new Integer(5)};
	    	FArray test3 = new FArray(itg3);
	    	// With the default step of 1, a start above the end gives no elements.
	    	FArray fa4 = (FArray)mFun.run(new Object[] {new Integer(5), new Integer(1)});
	    	Integer[] itg4 = new Integer[]{};
	    	FArray test4 = new FArray(itg4);
	    	// Step 2 from -1 stops at 5, because 7 would pass the end of 6.
	    	FArray fa5 = (FArray)mFun.run(new Object[] {new Integer(-1), new Integer(6), new Integer(2)});
	    	Integer[] itg5 = new Integer[]{new Integer(-1), new Integer(1), new Integer(3), new Integer(5)};
	    	FArray test5 = new FArray(itg5);
	    	// A negative step counts down. The end -1 is moved to -2, so 0 is the last value
	    	// reached.
	    	FArray fa6 = (FArray)mFun.run(new Object[] {new Integer(6), new Integer(-1), new Integer(-2)});
	    	Integer[] itg6 = new Integer[]{new Integer(6), new Integer(4), new Integer(2), new Integer(0)};
	    	FArray test6 = new FArray(itg6);
	    	// A negative step with a start below the end yields nothing.
	    	FArray fa7 = (FArray)mFun.run(new Object[] {new Integer(-1), new Integer(6), new Integer(-2)});
	    	Integer[] itg7 = new Integer[]{};
	    	FArray test7 = new FArray(itg7);
	    	// All results are computed first, and then each is compared with its expected array.
	    	assertTrue("First Test Case is True",test1.equals(fa1));
	    	assertTrue("Second Test Case is True",test2.equals(fa2));
	    	assertTrue("Third Test Case is True",test3.equals(fa3));
	    	assertTrue("Fourth Test Case is True",test4.equals(fa4));
	    	assertTrue("Fifth Test Case is True",test5.equals(fa5));
	    	assertTrue("Sixth Test Case is True",test6.equals(fa6));
	    	assertTrue("Seventh Test Case is True",test7.equals(fa7));
	    }
}
