package com.zalbezo.gp.listener;

import java.util.ArrayList;

/**
 * Answer of a Google price query: one JSON text per known sku (price, price_currency_code, ...).
 */
public interface OnQueryPricesListener {
    void querySuccess(ArrayList<String> responseList);

    void queryFaile();
}
