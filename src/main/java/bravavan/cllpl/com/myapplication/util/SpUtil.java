/*
 * Reads and writes single values in the private "settings" SharedPreferences by reflection. The
 * typed getter or putter is chosen from the runtime class of the default or the value. The class's
 * simple name becomes the method suffix, with Integer mapped to Int, so Boolean, Float, Long and
 * String reach the matching SharedPreferences methods.
 */
package bravavan.cllpl.com.myapplication.util;

import android.content.Context;
import android.content.SharedPreferences;

import bravavan.cllpl.com.myapplication.application.RiderApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpUtil{
    private static SharedPreferences sp;
            public static <T> T get(String name,T def){
            // A null def throws here, because its class names the getter.
            String methodName = def.getClass().getSimpleName();
            // Example: get("count", 0) boxes 0 as Integer, so the name becomes "Int" and getInt is
            // invoked. A type with no getter, such as Double, matches nothing and def comes back.
            if("Integer".equals(methodName))
            methodName="Int";
            Method[] methods = getSp().getClass().getMethods();
            for (Method method :
            methods) {
            String method_name = method.getName();
            // getStringSet and getAll are excluded so that getString is the only reader whose
            // suffix can be "String".
            if (method_name.startsWith("get")&&!"getClass".equals(method_name)&&!"getStringSet".equals(method_name)&&!"getAll".equals(method_name))
            if (method_name.substring(3).equals(methodName)) {
            //获取方法
            try {
            // sp is already set because getSp() ran above. If the stored value has another type,
            // the getter's ClassCastException arrives wrapped as InvocationTargetException and is
            // printed, and the loop ends by returning def.
            return (T)method.invoke(sp,name,def);
            } catch (IllegalAccessException e) {
            e.printStackTrace();
            } catch (InvocationTargetException e) {
            e.printStackTrace();
            }
            }
            }
            //如果触发，表明没有找到类型的方法
            return def;
            }
            public static <T> void put(String name,T value){
            String methodName = value.getClass().getSimpleName();
            if("Integer".equals(methodName))
            methodName="Int";
            Method[] methods = getSp().edit().getClass().getMethods();
            for (Method method :
            methods) {
            String method_name = method.getName();
            if(method_name.startsWith("put")&&!"putStringSet".equals(method_name))
            if (method_name.substring(3).equals(methodName)) {
            //获取方法
            try {
            // Each put uses its own editor and applies it at once, writing asynchronously. A type
            // with no putter, such as Double, stores nothing and reports nothing.
            SharedPreferences.Editor editor = (SharedPreferences.Editor) method.invoke(getSp().edit(), name, value);
            editor.apply();
            } catch (IllegalAccessException e) {
            e.printStackTrace();
            } catch (InvocationTargetException e) {
            e.printStackTrace();
            }
            }
            }
            //如果触发，表明没有找到类型的方法

            }
            public static void remove(String name){
            getSp().edit().remove(name).apply();
            }
            private static SharedPreferences getSp() {
            if (sp == null) {
            // Created lazily on first use and then kept in a static field.
            sp = RiderApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
            }
            return sp;
            }
        }
