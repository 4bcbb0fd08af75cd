/*
 * Null and emptiness checks used across the SDK; isEmpty picks its rule from the argument's
 * runtime type, and the other methods negate or wrap these checks.
 */
package com.caltanix.adsdk.utils;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

public class _v {
    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }

    /**
     * Null is empty. Strings, dates and other types are empty when their text is empty.
     * Collections, HashMap, Hashtable and object arrays are empty when they hold no elements. Long
     * and Integer are empty only at their MIN_VALUE, so 0 is not empty.
     */
    public static boolean isEmpty(Object obj) {
        boolean result = true;
        if (obj != null) {
            if (obj instanceof String) {
                result = ((String) obj).equals("");
            } else if (obj instanceof Date) {
                result = obj.toString().equals("");
            } else if (obj instanceof Long) {
                if ((Long) obj != Long.MIN_VALUE) {
                    result = false;
                }
            } else if (obj instanceof Integer) {
                if ((Integer) obj != Integer.MIN_VALUE) {
                    result = false;
                }
            } else if (obj instanceof Collection) {
                if (((Collection) obj).size() != 0) {
                    result = false;
                }
            } else if (obj instanceof HashMap) {
                if (((HashMap) obj).size() != 0) {
                    result = false;
                }
            } else if (obj instanceof Hashtable) {
                if (((Hashtable) obj).size() != 0) {
                    result = false;
                }
            } else if (obj instanceof Object[]) {
                if (((Object[]) obj).length != 0) {
                    result = false;
                }
            } else {
                result = obj.toString().equals("");
            }
        }
        return result;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
