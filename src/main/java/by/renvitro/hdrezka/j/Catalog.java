/*
 * Pairs the category list and year strings that HdRezkaApi.loadCatalog builds; the getters hand
 * back the stored lists themselves, so callers share them.
 */
package by.renvitro.hdrezka.j;

import java.util.ArrayList;

public class Catalog {

    private ArrayList<Category> categories;
    private ArrayList<String> years;

    public Catalog(ArrayList<Category> categories, ArrayList<String> years) {
        this.categories = categories;
        this.years = years;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<String> getYears() {
        return years;
    }

}
