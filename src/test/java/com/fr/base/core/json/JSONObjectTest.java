/*
 * Tests the JSON classes: parsing and printing nested values, the text written for arrays,
 * functions, variables and numbers, the exceptions for malformed or cut-off text, and the
 * CodeUtils encode and decode helpers.
 */
package com.fr.base.core.json;

import com.fr.base.CodeUtils;

import java.io.StringWriter;

import junit.framework.TestCase;

public class JSONObjectTest extends TestCase {

    public void testParseAndPrintNested() throws Exception {
        // The string value holds an escaped quote and "</", so both escapes are tested.
        String text = "{\"a\":1,\"b\":[true,null,{\"c\":\"x\\\"y</\"}],\"d\":2.5,\"e\":{}}";
        JSONObject jo = new JSONObject(text);

        // A whole number parses as Integer and a decimal as Double.
        assertEquals(new Integer(1), jo.get("a"));
        assertEquals(new Double(2.5), jo.get("d"));
        JSONArray ja = (JSONArray) jo.get("b");
        assertEquals(3, ja.length());
        assertEquals(Boolean.TRUE, ja.get(0));
        assertEquals("x\"y</", ((JSONObject) ja.get(2)).getString("c"));
        assertTrue(jo.toMap().get("b") instanceof JSONArray);

        // On output a '/' after '<' is escaped as "<\/", so the printed text differs from the
        // input there; the checks below show write gives the same text and reparsing it prints it
        // again unchanged.
        assertEquals("{\"a\":1,\"b\":[true,null,{\"c\":\"x\\\"y<\\/\"}],\"d\":2.5,\"e\":{}}", jo.toString());
        StringWriter sw = new StringWriter();
        jo.write(sw);
        assertEquals(jo.toString(), sw.toString());
        assertEquals(jo.toString(), new JSONObject(jo.toString()).toString());
    }

    public void testWrittenValues() throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("s", new String[]{"a", "b\n"});
        jo.put("f", new JSONFunction(new String[]{"e", "item"}, "go(e);"));
        jo.put("v", new JSONVariable("win"));
        // put returns the object, so calls chain; putting null removes the key, and 3.0 prints as
        // 3 without a fraction.
        jo.put("n", 3.0).put("gone", 1).put("gone", (Object) null);
        // JSONFunction and JSONVariable print as bare, unquoted code, and the String array becomes
        // a JSON array with the newline escaped.
        assertEquals("{\"s\":[\"a\",\"b\\n\"],\"f\":function(e,item){go(e);},\"v\":win,\"n\":3}", jo.toString());
        assertFalse(jo.has("gone"));
        // Trailing zeros are dropped from the printed number.
        assertEquals("1.25", JSONObject.numberToString(new Double(1.250)));
    }

    public void testMalformed() throws Exception {
        // Cases: nothing after a comma, a missing colon, a missing comma, an unclosed string,
        // empty text and an unfinished object in an array; texts starting with '[' go to
        // JSONArray.
        String[] bad = {"{\"a\":1,", "{\"a\" 1}", "[1 2]", "{\"a\":\"x}", "", "[1,{]"};
        for (int i = 0; i < bad.length; i++) {
            try {
                if (bad[i].startsWith("[")) {
                    new JSONArray(bad[i]);
                } else {
                    new JSONObject(bad[i]);
                }
                fail("no JSONException for " + bad[i]);
            } catch (JSONException e) {
                // expected
            }
        }
        try {
            // A missing key throws rather than giving null.
            new JSONObject("{}").getString("missing");
            fail();
        } catch (JSONException e) {
            // expected
        }
        try {
            // NaN has no JSON number form, so it is refused.
            JSONObject.numberToString(new Double(Double.NaN));
            fail();
        } catch (JSONException e) {
            // expected
        }
    }

    /**
     * Text cut off right after an opening bracket or a comma is refused, not parsed for ever.
     */
    public void testTextEndingAfterBracketOrComma() throws Exception {
        String[] cut = {"{", "{\"a\":[", "[", "[1,", "[{\"a\":1},"};
        for (int i = 0; i < cut.length; i++) {
            try {
                CodeUtils.jsonDecode(cut[i]);
                fail("no JSONException for " + cut[i]);
            } catch (JSONException e) {
                // expected
            }
        }
    }

    public void testDecodeThroughCodeUtils() throws Exception {
        assertTrue(CodeUtils.jsonDecode(" {\"k\":[1]} ") instanceof JSONObject);
        assertEquals("\"a\\\"b\"", CodeUtils.jsonEncode("a\"b"));
        assertEquals("a\"b", CodeUtils.jsonDecode("\"a\\\"b\""));
        assertEquals(new Integer(12), CodeUtils.jsonDecode("12"));
        // Text that is not JSON comes back unchanged as a string, and spaces around an object are
        // allowed.
        assertEquals("plain text", CodeUtils.jsonDecode("plain text"));
    }
}
