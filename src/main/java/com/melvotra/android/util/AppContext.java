/*
 * Reflection helpers for reading and writing fields, calling methods, loading classes by name,
 * finding Activity lifecycle frames on the current stack and getting the running Application
 * through ActivityThread.currentApplication. Field and method lookups either stay on one class or
 * walk up the superclass chain, and the nearest declaration wins. Found members are made
 * accessible before use, so private members can be read or called. Most helpers turn lookup or
 * call failures into null or false, while invokeMethodByArgCount, invokeMethodWithTypes and
 * findMethod pass NoSuchMethodException and the reflective call exceptions on to the caller.
 */
package com.melvotra.android.util;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class AppContext {

    AppContext() {}

    /**
     * Tries each name in order on clazz alone, not its superclasses, and returns the value of the
     * first field found. It returns null when no name matches or when get fails, for example when
     * obj is not an instance of clazz for an instance field.
     */
    public static <T> T getFieldValueFromNames(Class<?> clazz, Object obj, String ...possibleMamed){
        Field f = findDeclaredField(clazz, possibleMamed);
        if (f == null) return null;

        try{
            return (T)f.get(obj);
        } catch (Exception e){
            return null;
        }
    }


    /**
     * Searches obj's own class first and then each superclass, so a field redeclared in a subclass
     * shadows the parent's. It returns false when no class declares the name or access is refused,
     * but an IllegalArgumentException from set, such as a value of the wrong type, is not caught.
     */
    public static boolean setFieldValue(Object obj, String fieldName, Object value) {
        Field f = null;
        try {
            f = obj.getClass().getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {

        }
        Class<?> superType = obj.getClass().getSuperclass();
        // superType moves up only when a lookup fails, and a successful lookup makes f non-null
        // and ends the loop.
        while (f == null && superType != null) {
            try {
                f = superType.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                superType = superType.getSuperclass();
            }
        }
        if (f == null) {
            return false;
        }
        // Needed for private and protected fields; without it set throws IllegalAccessException
        // and the method returns false.
        f.setAccessible(true);

        try
        {
            f.set(obj, value);
            return true;
        }
        catch (IllegalAccessException e) {
        }
        return false;
    }



    /**
     * The first class in classNames that loads is the only one searched, so a later class that
     * would have the field is never tried.
     */
    public static <T> T getFieldValueByClassNames(String classNames[], Object obj, String ...possibleMamed){
        Class<?> clazz = loadFirstClass(classNames);
        if (clazz != null){
            return getFieldValueFromNames(clazz, obj, possibleMamed);
        }
        return null;
    }

    /**
     * The outer catch turns any other failure, such as a refused setAccessible, into null as well.
     */
    static Field findDeclaredField(Class<?> clazz, String... possibleNames){
        try {
            if (possibleNames == null || possibleNames.length == 0){
                return null;
            }

            Field f = null;
            for(int i=0; i<possibleNames.length; i++){
                try {
                    f = clazz.getDeclaredField(possibleNames[i]);
                } catch(NoSuchFieldException e){
                    f = null;
                }

                if (f != null){
                    break;
                }
            }

            if (f == null){
                return null;
            }

            f.setAccessible(true);

            return f;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * A frame in onCreate of any Activity subclass is preferred, and onResume is searched only
     * when none is found; offset 0 returns the matched frame itself.
     */
    public static StackTraceElement findLifecycleCaller(){
        StackTraceElement se = findStackElement(Activity.class, "onCreate", 0);
        return se == null ? findStackElement(Activity.class, "onResume", 0) : se;
    }


    /**
     * Returns the first name that Class.forName can load, skipping names that throw, and null when
     * the array is null, empty or has no loadable name.
     */
    public static Class<?> loadFirstClass(String... classNames){
        if (classNames == null || classNames.length == 0){
            return null;
        }

        Class<?> clazz = null;
        for(int i=0; i<classNames.length; i++){
            clazz = null;
            try {
                clazz = Class.forName(classNames[i]);
            } catch(Exception e){
                clazz = null;
            }

            if (clazz != null){
                break;
            }
        }
        return clazz;
    }


    /**
     * getMethod needs an exact match on parameter types and sees only public methods, including
     * inherited ones.
     */
    static Method getPublicMethod(Class<?> clazz, String name, Class<?>... paramTypes) {
        try {
            return clazz.getMethod(name, paramTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * ActivityThread.currentApplication is a static platform method, so invoke gets a null
     * receiver; any failure prints its stack trace and the result stays null.
     */
    public static Application getCurrentApplication() {
        Application application = null;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentApplication");
            application = (Application) (method != null ? method.invoke(null) : null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return application;
    }

    public static Application getContext() {
        return getCurrentApplication();
    }

    /**
     * Maps the runtime classes Integer, Float, Double and Boolean to their primitives so that
     * methods declared with int, float, double or boolean parameters match. For example, an
     * Integer argument looks up an int parameter, while Long and Character keep their boxed class.
     */
    private static Class<?> toPrimitiveType(Class<?> clazz){
        if (clazz.isAssignableFrom(Integer.class)) return int.class;
        if (clazz.isAssignableFrom(Float.class)) return float.class;
        if (clazz.isAssignableFrom(Double.class)) return double.class;
        if (clazz.isAssignableFrom(Boolean.class)) return boolean.class;
        return clazz;
    }

    /**
     * Walks the superclass chain through findFieldInHierarchy and returns null when no class
     * declares the name.
     */
    public static <T> T getFieldValue(Object target, String fieldName) throws IllegalAccessException {
        Field field = findFieldInHierarchy(target.getClass(), fieldName);
        if (field == null) return null;

        field.setAccessible(true);
        return (T) field.get(target);
    }

    /**
     * Reads a field declared on target's own class only, with no superclass search. From SDK 28
     * on, the lookup is made by calling Class.getDeclaredField through reflection, and below that
     * it is called directly. In both branches any failure, including a missing field, is logged
     * and gives defaultValue.
     */
    public static <T> T getFieldValueOrDefault(Object target, String fieldName, T defaultValue) {
        if (target == null) {
            return defaultValue;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Method getDeclaredField = Class.class.getDeclaredMethod("getDeclaredField", String.class);
                // The receiver is target's Class object, so this equals
                // target.getClass().getDeclaredField(fieldName); a missing field arrives wrapped
                // in InvocationTargetException and is caught below.
                Field field = (Field) getDeclaredField.invoke(target.getClass(), fieldName);
                field.setAccessible(true);
                return (T) field.get(target);
            } catch (Exception e) {
                AppLog.error("error is hard " + e);
                return defaultValue;
            }
        }
        try {
            Field badInsMapsField = target.getClass().getDeclaredField(fieldName);
            badInsMapsField.setAccessible(true);
            return (T) badInsMapsField.get(target);
        } catch (Exception e2) {
            AppLog.error("error nor is hard " + e2);
            return defaultValue;
        }
    }

    /**
     * Parameter types are the runtime classes of the arguments, so an Integer argument matches
     * only a public method declared with Integer, not one declared with int or Object. A null
     * argument fails at getClass. A lookup miss, an invocation failure or a void method all return
     * null.
     */
    public static <T> T invokeMethod(Object target, String methodName, Object... args){
        Class<?>[] paramTypes = new Class[args.length];
        for(int i=0;i<args.length; i++){
            paramTypes[i] = args[i].getClass();
        }
        Method m = getPublicMethod(target.getClass(), methodName, paramTypes);
        if (m != null){
            try {
                return (T)m.invoke(target, args);
            } catch(Exception e) {
            }
        }
        return null;
    }

    /**
     * Argument types are built the same way as in invokeMethod before clazz is checked for null; a
     * null clazz, no match or a failed call returns null.
     */
    public static <T> T invokeStaticMethod(Class<?> clazz, String methodName, Object... args){
        Class<?>[] paramTypes = new Class[args.length];
        for(int i=0;i<args.length; i++){
            paramTypes[i] = args[i].getClass();
        }
        if (clazz != null) {
            Method m = getPublicMethod(clazz, methodName, paramTypes);
            if (m != null) {
                try {
                    return (T) m.invoke(null, args);
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Uses getDeclaredMethod at each level so private and protected methods are found, then
     * recurses into the superclass on a miss. When the chain ends above Object, the last
     * NoSuchMethodException propagates. Exceptions thrown by the invoked method itself come out
     * wrapped in InvocationTargetException.
     */
    private static Object invokeMethodInHierarchy(Class<?> clazz, Object target, String methodName, Class<?>[] paramTypes, Object... args) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
        try {
            Method method = clazz.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (NoSuchMethodException e) {
            Class<?> superClass = clazz.getSuperclass();
            if (superClass != null) {
                return invokeMethodInHierarchy(superClass, target, methodName, paramTypes, args);
            }
            throw e;
        }
    }

    /**
     * Returns the nearest declaration up the superclass chain, or null once Object has been
     * searched. It does not make the field accessible; getFieldValue does that.
     */
    private static Field findFieldInHierarchy(Class<?> clazz, String fieldName) {
        try {
            return clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            Class<?> superClass = clazz.getSuperclass();
            if (superClass != null) {
                return findFieldInHierarchy(superClass, fieldName);
            }
            return null;
        }
    }

    /**
     * Names that cannot be loaded are skipped rather than failing the whole check, and a null obj
     * is never an instance, so the result is false.
     */
    public static boolean isInstanceOfAny(Object obj, String ...typeNames) {
        if (typeNames == null || typeNames.length == 0) {
            return false;
        } else {
            for (String name : typeNames){
                boolean isOfType = false;
                try {
                    Class<?> type = Class.forName(name);
                    isOfType = type.isInstance(obj);
                } catch (Exception e) {
                }
                if(isOfType) return true;
            }
            return false;
        }
    }

    /**
     * Only the first argCount arguments shape the lookup, so argCount must not exceed args.length.
     * A null argument is looked up as Object, and wrapper arguments go through toPrimitiveType.
     * For example, args (5, "x") with argCount 2 look for (int, String).
     */
    public static Object invokeMethodByArgCount(Object target, String methodName, int argCount, Object... args) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
        Class<?>[] paramTypes = new Class[argCount];
        for(int i = 0; i < argCount; i++){
            paramTypes[i] = args[i] == null ? Object.class : toPrimitiveType(args[i].getClass());
        }
        return invokeMethodInHierarchy(target.getClass(), target, methodName, paramTypes, args);
    }

    /**
     * The lookup uses the given Class array, and the varargs named paramTypes are the values
     * passed to the call.
     */
    public static Object invokeMethodWithTypes(Object target, String methodName, Class[] clazz, Object... paramTypes) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException{
        return invokeMethodInHierarchy(target.getClass(), target, methodName, clazz, paramTypes);
    }

    /**
     * Scans clazz's declared methods for the first one with the name, accessibility from pkg and
     * matching parameters, in getDeclaredMethods order. When none matches, the search repeats on
     * the superclass. Once the chain runs past Object, it ends with NoSuchMethodException("No
     * class").
     */
    public static Method findMethod(Package pkg, Class clazz, String methodName, Class[] paramTypes, boolean destClass) throws NoSuchMethodException{
        if (clazz == null){
            throw new NoSuchMethodException("No class");
        }
        if (methodName == null){
            throw new NoSuchMethodException("No method name");
        }

        Method method = null;

        Method[] methods = clazz.getDeclaredMethods();
        for(int j = 0; j < methods.length && method == null; j++){
            if (methods[j].getName().equals(methodName) == false){
                continue;
            }

            if (isAccessible(pkg, methods[j]) == false){
                continue;
            }

            if (matchParameterTypes(methods[j].getParameterTypes(), paramTypes, destClass)){
                method = methods[j];
            }
        }

        if (method != null){
            return method;
        }

        // Each superclass is judged from its subclass's package, so a package-private method in a
        // parent is accepted only when the parent shares that package.
        pkg = clazz.getPackage();
        Class superClass = clazz.getSuperclass();
        return findMethod(pkg, superClass, methodName, paramTypes, destClass);
    }


    /**
     * With destClass true each position must be the identical class. Otherwise each declared type
     * in first must accept the type in second, so declared Object with given String matches but
     * not the reverse, and int does not accept Integer. Two nulls match, while null against an
     * empty array does not.
     */
    public static boolean matchParameterTypes(Class[] first, Class[] second, boolean destClass) {
        if (first == null && second == null){
            return true;
        }

        if (first == null && second != null){
            return false;
        }
        if (first != null && second == null){
            return false;
        }

        if (first.length != second.length){
            return false;
        }

        if (first.length == 0){
            return true;
        }

        // j ends at the first mismatching position, so it reaches first.length only when every
        // pair matches.
        int j = 0;
        if (destClass == true){
            while(j < first.length && first[j].equals(second[j])){
                j++;
            }
        } else {
            while(j < first.length && first[j].isAssignableFrom(second[j])){
                j++;
            }
        }
        if (j != first.length){
            return false;
        }

        return true;
    }


    /**
     * Public and protected members always count as reachable; package-private ones count only when
     * their declaring class is in pkg; private ones never do.
     */
    public static boolean isAccessible(Package pkg, Member member) {
        if (member == null){
            return false;
        }

        int modifiers = member.getModifiers();
        if (Modifier.isPublic(modifiers)){
            return true;
        }
        if (Modifier.isProtected(modifiers)){
            return true;
        }
        if (Modifier.isPrivate(modifiers) == false){
            if (pkg.equals(member.getDeclaringClass().getPackage())){
                return true;
            }
        }

        return false;
    }

    /**
     * Walks the current thread's stack from the innermost frame outward and takes the first frame
     * whose class is targetClass or a subclass and whose method name matches, ignoring case. It
     * returns the frame offset steps further toward the callers, so offset 1 gives the matched
     * frame's caller. A match whose offset runs past the stack end is passed over and the search
     * goes on.
     */
    public static StackTraceElement findStackElement(Class targetClass, String methodName, int offset){
        StackTraceElement stackTraceElements[] = Thread.currentThread().getStackTrace();

        if (stackTraceElements == null){
            return null;
        }

        Class<?> cls = null;

        for(int i=0; i<stackTraceElements.length; i++){
            StackTraceElement element = stackTraceElements[i];

            try{
                // Any frame whose class this class's loader cannot load stops the whole search
                // with null, even if a later frame would match.
                cls = Class.forName(element.getClassName());
            } catch(ClassNotFoundException e){
                e.printStackTrace();
                return null;
            }
            if (targetClass.isAssignableFrom(cls) && element.getMethodName().equalsIgnoreCase(methodName)){
                if (i + offset < stackTraceElements.length){
                    return stackTraceElements[i + offset];
                }
            }
        }

        return null;
    }
}
