/*
 * Stand-in for the LNS server and the devices of its network: the real server commands LonWorks
 * hardware and cannot be had here. This file holds the encodings of its wire protocol.
 */
package lnsstandin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Little-endian reading and writing of request payloads and replies. */
final class Wire {
    static final int ERR_NOT_FOUND = 4001;
    static final int ERR_NO_METHOD = 4002;
    static final int ERR_EXISTS = 4003;
    static final int ERR_BAD_VALUE = 4004;
    static final int ERR_NO_SESSION = 4005;

    private Wire() {
    }

    /** A request the server cannot answer: the reply carries this result code. */
    static final class Fault extends Exception {
        final int code;

        Fault(int code) {
            super("LNS result " + code);
            this.code = code;
        }
    }

    static final class Out {
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

        Out le32(int v) {
            return le16(v).le16(v >> 16);
        }

        Out le16(int v) {
            buf.write(v);
            buf.write(v >> 8);
            return this;
        }

        Out u8(int v) {
            buf.write(v);
            return this;
        }

        Out raw(byte[] b) {
            buf.write(b, 0, b.length);
            return this;
        }

        Out text(String s) {
            return raw(s.getBytes(StandardCharsets.ISO_8859_1));
        }

        /** A serialized object: LE type, version 1, length bytes high, low, middle, then body. */
        Out object(int type, byte[] body) {
            int n = body.length;
            return le16(type).u8(1).u8(n >> 16).u8(n).u8(n >> 8).raw(body);
        }

        byte[] bytes() {
            return buf.toByteArray();
        }
    }

    static final class In {
        private final byte[] data;
        private int pos;

        In(byte[] data) {
            this.data = data;
        }

        int le32() throws Fault {
            need(4);
            int v = (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8
                | (data[pos + 2] & 0xFF) << 16 | (data[pos + 3] & 0xFF) << 24;
            pos += 4;
            return v;
        }

        int le16() throws Fault {
            need(2);
            int v = (short) ((data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8);
            pos += 2;
            return v;
        }

        int u8() throws Fault {
            need(1);
            return data[pos++] & 0xFF;
        }

        byte[] bytes(int n) throws Fault {
            need(n);
            byte[] b = new byte[n];
            System.arraycopy(data, pos, b, 0, n);
            pos += n;
            return b;
        }

        /** Text up to a NUL, or to the end of the payload. */
        String text() {
            int end = pos;
            while (end < data.length && data[end] != 0)
                end++;
            String s = new String(data, pos, end - pos, StandardCharsets.ISO_8859_1);
            pos = Math.min(end + 1, data.length);
            return s;
        }

        private void need(int n) throws Fault {
            if (n < 0 || pos + n > data.length)
                throw new Fault(ERR_BAD_VALUE);
        }
    }

    /** "0,200,1" to bytes; an NV's text form. */
    static byte[] parseValue(String text) {
        if (text.trim().isEmpty())
            return new byte[0];
        String[] parts = text.split(",");
        byte[] b = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            int v = Integer.parseInt(parts[i].trim());
            if (v < 0 || v > 255)
                throw new NumberFormatException("not a byte: " + v);
            b[i] = (byte) v;
        }
        return b;
    }

    static String formatValue(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < b.length; i++)
            s.append(i == 0 ? "" : ",").append(b[i] & 0xFF);
        return s.toString();
    }

    /** n bytes from hex text; missing digits give zero bytes. */
    static byte[] hex(String text, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n && 2 * i + 2 <= text.length(); i++)
            b[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
