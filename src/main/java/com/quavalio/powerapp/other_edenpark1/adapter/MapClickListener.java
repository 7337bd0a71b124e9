package com.quavalio.powerapp.other_edenpark1.adapter;

import android.content.Intent;
import android.view.View;

import com.quavalio.powerapp.other_edenpark1.CommonWebView;
import com.quavalio.powerapp.other_edenpark1.model.LocationInfo;

/**
 * Opens the map page for a location push. item may be null if findLocation found nothing, and then
 * the click does nothing.
 */
class MapClickListener implements View.OnClickListener{
	final PushHistoryAdapter adapter;
	final LocationInfo item;
	
	MapClickListener(PushHistoryAdapter adapter, LocationInfo item){
		super();
		this.adapter = adapter;
		this.item = item;
	}
	@Override
	public void onClick(View v){
		if (item == null) {
			return;
		}
		Intent i = new Intent(adapter.context, CommonWebView.class);
		// Map mode with no ad; the coordinates and title come from the stored location.
		i.putExtra("isAd", false);
		i.putExtra("isMap", true);
		i.putExtra("mUrl", "http://pushapp2.example/api/map.html");
		i.putExtra("latitude", item.latitude);
		i.putExtra("longitude", item.longitude);
		i.putExtra("mTitle", this.item.title);
		adapter.context.startActivity(i);
	}
}
