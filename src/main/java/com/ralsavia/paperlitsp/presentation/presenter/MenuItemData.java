/*
 * Immutable value type for one menu entry: a title, an optional link, tag, icon URL or icon
 * resource id, and a list of child entries, so entries form a tree. equals, hashCode and toString
 * all use the six fields, including the child list, so comparing or hashing a root goes through
 * its whole subtree. A second constructor takes a bitmask that replaces selected arguments with
 * defaults and then delegates to the main constructor.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MenuItemData {
	private final String title;
	private final String url;
	private final String tag;
	private final String iconUrl;
	private final Integer iconResId;
	private final List<MenuItemData> items;


	/**
	 * No argument is checked or copied, so items is the exact list the caller passed.
	 */
	public MenuItemData(String title, String url, String tag, String iconUrl, Integer iconResId,
						List<MenuItemData> items) {
		this.title = title;
		this.url = url;
		this.tag = tag;
		this.iconUrl = iconUrl;
		this.iconResId = iconResId;
		this.items = items;
	}

	public final String getTitle() {
		return this.title;
	}

	/**
	 * Bit values are 2 url, 4 tag, 8 iconUrl, 16 iconResId and 32 items. Bit 1 is not read, so
	 * title is always taken as given. Example: mask 40 (8 + 32) keeps url, tag and iconResId but
	 * sets iconUrl to null and uses an empty list. The marker argument is ignored.
	 */
	public MenuItemData(String title, String url, String tag, String iconUrl, Integer iconResId, List items, int mask, DefaultConstructorMarker marker) {
		this(title,
				// url is set to null by default
				(mask & 2) != 0 ? null : url
				// tag is set to null by default
				, (mask & 4) != 0 ? null : tag
				// iconUrl is set to null by default
				, (mask & 8) != 0 ? null : iconUrl
				// iconResId is set to -1 by default
				, (mask & 16) != 0 ? Integer.valueOf(-1) : iconResId,
				// items is set to an empty list by default
				(mask & 32) != 0 ? CollectionsKt.emptyList() : items);
	}

	public final String getUrl() {
		return this.url;
	}
	public final String getTag() {
		return this.tag;
	}
	public final String getIconUrl() {
		return this.iconUrl;
	}

	public final Integer getIconResId() {
		return this.iconResId;
	}

	@Override
	public boolean equals(Object object) {
		if (this != object) {
			if (object instanceof MenuItemData) {
				MenuItemData menuItemData = (MenuItemData) object;
				if (Intrinsics.areEqual(this.title, menuItemData.title) && Intrinsics
						.areEqual(this.url, menuItemData.url) && Intrinsics
						.areEqual(this.tag, menuItemData.tag) && Intrinsics
						.areEqual(this.iconUrl, menuItemData.iconUrl) && Intrinsics
						.areEqual(this.iconResId, menuItemData.iconResId) && Intrinsics
						.areEqual(this.items, menuItemData.items)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		String value = this.title;
		int titleHash = value != null ? value.hashCode() : 0;
		value = this.url;
		int urlHash = value != null ? value.hashCode() : 0;
		value = this.tag;
		int tagHash = value != null ? value.hashCode() : 0;
		value = this.iconUrl;
		int iconUrlHash = value != null ? value.hashCode() : 0;
		Integer resId = this.iconResId;
		int iconResIdHash = resId != null ? resId.hashCode() : 0;
		List itemList = this.items;
		// Folds the fields in declaration order with multiplier 31, counting null as 0. Example: a
		// title hash of 1 with all other hashes 0 gives 31^5 = 28629151.
		return (iconResIdHash + (iconUrlHash + (tagHash + (urlHash + titleHash * 31) * 31) * 31) * 31) * 31 + (itemList != null ? itemList.hashCode() : 0);
	}

	@Override
	public String toString() {
		return "MenuItemData(title=" + this.title + ", url=" + this.url + ", tag=" + this.tag + ", iconUrl=" + this.iconUrl + ", iconResId=" + this.iconResId + ", items=" + this.items + ")";
	}
}
