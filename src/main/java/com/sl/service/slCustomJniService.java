/*
 * Static hooks in two overloads each: the void forms do nothing, and the String forms return ""
 * for any arguments.
 */
package com.sl.service;

public class slCustomJniService {

    public static void customMethod(String key, String value){
    }

    public static void customMethod(String key, String value, String value2){
    }

    public static String customMethodByString(String key, String value){
        return "";
    }

    public static String customMethodByString(String key, String value, String value2){
        return "";
    }
}
