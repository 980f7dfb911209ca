/*
 * Describes one catalog entry by its site-relative link and display name, with a subcategory list
 * that loadCatalog fills for the top-level entries it keeps. When search is set, loadCategoryPage
 * ignores the link and uses the name as a search query.
 */
package by.renvitro.hdrezka.j;

import java.util.ArrayList;

public class Category {

    /**
     * Категория
     */

    private ArrayList<Category> subcategories;
    private String link;
    private boolean search;
    private String name;

    public Category() {
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Category> getSubcategories() {
        return subcategories;
    }

    public boolean isSearch() {
        return search;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    public void setSubcategories(ArrayList<Category> subcategories) {
        this.subcategories = subcategories;
    }

    /**
     * Returns the name, which is null for an instance made with the no-argument constructor.
     */
    @Override
    public String toString() {
        return this.name;
    }

    public Category(String link, String name) {
        this.link = link;
        this.name = name;
    }
}
