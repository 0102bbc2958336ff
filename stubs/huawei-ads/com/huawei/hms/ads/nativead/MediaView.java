/*
 * Stand-in for the Huawei ads SDK (com.huawei.hms.ads.nativead): the view that shows a native ad's
 * media. It stays empty.
 */
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Accepted; there is no media to show. */
    public void setMediaContent(MediaContent mediaContent) {
    }
}
