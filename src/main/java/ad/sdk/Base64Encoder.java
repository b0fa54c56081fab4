/*
 * Encodes bytes as standard Base64 text, using '+' and '/' and '=' padding, with optional line
 * breaks. The static block copies the 64-character alphabet into a byte table once.
 * encodeWithFlags looks up each 6-bit group in that table and writes ASCII bytes into a buffer
 * sized up front.
 */
package ad.sdk;

public class Base64Encoder {
    static byte[] alphabetBytes;

    static String ALPHABET;

    static {
        ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        alphabetBytes = new byte[64];
        for (int i = 0; i < 64; i++) {
            alphabetBytes[i] = (byte) ALPHABET.charAt(i);
        }
    }

    public static String encode(byte[] bytes, int flags) {
        return encodeWithFlags(bytes, 0, bytes.length, flags);
    }

    // Unless flag 2 is set, a line feed follows every 72 input bytes.
    public static String encodeWithFlags(byte[] bytes, int index, int len, int flags) {
        // Each started 3-byte group takes four characters, plus one slot per line feed; for 144
        // bytes without flag 2 that is 192 + 2 = 194.
        byte[] encodedBytes = new byte[(((len + 2) / 3) * 4) + (((flags & 2) == 0) ? (len / 72) : 0)];
        // trail keeps the previous input byte so its low bits can join the next output character.
        int trail = 0;
        int bytePos = 0;
        int byteCount = 0;
        int byteTrail = 0;
        int i = index;
        while (i < index + len) {
            byte byte1 = bytes[i];
            byteTrail++;
            switch (byteTrail) {
                case 1:
                    // Masking after the shift drops sign-extended bits, so negative bytes still
                    // index 0 to 63. For example "Man" (77, 97, 110) yields T, W, F, u.
                    encodedBytes[byteCount] = alphabetBytes[(byte1 >> 2) & 63];
                    byteCount++;
                    break;
                case 2:
                    encodedBytes[byteCount] = alphabetBytes[((byte1 >> 4) & 15) | ((trail << 4) & 48)];
                    byteCount++;
                    break;
                case 3:
                    encodedBytes[byteCount] = alphabetBytes[((byte1 >> 6) & 3) | ((trail << 2) & 60)];
                    byteCount++;
                    encodedBytes[byteCount] = alphabetBytes[byte1 & 63];
                    byteCount++;
                    byteTrail = 0;
                    break;
            }
            bytePos++;
            if (bytePos >= 72 && (flags & 2) == 0) {
                bytePos = 0;
                encodedBytes[byteCount] = (byte) 10;
                byteCount++;
            }
            i++;
            trail = byte1;
        }
        // Pad the last incomplete group with '='.
        switch (byteTrail) {
            case 1:
                // One leftover byte such as 77 gives 'T', then its low two bits shifted to 16 give
                // 'Q', so "M" encodes as "TQ==".
                encodedBytes[byteCount] = alphabetBytes[(trail << 4) & 48];
                byteCount++;
                encodedBytes[byteCount] = (byte) 61;
                byteCount++;
                encodedBytes[byteCount] = (byte) 61;
                break;
            case 2:
                encodedBytes[byteCount] = alphabetBytes[(trail << 2) & 60];
                byteCount++;
                encodedBytes[byteCount] = (byte) 61;
                break;
        }
        return new String(encodedBytes);
    }
}
