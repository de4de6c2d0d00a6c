/*
 * Packs text into 7-bit units and back. The encoder turns a string into UTF-8 and writes each
 * value below 0x80 as 7 bits. Each two-byte sequence becomes an optional escape unit plus its low
 * 7 bits, shifted MSB-first through a pending byte. The decoder reads 7-bit units through a bit
 * cursor and rebuilds a two-byte sequence whenever a unit matches an escape character.
 */
package com.zenvetix.cospa.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 位压缩编解码器（7-bit packing）
 *
 */
public class BitPackCodec {

    private final static byte ESCAPE_FLAG = 0b0111;
    private final static byte[] ESCAPE_CHARS = {'\0', '\n', '\r', '\"', '&', '\\'};

    public static byte[] getEscapeChars() {
        return ESCAPE_CHARS;
    }

    public String decodeBytes(byte[] bytes) {
        return new BitPackDecoder(bytes).decode();
    }

    public byte[] encodeString(String str) {
        return new BitPackEncoder().encode(str);
    }

    public static final class BitPackEncoder {
        private final ByteArrayOutputStream output = new ByteArrayOutputStream();
        private byte pending = 0;
        private byte pendingBits = 0;

        public byte[] encode(String str) {
            byte[] bytes = str.getBytes(StandardCharsets.UTF_8);

            for (int i = 0;i < bytes.length;i++) {
                if ((bytes[i] & 0xFF) > 0b01111111) {
                    // Joins the five payload bits of the lead byte with the six of the
                    // continuation byte into an 11-bit value and skips past the continuation; bits
                    // 8 to 10 select the escape character.
                    int c = ((bytes[i] & 0b00011111) << 6) | (bytes[++i] & 0b00111111);
                    int t = (c >>> 8) & 0b111;

                    // When those bits equal ESCAPE_FLAG no escape unit is written; bit 7 of the
                    // value is not written in either case.
                    if (t != ESCAPE_FLAG) {
                        writeBits(ESCAPE_CHARS[t]);
                    }

                    writeBits(c & 0b01111111);
                } else {
                    writeBits((int) bytes[i]);
                }
            }
            // Flushes the last partial byte; its unused low bits stay zero.
            if (pendingBits > 0) {
                output.write(pending);
            }

            return output.toByteArray();
        }

        public void writeBits(int b) {
            // Shifting left by one left-aligns the 7 value bits so they can be ORed in after the
            // bits already pending.
            int t = b << 1;
            pending |= (byte) (t >>> pendingBits);
            pendingBits += 7;

            if (pendingBits >= 8) {
                output.write(pending);
                pendingBits -= 8;
                // Keeps the leftover bits left-aligned: 'B' (0x42) arriving with 7 bits pending
                // gives one bit to the flushed byte and carries 0x08.
                pending = (byte) ((t << (7 - pendingBits) & 0xFF));
            }
        }
    }

    public static class BitPackDecoder {
        /**
         * Units never exceed 0x7F, so this negative byte cannot match data.
         */
        private static final byte END_MARKER = (byte) 0b10000000;

        private byte[] data;
        private int inputIndex = 0;
        private int bitOffset = 0;

        public BitPackDecoder(byte[] data) {
            this.data = data;
        }

        private int findEscapeIndex(byte b) {
            for (int i = 0;i < ESCAPE_CHARS.length;i++) {
                if (ESCAPE_CHARS[i] == b) {
                    return i;
                }
            }

            return -1;
        }

        public String decode() {
            ByteArrayOutputStream out = new ByteArrayOutputStream(this.data.length + (this.data.length / 8) + 1);
            byte b1 = 0, b2;
            int escapeIndex;

            while ((b2 = nextByte()) != END_MARKER) {
                escapeIndex = findEscapeIndex(b2);

                if (escapeIndex != -1) {
                    byte next = nextByte();
                    if (next == END_MARKER) {
                        b1 = (byte) 0b11011110;
                    } else {
                        // Builds a 110xxxxx lead byte with the escape index in bits 2-4 and bit 1
                        // set; bit 0 comes from bit 6 of the unit. Index 2 with unit 0x45 gives CB
                        // 85, U+02C5.
                        b1 = (byte) (0b11000010 | ((escapeIndex & 0b111) << 2));
                        b2 = next;
                    }

                    byte low = (byte) ((byte) (b2 & 0b00111111) | 0b10000000);
                    out.write((byte) (b1 | (byte) ((b2 & 0b01000000) > 0 ? 1 : 0)));
                    out.write(low);
                } else {
                    out.write(b2);
                }
            }

            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        public byte nextByte() {
            if (this.inputIndex >= this.data.length) {
                return END_MARKER;
            }

            //先取一个字节，按7位切
            byte b = this.data[this.inputIndex];
            // Masks the bits left in the current byte from bitOffset and aligns them to bits 6..0;
            // fewer than seven remain once bitOffset exceeds 1.
            int t = (b & (0b11111110 >>> this.bitOffset)) << this.bitOffset >>> 1;
            this.bitOffset += 7;

            if (this.bitOffset < 8) {
                return (byte) t;
            }

            //如果超过8了，就把后面的位拼到下一个低位（如果不是最后一个）
            this.bitOffset -= 8;
            this.inputIndex++;

            if (this.inputIndex >= this.data.length) {
                return (byte) t;
            } else {
                // Fills the low bitOffset bits from the top of the next byte; at offset 2 the mask
                // keeps 0xC0, shifted down by 6.
                return (byte) (t | ((((data[inputIndex] & (0b1111111100000000 >>> this.bitOffset)) & 0xFF)) >>> (8 - this.bitOffset)));
            }
        }
    }
}
