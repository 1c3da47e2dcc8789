// Stand-in for the device SDK's struct <-> bytes and string helpers (com.basic.G).
package com.basic;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Structs are plain objects whose "st_N_name" fields are laid out in the order of N, little
 * endian, without padding: int/float 4 bytes, short 2, byte 1, long 8, arrays element by element
 * (their length is the one the struct allocates), nested structs inline.
 */
public class G {

    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && f.getName().matches("st_\\d+_.*")) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        Collections.sort(list, (a, b) -> index(a) - index(b));
        return list;
    }

    private static int index(Field f) {
        String n = f.getName();
        return Integer.parseInt(n.substring(3, n.indexOf('_', 3)));
    }

    private static Object newInstance(Class<?> c) {
        try {
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static int Sizeof(Object obj) {
        return ObjToBytes(obj).length;
    }

    public static byte[] ObjToBytes(Object obj) {
        ByteBuffer buf = ByteBuffer.allocate(1 << 16).order(ByteOrder.LITTLE_ENDIAN);
        write(buf, obj, obj.getClass());
        byte[] out = new byte[buf.position()];
        buf.flip();
        buf.get(out);
        return out;
    }

    private static void write(ByteBuffer buf, Object v, Class<?> t) {
        if (t == int.class) buf.putInt(v == null ? 0 : (Integer) v);
        else if (t == short.class) buf.putShort(v == null ? 0 : (Short) v);
        else if (t == byte.class) buf.put(v == null ? 0 : (Byte) v);
        else if (t == long.class) buf.putLong(v == null ? 0 : (Long) v);
        else if (t == float.class) buf.putFloat(v == null ? 0 : (Float) v);
        else if (t == boolean.class) buf.put((byte) (v != null && (Boolean) v ? 1 : 0));
        else if (t.isArray()) {
            for (int i = 0; v != null && i < Array.getLength(v); i++) {
                write(buf, Array.get(v, i), t.getComponentType());
            }
        } else {
            Object o = v == null ? newInstance(t) : v;
            try {
                for (Field f : fields(t)) write(buf, f.get(o), f.getType());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Fills obj (a struct or an array of structs) from data; returns the bytes read. */
    public static int BytesToObj(Object obj, byte[] data) {
        if (obj == null || data == null) return 0;
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        try {
            read(buf, obj, obj.getClass());
        } catch (java.nio.BufferUnderflowException e) {
            // a short buffer fills what it holds
        }
        return buf.position();
    }

    private static Object read(ByteBuffer buf, Object cur, Class<?> t) {
        if (t == int.class) return buf.getInt();
        if (t == short.class) return buf.getShort();
        if (t == byte.class) return buf.get();
        if (t == long.class) return buf.getLong();
        if (t == float.class) return buf.getFloat();
        if (t == boolean.class) return buf.get() != 0;
        if (t.isArray()) {
            for (int i = 0; cur != null && i < Array.getLength(cur); i++) {
                Array.set(cur, i, read(buf, Array.get(cur, i), t.getComponentType()));
            }
            return cur;
        }
        Object o = cur == null ? newInstance(t) : cur;
        try {
            for (Field f : fields(t)) {
                Object v = read(buf, f.get(o), f.getType());
                f.set(o, v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** The text up to the first 0 byte. */
    public static String ToString(byte[] data) {
        return ToString(data, "UTF-8");
    }

    public static String ToString(byte[] data, String charset) {
        if (data == null) return "";
        int n = 0;
        while (n < data.length && data[n] != 0) n++;
        try {
            return new String(data, 0, n, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data, 0, n);
        }
    }

    public static String ToStringJson(byte[] data) {
        return ToString(data).trim();
    }

    /** Reads the 0-terminated string at offset; off[0] gets the offset of the next one. */
    public static String ArrayToString(byte[] data, int offset, int[] off) {
        int end = offset;
        while (end < data.length && data[end] != 0) end++;
        off[0] = Math.min(end + 1, data.length);
        try {
            return new String(data, offset, end - offset, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(data, offset, end - offset);
        }
    }

    /** Copies value into the fixed-size buffer, 0-terminated, cut to fit; returns the bytes copied. */
    public static int SetValue(byte[] dst, byte[] value) {
        if (dst == null) return 0;
        java.util.Arrays.fill(dst, (byte) 0);
        if (value == null) return 0;
        int n = 0;
        while (n < value.length && value[n] != 0) n++;
        n = Math.min(n, dst.length - 1);
        System.arraycopy(value, 0, dst, 0, n);
        return n;
    }

    public static int SetValue(byte[] dst, String value) {
        return SetValue(dst, value == null ? null : value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static String ToURLString(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String UnescapeHtml3(String s) {
        if (s == null) return null;
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&apos;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    public static String getHexFromInt(int value) {
        return String.format("0x%08X", value);
    }

    public static int getIntFromHex(String hex) {
        return (int) getLongFromHex(hex);
    }

    public static long getLongFromHex(String hex) {
        if (hex == null) return 0;
        String s = hex.trim();
        if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
        if (s.isEmpty()) return 0;
        try {
            return Long.parseLong(s, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
