/*
 * Base for sprites bound to a Box2D body: update adds the frame time to stateTime and takes the
 * matching key frame from animation, and draw places that frame centred on the body's position in
 * pixels. An animation must be assigned before the first update, and draw does nothing until an
 * update has chosen a frame.
 */
package com.lorvevio.skylinerunner.entity;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class Entity {
    public Animation<TextureRegion> animation;
    protected float width, height;
    protected TextureRegion frame;
    protected boolean looping = true;
    protected float stateTime = 0f;
    protected int state = -1;
    protected Body body;

    public Entity() {
    }

    public Entity(Body body) {
        this();
        this.body = body;
    }

    public Body getBody() {
        return body;
    }

    public Vector2 getPosition() {
        return body.getPosition();
    }

    public void draw(SpriteBatch batch) {
        if (frame != null) {
            // Body positions are in world units; 100 pixels per unit, centred on the body
            float x = (body.getPosition().x * 100) - width / 2f;

            float y = (int) (body.getPosition().y * 100 - height / 2f);

            batch.draw(frame, x, y);
        }
    }

    public void update(float delta) {
        stateTime += delta;
        frame = animation.getKeyFrame(stateTime, looping);
    }
}
