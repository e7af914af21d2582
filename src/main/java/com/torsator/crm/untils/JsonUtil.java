package com.torsator.crm.untils;

/**
 * json 格式转换
 */
public class JsonUtil {

    /**
     * 返回格式化JSON字符串。
     *
     * @param json 未格式化的JSON字符串。
     * @return 格式化的JSON字符串。
     */
    public static String formatJson(String json) {
        // Null or empty input returns an empty string rather than throwing.
        if (json == null || "".equals(json))
            return "";
        StringBuilder result = new StringBuilder();
        int length = json.length();
        int number = 0;
        char key = 0;
        // inString and escaped record whether the scan is inside a quoted string and whether the
        // previous character there was a backslash, so an escaped quote does not end the string,
        // and brackets, braces and commas inside strings are copied unchanged.
        boolean inString = false;
        boolean escaped = false;
        for (int i = 0; i < length; i++) {
            key = json.charAt(i);
            if (inString) {
                result.append(key);
                if (escaped) {
                    escaped = false;
                } else if (key == '\\') {
                    escaped = true;
                } else if (key == '"') {
                    inString = false;
                }
                continue;
            }
            if (key == '"') {
                inString = true;
                result.append(key);
                continue;
            }
            // Example: {"a":1,"b":[2]} becomes { then a tab and "a":1, on the next line, a tab and
            // "b":[ on the next, two tabs and 2, then a tab and ], then }. Whitespace already in
            // the input is copied as it is.
            if ((key == '[') || (key == '{')) {
                result.append(key);
                result.append('\n');
                ++number;
                indent(result, number);
                continue;
            }
            if ((key == ']') || (key == '}')) {
                result.append('\n');
                // With more closers than openers, number goes negative and indent then adds no
                // tabs.
                --number;
                indent(result, number);
                result.append(key);
                continue;
            }
            if ((key == ',')) {
                result.append(key);
                // an escaped comma does not start a new line
                if (i == 0 || json.charAt(i - 1) != '\\') {
                    result.append('\n');
                    indent(result, number);
                }
                continue;
            }
            result.append(key);
        }
        return result.toString();
    }


    /**
     * 添加缩进（制表符）。
     */
    private static void indent(StringBuilder sb, int number) {
        for (int i = 0; i < number; i++) {
            sb.append('\t');
        }
    }

    /**
     * unicode 转字符串
     */
    public static String decodeUnicode(String theString) {
        char aChar;
        int len = theString.length();
        StringBuilder outBuffer = new StringBuilder(len);
        for (int x = 0; x < len; ) {
            aChar = theString.charAt(x++);
            if (aChar == '\\') {
                aChar = theString.charAt(x++);
                if (aChar == 'u') {
                    // Read the xxxx
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        aChar = theString.charAt(x++);
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }
                    }
                    outBuffer.append((char) value);
                } else {
                    // Only t, r, n and f are mapped; any other escaped character, such as a quote
                    // or a second backslash, is appended as itself.
                    if (aChar == 't') aChar = '\t';
                    else if (aChar == 'r') aChar = '\r';
                    else if (aChar == 'n') aChar = '\n';
                    else if (aChar == 'f') aChar = '\f';
                    outBuffer.append(aChar);
                }
            } else
                outBuffer.append(aChar);
        }
        return outBuffer.toString();
    }

}
