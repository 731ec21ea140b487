/*
 * Maps a null string to an empty string and returns any other string unchanged.
 */
package com.garnolia.bb;

public class StringsHelper {
    public static String nullToEmpty(String str){
        if(str == null)
            return "";

        return str;
    }
}
