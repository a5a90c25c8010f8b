/*
 * A pool of coins; size is its starting capacity, and max caps how many freed coins it keeps.
 */
package com.lorvevio.skylinerunner.scene;

import com.badlogic.gdx.utils.Pool;

public class CoinPool extends Pool<Coin> {

    public CoinPool(int size, int max) {
        super(size, max);
    }

    @Override
    protected Coin newObject() {
        return new Coin();
    }
}
