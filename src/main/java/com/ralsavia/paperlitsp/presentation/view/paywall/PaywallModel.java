/*
 * Parcelable description of a paywall product: ten strings and one int describe the offer, plus a
 * publication id and a bundle product id. The publication id and bundle product id are set only by
 * the four-argument issue constructor or by reading a parcel. writeToParcel and the Parcel
 * constructor must keep exactly the same field order and types, because a parcel holds values by
 * position only. The Creator rebuilds instances from a parcel through that constructor.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PaywallModel implements Parcelable {

   /**
    * Parcelable.Creator that rebuilds models from a parcel; the Parcelable methods delegate to
    * parseParcel and createArray.
    */
   public static final class Creator implements Parcelable.Creator {
      private Creator() {
      }

      public Creator(final DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Reads the fields through the Parcel constructor, so the parcel's read position must be at
       * the start of a written PaywallModel.
       */
      public  PaywallModel parseParcel(Parcel source) {
         return new PaywallModel(source);
      }

      /**
       * Returns an array of the given size with every slot null.
       */
      public  PaywallModel[] createArray(int size) {
         return new PaywallModel[size];
      }

      @Override
      public Object createFromParcel(final Parcel source) {
         return parseParcel(source);
      }

      @Override
      public Object[] newArray(final int size) {
         return createArray(size);
      }
   }

   /**
    * Android looks up a Parcelable's creator through a static field named CREATOR, so this field's
    * name must stay as it is.
    */
   public static final Creator CREATOR;

   private final String productId;
   private final String title;
   private final String subtitle;
   private final String description;
   private final String price;
   private final String currency;
   private final int periodDays;
   private final String legalText;
   private final String termsUrl;
   private final String privacyUrl;
   private final String imageUrl;
   /**
    * These two fields are not final because the issue constructor sets them after delegating to
    * the main constructor, and the Parcel constructor does the same.
    */
   private String publicationId;
   private int bundleProductId;

   public PaywallModel(final String productId,
                       final String title,
                       final String subtitle,
                       final String description,
                       final String price,
                       final String currency,
                       final int periodDays,
                       final String legalText,
                       final String termsUrl,
                       final String privacyUrl,
                       final String imageUrl) {
      this.productId = productId;
      this.title = title;
      this.subtitle = subtitle;
      this.description = description;
      this.price = price;
      this.currency = currency;
      this.periodDays = periodDays;
      this.legalText = legalText;
      this.termsUrl = termsUrl;
      this.privacyUrl = privacyUrl;
      this.imageUrl = imageUrl;
   }

   /**
    * The paywall of an issue: its product, its title, its publication, and the product (the issue)
    * its bundles are offered for.
    */
   public PaywallModel(final String productId, final String title, final String publicationId,
                       final int bundleProductId) {
      // Every other offer field is null and periodDays is 0.
      this(productId, title, null, null, null, null, 0, null, null, null, null);
      this.publicationId = publicationId;
      this.bundleProductId = bundleProductId;
   }

   public PaywallModel(final String productId,
                       final String title,
                       final String subtitle,
                       final String description,
                       final String price,
                       final String currency,
                       final int periodDays,
                       final String legalText,
                       final String termsUrl,
                       final String privacyUrl,
                       final String imageUrl,
                       int mask,
                       final DefaultConstructorMarker marker) {
      // Kotlin-style default arguments: each mask bit nulls or zeroes one parameter in order, from
      // 1 for productId up to 1024 for imageUrl, with 64 zeroing periodDays. For example, mask 3
      // nulls productId and title.
      this((mask & 1) != 0 ? null : productId,
            (mask & 2) != 0 ? null : title,
            (mask & 4) != 0 ? null : subtitle,
            (mask & 8) != 0 ? null : description,
            (mask & 16) != 0 ? null : price, (mask & 32) != 0 ? null : currency,
            (mask & 64) != 0 ? 0 : periodDays,
            (mask & 128) != 0 ? null : legalText,
            (mask & 256) != 0 ? null : termsUrl, (mask & 512) != 0 ? null : privacyUrl,
            (mask & 1024) != 0 ? null : imageUrl);
   }

   public final String getProductId() {
      return this.productId;
   }

   public final String getTitle() {
      return this.title;
   }

   public final String getSubtitle() {
      return this.subtitle;
   }

   public final String getDescription() {
      return this.description;
   }

   public final String getCurrency() {
      return this.currency;
   }

   public final int getPeriodDays() {
      return this.periodDays;
   }

   public final String getLegalText() {
      return this.legalText;
   }

   public final String getTermsUrl() {
      return this.termsUrl;
   }

   public final String getPrivacyUrl() {
      return this.privacyUrl;
   }

   public final String getImageUrl() {
      return this.imageUrl;
   }

   public final String getPublicationId() {
      return this.publicationId;
   }

   public final int getBundleProductId() {
      return this.bundleProductId;
   }

   public PaywallModel() {
      // 2047 is the sum of all eleven bits (1 + 2 + … + 1024), so every field comes out null and
      // periodDays comes out 0.
      this(null, null, null, null, null,
            null,
            0, null, null, null, null, 2047, null);
   }

   public PaywallModel(Parcel parcel) {
      // Reads ten strings and one int in the write order (periodDays is the seventh value), then
      // the publication id and the bundles' product.
      this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
         parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(),
         parcel.readString());
      // These two are read last because writeToParcel writes them last.
      publicationId = parcel.readString();
      bundleProductId = parcel.readInt();
   }

   @Override
   public int describeContents() {
      // No special contents such as file descriptors are reported.
      return 0;
   }

   @Override
   public void writeToParcel(android.os.Parcel dest, int flags) {
      // Each write is guarded by its own null check, so a null dest writes nothing and does not
      // throw.
      if(dest != null)
         dest.writeString(productId);
      if(dest != null)
         dest.writeString(title);
      if(dest != null)
         dest.writeString(subtitle);
      if(dest != null)
         dest.writeString(description);
      if(dest != null)
         dest.writeString(price);
      if(dest != null)
         dest.writeString(currency);
      if(dest != null)
         dest.writeInt(periodDays);
      if(dest != null)
         dest.writeString(legalText);
      if(dest != null)
         dest.writeString(termsUrl);
      if(dest != null)
         dest.writeString(privacyUrl);
      if(dest != null)
         dest.writeString(imageUrl);
      // The publication id and the bundle product id are written together after the eleven offer
      // fields, matching the Parcel constructor's reads.
      if(dest != null) {
         dest.writeString(publicationId);
         dest.writeInt(bundleProductId);
      }
   }

   static {
      // The marker argument is unused; it only selects the public constructor.
      CREATOR = new Creator(null);
   }
}
