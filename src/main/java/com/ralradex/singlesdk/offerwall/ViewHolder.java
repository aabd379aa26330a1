/*
 * Holds one recycled row's icon and two text views, so OfferWallAdapter can refill them without
 * looking them up again.
 */
package com.ralradex.singlesdk.offerwall;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
   ImageView icon;
   TextView upText;
   TextView downText;
   final OfferWallFragment fragment;

   ViewHolder(OfferWallFragment offerWallFragment) {
      this.fragment = offerWallFragment;
   }
}
