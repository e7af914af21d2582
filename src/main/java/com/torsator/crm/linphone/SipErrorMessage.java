/*
 * Maps the SIP reason phrase of a failed call to a Chinese message for the user. The phrase is
 * trimmed and lower-cased, then looked up in a static table that is filled once when the class
 * loads, so "Busy Here " and "busy here" give the same text.
 */
package com.torsator.crm.linphone;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the SIP reason phrase of a failed call into a message for the user.
 */
public class SipErrorMessage {
    /**
     * Keys are stored trimmed and in lower case to match how lookups normalise the phrase. Several
     * phrases may share one message, as busy here and busy everywhere do.
     */
    private static final Map<String, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put("busy here", "对方正忙");
        MESSAGES.put("busy everywhere", "对方正忙");
        MESSAGES.put("declined", "对方拒绝接听");
        MESSAGES.put("decline", "对方拒绝接听");
        MESSAGES.put("not found", "号码不存在");
        MESSAGES.put("request timeout", "呼叫超时");
        MESSAGES.put("temporarily unavailable", "对方暂时无法接通");
        MESSAGES.put("service unavailable", "服务不可用");
        MESSAGES.put("forbidden", "呼叫被禁止");
        MESSAGES.put("unauthorized", "账号认证失败");
        MESSAGES.put("proxy authentication required", "账号认证失败");
        MESSAGES.put("not acceptable here", "媒体协商失败");
        MESSAGES.put("request terminated", "呼叫已取消");
    }

    /**
     * Unknown phrases keep the original text after a generic prefix.
     */
    public static String mapErrorMessage(String message) {
        // Null or whitespace-only input gets the generic text alone, with nothing appended after
        // it.
        if (message == null || message.trim().isEmpty()) {
            return "拨打失败";
        }
        String mapped = MESSAGES.get(message.trim().toLowerCase());
        if (mapped != null) {
            return mapped;
        }
        // The untrimmed original phrase is appended, so "Gone" returns "拨打失败:Gone".
        return "拨打失败:" + message;
    }
}
