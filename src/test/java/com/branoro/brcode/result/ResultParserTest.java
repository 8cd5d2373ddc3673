/*
 * Checks how ResultParser classifies decoded QR text, and runs a full encode and decode round
 * trip. parse wraps the text in a zxing Result and hands it to ResultParser. The first test shows
 * that the more specific formats win over a generic URI or plain text, and that malformed JSON
 * falls back to TEXT. The second test draws a vCard with QRCodeEncoder, reads the pixels back with
 * zxing's MultiFormatReader, and parses the text into an address-book result carrying the identity
 * field.
 */
package com.branoro.brcode.result;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.provider.ContactsContract;

import com.branoro.brcode.encode.QRCodeEncoder;
import com.branoro.utils.VCardUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ResultParserTest {

    private static ParsedResult parse(String text) {
        // Raw bytes and result points are null, so only the text and the QR_CODE format reach the
        // parser.
        return ResultParser.parseResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    @Test
    public void theNarrowerKindWins() {
        // A module link splits into its option, the host "ow", and a map of query parameters; the
        // extra from=scan leaves w_id intact.
        MideaParsedResult module = (MideaParsedResult) parse("mc://ow?w_id=com.app.notice&from=scan");
        assertEquals("ow", module.getOption());
        assertEquals("com.app.notice", module.getValue().get("w_id"));
        // Both JSON payloads share target, action and param yet get different types, so the target
        // value decides: ServiceNumber gives MXP, the login task gives MIDEA_JSON.
        assertEquals(ParsedResultType.MXP,
                parse("{\"target\":\"ServiceNumber\",\"action\":\"open_detail\",\"param\":{\"service_id\":\"7\"}}").getType());
        assertEquals(ParsedResultType.MIDEA_JSON,
                parse("{\"target\":\"com.branoro.msd.taskScanLogin\",\"action\":\"scan_login\",\"param\":{\"uuid\":\"u1\"}}").getType());
        assertEquals(ParsedResultType.MIDEA_KIT_QRCODE,
                parse("http://codes.corp.example/q?SSID=midea_ac_34AB&cd=510A0001CB2190501234AB").getType());
        // JSON with other keys still gets a type of its own rather than TEXT.
        assertEquals(ParsedResultType.SIGE_JSON, parse("{\"type\":\"repair\",\"code\":\"A1\"}").getType());
        // A host and path without a scheme is still taken as a URI.
        assertEquals(ParsedResultType.URI, parse("www.example.com/page").getType());
        assertEquals(ParsedResultType.TEXT, parse("just some words").getType());
        // Truncated JSON raises no error; it is classified as plain text.
        assertEquals(ParsedResultType.TEXT, parse("{\"target\":\"x\", \"action\": broken").getType());
    }

    @Test
    public void aCardDrawnByTheEncoderReadsBackWithItsIdentity() throws Exception {
        QRCodeEncoder encoder = new QRCodeEncoder(RuntimeEnvironment.getApplication(), VCardUtil.createVcardData(
                "Alice Wang", "Development", "Engineer", "010-1234", "13800000001", "alice@app.example",
                "com.drarezo.cndrealty#chat#alice"), 300, true);
        Bitmap code = encoder.encodeAsBitmap();
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the luminance into black and white before MultiFormatReader looks
        // for a code.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        MideaAddressBookParsedResult card = (MideaAddressBookParsedResult) parse(text);
        assertEquals("com.drarezo.cndrealty#chat#alice", card.getXIdentify());
        assertArrayEquals(new String[]{"Alice Wang"}, card.getNames());
        // The landline is passed before the mobile number, yet the parsed card lists the mobile
        // first.
        assertArrayEquals(new String[]{"13800000001", "010-1234"}, card.getPhoneNumbers());
        // The first phone type must equal Android's label for a mobile number in the current
        // resources.
        assertEquals(ContactsContract.CommonDataKinds.Phone.getTypeLabel(RuntimeEnvironment.getApplication().getResources(),
                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, "").toString(), card.getPhoneTypes()[0]);
        assertEquals("Development", card.getOrg());
    }
}
