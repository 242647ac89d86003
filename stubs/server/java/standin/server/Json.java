// Stand-in for the app's servers, for local runs and tests: not the real service.
// A small JSON reader and writer on plain JDK types, so the stand-in server needs no library.
// Objects read as LinkedHashMap<String,Object>, arrays as ArrayList<Object>, whole numbers as
// Long, other numbers as Double, plus String, Boolean and null.
package standin.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    /** Parses one JSON value; throws IllegalArgumentException on malformed text. */
    static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        p.ws();
        if (p.i != p.s.length()) throw p.err("trailing text");
        return v;
    }

    /** Builds an object from alternating keys and values: obj("a", 1, "b", "x"). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private IllegalArgumentException err(String what) {
        return new IllegalArgumentException("JSON: " + what + " at " + i);
    }

    private void ws() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private boolean peek(char c) {
        ws();
        if (i < s.length() && s.charAt(i) == c) {
            i++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!peek(c)) throw err("'" + c + "' expected");
    }

    private Object value() {
        ws();
        if (i >= s.length()) throw err("end of text");
        char c = s.charAt(i);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            if (peek('}')) return m;
            do {
                ws();
                if (i >= s.length() || s.charAt(i) != '"') throw err("key expected");
                String k = string();
                expect(':');
                m.put(k, value());
            } while (peek(','));
            expect('}');
            return m;
        }
        if (c == '[') {
            List<Object> a = new ArrayList<>();
            i++;
            if (peek(']')) return a;
            do a.add(value()); while (peek(','));
            expect(']');
            return a;
        }
        if (c == '"') return string();
        for (String w : new String[]{"true", "false", "null"})
            if (s.startsWith(w, i)) {
                i += w.length();
                return w.equals("null") ? null : Boolean.valueOf(w);
            }
        // Numbers are scanned as any run of the characters + - digits . e E and then handed to
        // Long.valueOf or Double.valueOf. This accepts forms that standard JSON rejects, such as
        // "+1", "01" or "1.". It also turns a whole number beyond the long range into "bad value",
        // where standard JSON allows it.
        int st = i;
        boolean real = false;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) real |= ".eE".indexOf(s.charAt(i++)) >= 0;
        try {
            return real ? (Object) Double.valueOf(s.substring(st, i)) : (Object) Long.valueOf(s.substring(st, i));
        } catch (NumberFormatException e) {
            throw err("bad value");
        }
    }

    private String string() {
        StringBuilder b = new StringBuilder();
        i++;
        while (true) {
            if (i >= s.length()) throw err("unterminated string");
            char c = s.charAt(i++);
            if (c == '"') return b.toString();
            if (c != '\\') {
                b.append(c);
            } else if (i < s.length()) {
                char e = s.charAt(i++);
                // For an escape other than n r t b f or u, the character after the backslash is
                // kept as it is ("\x" gives "x"). Standard JSON parsers reject such escapes.
                int at = "nrtbf".indexOf(e);
                if (at >= 0) b.append("\n\r\t\b\f".charAt(at));
                else if (e != 'u') b.append(e);
                else if (i + 4 <= s.length()) {
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else throw err("bad \\u");
            }
        }
    }

    /** Writes a value made of maps, collections, strings, numbers, booleans and null. */
    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                sep = ",";
                quote(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (v instanceof Collection) {
            b.append('[');
            String sep = "";
            for (Object o : (Collection<?>) v) {
                b.append(sep);
                sep = ",";
                write(b, o);
            }
            b.append(']');
        } else if (v == null || v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else {
            quote(b, v.toString());
        }
    }

    private static void quote(StringBuilder b, String t) {
        b.append('"');
        for (char c : t.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }

    // ---- typed access to parsed values ----

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    /** A value as text: whole numbers without ".0", null as "". */
    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o.toString();
    }

    static String str(Map<String, Object> m, String key) {
        return str(m.get(key)).trim();
    }

    /** An integer value, or def when it is missing or not a number. */
    static int num(Map<String, Object> m, String key, int def) {
        try {
            String t = str(m, key);
            return t.isEmpty() ? def : (int) Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
