// Stand-in for the AppLovin MAX SDK: only what the project calls; ads load on the main looper and report loaded.
package com.applovin.mediation;

public interface MaxError {
    int getCode();
    String getMessage();

    /** The error a load reports when no ad is available. */
    MaxError NO_FILL = new MaxError() {
        public int getCode() { return 204; }
        public String getMessage() { return "No fill"; }
    };
}
