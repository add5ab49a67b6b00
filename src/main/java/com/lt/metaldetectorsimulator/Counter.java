/*
 * Holds process-wide static state shared between screens: the interstitial skip countdown and
 * flags that Framework's init and start button read, plus preference key names.
 */
package com.lt.metaldetectorsimulator;

public class Counter {
    public static int counter = 0;
    public static boolean adNotAgain = false;
    public static boolean fromFrame = false;
    public static boolean firstInit = false;


    /** RATER-TIME **/
    public static final String PREF_NAME_ = "RATER";
    public static final String LAUNCHES = "LAUNCHES";

    public static int rotate = 0;
    public static final String PREF_NAME_ROTATE = "ROTATE";
    public static final String LAUNCHES_ROTATE = "ROTATE";
}
