/*
 * Holds one store product as values fixed in the constructor and read back through getters; the
 * price is kept as a String, so it is shown as given and never computed with.
 */
package com.garveto.bill;

/**
 * One product of the store: whether it is bought, its texts, its price and its SKU.
 */
public class ModelBill {

    private final boolean purchased;
    private final String title;
    private final String description;
    private final String price;
    private final String sku;

    public ModelBill(boolean purchased, String title, String description, String price, String sku) {
        this.purchased = purchased;
        this.title = title;
        this.description = description;
        this.price = price;
        this.sku = sku;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }
}
