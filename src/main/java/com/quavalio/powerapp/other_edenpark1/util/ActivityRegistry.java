/*
 * One process-wide store that screens fill at startup and read later to open one another by class.
 * getInstance is synchronized and creates the instance on its first call. The fields themselves
 * are plain, unsynchronized and start null, so each getter returns null until its setter has run.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.app.Activity;

/**
 * Holds the shop's hosting provider, the package name and the activity classes the screens open
 * one another by.
 */
public class ActivityRegistry {
	public enum HostingProvider {
		CAFE24, NEW_CAFE24, GODOMALL, NEW_GODOMALL, NHN_NEW_GODOMALL, WHOIS, BIZHOST
	}

	/**
	 * Inner, non-static class: each ShopSettings holds a reference to the registry that created
	 * it.
	 */
	public class ShopSettings {
		public String shopName;
	}

	private static ActivityRegistry instance;

	/**
	 * Null until setServer runs.
	 */
	private HostingProvider server;
	private String shopName;
	private String packageName;
	private Activity activity;

	private Class<?> homeActivityClass;
	private Class<?> webActivityClass;
	private Class<?> boardActivityClass;
	private Class<?> loginActivityClass;
	private Class<?> cartActivityClass;
	private Class<?> productActivityClass;
	private Class<?> mainActivityClass;
	private Class<?> orderActivityClass;
	private Class<?> detailActivityClass;
	private Class<?> otherActivityClass;

	private ActivityRegistry() {
	}

	public static synchronized ActivityRegistry getInstance() {
		if (instance == null) {
			instance = new ActivityRegistry();
		}
		return instance;
	}

	/**
	 * Needed because an inner class is created through an existing outer instance. Callers fill
	 * shopName and pass the object to applyShopSettings.
	 */
	public ShopSettings newShopSettings() {
		return new ShopSettings();
	}

	/**
	 * Copies only shopName. The settings object itself is not kept, so later edits to it have no
	 * effect here.
	 */
	public void applyShopSettings(ShopSettings settings) {
		shopName = settings.shopName;
	}

	public HostingProvider getServer() {
		return server;
	}

	public void setServer(HostingProvider server) {
		this.server = server;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Class<?> getHomeActivityClass() {
		return homeActivityClass;
	}

	public void setHomeActivityClass(Class<?> c) {
		homeActivityClass = c;
	}

	public Class<?> getWebActivityClass() {
		return webActivityClass;
	}

	public void setWebActivityClass(Class<?> c) {
		webActivityClass = c;
	}

	public Class<?> getBoardActivityClass() {
		return boardActivityClass;
	}

	public void setBoardActivityClass(Class<?> c) {
		boardActivityClass = c;
	}

	public void setLoginActivityClass(Class<?> c) {
		loginActivityClass = c;
	}

	public void setCartActivityClass(Class<?> c) {
		cartActivityClass = c;
	}

	public Class<?> getProductActivityClass() {
		return productActivityClass;
	}

	public void setProductActivityClass(Class<?> c) {
		productActivityClass = c;
	}

	public void setMainActivityClass(Class<?> c) {
		mainActivityClass = c;
	}

	/**
	 * BarcodeDialog starts this class on a tap, so setOrderActivityClass must have run before that
	 * dialog is used.
	 */
	public Class<?> getOrderActivityClass() {
		return orderActivityClass;
	}

	public void setOrderActivityClass(Class<?> c) {
		orderActivityClass = c;
	}

	public Class<?> getDetailActivityClass() {
		return detailActivityClass;
	}

	public void setDetailActivityClass(Class<?> c) {
		detailActivityClass = c;
	}

	public Class<?> getOtherActivityClass() {
		return otherActivityClass;
	}

	public void setOtherActivityClass(Class<?> c) {
		otherActivityClass = c;
	}
}
