/*
 * A titleless dialog that builds its whole layout in code: a CODE_128 barcode of memberId drawn
 * into a Bitmap, with the id as text below it. onCreate creates the bitmap and keeps it in a
 * field. onClick puts that bitmap and the id into an Intent and starts the class registered as the
 * order activity in ActivityRegistry.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Shows the member id as a CODE_128 barcode with the id under it; a tap opens the enlarged
 * barcode screen.
 */
public class BarcodeDialog extends Dialog implements View.OnClickListener {

	private static final int BARCODE_WIDTH = 600;
	private static final int BARCODE_HEIGHT = 200;

	private String memberId;
	private Bitmap barcode;

	public BarcodeDialog(Context context, String memberId) {
		super(context);
		this.memberId = memberId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which is why it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(30, 30, 30, 30);

		ImageView image = new ImageView(getContext());
		// May be null if encoding fails; setImageBitmap(null) then shows no image.
		barcode = createBarcode(memberId);
		image.setImageBitmap(barcode);
		layout.addView(image);

		TextView text = new TextView(getContext());
		text.setText(memberId);
		text.setTextColor(Color.BLACK);
		text.setGravity(Gravity.CENTER);
		layout.addView(text);

		layout.setOnClickListener(this);
		setContentView(layout);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(getContext(), ActivityRegistry.getInstance().getOrderActivityClass());
		intent.putExtra("name", memberId);
		// The Bitmap travels as a Parcelable extra, and it is null if encoding failed.
		intent.putExtra("bitmap", barcode);
		getContext().startActivity(intent);
	}

	private static Bitmap createBarcode(String contents) {
		try {
			// The writer may widen the matrix beyond 600 to fit the code, so the loop uses the
			// matrix's own size rather than the constants.
			BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, BARCODE_WIDTH, BARCODE_HEIGHT);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// The row-major index y*width+x matches setPixels with stride width. A set
					// module becomes opaque black, any other becomes white.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
