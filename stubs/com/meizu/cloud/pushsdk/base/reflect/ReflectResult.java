package com.meizu.cloud.pushsdk.base.reflect;

/**
 * Stand-in for Meizu push's ReflectResult (library not served): whether a reflective look-up
 * worked (ok), and the value it found.
 */
public class ReflectResult<T> {
    public boolean ok = false;
    public T value;
}
