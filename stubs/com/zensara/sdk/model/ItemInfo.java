/* Stand-in for the billing SDK's item: one thing paid for. */
package com.zensara.sdk.model;

import java.io.Serializable;

public final class ItemInfo implements Serializable {

    private final String code;
    private final String name;
    private final double price;
    private final short type;

    public ItemInfo(String code, String name, double price, short type) {
        this.code = code;
        this.name = name;
        this.price = price;
        this.type = type;
    }

    public double getPrice() {
        return price;
    }
}
