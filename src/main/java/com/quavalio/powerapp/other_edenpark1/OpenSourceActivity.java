/*
 * Shows the open-source notices: six string resources are joined, each followed by a newline, into
 * one text set on the source_text view when the activity is created.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OpenSourceActivity extends Activity{
	private TextView sourceText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opensource_activity);
		
		sourceText = (TextView)findViewById(R.id.source_text);
		
		StringBuffer sb = new StringBuffer();
		// The order of the appends is the order shown on screen, and the text ends with a trailing
		// newline.
		sb.append(getString(R.string.open_sourceAUIL)).append("\n").append(getString(R.string.open_sourceGCM)).append("\n").append(getString(R.string.open_sourceJericho)).append("\n").append(getString(R.string.open_sourceSupport)).append("\n").append(getString(R.string.open_sourceCore)).append("\n").append(getString(R.string.open_sourceBottom)).append("\n");
		
		sourceText.setText(sb.toString());
	}

}
