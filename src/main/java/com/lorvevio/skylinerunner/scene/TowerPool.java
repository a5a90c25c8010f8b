/*
 * A pool whose new towers each load the saved tower texture.
 */
package com.lorvevio.skylinerunner.scene;

import com.badlogic.gdx.utils.Pool;

public class TowerPool extends Pool<Tower> {

    @Override
    protected Tower newObject() {
        return new Tower();
    }
}
