/*
 * Returns the type argument at index of the generic superclass of object's class, e.g. Base<Bar>
 * with index 0 gives Bar.
 */
package com.torsator.crm.untils;

import java.lang.reflect.ParameterizedType;

/**
 *
 * 用于解析表示泛型的Type
 * @see ParameterizedType
 *
 * 用于简化Fragment Activity 中泛型为T的获取方式
 *
 */
public class TUtils {

    /**
     * 用于简化Fragment中泛型为T的获取方式
     * @return 为T的泛型
     */
    public static <T>  T getTClass(Object object,int index) {

        if (object!=null) {
            try {
                // Any failure, such as an unparameterized superclass, is printed and gives null.
                ParameterizedType type = (ParameterizedType) object.getClass().getGenericSuperclass();
                return (T) type.getActualTypeArguments()[index];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  null;
    }
}
