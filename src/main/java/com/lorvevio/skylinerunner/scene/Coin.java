/*
 * A pooled coin entity whose animation cycles through every region of the coin atlas at 15 frames
 * per second. setShiny switches to the shiny atlas and sets how much the coin is worth. The pool
 * builds the coin without a body, so setBody must run before setShiny, which activates the body.
 */
package com.lorvevio.skylinerunner.scene;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.lorvevio.skylinerunner.GameApp;
import com.lorvevio.skylinerunner.entity.Entity;

public class Coin extends Entity {
    public boolean collected;
    private final Array<AtlasRegion> regions, shinyRegions;
    private int value = 1;

    Coin() {
        TextureAtlas atlas = GameApp.assets.manager.get("coins.atlas", TextureAtlas.class);
        TextureAtlas shinyAtlas = GameApp.assets.manager.get("coins_shiny.atlas", TextureAtlas.class);
        regions = atlas.getRegions();
        shinyRegions = shinyAtlas.getRegions();
        animation = new Animation<>(1 / 15f, regions);
        width = regions.get(0).getRegionWidth();
        height = regions.get(0).getRegionHeight();
    }

    @Override
    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public int getValue() {
        return value;
    }

    /**
     * Each call builds a fresh animation; a plain coin is worth 1 and a shiny one 5.
     */
    public void setShiny(boolean shiny) {
        body.setActive(true);
        if (!shiny) {
            animation = new Animation<>(1 / 15f, regions);
            value = 1;
        } else {
            animation = new Animation<>(1 / 15f, shinyRegions);
            value = 5;
        }
    }
}
