/*
 * Turns a product bundle JSON payload into typed fields and passes it between Android components
 * as a Parcelable. fromJson lets the base class take the raw string first. It then reads the
 * top-level strings and the store products map, and builds the product list and the best offer
 * from the validOn block. Only the JSON text goes into a parcel, and the CREATOR rebuilds the
 * fields by running fromJson on it again.
 */
package com.ralsavia.paperlitcore.domain

import android.os.Parcel
import android.os.Parcelable
import com.ralsavia.reader.util.JsonConfiguration
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ProductBundle(var productId: String? = null,
                    var title: String? = null,
                    var description: String? = null,
                    var products: List<StoreProduct> = emptyList(),
                    var bestOfferData: BestOffer? = null,
                    var storeProducts: JSONObject? = null
) :
        JsonConfiguration<ProductBundle>(), Parcelable {


    /**
     * Parses the product bundle from the given JSON data
     */
    override fun setData(jsonString: String?): ProductBundle {
        // Routing through fromJson means callers of the base setData entry point also get the
        // parsed fields.
        return fromJson(jsonString)
    }

    fun fromJson(jsonString: String?): ProductBundle {
        // The fields below are set on the object the base setData returns, and that same object is
        // returned, not necessarily this.
        val bundle = super.setData(jsonString)

        bundle.productId = bundle.getStringForKey("productId")
        bundle.title = bundle.getStringForKey("title")
        bundle.description = bundle.getStringForKey("description")

        // validOn must hold a JSON object, because a missing or differently typed value makes this
        // non-null cast throw.
        val perms = bundle.getObjectForKey("validOn") as JSONObject
        val prods = bundle.getObjectForKey("storeProducts") as? JSONObject
        if (null != prods) {
            bundle.storeProducts = prods
        }

        val prodsList = mutableListOf<StoreProduct>()

        // JSONObject.get throws JSONException when the key is absent, so validOn must carry both
        // products and bestOffer. A value that is present but is not an array just leaves the list
        // empty.
        val products = perms.get("products") as? JSONArray
        if (null != products) {
            for (idx in 0 until products.length()) {
                val prod = products.getJSONObject(idx)
                prod?.let {
                    // getString throws if either id is missing, which ends the whole parse.
                    prodsList.add(StoreProduct(it.getString("productId"), it.getString("productName")))
                }
            }
        }

        val offer = perms.get("bestOffer") as? JSONObject
        if (null != offer) {
            val bestOffer = BestOffer(offer.getBoolean("enabled"))
            bundle.bestOfferData = bestOffer

            // A missing ribbon gives null and takes the fallback below.
            val ribbon = offer.optJSONObject("ribbon")
            if (null != ribbon) {
                bestOffer.ribbon = Ribbon(ribbon.getString("text"), ribbon.getString("textColor"), ribbon.getString("color"))
            } else {
                // fall back
                bundle.bestOfferData = BestOffer(false)
            }
        } else {
            // fall back
            bundle.bestOfferData = BestOffer(false)
        }

        bundle.products = prodsList.toList()

        return bundle
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The typed fields are not written, and createFromParcel gets them back by parsing this
        // text.
        parcel.writeString(dataAsJsonObject.toString())
    }


    fun getStoreProductId(): String {
        var storeId: String = ""

        // Looks up storeProducts.googleplay.storeProductId. If any step is missing or the
        // googleplay entry is not an object, the starting value is returned, and a missing id only
        // prints its stack trace.
        storeProducts?.apply {
            if (has("googleplay")) {
                val storeProductsJson = optJSONObject("googleplay")

                storeProductsJson?.apply {
                    try {
                        storeId = getString("storeProductId")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        return storeId
    }

    /** The price the backend lists, in cents; the store's price is the one shown once known. */
    fun getPrice(): String? = getStringForKey("price")


    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductBundle> {

        override fun createFromParcel(parcel: Parcel): ProductBundle {
            return ProductBundle().fromJson(parcel.readString())
        }

        override fun newArray(size: Int): Array<ProductBundle?> {
            return arrayOfNulls(size)
        }

    }


    /**
     * Only the six parsed fields are compared, so the raw JSON and getPrice play no part.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductBundle) return false

        if (productId != other.productId) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (products != other.products) return false
        if (bestOfferData != other.bestOfferData) return false
        if (storeProducts != other.storeProducts) return false

        return true
    }

    /**
     * Uses the same six fields as equals, with null counting as 0, so bundles that are equal also
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = productId?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + products.hashCode()
        result = 31 * result + (bestOfferData?.hashCode() ?: 0)
        result = 31 * result + (storeProducts?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProductBundle(productId=$productId, title=$title, description=$description, " +
                "products=$products, bestOfferData=$bestOfferData, storeProducts=$storeProducts)"
    }

}
