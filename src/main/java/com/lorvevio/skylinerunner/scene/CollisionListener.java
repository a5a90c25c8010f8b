/*
 * Box2D contact callback that counts how many ground fixtures the player's foot sensor touches and
 * records each coin body the player reaches. The game reads isGrounded and the collected list
 * after a world step. Box2D does not allow bodies to be changed inside its callbacks.
 */
package com.lorvevio.skylinerunner.scene;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.Array;

/**
 * Tells when the player's foot sensor stands on ground and which coins the player has touched.
 */
public class CollisionListener implements ContactListener {
    /**
     * A count, not a flag, because the foot can touch two ground pieces at once; leaving one of
     * them still leaves it grounded.
     */
    private int footContacts;
    private final Array<Body> collectedBodies = new Array<>();

    public boolean isGrounded() {
        return footContacts > 0;
    }

    /** Coin bodies touched since the list was last cleared, each coin once. */
    public Array<Body> getCollectedBodies() {
        return collectedBodies;
    }

    @Override
    public void beginContact(Contact contact) {
        if (isFootOnGround(contact.getFixtureA(), contact.getFixtureB())) footContacts++;
        collect(contact.getFixtureA());
        collect(contact.getFixtureB());
    }

    @Override
    public void endContact(Contact contact) {
        if (isFootOnGround(contact.getFixtureA(), contact.getFixtureB())) footContacts--;
    }

    private static boolean isFootOnGround(Fixture a, Fixture b) {
        return ("foot".equals(a.getUserData()) && "ground".equals(b.getUserData()))
                || ("ground".equals(a.getUserData()) && "foot".equals(b.getUserData()));
    }

    private void collect(Fixture fixture) {
        if ("coin".equals(fixture.getUserData())) {
            // Every fixture tagged "coin" must sit on a body whose user data is a Coin, or this
            // cast throws.
            Coin coin = (Coin) fixture.getBody().getUserData();
            // The flag makes repeated contacts, or several fixtures of one coin, add its body only
            // the first time.
            if (!coin.collected) {
                coin.collected = true;
                collectedBodies.add(fixture.getBody());
            }
        }
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
