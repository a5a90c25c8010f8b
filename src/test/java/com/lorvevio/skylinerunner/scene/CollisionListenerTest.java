/*
 * Tests the game's contact listener on a small Box2D world in which a player foot sensor, two
 * solid ground tiles and a coin sensor all overlap at the origin. One step must ground the foot
 * and report the coin body once. Moving the coin away and back must not report it again. The foot
 * stays grounded while any one tile still touches it, and not once it touches none.
 */
package com.lorvevio.skylinerunner.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.lorvevio.skylinerunner.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollisionListenerTest {
    /**
     * Field initializers run in order, so the launcher runs before the World is built and before
     * the listener is constructed.
     */
    private final World world = newWorld();
    private final CollisionListener listener = new CollisionListener();

    private static World newWorld() {
        Launch.launcher();
        return new World(new Vector2(), true);
    }

    private Body box(BodyDef.BodyType type, float x, float y, String data) {
        BodyDef def = new BodyDef();
        def.type = type;
        def.position.set(x, y);
        Body body = world.createBody(def);
        PolygonShape shape = new PolygonShape();
        // Each box is 0.16 wide (half-extent 0.08), so boxes whose centres are less than 0.16
        // apart overlap: both tiles at ±0.1 overlap the player at 0, and the coin sits on it
        // exactly.
        shape.setAsBox(0.08f, 0.08f);
        FixtureDef fixture = new FixtureDef();
        fixture.shape = shape;
        // Only ground tiles are solid. The foot and the coin are sensors, so they report contacts
        // without pushing bodies apart.
        fixture.isSensor = !"ground".equals(data);
        body.createFixture(fixture).setUserData(data);
        shape.dispose();
        return body;
    }

    @Test
    public void aCoinIsCollectedOnceAndTheFootGroundsOnAnyGroundTile() {
        world.setContactListener(listener);
        Body player = box(BodyDef.BodyType.DynamicBody, 0, 0, "foot");
        box(BodyDef.BodyType.StaticBody, 0.1f, 0, "ground");
        Body second = box(BodyDef.BodyType.StaticBody, -0.1f, 0, "ground");
        Coin coin = new Coin();
        coin.setBody(box(BodyDef.BodyType.StaticBody, 0, 0, "coin"));
        // The body's user data is the Coin object itself, while the fixture keeps the "coin" tag
        // from box.
        coin.getBody().setUserData(coin);

        world.step(0.01f, 6, 2);
        assertTrue(listener.isGrounded());
        assertEquals(1, listener.getCollectedBodies().size);
        assertSame(coin.getBody(), listener.getCollectedBodies().get(0));

        // off the coin and back: it was collected already
        listener.getCollectedBodies().clear();
        // Moving the coin to (5, 5) ends its contact with the foot; moving it back at the next
        // step starts a new contact.
        coin.getBody().setTransform(5, 5, 0);
        world.step(0.01f, 6, 2);
        coin.getBody().setTransform(0, 0, 0);
        world.step(0.01f, 6, 2);
        assertEquals(0, listener.getCollectedBodies().size);

        // still on one tile, then on none
        second.setTransform(5, 5, 0);
        world.step(0.01f, 6, 2);
        assertTrue(listener.isGrounded());
        // At (-5, -5) the foot is far from every tile, so no ground contact remains.
        player.setTransform(-5, -5, 0);
        world.step(0.01f, 6, 2);
        assertFalse(listener.isGrounded());
        world.dispose();
    }
}
