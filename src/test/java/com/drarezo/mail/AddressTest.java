/*
 * Checks Address in both directions: parse reads a mixed header line into addresses, and the
 * encoded string and the packed form must each read back to the same array.
 */
package com.drarezo.mail;

import com.melletix.k9.mail.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Address lists as headers and typed text give them, and as the store packs them. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Test
    public void parsesNamesQuotesEncodingsAndSeparators() {
        // Quoted names keep their comma, both ';' and ',' separate entries, and the encoded word
        // becomes the display name. The piece without '@' is expected to yield no address, hence
        // three expected entries for four pieces.
        Address[] list = Address.parse("\"Wang, Alice\" <alice@app.example>; bob@app.example, =?UTF-8?B?5p2O5piO?= <li@app.example>, no-at-sign");
        assertArrayEquals(new Address[]{new Address("alice@app.example", "Wang, Alice"), new Address("bob@app.example"),
                new Address("li@app.example", "李明")}, list);
    }

    @Test
    public void encodesForHeadersAndPacksForTheStore() {
        Address[] list = {new Address("alice@app.example", "Wang, Alice"), new Address("li@app.example", "李明"), new Address("bob@app.example")};
        assertEquals("\"Wang, Alice\" <alice@app.example>", list[0].toEncodedString());
        assertArrayEquals(list, Address.parse(Address.toEncodedString(list)));
        assertArrayEquals(list, Address.unpack(Address.pack(list)));
    }
}
