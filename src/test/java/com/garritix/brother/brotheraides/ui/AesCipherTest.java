/*
 * Checks that AesCipher's default key and IV round-trip a JSON amount, and that text which is not
 * ciphertext decodes to an empty string.
 */
package com.garritix.brother.brotheraides.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chat text and wallet "data" fields travel AES-encoded with the app's key and IV. */
@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {
    @Test
    public void textEncodedForTheWireDecodesBack() {
        String wire = AesCipher.encryptWithDefaults("{\"amount\":\"8.88\"}");
        // The wire form must differ from the input, so an identity encode fails here.
        assertNotEquals("{\"amount\":\"8.88\"}", wire);
        assertEquals("{\"amount\":\"8.88\"}", AesCipher.decryptWithDefaults(wire));
    }

    @Test
    public void textThatIsNotEncodedDecodesToNothing() {
        // Bad input yields "" rather than an exception.
        assertEquals("", AesCipher.decryptWithDefaults("plain words"));
    }
}
