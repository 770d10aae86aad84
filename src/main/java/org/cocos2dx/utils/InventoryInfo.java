package org.cocos2dx.utils;

/**
 * What the game knows of one of its products: the SKU and, once the store answered, its price.
 */
public class InventoryInfo {
    public String sku_name = "";
    public String sku_price = "";
    public String sku_currencycode = "";
    public long sku_priceIncents = 0;
}
