// Stand-in for Pixel "Columbus" Quick Tap (com.google.android.systemui.columbus.ContentResolverWrapper), part of
// SystemUI and served by no registry: the content resolver that Columbus reads its settings through.
package com.google.android.systemui.columbus;

import android.content.ContentResolver;
import android.content.Context;

public class ContentResolverWrapper {
    private final ContentResolver contentResolver;

    public ContentResolverWrapper(Context context) {
        contentResolver = context.getContentResolver();
    }

    public ContentResolver getContentResolver() {
        return contentResolver;
    }
}
