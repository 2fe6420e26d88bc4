/* Stand-in for Meta's ad settings (ad service): keeps the data processing options it is given. */
package com.facebook.ads;

public class AdSettings {
    static String[] dataProcessingOptions;

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }
}
