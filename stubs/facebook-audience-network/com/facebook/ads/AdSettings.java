// Stand-in for Facebook Audience Network: only what the project calls.
package com.facebook.ads;

public class AdSettings {
    public static void setDataProcessingOptions(String[] options) {
    }
}
