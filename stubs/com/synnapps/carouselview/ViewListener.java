/* Stand-in for the CarouselView library: makes the view of one page. */
package com.synnapps.carouselview;

import android.view.View;

public interface ViewListener {
    View setViewForPosition(int position);
}
