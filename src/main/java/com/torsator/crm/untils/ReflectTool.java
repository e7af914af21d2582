/*
 * Invokes a one-argument method by name through reflection, and reaches a non-public method when
 * no public one matches.
 */
package com.torsator.crm.untils;

import java.lang.reflect.Method;

/**
 * Calls methods the SDK hides from apps.
 */
public class ReflectTool {

    /**
     * Calls target.methodName(arg), where the method takes one parameter of paramType; public or
     * not. Any failure is thrown to the caller.
     */
    public static Object CallMethod(Object target, String methodName, Class<?> paramType, Object arg) throws Exception {
        Method method;
        try {
            method = target.getClass().getMethod(methodName, paramType);
        } catch (NoSuchMethodException e) {
            // getMethod sees only public methods, inherited ones included. getDeclaredMethod sees
            // any visibility, but only methods the target's own class declares.
            method = target.getClass().getDeclaredMethod(methodName, paramType);
            method.setAccessible(true);
        }
        return method.invoke(target, arg);
    }
}
