/*
 * Resolves RealBufferedSource, Buffer and OkBuffer inside the package given at construction, and
 * finds methods on them by name, so their bytes can be read without compile-time types. Each
 * getter looks up its target once, keeps it in a field and hands back the same object on later
 * calls. The RealBufferedSource and Buffer methods serve a path built on request(long), and the
 * OkBuffer methods serve a path built on require(long). getRequestMethod returning null is how a
 * caller learns that the first path is missing.
 */
package com.melvotra.android.network;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.text.MessageFormat;

public class BufferReflector {

    /**
     * Package prefix joined to each simple class name; for example, "okio" with "Buffer" gives
     * "okio.Buffer".
     */
    private String packageName;
    private Field thisOuterField;
    private Class<?> bufferedSourceClass;
    private Class<?> bufferClass;
    private Class<?> okBufferClass;
    private Method bufferMethod;
    private Method requestMethod;
    private Method requireMethod;
    private Method readStringMethod;
    private Method bufferCloneMethod;
    private Method bufferSizeMethod;
    private Method readBytesMethod;
    private Method okBufferCloneMethod;
    private Method okBufferSizeMethod;
    /**
     * Set once request(long) turns out to be missing, so later calls return null without repeating
     * the failed lookup.
     */
    private boolean requestUnsupported;

    public BufferReflector(String packageName) {
        this.packageName = packageName;
    }

    private Class<?> getBufferedSourceClass() throws ClassNotFoundException {
        if (bufferedSourceClass == null) {
            // MessageFormat fills {0} and {1} in order, producing the fully qualified name that
            // Class.forName needs.
            String className = MessageFormat.format("{0}.{1}", packageName, "RealBufferedSource");
            bufferedSourceClass = Class.forName(className);
        }
        return bufferedSourceClass;
    }

    private Class<?> getBufferClass() throws ClassNotFoundException {
        if (bufferClass == null) {
            String className = MessageFormat.format("{0}.{1}", packageName, "Buffer");
            bufferClass = Class.forName(className);
        }
        return bufferClass;
    }

    private Class<?> getOkBufferClass() throws ClassNotFoundException {
        if (okBufferClass == null) {
            String className = MessageFormat.format("{0}.{1}", packageName, "OkBuffer");
            okBufferClass = Class.forName(className);
        }
        return okBufferClass;
    }

    public Field getThisOuterField() throws ClassNotFoundException, NoSuchFieldException {
        if (thisOuterField == null) {
            // In Java, an inner class keeps its enclosing instance in a synthetic field named
            // this$0. This field leads from the anonymous class RealBufferedSource$1 back to its
            // RealBufferedSource.
            String className = MessageFormat.format("{0}.{1}", packageName, "RealBufferedSource$1");
            Class<?> clazz = Class.forName(className);
            thisOuterField = clazz.getDeclaredField("this$0");
            // The synthetic field is not public, so access checks are turned off before get() can
            // read it.
            thisOuterField.setAccessible(true);
        }
        return thisOuterField;
    }

    /**
     * A missing request(long) is reported as null instead of an exception, which lets the caller
     * fall back to require(long). A missing class is still thrown as ClassNotFoundException.
     */
    public Method getRequestMethod() throws ClassNotFoundException {
        if (requestUnsupported) {
            return null;
        }

        try {
            if (requestMethod == null) {
                // getMethod finds only public methods, inherited ones included.
                requestMethod = getBufferedSourceClass().getMethod("request", long.class);
            }
            return requestMethod;
        }  catch (NoSuchMethodException exception) {
            requestUnsupported = true;
            return null;
        }
    }

    public Method getBufferMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (bufferMethod == null) {
            bufferMethod =  getBufferedSourceClass().getMethod("buffer");
        }
        return bufferMethod;
    }

    public Method getRequireMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (requireMethod == null) {
            requireMethod = getBufferedSourceClass().getMethod("require", long.class);
        }
        return requireMethod;
    }

    public Method getReadStringMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (readStringMethod == null) {
            readStringMethod = getBufferClass().getMethod("readString", Charset.class);
        }
        return readStringMethod;
    }

    public Method getBufferCloneMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (bufferCloneMethod == null) {
            bufferCloneMethod =  getBufferClass().getMethod("clone");
        }
        return bufferCloneMethod;
    }

    public Method getBufferSizeMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (bufferSizeMethod == null) {
            bufferSizeMethod = getBufferClass().getMethod("size");
        }
        return bufferSizeMethod;
    }

    public Method getReadBytesMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (readBytesMethod == null) {
            // getDeclaredMethod also finds non-public methods, but only those declared on OkBuffer
            // itself. setAccessible then allows invoking it.
            readBytesMethod = getOkBufferClass().getDeclaredMethod("readBytes", long.class);
            readBytesMethod.setAccessible(true);
        }
        return readBytesMethod;
    }

    public Method getOkBufferCloneMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (okBufferCloneMethod == null) {
            okBufferCloneMethod =  getOkBufferClass().getMethod("clone");
        }
        return okBufferCloneMethod;
    }

    public Method getOkBufferSizeMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (okBufferSizeMethod == null) {
            okBufferSizeMethod = getOkBufferClass().getMethod("size");
        }
        return okBufferSizeMethod;
    }
}
