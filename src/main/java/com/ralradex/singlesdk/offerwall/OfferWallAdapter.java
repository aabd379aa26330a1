/*
 * Feeds the fragment's items list to its ListView, building each row from the jodo_activity_items
 * layout and filling an icon and two text views from an OfferItem. Rows are recycled: a view is
 * inflated only when no convertView is passed in. Its child views are looked up once and kept in a
 * ViewHolder tag, so later reuse skips findViewById.
 */
package com.ralradex.singlesdk.offerwall;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralradex.commons.util.ResourceUtil;
import com.ralradex.singlesdk.model.OfferItem;

public final class OfferWallAdapter extends BaseAdapter {
   final OfferWallFragment fragment;

   public OfferWallAdapter(OfferWallFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final int getCount() {
      return this.fragment.items.size();
   }

   @Override
   public final Object getItem(int position) {
      return this.fragment.items.get(position);
   }

   @Override
   public final long getItemId(int position) {
      // The position doubles as the id, since items carry no id of their own.
      return position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      LayoutInflater li = LayoutInflater.from(this.fragment.context);
      // An empty OfferItem, made for an entry of no known kind, has a null icon and null texts, so
      // its row shows blank.
      OfferItem item = (OfferItem)this.fragment.items.get(position);
      ViewHolder holder;
      if(convertView == null) {
         convertView = li.inflate(ResourceUtil.getIdByResourcess(this.fragment.context, "layout", "jodo_activity_items"), parent, false);
         holder = new ViewHolder(this.fragment);
         holder.icon = (ImageView)convertView.findViewById(ResourceUtil.getIdByResourcess(this.fragment.context, "id", "jodo_iv_icon"));
         holder.upText = (TextView)convertView.findViewById(ResourceUtil.getIdByResourcess(this.fragment.context, "id", "jodo_tv_upText"));
         holder.downText = (TextView)convertView.findViewById(ResourceUtil.getIdByResourcess(this.fragment.context, "id", "jodo_tv_downText"));
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder)convertView.getTag();
      }

      // Every view is set on each call, because a recycled view still shows the content of the row
      // it last held.
      holder.icon.setImageDrawable(item.getIcon());
      holder.upText.setText(item.getUpText());
      holder.downText.setText(item.getDownText());
      return convertView;
   }
}
