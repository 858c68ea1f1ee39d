/*
 * Static helpers over libGDX reflection that open declared fields, methods and classes by name,
 * printing any ReflectionException and returning null instead of throwing, so callers must handle
 * null results.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.Method;
import com.badlogic.gdx.utils.reflect.ReflectionException;

public class MyClassReflection implements ProguardInterface {

    /**
     * getDeclaredField sees only fields declared on clazz itself, so pass the class that declares
     * the field, not a subclass.
     */
    public static void setValue(Class<?> clazz, String fieldName, Object object, Object value){
        try {
            Field field = ClassReflection.getDeclaredField(clazz,fieldName);
            field.setAccessible(true);
            field.set(object,value);
        } catch (ReflectionException e) {
            e.printStackTrace();
        }
    }

    public static<T> T getValue(Class<?> clazz, String fieldName, Object object,Class<T> classOfValue){
        Object value = null;
        try {
            Field field = ClassReflection.getDeclaredField(clazz,fieldName);
            field.setAccessible(true);
            value = field.get(object);
            
        } catch (ReflectionException e) {
            e.printStackTrace();
        }
        // Unchecked cast: a wrong classOfValue is not caught here but fails with
        // ClassCastException where the result is used.
        return (T) value;
    }

    /**
     * Needs the exact parameter types; returns null when the method is not found.
     */
    public static Method getMethod(Class<?> clazz, String nameMethod, Class... classes){
        Method method = null;
        try {
            method = ClassReflection.getDeclaredMethod(clazz,nameMethod,classes);
        } catch (ReflectionException e) {
            e.printStackTrace();
        }
        return method;
    }


    public static Class forName(String classPath){
        Class clazz = null;
        try {
            clazz = ClassReflection.forName(classPath);
        } catch (ReflectionException e) {
            e.printStackTrace();
        }
        return clazz;
    }
}
