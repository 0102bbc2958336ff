/*
 * Stand-in for part of the Flurry marketing (push) module (com.flurry.sdk.marketing): the ADM
 * (Amazon) push handler (a singleton). It only records its settings; no ADM messages arrive here.
 */
package com.flurry.sdk.marketing;

public final class a extends k {

    private static a instance;

    private a() {
    }

    public static synchronized a a() {
        if (instance == null) instance = new a();
        return instance;
    }
}
