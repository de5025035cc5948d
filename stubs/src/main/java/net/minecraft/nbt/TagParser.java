// Stand-in for Minecraft (not the game itself): reads SNBT text into a compound tag.
package net.minecraft.nbt;

import java.util.regex.Pattern;

public class TagParser {
    private static final Pattern INTEGER = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)([bslBSL]?)");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:[eE][-+]?[0-9]+)?([fdFD]?)");
    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    /** Parses one SNBT compound; anything else, or text after it, is an error. */
    public static CompoundTag m_129359_(String text) {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.compound();
        if (parser.skip() < text.length()) {
            throw parser.error("trailing data");
        }
        return tag;
    }

    private CompoundTag compound() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        while (!next('}')) {
            if (!tag.m_128456_()) {
                expect(',');
            }
            String key = skip() < text.length() && (peek() == '"' || peek() == '\'') ? quoted() : bare();
            if (key.isEmpty()) {
                throw error("expected key");
            }
            expect(':');
            put(tag, key, value());
        }
        return tag;
    }

    private Object value() {
        skip();
        if (pos >= text.length()) {
            throw error("expected value");
        }
        char c = peek();
        if (c == '{') {
            return compound();
        }
        if (c == '[') {
            return list();
        }
        if (c == '"' || c == '\'') {
            return quoted();
        }
        String token = bare();
        if (token.isEmpty()) {
            throw error("expected value");
        }
        return scalar(token);
    }

    private ListTag list() {
        expect('[');
        ListTag list = new ListTag();
        if (text.startsWith(";", pos + 1) && "BIL".indexOf(peek()) >= 0) {
            pos += 2; // a typed array: its numbers are read as list values
        }
        while (!next(']')) {
            if (!list.isEmpty()) {
                expect(',');
            }
            list.add(value());
        }
        return list;
    }

    private static Object scalar(String token) {
        var integer = INTEGER.matcher(token);
        if (integer.matches()) {
            String digits = token.substring(0, token.length() - integer.group(1).length());
            return switch (integer.group(1).toLowerCase()) {
                case "b" -> Byte.parseByte(digits);
                case "s" -> (int) Short.parseShort(digits); // kept as an int: the compound has no short slot
                case "l" -> Long.parseLong(digits);
                default -> Integer.parseInt(digits);
            };
        }
        var decimal = DECIMAL.matcher(token);
        if (decimal.matches()) {
            String digits = token.substring(0, token.length() - decimal.group(1).length());
            return decimal.group(1).equalsIgnoreCase("f") ? (Object) Float.parseFloat(digits) : (Object) Double.parseDouble(digits);
        }
        if (token.equals("true") || token.equals("false")) {
            return (byte) (token.equals("true") ? 1 : 0);
        }
        return token;
    }

    private static void put(CompoundTag tag, String key, Object value) {
        if (value instanceof Tag t) {
            tag.m_128365_(key, t);
        } else if (value instanceof Byte b) {
            tag.m_128344_(key, b);
        } else if (value instanceof Integer i) {
            tag.m_128405_(key, i);
        } else if (value instanceof Long l) {
            tag.m_128356_(key, l);
        } else if (value instanceof Float f) {
            tag.m_128350_(key, f);
        } else if (value instanceof Double d) {
            tag.m_128347_(key, d);
        } else {
            tag.m_128359_(key, (String) value);
        }
    }

    private String quoted() {
        char quote = text.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (pos < text.length() && text.charAt(pos) != quote) {
            char c = text.charAt(pos++);
            if (c == '\\' && pos < text.length()) {
                c = text.charAt(pos++);
            }
            out.append(c);
        }
        if (pos >= text.length()) {
            throw error("unclosed string");
        }
        pos++;
        return out.toString();
    }

    private String bare() {
        int start = skip();
        while (pos < text.length() && (Character.isLetterOrDigit(peek()) || "_-.+".indexOf(peek()) >= 0)) {
            pos++;
        }
        return text.substring(start, pos);
    }

    private char peek() {
        return text.charAt(pos);
    }

    private int skip() {
        while (pos < text.length() && Character.isWhitespace(peek())) {
            pos++;
        }
        return pos;
    }

    private boolean next(char c) {
        if (skip() < text.length() && peek() == c) {
            pos++;
            return true;
        }
        if (pos >= text.length()) {
            throw error("expected '" + c + "'");
        }
        return false;
    }

    private void expect(char c) {
        if (skip() >= text.length() || peek() != c) {
            throw error("expected '" + c + "'");
        }
        pos++;
    }

    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException(what + " at position " + pos + ": " + text);
    }
}
