/*
 * Formats a number of seconds as mm:ss, or as hh:mm:ss when there is at least one hour, padding
 * each field to at least two digits.
 */
package com.lz.localgamehrdxl.utils;

public class TimeFormatUtil {

    public static String second2TimeSecond(long time){
      long hour = 0;
      long minuete = 0;
      long second = 0;
      // Example: 3725 gives hour 1, minute 2, second 5, which formats as 01:02:05. 125 gives
      // 02:05.
      hour = time / 3600;
      minuete = time % 3600 / 60;
      second = time % 60;
       String hourStr = "" ;
       String minueterStr = "";
       String secondStr = "";
      // Fields of 10 or more are left as they are, so 100 hours shows as 100.
      if(hour < 10){
          if(hour == 0){
              hourStr = "0" + "0";
          }else {
              hourStr = "0" + String.valueOf(hour);
          }
      }else {
          hourStr = String.valueOf(hour);
      }
        if(minuete < 10){
            if(minuete == 0){
                minueterStr = "0" + "0";
            }else {
                minueterStr = "0" + String.valueOf(minuete);
            }
        }else {
            minueterStr = String.valueOf(minuete);
        }
        if(second < 10){
            if(second == 0){
                secondStr = "0" + "0";
            }else {
                secondStr = "0" + String.valueOf(second);
            }
        }else {
            secondStr = String.valueOf(second);
        }

        // Minutes stay below 60 because of the % 3600, so hours appear only when they are nonzero.
        if(hour > 0){
            return   hourStr + ":" + minueterStr + ":" + secondStr;
        }
        return minueterStr + ":" + secondStr;

    }
}
