/*
 * Static text helpers: whitespace and punctuation stripping, red highlighting of a search key,
 * phone-number masking, HTML tag removal, regex extraction of mobile and landline numbers,
 * splitting on fixed separators, and clipboard copy and read. checkCellphone and checkTelephone
 * first compact their input with deleteSpecialChar and deleteSpec so the patterns see unbroken
 * digits. The splite methods also store their result in the shared static results field, so each
 * call overwrites the previous one's.
 */
package com.torsator.crm.untils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringTool {

    /**
     * Holds the array from the latest splite call; it is static, so every call from any caller
     * replaces it.
     */
    public static String[] results;

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Removes every whitespace character, including tabs and line breaks, e.g. " 138 1234 " gives
     * "1381234"; null or empty input gives null.
     */
    public static String deleteSpec(String s) {
        if (isEmpty(s)) {
            return null;
        }
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(s);
        String after = m.replaceAll("");
        return after;
    }

    /**
     * Removes whitespace and the characters - _ ~ ! . @ # $ % ^ & * ( ) in one pass, e.g.
     * "138-1234 5678" gives "13812345678"; null or empty input gives null.
     */
    public static String deleteSpecialChar(String s) {
        if (isEmpty(s)) {
            return null;
        }
        String regex = "[\\s\\t\\n\\r\\-_~!.@#$%^&*()]";
        return s.replaceAll(regex, "");
    }

    /**
     * 将text中匹配key的部分标红
     */
    public static SpannableString matcherSearchText(String text, String key) {
        if (isEmpty(key)) {
            return new SpannableString(text);
        }
        SpannableString ss = new SpannableString(text);
        // The key is matched literally, so characters such as "." or "(" in it are plain text. A
        // null or empty key returns the text with no spans.
        Pattern pattern = Pattern.compile(Pattern.quote(key));
        Matcher matcher = pattern.matcher(ss);
        // Each non-overlapping occurrence gets its own red span, e.g. key "aa" in "aaa" colors
        // only the first two characters; spans are exclusive at both ends, so text inserted at an
        // edge is not colored.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#E02020")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }


    /**
     * 隐藏电话号码
     * 11位 替换中间4位
     *
     */
    public static String hidePhoneNumber(String phone) {
        if (StringTool.isEmpty(phone)) {
            return "";
        }
        // Eleven characters keep the first three and last four, e.g. 13812345678 gives
        // 138****5678, and 010-1234567 gives 010****4567 despite its dash.
        if (phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        } else {
            // Longer dashed numbers keep five leading characters and everything from index 9, so
            // 0755-12345678 gives 0755-****5678; other numbers over four characters lose their
            // last four, e.g. 123456 gives 12****.
            if (phone.contains("-") && phone.length() > 9) {
                return phone.substring(0, 5) + "****" + phone.substring(9, phone.length());
            } else if (phone.length() > 4) {
                return phone.substring(0, phone.length() - 4) + "****";
            }
            return "****";
        }
    }

    /**
     * 去除HTML标签
     *
     */
    public static String delHTMLTag(String htmlStr) {
        // 定义script的正则表达式
        String regExScript = "<script[^>]*?>[\\s\\S]*?</script>";
        // 定义style的正则表达式
        String regExStyle = "<style[^>]*?>[\\s\\S]*?</style>";
        // 定义所有HTML标签的正则表达式
        String regExHtml = "<[^>]+>";

        // Script and style blocks go with their content before the general tag pass, which alone
        // would leave their inner text behind; the lazy [\s\S]*? ends each block at its first
        // closing tag.
        Pattern pScript = Pattern.compile(regExScript, Pattern.CASE_INSENSITIVE);
        Matcher mScript = pScript.matcher(htmlStr);
        htmlStr = mScript.replaceAll(""); // 过滤script标签

        Pattern pStyle = Pattern.compile(regExStyle, Pattern.CASE_INSENSITIVE);
        Matcher mStyle = pStyle.matcher(htmlStr);
        htmlStr = mStyle.replaceAll(""); // 过滤style标签

        Pattern pHtml = Pattern.compile(regExHtml, Pattern.CASE_INSENSITIVE);
        Matcher mHtml = pHtml.matcher(htmlStr);
        htmlStr = mHtml.replaceAll(""); // 过滤html标签

        return htmlStr.trim(); // 返回文本字符串
    }


    public static List<String> checkCellphone(String input) {
        List<String> list = new ArrayList<String>();
        // Separators are removed first so that numbers written as "138-1234-5678" or with spaces
        // still match. Because deleteSpecialChar returns null for empty input, an empty or null
        // input returns an empty list.
        input = deleteSpecialChar(input);
        if (input == null) {
            return list;
        }
        // An accepted three-digit prefix followed by eight more digits, eleven digits in all;
        // find() collects every match in order.
        String regex = "((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(166)|(17[013678])|(18[0-9])|(19[0-9]))\\d{8}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(input);

        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }

    public static List<String> checkTelephone(String input) {
        List<String> list = new ArrayList<String>();
        // 只去除空白字符，保留区号后的 '-'
        input = deleteSpec(input);
        if (input == null) {
            return list;
        }
        // Area code 0 plus two digits with eight digits, or 0 plus three digits with seven or
        // eight, each with an optional dash and one-to-four-digit extension, e.g. 010-12345678-123
        // is one match.
        String regex = "(0\\d{2}-\\d{8}(-\\d{1,4})?)|(0\\d{3}-\\d{7,8}(-\\d{1,4})?)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(input);

        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }

    /**
     * 按.分割
     *
     * @return String[]
     */
    public static String[] splite1(String input) {
        // Empty input gives null rather than an array; Java's split drops trailing empty strings,
        // so "a.b." gives [a, b] while ".a" gives ["", a].
        if (input.equals("")) {
            return null;
        }
        results = input.split("[.]");
        return results;
    }

    /**
     * 按|分割
     *
     * @return String[]
     */
    public static String[] splite2(String input) {
        if (input.equals("")) {
            return null;
        }
        results = input.split("\\|");
        return results;
    }


    /**
     * 按*分割
     *
     * @return String[]
     */
    public static String[] splite3(String input) {
        if (input.equals("")) {
            return null;
        }
        results = input.split("\\*");
        return results;
    }

    /**
     * 按[]分割
     *
     * @return String[]
     */
    public static String[] splite4(String input) {
        if (input.equals("")) {
            return null;
        }
        // The separator is the two-character sequence [], not either bracket, so "a[]b" splits but
        // "a[b]" does not.
        results = input.split("\\[\\]");
        return results;
    }


    /**
     * 按 \\ 分割
     *
     * @return String[]
     */
    public static String[] splite5(String input) {
        if (input.equals("")) {
            return null;
        }
        results = input.split("\\\\");
        return results;
    }


    /**
     * 按\ /分割
     *
     * @return String[]
     */
    public static String[] splite6(String input) {
        if (input.equals("")) {
            return null;
        }
        // Backslashes are turned into slashes first, so both separators split, e.g. "a\b/c" gives
        // [a, b, c].
        input = input.replaceAll("\\\\", "/");

        results = input.split("/");
        return results;
    }

    /**
     * 按^分割
     *
     * @return String[]
     */
    public static String[] splite7(String input) {
        if (input.equals("")) {
            return null;
        }
        results = input.split("\\^");
        return results;
    }


    /**
     * 按-分割
     *
     * @return String[]
     */
    public static String[] splite8(String input) {
        if (input.equals("")) {
            return null;
        }
        results = input.split("-");
        return results;
    }

    /**
     * 按_分割
     *
     * @return String[]
     */
    public static String[] splite9(String input) {
        if (input.equals("")) {
            return null;
        }
        results = input.split("_");
        return results;
    }



    /**
     * Description: 复制文本到系统剪贴板
     */
    public static void putTextIntoClip(Context mContext, String strToCopy) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", strToCopy);
        // Without a clipboard service nothing is copied and no error is raised.
        if (cmb != null) {
            cmb.setPrimaryClip(clip);
        }
    }

    /**
     * Description: 读取最近剪切文本
     */
    public static String getTextFromClip(Context mContext) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            if (cmb.hasPrimaryClip()) {
                ClipData clip = cmb.getPrimaryClip();
                if (clip != null) {
                    // Only the first item of the primary clip is read; an item without text, such
                    // as a URI, gives null.
                    CharSequence text = clip.getItemAt(0).getText();
                    return text == null ? null : text.toString();
                }
            } else {
                return null;
            }
        }
        return null;
    }

}
