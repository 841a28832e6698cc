/*
 * Null-safe emptiness checks for collections, in which a null collection counts as empty.
 */
package com.zalvidex.fingertv.util;

import java.util.Collection;

/**
 * 常用的与集合相关的帮助方法
 */
public class CollectionUtils {

    /**
     * 集合是空
     */
    public static boolean isNullOrEmpty(Collection collection) {
        return (collection == null) || (collection.isEmpty());
    }

    /**
     * 集合不为空
     */
    public static boolean isNotEmpty(Collection collection) {
        return !isNullOrEmpty(collection);
    }
}
