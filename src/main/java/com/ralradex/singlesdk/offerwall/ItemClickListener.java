/*
 * Handles taps on the offer-wall list. The tapped position indexes the fragment's offers array,
 * and that entry picks which offer wall OfferWallManager records and then opens.
 */
package com.ralradex.singlesdk.offerwall;

import android.view.View;
import android.widget.AdapterView;

import com.ralradex.singlesdk.OfferWallManager;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
   final OfferWallFragment fragment;

   public ItemClickListener(OfferWallFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The checks run in the order youmi, jodo, daily and match by substring, so an entry
      // containing both "youmi" and "jodo" counts as youmi, and an entry matching none does
      // nothing. Using the position as an index into offers works because onCreateView adds
      // exactly one item per entry, in the same order.
      if(this.fragment.offers[position].contains("youmi")) {
          OfferWallManager.getInstance().statisticOfferWall(fragment.context, "youmi");
          OfferWallManager.getInstance().showOffersWalls(fragment.context);
      } else if(this.fragment.offers[position].contains("jodo")) {
          OfferWallManager.getInstance().statisticOfferWall(fragment.context, "jodo");
          OfferWallManager.getInstance().showJodoOffersWalls(fragment.context);
      } else if(this.fragment.offers[position].contains("daily")) {
         OfferWallManager.getInstance().statisticOfferWall(fragment.context, "daily");
         OfferWallManager.getInstance().showJodoDailySignin(fragment.context);
      }
   }
}
