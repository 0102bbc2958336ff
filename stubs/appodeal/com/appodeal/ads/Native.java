/*
 * Stand-in for the Appodeal SDK (com.appodeal.ads): native ad settings.
 */
package com.appodeal.ads;

public final class Native {

    /** Which media a native ad must carry. */
    public enum MediaAssetType {
        ALL
    }

    private Native() {
    }
}
