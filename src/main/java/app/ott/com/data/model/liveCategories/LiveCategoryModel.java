/*
 * Holds one category, either as Gson reads it from the portal or as LiveRepository builds it from
 * a row.
 */
package app.ott.com.data.model.liveCategories;

import com.google.gson.annotations.SerializedName;

/**
 * A live category. "-1" (favorites) and "-2" (all channels) are the app's own two lists.
 */
public class LiveCategoryModel {

    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;
    /**
     * 1 when the category is locked, otherwise 0; setIsLocked changes only this object, while
     * LiveRepository.setLocked writes the row too.
     */
    private int isLocked;

    public LiveCategoryModel(String categoryId, String categoryName, int isLocked) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.isLocked = isLocked;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(int isLocked) {
        this.isLocked = isLocked;
    }
}
