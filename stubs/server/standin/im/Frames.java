/*
 * Stand-in for the IM server's framing (the IM socket and the file socket): 1 type byte
 * (TransmissionType), a 4-byte big-endian length, the payload, a 2-byte CRC-16/Modbus (high byte
 * first, CRC16Modbus). IM payloads are JSON, gzip'd and AES-encrypted with the socket key; the key is
 * "Q06HU5bm" plus the app's resource e_m_k_h, read from the same strings.xml the app is built from.
 */
package standin.im;

import com.branoro.im.sdk.type.TransmissionType;
import com.branoro.im.sdk.utils.CRC16Modbus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public final class Frames {
    private static final byte[] IV = new byte[16];
    private static SecretKeySpec key;

    private Frames() {
    }

    /** Splits the stream into whole frames: the length field at offset 1 counts the payload, 2 CRC bytes follow. */
    public static LengthFieldBasedFrameDecoder splitter() {
        return new LengthFieldBasedFrameDecoder(64 * 1024 * 1024, 1, 4, 2, 0);
    }

    static byte[] frame(TransmissionType type, byte[] payload) {
        CRC16Modbus crc = new CRC16Modbus();
        crc.update(payload, 0, payload.length);
        byte[] out = new byte[7 + payload.length];
        out[0] = type.getByte();
        for (int i = 0; i < 4; i++) {
            out[1 + i] = (byte) (payload.length >> (24 - 8 * i));
        }
        System.arraycopy(payload, 0, out, 5, payload.length);
        out[out.length - 2] = crc.getCrcBytes()[1];
        out[out.length - 1] = crc.getCrcBytes()[0];
        return out;
    }

    static byte[] payload(byte[] frame) {
        byte[] payload = new byte[frame.length - 7];
        System.arraycopy(frame, 5, payload, 0, payload.length);
        return payload;
    }

    static String decrypt(byte[] payload) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(IV));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(cipher.doFinal(payload)))) {
            byte[] buf = new byte[4096];
            for (int n; (n = gzip.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** gzip, zero-padded to the next whole AES block, encrypted (as the client's MsgUtil does). */
    static byte[] encrypt(String json) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        byte[] plain = new byte[(bytes.size() / 16 + 1) * 16];
        System.arraycopy(bytes.toByteArray(), 0, plain, 0, bytes.size());
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(IV));
        return cipher.doFinal(plain);
    }

    private static synchronized SecretKeySpec key() throws IOException {
        if (key == null) {
            String strings = new String(Files.readAllBytes(new File(System.getProperty("standin.strings",
                    "src/main/res/values/strings.xml")).toPath()), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<string name=\"e_m_k_h\">([^<]*)</string>").matcher(strings);
            if (!m.find()) {
                throw new IOException("no e_m_k_h in strings.xml");
            }
            key = new SecretKeySpec(("Q06HU5bm" + m.group(1)).getBytes(StandardCharsets.UTF_8), "AES");
        }
        return key;
    }
}
