/*
 * Holds a publication's id, name and resolved categories for the newsstand. from builds it from
 * the backend's Publication by matching the publication's category ids against a category list. As
 * a Parcelable it can be passed between Android components.
 */
package com.ralsavia.paperlitsp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationCategory;
import com.ralsavia.paperlitcore.domain.PublicationCategoryList;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** A publication as the newsstand shows it: its id, name and categories. */
public class PublicationModel implements Parcelable {

    private final String id;
    private final String name;
    private final List<PublicationCategory> categories;

    public PublicationModel(String id, String name) {
        this(id, name, null);
    }

    public PublicationModel(String id, String name, List<PublicationCategory> categories) {
        this.id = id;
        this.name = name;
        this.categories = categories;
    }

    /** The backend's publication, in the categories its "categories" ids name. */
    public static PublicationModel from(Publication publication, PublicationCategoryList categoryList) {
        JSONArray ids = publication.getDataAsJsonObject().optJSONArray("categories");
        List<PublicationCategory> all = categoryList.getCategories();
        // null, not an empty list, marks a publication whose data has no "categories" array. An
        // array whose ids match nothing gives an empty list.
        List<PublicationCategory> categories = ids == null ? null : new ArrayList<>();
        // Order follows the ids, not the category list: ids ["b","a"] give b then a. An id that
        // matches no category is skipped, and an id listed twice adds its category twice.
        for (int i = 0; ids != null && i < ids.length(); i++) {
            for (PublicationCategory category : all) {
                if (ids.optString(i).equals(category.getCategoryId())) {
                    categories.add(category);
                }
            }
        }
        return new PublicationModel(publication.getId(), publication.getName(), categories);
    }

    public String getId() {
        return id;
    }

    /** The name, or the id for a publication without one. */
    public String displayName() {
        return name != null ? name : id;
    }

    /** The categories the publication is in; null when the backend gives none. */
    public List<PublicationCategory> getCategories() {
        return categories;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields are written as id, name, categories, and createFromParcel reads them back in that
        // order. A new field must go at the same place in both.
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeTypedList(categories);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PublicationModel> CREATOR = new Creator<PublicationModel>() {
        @Override
        public PublicationModel createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the two readString calls take id then
            // name. A null list written by writeTypedList comes back as null from
            // createTypedArrayList.
            return new PublicationModel(parcel.readString(), parcel.readString(),
                    parcel.createTypedArrayList(PublicationCategory.CREATOR));
        }

        @Override
        public PublicationModel[] newArray(int size) {
            return new PublicationModel[size];
        }
    };
}
