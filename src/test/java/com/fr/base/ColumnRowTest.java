/*
 * Tests ColumnRow's text form: a cell reference passed through ST and back, invalid texts giving
 * an instance that fails validate with column -1, and the column-letter numbering around Z.
 */
package com.fr.base;

import com.fr.data.core.ST;

import junit.framework.TestCase;

public class ColumnRowTest extends TestCase {

    /**
     * A cell reference typed as a parameter value becomes a ColumnRow and back to the same text.
     */
    public void testTextFormThroughST() {
        Object value = ST.parseString2ST("AB12").revert2Object();
        // Columns count from zero (A=0, Z=25, AA=26, AB=27) and the row typed as 12 is stored as
        // 11.
        assertEquals(ColumnRow.valueOf(27, 11), value);
        assertEquals("AB12", ST.parseObject2ST(value).getValue());
    }

    public void testInvalidTextGivesInvalidInstance() {
        String[] texts = new String[] { "hello", "12", "A", "A0", "1A", "a1", "A1x", "" };
        for (int i = 0; i < texts.length; i++) {
            ColumnRow cr = ColumnRow.valueOf(texts[i]);
            assertFalse(texts[i], ColumnRow.validate(cr));
            assertEquals(texts[i], -1, cr.getColumn());
        }
        assertFalse(ColumnRow.validate(ColumnRow.valueOf((String) null)));
        // Text that is not a cell reference stays a plain COMMON value.
        assertEquals(ST.COMMON, ST.parseString2ST("hello").getType());
    }

    /**
     * Column letters count A..Z, then AA..AZ, BA..: no zero digit.
     */
    public void testColumnLettersAroundZ() {
        String[] texts = new String[] { "A1", "Z1", "AA1", "AZ1", "BA1", "ZZ1", "AAA1" };
        int[] columns = new int[] { 0, 25, 26, 51, 52, 701, 702 };
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], columns[i], ColumnRow.valueOf(texts[i]).getColumn());
            // Letters count like base 26 with digits 1..26, minus one: ZZ = 26*26+26-1 = 701 and
            // AAA = 676+26+1-1 = 702; row 1 is index 0, and toString gives back the same text.
            assertEquals(texts[i], ColumnRow.valueOf(columns[i], 0).toString());
        }
    }
}
