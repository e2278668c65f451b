// Stand-in for AppLovin MAX's MaxError (not served here): a load or display error with MAX's codes.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
