package com.gh.platform.pay.gp;

/**
 * A pay screen buys the item at a position of its list (the list adapter calls it).
 */
public interface GooglePayBuyCallBack {
    void buy(int position);
}
