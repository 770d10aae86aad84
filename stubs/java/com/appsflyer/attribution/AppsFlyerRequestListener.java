/*
 * Stand-in for the AppsFlyer attribution SDK (served only as an AAR): the outcome of start().
 */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {

    void onSuccess();

    void onError(int code, String message);
}
