/*
 * Filters a list with a predicate passed in by the caller, using a plain loop in place of stream
 * filtering.
 */
package com.torsator.crm.untils;

import java.util.ArrayList;
import java.util.List;

/**
 * List filtering for devices without java.util.stream (before API 24).
 */
public class ListUtils {

    /**
     * The predicate that filter calls once per element, in list order. Returning true keeps the
     * element.
     */
    public interface ListUtilsHook<T> {
        boolean test(T t);
    }

    /**
     * The elements that pass hook.test, in their order; a new list, the input is not changed.
     */
    public static <T> List<T> filter(List<T> list, ListUtilsHook<T> hook) {
        List<T> result = new ArrayList<>();
        for (T t : list) {
            if (hook.test(t)) {
                result.add(t);
            }
        }
        return result;
    }
}
