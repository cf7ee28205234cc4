/*
 * Connects to the tag's IsoDep and walks the answers with a small BER-TLV search to get the card
 * number, expiry and AID. Each step feeds the next: the first SELECT yields the AID, selecting it
 * yields the PDOL, GET PROCESSING OPTIONS yields the AFL, and each AFL entry names records to
 * read. A bad status word turns an answer into null, which the following find treats as not found.
 */
package com.cashfree.pg.core.hidden.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

// Reads an EMV card over IsoDep: SELECT PPSE, SELECT the AID it names, GET PROCESSING OPTIONS,
// then READ RECORD over the application file locator (AFL).
public class NfcCardReader {

    // Null when the tag holds no EMV application, number or expiry.
    public NfcCardResponse readCard(Tag tag) throws IOException {
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            return null;
        }
        isoDep.connect();
        // The finally block closes the connection on every exit, including the early null returns
        // and an IOException from transceive.
        try {
            byte[] aid = find(transceive(isoDep, command(0x00, 0xA4, 0x04, "2PAY.SYS.DDF01".getBytes())), 0x4F);
            if (aid == null) {
                return null;
            }
            // A card without a PDOL gives null here; processingOptions then sends the empty data
            // object 83 00.
            byte[] pdol = find(transceive(isoDep, command(0x00, 0xA4, 0x04, aid)), 0x9F38);
            // The AFL: tag 94 of the answer in format 2.
            byte[] afl = find(transceive(isoDep, processingOptions(pdol)), 0x94);
            String number = null;
            String expiry = null;
            // Each AFL entry is four bytes: SFI byte, first record, last record, and a fourth byte
            // this loop ignores. The condition i + 3 < afl.length skips a trailing partial entry.
            for (int i = 0; afl != null && i + 3 < afl.length; i += 4) {
                for (int record = afl[i + 1] & 0xFF; record <= (afl[i + 2] & 0xFF); record++) {
                    /**
                     * P2 keeps the SFI byte's top five bits and sets the low three to 100. With
                     * SFI byte 08 and record 1, the command is 00 B2 01 0C 00.
                     */
                    byte[] data = transceive(isoDep, new byte[]{0x00, (byte) 0xB2, (byte) record, (byte) ((afl[i] & 0xF8) | 0x04), 0x00});
                    String track2 = hex(find(data, 0x57));
                    String pan = hex(find(data, 0x5A));
                    String expiryDate = hex(find(data, 0x5F24));
                    if (track2 != null) {
                        // Track 2: number, separator D, expiry as YYMM.
                        number = track2.substring(0, track2.indexOf('D'));
                        // For 4111111111111111D28122011234, the number is the part before D, and
                        // monthYear turns the 2812 that follows into 12/28.
                        expiry = monthYear(track2.substring(track2.indexOf('D') + 1));
                    }
                    /**
                     * Tag 5A is used only when track 2 gave no number; its F filler is dropped, so
                     * 374245455400126F becomes 374245455400126.
                     */
                    if (number == null && pan != null) {
                        number = pan.replace("F", "");
                    }
                    /**
                     * Tag 5F24 is YYMMDD, and monthYear reads only its first four digits, so
                     * 290731 gives 07/29.
                     */
                    if (expiry == null && expiryDate != null) {
                        expiry = monthYear(expiryDate);
                    }
                    /**
                     * Number and expiry may come from different records; the first record that
                     * completes both ends the read.
                     */
                    if (number != null && expiry != null) {
                        return new NfcCardResponse(new NfcCardResponse.EmvCard(number, expiry, NfcCardResponse.CardType.fromAid(hex(aid))));
                    }
                }
            }
            return null;
        } finally {
            isoDep.close();
        }
    }

    // The answer without its status word, or null unless that is 90 00.
    private static byte[] transceive(IsoDep isoDep, byte[] command) throws IOException {
        byte[] answer = isoDep.transceive(command);
        int length = answer.length;
        boolean ok = length >= 2 && answer[length - 2] == (byte) 0x90 && answer[length - 1] == 0x00;
        return ok ? Arrays.copyOf(answer, length - 2) : null;
    }

    // CLA INS P1 P2 Lc data Le.
    private static byte[] command(int cla, int ins, int p1, byte[] data) {
        byte[] command = new byte[data.length + 6];
        command[0] = (byte) cla;
        command[1] = (byte) ins;
        command[2] = (byte) p1;
        command[4] = (byte) data.length;
        System.arraycopy(data, 0, command, 5, data.length);
        return command;
    }

    // GET PROCESSING OPTIONS, with zeros for the data that the card's PDOL asks for.
    private static byte[] processingOptions(byte[] pdol) {
        int length = 0;
        // Each PDOL entry is a tag followed by a one-byte length, with no value, and the lengths
        // are summed. For 9F66 04 the sum is 4, which gives the command 80 A8 00 00 06 83 04 00 00
        // 00 00 00.
        for (int i = 0; pdol != null && i < pdol.length; ) {
            i = skipTag(pdol, i);
            length += pdol[i++] & 0xFF;
        }
        byte[] data = new byte[length + 2];
        data[0] = (byte) 0x83;
        data[1] = (byte) length;
        return command(0x80, 0xA8, 0x00, data);
    }

    // Finds a tag in BER-TLV data, also inside constructed tags.
    static byte[] find(byte[] data, int wanted) {
        return data == null ? null : find(data, 0, data.length, wanted);
    }

    private static byte[] find(byte[] data, int from, int to, int wanted) {
        for (int i = from; i < to; ) {
            int start = i;
            i = skipTag(data, i);
            int tag = 0;
            for (int k = start; k < i; k++) {
                tag = (tag << 8) | (data[k] & 0xFF);
            }
            int length = data[i++] & 0xFF;
            // A length byte up to 0x7F is the length itself; for 0x81 or 0x82, the low bits give
            // how many length bytes follow.
            if (length > 0x80) {
                int count = length & 0x7F;
                for (length = 0; count > 0; count--) {
                    length = (length << 8) | (data[i++] & 0xFF);
                }
            }
            if (tag == wanted) {
                return Arrays.copyOfRange(data, i, i + length);
            }
            // Bit 0x20 of the first tag byte marks a constructed tag; its value is searched as a
            // nested TLV list within its own bounds.
            if ((data[start] & 0x20) != 0) {
                byte[] found = find(data, i, i + length, wanted);
                if (found != null) {
                    return found;
                }
            }
            i += length;
        }
        return null;
    }

    // Low five bits all set: the tag goes on while the next byte has its high bit set.
    private static int skipTag(byte[] data, int i) {
        // For 9F the low five bits are all set, so 66 is read as well and, with its high bit
        // clear, ends the tag. 5A ends after one byte.
        if ((data[i++] & 0x1F) == 0x1F) {
            while ((data[i++] & 0x80) != 0) {
            }
        }
        return i;
    }

    private static String hex(byte[] bytes) {
        // Signum 1 reads the bytes as unsigned, and the computed width keeps leading zero nibbles,
        // so 08 01 prints as 0801.
        return bytes == null ? null : String.format("%0" + bytes.length * 2 + "X", new BigInteger(1, bytes));
    }

    private static String monthYear(String yymm) {
        return yymm.substring(2, 4) + "/" + yymm.substring(0, 2);
    }
}
