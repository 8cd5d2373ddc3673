/* Stand-in for the iFlytek speech SDK wrapper (speech recognition service): what recognition results, errors and the end are reported to. */
package com.iflytek;

public interface IFlyTekListener {
    void getIFlyTekResult(String result);

    void errorResult(String code);

    void complete();
}
