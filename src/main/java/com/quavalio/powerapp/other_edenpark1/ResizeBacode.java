/*
 * Landscape activity that shows a bitmap and a name passed in by the launching intent, with a
 * close image wired to a CloseClickListener for this activity.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class ResizeBacode extends Activity{
	
	private ImageView largeImage, largeClose;
	private TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	       setContentView(R.layout.resize_bacode);
	       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	       largeImage = (ImageView) findViewById(R.id.bacode_large);
	       text = (TextView) findViewById(R.id.bacode_txt);
	       largeClose = (ImageView) findViewById(R.id.bacode_close);
	       Intent i = getIntent();
	       // The launching intent must carry extras with a name string and a bitmap parcelable;
	       // getExtras returns null when the intent has no extras.
	       text.setText(i.getExtras().getString("name"));
	       Bitmap resize = i.getParcelableExtra("bitmap");
	       largeImage.setImageBitmap(resize);
	       largeClose.setOnClickListener(new CloseClickListener(this));
	}
}
