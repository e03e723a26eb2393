// Stand-in for Fresco's GenericDraweeHierarchy: Fresco can't run under Robolectric.
// Keeps the placeholder image that SimpleDraweeView shows while loading and on failure.
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;

public class GenericDraweeHierarchy {
    private int placeholderResId;
    private Drawable placeholderDrawable;

    public void setPlaceholderImage(int resourceId) {
        placeholderResId = resourceId;
        placeholderDrawable = null;
    }

    /** null removes the placeholder. */
    public void setPlaceholderImage(Drawable drawable) {
        placeholderResId = 0;
        placeholderDrawable = drawable;
    }

    /** The placeholder resource id, or 0 when none is set by id. */
    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }
}
