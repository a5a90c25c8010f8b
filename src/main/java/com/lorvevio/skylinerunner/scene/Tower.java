/*
 * A pooled tower piece that draws one 16x16 tile cut from a tower texture. The texture is the
 * saved texture name, or towerBlue.png when that name is empty. spawn picks the tile, turns the
 * body's collision on or off and places the sprite, so body must be assigned first.
 */
package com.lorvevio.skylinerunner.scene;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Pool;
import com.lorvevio.skylinerunner.GameApp;
import com.lorvevio.skylinerunner.data.SaveData;

public class Tower implements Pool.Poolable {
    public Body body;
    private Sprite sprite;
    private Sprite[] frames;
    private float posX, posY;

    Tower() {
        if(SaveData.getInstance().getTowerTexture().isEmpty()) {
            loadTexture("towerBlue.png");
        } else {
            loadTexture(SaveData.getInstance().getTowerTexture());
        }
    }

    public void loadTexture(String texture) {
        Texture towerTexture = GameApp.assets.manager.get(texture, Texture.class);

        // Two rows of eight 16x16 tiles
        frames = new Sprite[16];
        for (int i = 0; i < frames.length; i++) {
            if (i < 8) {
                frames[i] = new Sprite(towerTexture, i * 16, 0, 16, 16);
            } else {
                // Tiles 8 to 15 come from the second row; for example, tile 10 starts at x = 160 -
                // 128 = 32, y = 16.
                frames[i] = new Sprite(towerTexture, (i * 16) - 128, 16, 16, 16);
            }
        }
    }

    public Body getBody() {
        return body;
    }

    public float getX() {
        return sprite.getX();
    }

    public float getY() {
        return sprite.getY();
    }

    public void spawn(float x, float y, int towerIndex, boolean active) {

        // Uses the tile matching towerIndex, but 60% of the time the one four further on instead,
        // so index 2 gives tile 6. After the shift the loop index is past towerIndex, so there is
        // no second match.
        for (int i = 0; i < frames.length; i++)
            if (towerIndex == i) {
                if (MathUtils.randomBoolean(.60f))
                    i += 4;

                sprite = frames[i];
            }

        // Whether the body is active sets whether it collides. body must be set before spawning.
        body.setActive(active);

        posX = x;
        posY = y;

        sprite.setPosition(x, y);
    }

    public void draw(SpriteBatch batch) {
        batch.draw(sprite, posX, posY);
    }

    @Override
    public void reset() {
    }

}
