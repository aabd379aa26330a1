/*
 * Shows the offer-wall list. onCreate reads the configured texts and sets up the shared image
 * loader, then onCreateView splits the '|'-separated "display" setting into one OfferItem per
 * entry and wires the list to OfferWallAdapter and ItemClickListener. The items list, the offers
 * array and the context are package-visible state read by those two classes, so entry n of offers
 * and item n of items must stay aligned. Each entry picks its icon and default resource strings by
 * substring, and configured texts take precedence for the jodo and daily kinds.
 */
package com.ralradex.singlesdk.offerwall;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralradex.commons.util.ResourceUtil;
import com.ralradex.config.ConfigManager;
import com.ralradex.singlesdk.model.OfferItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public final class OfferWallFragment extends Fragment {
   /**
    * Static, so every instance shares one loader, and each onCreate assigns and initialises it
    * again.
    */
   public static ImageLoader imageLoader;
   private DisplayImageOptions displayOptions;
   Context context;
   private View rootView;
   List items;
   String[] offers;
   private String dailySignUpText;
   private String dailySignDownText;
   private String jodoUpText;
   private String jodoDownText;
   private ListView listView;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      // The application context outlives the activity, so the adapter and the listener can keep it
      // without holding the activity.
      this.context = this.getActivity().getApplicationContext();

      imageLoader = ImageLoader.getInstance();
      imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));

      this.displayOptions = (new com.nostra13.universalimageloader.core
         .DisplayImageOptions.Builder()).showImageOnLoading(ResourceUtil
                                                           .getIdByResourcess(this.context, "drawable",
                                                                              "jodo_ic_stub")).showImageForEmptyUri(
         ResourceUtil.getIdByResourcess(this.context, "drawable",
            "jodo_ic_empty")).showImageOnFail(ResourceUtil
                                                 .getIdByResourcess(this.context, "drawable", "jodo_ic_stub")).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(
         20)).build();
      ConfigManager configManager = ConfigManager.instance;
      // The empty default means the text is not configured, and onCreateView then falls back to
      // the resource strings.
      this.dailySignUpText = configManager.getString("offer_wall", "itemDailySignUpText", "");
      this.dailySignDownText = configManager.getString("offer_wall", "itemDailySignDownText", "");
      this.jodoUpText = configManager.getString("offer_wall", "itemJodoOffwallUpText", "");
      this.jodoDownText = configManager.getString("offer_wall", "itemJodoOffwallDownText", "");
      super.onCreate(savedInstanceState);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
      // The label lets the loop leave with break buildItems and go straight to the list setup
      // below.
      buildItems: {
         this.rootView = inflater.inflate(ResourceUtil.getIdByResourcess(this
                                                                            .getActivity(), "layout",
                                                                         "fragment_jodo_offwall"), container, false);
         this.items = new ArrayList();
         ConfigManager configManager = ConfigManager.instance;
         // With no "display" setting, items stays empty and offers stays unset, so the list shows
         // no rows.
         String display = configManager.getString("offer_wall", "display", null);
         String imageName = null;
         // resource names of the default texts
         String upText = null;
         // imageName, upText and downText live outside the loop and carry over between entries.
         // With "youmi|jodo" and a configured jodo up text, upText still holds "jodo_youmi_title"
         // on the jodo row, but it is not read, because the custom text is checked first.
         String downText = null;
         if(display != null) {
            // split takes a regex, so the pipe is escaped. "youmi||daily" gives three entries,
            // with the empty middle one becoming a blank row, while trailing empty entries are
            // dropped.
            this.offers = display.split("\\|");
            int n = 0;

            while(true) {
               if(n >= this.offers.length) {
                  break buildItems;
               }

               // texts configured for this item, shown instead of the default resource strings
               String customUpText = null;
               String customDownText = null;
               // Matches in the same order as ItemClickListener (youmi, jodo, daily), so a row's
               // look and its tap action agree.
               if(this.offers[n].contains("youmi")) {
                  imageName = "jodoplay_firstpage_youmi";
                  upText = "jodo_youmi_title";
                  downText = "jodo_youmi_text";
               } else {
                  if(this.offers[n].contains("jodo")) {
                     // A non-empty configured text wins. Otherwise the resource name is recorded
                     // and looked up when the item is filled.
                     if(!TextUtils.isEmpty(this.jodoUpText)) {
                        customUpText = jodoUpText;
                     } else {
                        upText = "jodo_offwall_title";
                     }

                     if(!TextUtils.isEmpty(this.jodoDownText)) {
                        customDownText = jodoDownText;
                     } else {
                        downText = "jodo_offwall_text";
                     }

                     imageName = "jodoplay_firstpage_jodo";
                  } else if(this.offers[n].contains("daily")) {
                     if(!TextUtils.isEmpty(this.dailySignUpText)) {
                        customUpText = dailySignUpText;
                     } else {
                        upText = "jodo_daily_title";
                     }

                     if(!TextUtils.isEmpty(dailySignDownText)) {
                        customDownText = dailySignDownText;
                     } else {
                        downText = "jodo_daily_text";
                     }

                     imageName = "jodoplay_firstpage_signin";
                  } else {
                     // An entry of no known kind gets an empty row, which does nothing on a tap.
                     this.items.add(new OfferItem());
                     ++n;
                     continue;
                  }
               }

               Drawable icon = this.getResources().getDrawable(ResourceUtil.getIdByResourcess(this.context, "drawable", imageName));
               OfferItem item = new OfferItem();
               item.setIcon(icon);
               if(!TextUtils.isEmpty(customUpText)) {
                  item.setUpText(customUpText);
               } else {
                  // For youmi the resource names are always set, so only jodo and daily rows can
                  // show configured text.
                  item.setUpText(ResourceUtil.getResourceString(this.context, upText));
               }

               if(!TextUtils.isEmpty(customDownText)) {
                  item.setDownText(customDownText);
               } else {
                  item.setDownText(ResourceUtil.getResourceString(this.context, downText));
               }

               this.items.add(item);
               ++n;
            }
         }
      }

      // Runs whether or not "display" was set. The adapter and the listener read items and offers
      // from this fragment, so they see the list just built.
      this.listView = (ListView)this.rootView.findViewById(ResourceUtil.getIdByResourcess(this.context, "id", "jodooffwall_lv_firstpage"));
      this.listView.setAdapter(new OfferWallAdapter(this));
      this.listView.setOnItemClickListener(new ItemClickListener(this));
      this.listView.setFooterDividersEnabled(true);
      return this.rootView;
   }
}
