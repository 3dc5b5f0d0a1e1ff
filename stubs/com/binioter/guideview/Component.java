// Stand-in for GuideView (not served by any registry): a view the guide overlay places next to its
// target. Placement in this stand-in:
// - getFitPosition() is a vertical android.view.Gravity: Gravity.TOP puts the view above the
//   target, Gravity.BOTTOM below it, any other value centres it vertically on the target.
// - getAnchor() is the horizontal side: 1 = left, 2 = right, any other value = centred. Above or
//   below the target, left/right align the view's matching edge with the target's; when centred
//   vertically, the view sits just outside the target on that side.
// - getXOffset()/getYOffset() then shift it, in dp. The view is kept inside the overlay.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
