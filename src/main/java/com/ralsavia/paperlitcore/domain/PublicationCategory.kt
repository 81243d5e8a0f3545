/*
 * Holds a publication category's id, name and icon, which setData reads from JSON onto the object
 * the base class returns. Parceling writes only the JSON text, and createFromParcel runs setData
 * on it again to restore the three fields. The data class builds equals and hashCode from these
 * same three properties.
 */
package com.ralsavia.paperlitcore.domain

import android.os.Parcel
import android.os.Parcelable
import com.ralsavia.reader.util.JsonConfiguration

data class PublicationCategory(var categoryId: String? = null,
                               var name: String? = null,
                               var icon: String? = null
) : JsonConfiguration<PublicationCategory>(), Parcelable {

    override fun setData(jsonString: String?): PublicationCategory {
        val category = super.setData(jsonString)

        category.categoryId = category.getStringForKey("categoryId")
        category.name = category.getStringForKey("name")
        category.icon = category.getStringForKey("icon")

        return category
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dataAsJsonObject.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PublicationCategory> {

        override fun createFromParcel(parcel: Parcel): PublicationCategory {
            return PublicationCategory().setData(parcel.readString())
        }

        override fun newArray(size: Int): Array<PublicationCategory?> {
            return arrayOfNulls(size)
        }
    }

}
