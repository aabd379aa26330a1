/*
 * Hosts an offer wall fragment inside the jodo_offwall_container of the jodo_activity_main layout.
 */
package com.ralradex.singlesdk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ralradex.commons.util.ResourceUtil;
import com.ralradex.singlesdk.offerwall.OfferWallFragment;

/**
 * Hosts the offer wall list; the intent's "entry" extra tells where it was opened from.
 */
public class OfferWallActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout holding the container must be inflated before the fragment is added to that
		// container.
		setContentView(ResourceUtil.getIdByResourcess(this, "layout", "jodo_activity_main"));
		// A restored activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(ResourceUtil.getIdByResourcess(this, "id", "jodo_offwall_container"), new OfferWallFragment())
					.commit();
		}
	}
}
