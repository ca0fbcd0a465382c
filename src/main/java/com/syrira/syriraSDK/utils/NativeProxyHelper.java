/*
 * Lets native code implement a Java interface. BuildProxy creates a dynamic proxy for the named
 * interface, and each call on it is forwarded to NativeCallback with the interface name, the
 * native pointer, the method name and the arguments. Nothing flows back from native code, so
 * methods return null, or 0 or false for primitive types.
 */
package com.syrira.syriraSDK.utils;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NativeProxyHelper implements InvocationHandler {

    private String interfaceName;
    /**
     * Passed back unchanged to NativeCallback on every call.
     */
    private long pointer;

    public NativeProxyHelper(String interfaceName, long pointer){
        this.interfaceName = interfaceName;
        this.pointer = pointer;
    }

    /**
     * Returns null when the interface class cannot be loaded; Proxy accepts only interfaces, so
     * the name must denote one.
     */
    public static Object BuildProxy(String interfaceName, long pointer) {
        try {
            Class<?> interfaceClass = Class.forName(interfaceName);
            return Proxy.newProxyInstance(
                    interfaceClass.getClassLoader(),
                    new Class[] { interfaceClass },
                    new NativeProxyHelper(interfaceName, pointer));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Implemented natively, so the library that provides it must be loaded before any proxy method
     * is called.
     */
    protected static native void NativeCallback(String interfaceName, long pointer, String methodName, Object[] args);

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Object methods such as toString also arrive here and are forwarded, so toString returns
        // null.
        NativeCallback(interfaceName, pointer, method.getName(), args);
        // A primitive return type (as hashCode or equals) gets its default value, 0 or false,
        // since null cannot be unboxed.
        Class<?> type = method.getReturnType();
        // Example: for a method returning int, a one-element int array is made and its element, a
        // boxed 0, is returned.
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }
}
