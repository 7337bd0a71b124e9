/*
 * Binds the push history list. Each row shows a push message's title, linkified text, date and
 * optional image, plus buttons whose visibility follows the item's coupon, share, login, link and
 * location fields. Image size is learned lazily: an item with width zero starts a size-only load,
 * whose listener stores the size and refreshes the list, and the next bind then picks the small or
 * full view. Click handlers are rebuilt on each bind with the current position. Those that open
 * links first click the shared click target, then load the link in the app's WebView.
 */
package com.quavalio.powerapp.other_edenpark1.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavalio.powerapp.other_edenpark1.R;
import com.quavalio.powerapp.other_edenpark1.database.LocationDatabase;
import com.quavalio.powerapp.other_edenpark1.model.LocationInfo;
import com.quavalio.powerapp.other_edenpark1.model.PushHistoryItem;
import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.FontManager;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class PushHistoryAdapter extends BaseAdapter {
	/**
	 * Backing list, read by position in the listeners and runnables of this package.
	 */
	ArrayList<PushHistoryItem> items;
	Context context;
	/**
	 * When true, rows show a check box and link clicks are ignored.
	 */
	boolean checkMode;
	/**
	 * ViewHolder of the row bound most recently; the image runnables read their views from here.
	 */
	ViewHolder holder;
	OnItemActionListener itemListener;
	/**
	 * View clicked before any link is loaded. It must be set through setClickTarget before links
	 * are tapped, because the handlers call it directly.
	 */
	TextView clickTarget;

	public interface OnItemActionListener {
		public void onReceiveClick(int position);
		public void onShareClick(int position, View view);
		public void onItemSelected(int position);
	}

	private LayoutInflater inflater = null;

	public PushHistoryAdapter(Context context, ArrayList<PushHistoryItem> items, OnItemActionListener itemListener) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		AppUtils.initImageLoader(context);
		this.context = context;
		this.itemListener = itemListener;
	}

	public void setClickTarget(TextView clickTarget) {
		this.clickTarget = clickTarget;
	}

	public void setCheckMode(boolean on) {
		this.checkMode = on;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; callers read items directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	@SuppressLint("InflateParams")
	private View bindView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and stores its holder as the tag, while a recycled row
		// reuses the holder. Each view state below must therefore be set on every bind, or it
		// keeps the previous row's value.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_pushhistory_row, null);
			
			convertView.setTag(holder);
			holder.contact = (TextView) convertView.findViewById(R.id.tv_contact);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);

			holder.pushImage = (ImageView) convertView.findViewById(R.id.pushimg);
			holder.smallPushImage = (ImageView) convertView.findViewById(R.id.small_pushimg);
			holder.receiveButton = (Button) convertView.findViewById(R.id.btn_receive);
			holder.directButton = (Button) convertView.findViewById(R.id.btn_direct);

			holder.checkView = (TextView) convertView.findViewById(R.id.pushHistoryActivity_rowTvCheck);
			holder.loadingLayout = (LinearLayout) convertView.findViewById(R.id.activityPushHistory_llLoadingImg);
			holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.activityPushHistory_pbLoadingImg);

			// The check box and the share label use the title font.
			Typeface tf = FontManager.getTypeface(context, FontManager.FontType.TITLE_FONT);
			holder.checkView.setTypeface(tf);

			holder.locationButton = (Button) convertView.findViewById(R.id.btn_location);
			holder.loginButton = (Button) convertView.findViewById(R.id.btn_login);

			holder.shareView = (TextView) convertView.findViewById(R.id.pushHistoryActivity_rowTvShare);
			holder.shareView.setTypeface(tf);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For a numeric coupon code, zero or less hides share and receive and a positive value
		// shows both. For example, "0" hides both and "500" shows both.
		try {
			// A non-numeric benefit (a coupon code) leaves share and receive to the checks below.
			if(0 >= Integer.parseInt(items.get(position).getCouponCode())){
				holder.shareView.setVisibility(View.GONE);
				holder.receiveButton.setVisibility(View.GONE);
			}else{
				holder.shareView.setVisibility(View.VISIBLE);
				holder.receiveButton.setVisibility(View.VISIBLE);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			// Receive stays visible only for a non-empty code that has not been received yet. For
			// example, code "500" with receivedYn "Y" hides it.
			if (items.get(position).getCouponCode() == null || items.get(position).getCouponCode().length() == 0) {
				holder.receiveButton.setVisibility(View.GONE);
			} else {
				holder.receiveButton.setVisibility(View.VISIBLE);
				if(items.get(position).getReceivedYn().equals("Y")){
					holder.receiveButton.setVisibility(View.GONE);
				}
			}
			// A shared flag of "Y" hides share; a null or empty flag leaves it as set above.
			if (items.get(position).getSharedYn() != null && !items.get(position).getSharedYn().isEmpty()) {
				if(items.get(position).getSharedYn().equals("Y")){
					holder.shareView.setVisibility(View.GONE);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (checkMode) {
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			holder.checkView.setVisibility(View.GONE);
		}

		// The check glyph is a font-icon string resource.
		if (items.get(position).isChecked()) {
			holder.checkView.setText(R.string.fontAwesome_selectedCheckSquare);
		} else {
			holder.checkView.setText(R.string.fontAwesome_emptySquare);
		}

		// hasUrl drives the direct button and is passed to the image and direct click handlers,
		// which do nothing without a link.
		boolean hasUrl = items.get(position).getLinkUrl() != null && !items.get(position).getLinkUrl().isEmpty();
		if (hasUrl) {
			holder.directButton.setVisibility(View.VISIBLE);
		} else {
			holder.directButton.setVisibility(View.GONE);
		}

		holder.title.setText(items.get(position).getTitle());
		Spannable linkedText = linkifyText(items.get(position).getMessage());
		holder.contact.setText(linkedText);
		// Movement Method 를 설정해 주어야 클릭이 동작함.
		holder.contact.setMovementMethod(LinkMovementMethod.getInstance());
		// Each slash in the date becomes a dot.
		holder.date.setText(items.get(position).getDate().replaceAll("/", "."));
		// Both images and the spinner start hidden, so a row without an image never shows a stale
		// one.
		holder.pushImage.setVisibility(View.GONE);
		holder.smallPushImage.setVisibility(View.GONE);
		holder.loadingLayout.setVisibility(View.GONE);
		if (items.get(position).getImageUrl() != null && !items.get(position).getImageUrl().isEmpty()) {
			// Both image views become INVISIBLE until a branch below picks one.
			holder.pushImage.setVisibility(View.INVISIBLE);
			holder.smallPushImage.setVisibility(View.INVISIBLE);
			// A width of 0 means the size is unknown. loadImage then fetches the bitmap with no
			// target view, and ImageLoadListener stores its size and refreshes the list.
			if (items.get(position).getImageWidth() == 0) {
				ImageLoader.getInstance().loadImage(items.get(position).getImageUrl(), new ImageLoadListener(this, position));
			} else {
				// Images narrower than 640 pixels go to the small view. For example, a 480-wide
				// image goes to the small view, and one 640 or wider goes to the full view.
				if (items.get(position).getImageWidth() < 640) {
					holder.smallPushImage.setVisibility(View.VISIBLE);
					holder.pushImage.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(items.get(position).getImageUrl(), holder.smallPushImage, AppUtils.createDisplayImageOptions());
				} else {
					holder.smallPushImage.setVisibility(View.GONE);
					holder.pushImage.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(items.get(position).getImageUrl(), holder.pushImage, AppUtils.createDisplayImageOptions());
				}
			}
		}

		// Location items look up their location by id, opening and closing the database on each
		// bind. A missing entry gives null, and MapClickListener then ignores the click.
		if (items.get(position).getType().equals("location")) {
			holder.locationButton.setVisibility(View.VISIBLE);
			LocationDatabase database = new LocationDatabase(context);
			database.open();
			LocationInfo info = database.findLocation(items.get(position).getLocationId());
			database.close();

			holder.title.setText(items.get(position).getTitle());
			holder.locationButton.setOnClickListener(new MapClickListener(this, info));
		} else {
			holder.locationButton.setVisibility(View.GONE);
		}

		// Listeners are rebuilt on every bind so a recycled row never fires with an old position.
		holder.smallPushImage.setOnClickListener(new SmallImageClickListener(this, position, hasUrl));
		holder.pushImage.setOnClickListener(new ImageClickListener(this, position, hasUrl));
		holder.directButton.setOnClickListener(new DirectButtonClickListener(this, position, hasUrl));
		holder.receiveButton.setOnClickListener(new ReceiveClickListener(this, position));
		holder.checkView.setOnClickListener(new CheckClickListener(this, position));
		holder.shareView.setOnClickListener(new ShareClickListener(this, position));

		// Share is hidden when all five share-channel flags in the configuration are "false"; any
		// other value keeps its current state.
		if (AppConfig.extraHeaders.get(AppConfig.useShareKaKey).equals("false")
				&& AppConfig.extraHeaders.get(AppConfig.useShareFbKey).equals("false")
				&& AppConfig.extraHeaders.get(AppConfig.useShareTwKey).equals("false")
				&& AppConfig.extraHeaders.get(AppConfig.useShareKsKey).equals("false")
				&& AppConfig.extraHeaders.get(AppConfig.useShareInKey).equals("false")) {
			holder.shareView.setVisibility(View.GONE);
		}

		// The login button starts hidden and appears only for login-required items whose user is
		// not logged in.
		holder.loginButton.setVisibility(View.GONE);

		// Login-required items never show share. If receive is still visible, it is swapped for
		// the login button with a login-to-get-benefit label.
		if (items.get(position).isLoginRequired()) {
			holder.shareView.setVisibility(View.GONE);
			if (!items.get(position).isLoggedIn()) {
				holder.loginButton.setVisibility(View.VISIBLE);
				if (holder.receiveButton.getVisibility() == View.VISIBLE) {
					holder.receiveButton.setVisibility(View.GONE);
					holder.loginButton.setText("로그인 후 혜택받기");
				}
			}
		}

		holder.loginButton.setOnClickListener(new LoginClickListener(this));

		return convertView;
	}

	private Spannable linkifyText(String message) {

		// Matches http and https links, and the character class also admits Korean letters. The
		// last character must come from a narrower ASCII set, so trailing punctuation such as a
		// period, comma or question mark stays outside the link.
		final Pattern URL_PATTERN = Pattern
				.compile("(https?)://[-a-zA-Z\u3131-\u314e\uac00-\ud7a30-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");

		SpannableStringBuilder sb = new SpannableStringBuilder(message);
		// The empty scheme prefix leaves matched URLs unchanged.
		Linkify.addLinks(sb, URL_PATTERN, "");

		// Each default URLSpan is swapped for a LinkSpan over the same range, so taps load in the
		// app's WebView.
		URLSpan spans[] = sb.getSpans(0, sb.length(), URLSpan.class);
		for (int i = 0; i < spans.length; i++) {
			int start = sb.getSpanStart(spans[i]);
			int end = sb.getSpanEnd(spans[i]);
			// A span with no position stops the loop.
			if (start < 0 || end < 0) {
				break;
			}

			String url = spans[i].getURL();

			sb.removeSpan(spans[i]);
			sb.setSpan(new LinkSpan(this, url, url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return sb;
	}

	/**
	 * Caches a row's views and is stored as the row's tag.
	 */
	class ViewHolder {
		TextView title;
		TextView contact;
		TextView date;
		ImageView pushImage, smallPushImage;
		Button receiveButton;
		Button directButton, locationButton, loginButton;

		TextView checkView, shareView;
		LinearLayout loadingLayout;
		ProgressBar loadingBar;
	}
}
