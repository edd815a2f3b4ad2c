/*
 * Checks that both PwdMaker encodings round-trip any text, including spaces and non-ASCII. It also
 * checks that decode answers null for text that is not its encoding instead of returning garbage.
 */
package com.dw.baseconfig.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The credential encoding LoginMgr sends and CloudCommand/UserSp read back. */
public class PwdMakerTest {

    @Test
    public void encodeDecodeRoundTrip() {
        for (String text : new String[]{"1", "13800138000", "pass word!", "密码12", "\u00ff\u00fe>?"}) {
            String encoded = PwdMaker.encode(text);
            assertEquals(text, PwdMaker.decode(encoded));
            assertEquals(text, PwdMaker.decodePhone(PwdMaker.encodePhone(text)));
        }
        // The first 62 letters are Base64's; 62 and 63 are '.' and '_'.
        assertEquals("YWJj", PwdMaker.encode("abc"));
        // Standard Base64 would give "Pz8/" and "Pj4+"; here 63 becomes '_' and 62 becomes '.'.
        assertEquals("Pz8_", PwdMaker.encode("???"));
        assertEquals("Pj4.", PwdMaker.encode(">>>"));
    }

    @Test
    public void textThatIsNotAnEncodingDecodesToNull() {
        assertNull(PwdMaker.decode("{\"rc\":0}"));
        assertNull(PwdMaker.decode("abc"));
        assertNull(PwdMaker.decode("ab=c"));
        // '/' is outside this alphabet, and '=' may not stand before other letters, so these
        // decode to null.
        assertNull(PwdMaker.decode("/w=="));
        // A plain phone kept from before it was encoded stays as it is.
        assertEquals("13800138000", PwdMaker.decodePhone("13800138000"));
    }
}
