package com.fenrivo.cehomesdk.uicomp.pulltorefresh.internal;

import android.view.View;

/**
 * For internal purposes. Allows us to access methods in a generic way
 * 
 */
public interface EmptyViewMethodAccessor {

    /**
     * The empty view should be used (even if it's not 'visible') so we can
     * allow it to be setup
     */
    public void setEmptyViewInternal(View emptyView);

    /**
     * Sets the Empty View.
     */
    public void setEmptyView(View emptyView);

}
