/*
 * The player runner, built on Entity. The constructor loads three character atlases, picks the
 * saved one, and builds idle, run, jump and fall animations from the regions of those names.
 * playAnimation switches among the four by name, and setSkin rebuilds them all from another atlas.
 * The class also holds the jump tuning values and air-jump counts for its callers. No animation is
 * set until playAnimation or setSkin runs, so one of them must come before the first update.
 */
package com.lorvevio.skylinerunner.entity;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.lorvevio.skylinerunner.GameApp;
import com.lorvevio.skylinerunner.data.SaveData;

public class Player extends Entity {
    public TextureAtlas[] atlases;
    public TextureAtlas atlas;

    public int maxAirJumps = 1;
    public int airJumps = 0;

    public boolean jumpReleased = false;
    public boolean jumpSoundPlayed = true;

    public Array<AtlasRegion> idleFrames;
    public Array<AtlasRegion> runFrames;
    public Array<AtlasRegion> jumpFrames;
    public Array<AtlasRegion> fallFrames;

    private Animation<TextureRegion> idleAnimation;
    private Animation<TextureRegion> runAnimation;
    private Animation<TextureRegion> jumpAnimation;
    private Animation<TextureRegion> fallAnimation;

    public Vector2 velocity;
    public float gravity, minJumpVelocity, maxJumpVelocity;

    public Player(Body body) {
        super(body);
        atlases = new TextureAtlas[3];

        atlases[0] = GameApp.assets.manager.get("ninjaGold.atlas", TextureAtlas.class);
        atlases[1] = GameApp.assets.manager.get("blackNinja.atlas", TextureAtlas.class);
        atlases[2] = GameApp.assets.manager.get("kingPig.atlas", TextureAtlas.class);

        int selectedCharacter = SaveData.getInstance().getSelectedCharacter();

        // The saved character must be 0, 1 or 2, or this indexes past the three atlases.
        atlas = atlases[selectedCharacter];

        idleFrames = atlas.findRegions("idle");
        runFrames = atlas.findRegions("run");
        jumpFrames = atlas.findRegions("jump");
        fallFrames = atlas.findRegions("fall");

        // Frame durations in seconds: idle holds each frame 0.25 s, run 1/12 s, jump 1/16 s and
        // fall 1/9 s.
        idleAnimation = new Animation<>(0.25f, idleFrames);
        runAnimation = new Animation<>(1 / 12f, runFrames);
        jumpAnimation = new Animation<>(1 / 16f, jumpFrames);
        fallAnimation = new Animation<>(1 / 9f, fallFrames);

        velocity = new Vector2();

        // Jump physics derived from a fixed jump height and time to apex
        gravity = -1.6f / (float) (Math.pow(0.4f, 2));
        maxJumpVelocity = (Math.abs(gravity) * 0.4f * 0.67f);
        minJumpVelocity = (float) Math.sqrt(Math.abs(gravity) * 2f * 0.1f);

        // The size comes from the last idle frame's original, unpacked dimensions, which
        // Entity.draw uses to centre the frame on the body.
        width = idleFrames.peek().originalWidth;
        height = idleFrames.peek().originalHeight;
    }

    /**
     * An unknown name changes nothing. Asking for the current state again keeps stateTime, so
     * calling this every frame does not restart the animation. Because state starts at -1, the
     * first call always applies.
     */
    public void playAnimation(String animationName) {
        if (animationName.equals("idle") && state != 0) {
            looping = true;
            stateTime = 0;
            animation = idleAnimation;
            state = 0;
        }

        if (animationName.equals("running") && state != 1) {
            looping = true;
            stateTime = 0;
            animation = runAnimation;
            state = 1;
        }

        if (animationName.equals("jumping") && state != 2) {
            // Jump and fall do not loop, so once their frames run out getKeyFrame keeps returning
            // the last one.
            looping = false;
            stateTime = 0;
            animation = jumpAnimation;
            state = 2;
        }

        if (animationName.equals("falling") && state != 3) {
            looping = false;
            stateTime = 0;
            animation = fallAnimation;
            state = 3;
        }
    }

    public void setSkin(int index) {
        // index has the same 0 to 2 range as the saved character.
        atlas = atlases[index];
        idleFrames = atlas.findRegions("idle");
        runFrames = atlas.findRegions("run");
        jumpFrames = atlas.findRegions("jump");
        fallFrames = atlas.findRegions("fall");

        idleAnimation = new Animation<>(0.25f, idleFrames);
        runAnimation = new Animation<>(1 / 12f, runFrames);
        jumpAnimation = new Animation<>(1 / 16f, jumpFrames);
        fallAnimation = new Animation<>(1 / 9f, fallFrames);

        width = idleFrames.peek().originalWidth;
        height = idleFrames.peek().originalHeight;

        // Switches to running; the state is cleared first so a runner already running takes the
        // new run animation.
        state = -1;
        playAnimation("running");
    }
}
