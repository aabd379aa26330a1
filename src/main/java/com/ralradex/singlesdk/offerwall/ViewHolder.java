package com.ralradex.singlesdk.offerwall;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached child views of one offer row, stored as the row's tag.
 */
final class ViewHolder {
   ImageView icon;
   TextView upText;
   TextView downText;
   final OfferWallFragment fragment;

   private ViewHolder(OfferWallFragment offerWallFragment) {
      this.fragment = offerWallFragment;
   }

   /**
    * The byte argument is ignored; this only delegates to the private constructor.
    */
   ViewHolder(OfferWallFragment offerWallFragment, byte b) {
      this(offerWallFragment);
   }
}
