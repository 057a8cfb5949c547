package com.fenrivo.cehomesdk.uicomp.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and image setters for a pull-to-refresh loading layout. Each label matches one pull state:
 * the pull prompt, the release prompt and the refreshing message. The last-updated label gives the
 * last refresh time in relative terms.
 */
public interface ILoadingLayout {

    /**
     * Set the label that shows when the user can release to refresh.
     * 
     * @param releaseLabel - CharSequence to display
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Set the label that shows when the user can pull to refresh
     * 
     * @param pullLabel - CharSequence to display
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * Set the label that should be shown when refreshing.
     * 
     * @param refreshingLabel - CharSequence to display
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Set the Typeface of the text displayed
     * 
     * @param face - Typeface to use for the text
     */
    public void setTextTypeface(Typeface face);

    /**
     * Set the Drawable Image to display on the left (Arrow).
     * 
     * @param imageDrawable - Drawable to display
     */
    public void setLoadingDrawable(Drawable imageDrawable);

    /**
     * Explain to the user what the last updated time was in relative terms.
     * 
     * @param label - CharSequence to display
     */
    public void setLastUpdatedLabel(CharSequence label);
}
