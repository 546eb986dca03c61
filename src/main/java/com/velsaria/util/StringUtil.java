/*
 * Substring replacement that tolerates a null source.
 */
package com.velsaria.util;

public class StringUtil
{  
    
    /**
     * Returns null for a null source. Otherwise it replaces every literal occurrence of from with
     * to; String.replace does no regex matching.
     */
    public static String replace(String source, String from, String to)  
    {  
        if(source==null)  
            return null;  
  
        if(source.indexOf(from) != -1)  
            source=source.replace(from, to);
  
        return source;   
    }  
  
    /**
     * Example: "/strong/sdcard/qipa/0/temp.tmp" becomes "/strong/sdcard/qipa/0/temp.apk".
     */
    public static void main(String[] args) {    
        String aa="/strong/sdcard/qipa/0/temp.tmp";    
        aa=replace(aa, ".tmp", ".apk");    
        System.out.println(aa);        
    } 
}
