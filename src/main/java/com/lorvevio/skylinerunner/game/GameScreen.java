/*
 * Runs the playable level of an endless platform runner: it builds a Box2D world of static tile
 * bodies and sensor coins, moves a dynamic player body with hand-applied gravity, and hands out
 * the shop click handlers. Each frame render reads input, applies player motion, steps physics and
 * draws, while update frees tiles and coins that fell behind the view, builds new segments ahead
 * of it, scales difficulty by score and detects falling off. The pools, the tiles and coins lists
 * and spawnPosition are shared by buildGround, buildSegment, update and resetLevel, so tiles must
 * be freed through resetLevel or the passed lists. The player must exist before any segment or
 * render call.
 */
package com.lorvevio.skylinerunner.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorvevio.skylinerunner.GameApp;
import com.lorvevio.skylinerunner.entity.Player;
import com.lorvevio.skylinerunner.data.SaveData;
import com.lorvevio.skylinerunner.scene.Coin;
import com.lorvevio.skylinerunner.scene.CoinPool;
import com.lorvevio.skylinerunner.scene.CollisionListener;
import com.lorvevio.skylinerunner.scene.Controls;
import com.lorvevio.skylinerunner.scene.GameHud;
import com.lorvevio.skylinerunner.scene.ParallaxBackground;
import com.lorvevio.skylinerunner.scene.ScreenManager;
import com.lorvevio.skylinerunner.scene.Tower;
import com.lorvevio.skylinerunner.scene.TowerPool;

import java.util.ArrayList;

/**
 * Screen whose state lives partly in static fields of GameApp, GameHud and this class, so shop
 * purchases and volume changes reach other screens without a reference to this one.
 */
public class GameScreen extends BaseGameScreen {

    // --- Camera ---
    /** Target Y position for the camera to follow smoothly */
    private float cameraTargetY;

    // --- Entities ---
    private Player player;

    // --- Game State ---
    private boolean running = false;
    /**
     * True while jump input is held this frame; set only by readJumpInput and kept unchanged
     * during game over.
     */
    private boolean jumpHeld = false;
    /**
     * True while the menu view has already been reset; render clears the level once when this is
     * false outside of play.
     */
    private boolean idle = true;

    // -- Spawning --
    /** Pool for coins */
    private final CoinPool coinPool = new CoinPool(3, 5);
    /** List of active coin entities */
    private final ArrayList<Coin> coins = new ArrayList<>();
    /** Temporary list of coins to remove */
    private final ArrayList<Coin> passedCoins = new ArrayList<>();
    /** List of active tower/tile entities */
    private final ArrayList<Tower> tiles = new ArrayList<>();
    /**
     * Tiles obtained here keep their Box2D body after free, so callers reuse the body with
     * setTransform when getBody is not null.
     */
    private final TowerPool tilePool = new TowerPool();
    /** Temporary list of tiles to remove */
    private final ArrayList<Tower> passedTiles = new ArrayList<>();

    /**
     * Width in tiles of the last built segment; buildSegment adds it to spawnPosition.x on the
     * next call, so the step happens one segment late.
     */
    private int previousSegmentLength = 0;
    /**
     * Gap in tiles drawn for the last segment, applied together with previousSegmentLength before
     * the next segment.
     */
    private int previousSegmentGap = 0;
    /**
     * Lower and upper width bounds in tiles for new segments, rewritten every update by the score
     * tiers.
     */
    private int minSegmentLength = 4;
    private int maxSegmentLength = 5;

    /** Whether the next spawned coin should be shiny */
    private boolean shinyCoinNext = false;

    /** Box2D physics world */
    private final World world;
    /** Pixel position where the next segment starts */
    private Vector2 spawnPosition;

    /** Collision detection listener */
    private final CollisionListener collisionListener;

    // --- HUD / Graphics ---
    private final GameHud hud;
    /**
     * Parallax layers whose level index follows the selected skin through applyTowerTheme.
     */
    private final ParallaxBackground background;

    // --- Audio ---
    private final Sound coinSound;
    private final Sound jumpSound;

    /** Global SFX Volume (static shared config) */
    public static float sfxVolume;

    /**
     * Builds the world, HUD, audio and starting level in a fixed order: createPlayer must run
     * before buildSegment and the camera setup, both of which read the player.
     */
    public GameScreen(ScreenManager sm) {
        super(sm);

        GameApp.startTime = System.currentTimeMillis();

        // Initialize Box2D
        world = new World(new Vector2(0, 0), true);
        // Start of the first random segment in pixels; with buildGround covering x 96 to 256, this
        // leaves a gap before x 320.
        spawnPosition = new Vector2(320, 64);

        // Reads grounding and coin pickups from contacts; its state is queried in
        // updatePlayerMotion, render and update.
        collisionListener = new CollisionListener();
        world.setContactListener(collisionListener);

        new Box2DDebugRenderer();

        // Initialize HUD
        hud = new GameHud(stage, music, musicId);


        // Volume settings arrive as 0 to 100 from SaveData and are divided by 100 for libGDX, so
        // 80 becomes 0.8.
        background = new ParallaxBackground();

        // Music Setup
        music.setVolume(musicId, SaveData.getInstance().getMusicVolume() / 100f);

        // Audio Setup
        coinSound = GameApp.assets.manager.get("sfx/coin.wav", Sound.class);
        // Both sounds come from the shared asset manager and must already be loaded there before
        // this screen is built.
        jumpSound = GameApp.assets.manager.get("sfx/jump_01.wav", Sound.class);

        // Sync preferences from save data
        sfxVolume = SaveData.getInstance().getSfxVolume() / 100f;
        // Static fields are overwritten on each construction, so the last built screen decides
        // these values.
        GameApp.adsEnabled = SaveData.getInstance().isAdsEnabled();

        // Level Generation
        createPlayer();
        // Ground first, then five random segments, so the player spawned at (1.6, 1) meters lands
        // on the ground block top at 64 pixels.
        buildGround();

        // Generate initial segments
        for (int i = 0; i < 5; i++) {
            buildSegment();
        }

        // Meters times 100 gives pixels; the camera starts 50 pixels right of and 50 below the
        // player, the same offsets the menu follow in render keeps.
        camera.position.x = (player.getPosition().x * 100f) + 50f;
        camera.position.y = (player.getPosition().y * 100f) - 50f;

        // Setup Skin Shop Listeners
        for (int i = 0; i < GameApp.assets.skinShop.skinCount; i++) {
            // Copied into a final local so each listener keeps its own skin index.
            final int skin = i;
            // Skin price is 100 coins times the index, so skin 0 is free and skin 3 costs 300.
            GameApp.assets.skinShop.getSkinButtons()[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    GameApp.assets.getClickSound().play();

                    // Try to buy
                    if (!(!GameApp.assets.skinShop.ownedSkins.contains(skin) && GameHud.totalCoins >= 100 * skin)) {
                        // Equip
                        if (GameApp.assets.skinShop.ownedSkins.contains(skin)) {
                            // Reached only for owned skins: the old selection's button shows USE
                            // again, the chosen one is hidden and marked USING, then tiles and
                            // background are rethemed and the pool cleared before resetLevel
                            // rebuilds the level.
                            GameApp.assets.skinShop.getSkinButtons()[SaveData.getInstance().getSelectedSkin()].setText("USE");
                            GameApp.assets.skinShop.getSkinButtons()[SaveData.getInstance().getSelectedSkin()].setVisible(true);
                            GameApp.assets.skinShop.getSkinButtons()[skin].setVisible(false);
                            SaveData.getInstance().saveSelectedSkin(skin);
                            GameApp.assets.skinShop.setBackgroundRegion(skin);
                            GameApp.assets.skinShop.getSkinButtons()[skin].setText("USING");
                            applyTowerTheme(skin);
                            tilePool.clear();
                            resetLevel();
                        }

                        return;
                    }
                    // Buying path, taken when the skin is not owned and totalCoins covers 100
                    // times the index; for skin 2 with 250 coins, 200 are removed and 50 saved.
                    SaveData.getInstance().saveSkin(skin);
                    GameApp.assets.skinShop.ownedSkins.add(skin);
                    GameHud.totalCoins -= 100 * skin;
                    SaveData.getInstance().setCoins(GameHud.totalCoins);
                    GameApp.assets.skinShop.updateCoins();
                    GameApp.assets.skinShop.getSkinButtons()[skin].setText("USE");
                }
            });
        }

        // Setup Character Listeners
        for (int i = 0; i < GameApp.assets.skinShop.characterCount; i++) {
            // Copied into a final local so each listener keeps its own character index.
            final int character = i;
            GameApp.assets.skinShop.getCharacterButtons()[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    GameApp.assets.getClickSound().play();

                    // A click on an unowned character buys it; a click on an owned one selects it
                    // and swaps the player's skin right away without rebuilding the level.
                    if (!GameApp.assets.skinShop.ownedCharacters.contains(character)) {
                        // Character 2 goes through the purchase manager and not through coins.
                        // Ownership is granted only when GameApp.purchasedAny is already true
                        // on this click.
                        if (character == 2) {
                            if (GameApp.purchaseManager != null) {
                                GameApp.purchaseManager.purchase("skin_king_pig");
                            }

                            if (GameApp.purchasedAny) {
                                SaveData.getInstance().saveCharacterOwned(character, true);
                                GameApp.assets.skinShop.ownedCharacters.add(character);

                                GameApp.assets.skinShop.getCharacterButtons()[character].setText("USE");
                                GameApp.purchasedAny = false;
                            }
                        } else if (GameHud.totalCoins >= GameApp.assets.skinShop.getCharacterPrices()[character]) {
                            // Coin path for every character except index 2; the price comes from
                            // the shop's price table and the new total is saved at once.
                            SaveData.getInstance().saveCharacterOwned(character, true);
                            GameApp.assets.skinShop.ownedCharacters.add(character);
                            GameHud.totalCoins -= GameApp.assets.skinShop.getCharacterPrices()[character];
                            SaveData.getInstance().setCoins(GameHud.totalCoins);
                            GameApp.assets.skinShop.updateCoins();

                            GameApp.assets.skinShop.getCharacterButtons()[character].setText("USE");
                        }
                    } else {
                        // Selection mirrors the skin buttons: previous character back to USE and
                        // visible, chosen one hidden and labeled USING.
                        GameApp.assets.skinShop.getCharacterButtons()[SaveData.getInstance().getSelectedCharacter()].setText("USE");
                        GameApp.assets.skinShop.getCharacterButtons()[SaveData.getInstance().getSelectedCharacter()].setVisible(true);
                        GameApp.assets.skinShop.getCharacterButtons()[character].setVisible(false);
                        SaveData.getInstance().saveSelectedCharacter(character);
                        player.setSkin(character);
                        GameApp.assets.skinShop.getCharacterButtons()[character].setText("USING");
                    }
                }
            });
        }
    }

    /**
     * Helper to spawn a coin if conditions are met.
     *
     * @param spawn       Whether a coin is still to be spawned on this segment.
     * @param spawnIndex  Tile index at which the coin is placed.
     * @param currentTile The current tile index.
     * @return false once the coin has been spawned, true otherwise.
     */
    private boolean maybeSpawnCoin(boolean spawn, int spawnIndex, int currentTile) {
        // Returns true whenever nothing was spawned, including when spawn was already false;
        // buildSegment relies on spawnIndex being 0 in that case, so the only matching tile is the
        // first one checked.
        if (spawnIndex == currentTile && spawn) {
            spawnCoin(spawnPosition.x + (currentTile * 16), spawnPosition.y + 16);
            return false;
        }
        return true;
    }

    /**
     * Applies the tower texture that belongs to the selected skin to all tiles.
     */
    private void applyTowerTheme(int ownedSkinIndex) {
        // Background level is one above the skin index, so skin 0 loads level 1.
        background.loadLevel(ownedSkinIndex + 1);
        for (int i = 0; i < tiles.size(); i++) {
            // Several skins share a texture: 0, 4 and 9 use blue, 2 and 5 dark pink; each index
            // matches at most one branch, so each tile gets one texture per call.
            if (ownedSkinIndex == 0 || ownedSkinIndex == 4 || ownedSkinIndex == 9) {
                tiles.get(i).loadTexture("towerBlue.png");
                SaveData.getInstance().saveTowerTexture("towerBlue.png");
            }
            if (ownedSkinIndex == 1) {
                tiles.get(i).loadTexture("towerPink.png");
                SaveData.getInstance().saveTowerTexture("towerPink.png");
            }
            if (ownedSkinIndex == 2 || ownedSkinIndex == 5) {
                tiles.get(i).loadTexture("towerDarkPink.png");
                SaveData.getInstance().saveTowerTexture("towerDarkPink.png");
            }
            if (ownedSkinIndex == 3) {
                tiles.get(i).loadTexture("towerLightBlue.png");
                SaveData.getInstance().saveTowerTexture("towerLightBlue.png");
            }
            if (ownedSkinIndex == 6) {
                tiles.get(i).loadTexture("towerYellow.png");
                SaveData.getInstance().saveTowerTexture("towerYellow.png");
            }
            if (ownedSkinIndex == 7) {
                tiles.get(i).loadTexture("towerWhite.png");
                SaveData.getInstance().saveTowerTexture("towerWhite.png");
            }
            if (ownedSkinIndex == 8) {
                tiles.get(i).loadTexture("towerRed.png");
                SaveData.getInstance().saveTowerTexture("towerRed.png");
            }
            if (ownedSkinIndex == 10) {
                tiles.get(i).loadTexture("towerGold.png");
                SaveData.getInstance().saveTowerTexture("towerGold.png");
            }
            if (ownedSkinIndex == 11) {
                tiles.get(i).loadTexture("towerWhiteRed.png");
                SaveData.getInstance().saveTowerTexture("towerWhiteRed.png");
            }
        }
        // Same mapping repeated for tiles queued in passedTiles, so tiles waiting to be freed this
        // frame also carry the new texture.
        for (int i = 0; i < passedTiles.size(); i++) {
            if (ownedSkinIndex == 0 || ownedSkinIndex == 4 || ownedSkinIndex == 9) {
                passedTiles.get(i).loadTexture("towerBlue.png");
                SaveData.getInstance().saveTowerTexture("towerBlue.png");
            }
            if (ownedSkinIndex == 1) {
                passedTiles.get(i).loadTexture("towerPink.png");
                SaveData.getInstance().saveTowerTexture("towerPink.png");
            }
            if (ownedSkinIndex == 2 || ownedSkinIndex == 5) {
                passedTiles.get(i).loadTexture("towerDarkPink.png");
                SaveData.getInstance().saveTowerTexture("towerDarkPink.png");
            }
            if (ownedSkinIndex == 3) {
                passedTiles.get(i).loadTexture("towerLightBlue.png");
                SaveData.getInstance().saveTowerTexture("towerLightBlue.png");
            }
            if (ownedSkinIndex == 6) {
                passedTiles.get(i).loadTexture("towerYellow.png");
                SaveData.getInstance().saveTowerTexture("towerYellow.png");
            }
            if (ownedSkinIndex == 7) {
                passedTiles.get(i).loadTexture("towerWhite.png");
                SaveData.getInstance().saveTowerTexture("towerWhite.png");
            }
            if (ownedSkinIndex == 8) {
                passedTiles.get(i).loadTexture("towerRed.png");
                SaveData.getInstance().saveTowerTexture("towerRed.png");
            }
            if (ownedSkinIndex == 10) {
                passedTiles.get(i).loadTexture("towerGold.png");
                SaveData.getInstance().saveTowerTexture("towerGold.png");
            }
            if (ownedSkinIndex == 11) {
                passedTiles.get(i).loadTexture("towerWhiteRed.png");
                SaveData.getInstance().saveTowerTexture("towerWhiteRed.png");
            }
        }
    }

    /**
     * Spawns a coin at the given pixel x,y coordinates.
     *
     * @param x Pixel X
     * @param y Pixel Y
     */
    private void spawnCoin(float x, float y) {
        // The collected flag is cleared on each reuse because pooled coins keep their state from
        // the previous life.
        Coin coin = coinPool.obtain();
        coin.collected = false;

        // Only a fresh coin gets a body; a reused one keeps its fixture and is just moved.
        if (coin.getBody() == null) {
            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyDef.BodyType.StaticBody;
            // Offset by half a tile to center the coin
            bodyDef.position.set((x + 8) / 100, (y + 8) / 100);
            // Pixel to meter is divide by 100 and +8 centers the coin in its 16 pixel tile, so
            // (336, 80) becomes (3.44, 0.88) meters.
            Body body = world.createBody(bodyDef);

            FixtureDef fixtureDef = new FixtureDef();
            CircleShape circleShape = new CircleShape();
            // Radius 0.08 m is 8 pixels, half a tile.
            circleShape.setRadius(0.08f);
            fixtureDef.shape = circleShape;
            fixtureDef.isSensor = true;
            // Category 8 with mask 4 makes the sensor touch only the player's main fixture
            // (category 4), whose mask 10 is 2 plus 8.
            fixtureDef.filter.categoryBits = 8;
            fixtureDef.filter.maskBits = 4;
            body.createFixture(fixtureDef).setUserData("coin");
            body.setUserData(coin);
            circleShape.dispose();

            coin.setBody(body);
        } else {
            // Angle 0 is passed because coins never rotate.
            coin.getBody().setTransform((x + 8) / 100, (y + 8) / 100, 0);
        }

        // shinyCoinNext applies to one coin only and is cleared here after use.
        coin.setShiny(shinyCoinNext);
        shinyCoinNext = false;

        coins.add(coin);
    }

    /**
     * Creates the single player body; the world has zero gravity, so all vertical motion comes
     * from updatePlayerMotion.
     */
    private void createPlayer() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // 1.6, 1 meters is 160, 100 pixels, above the ground block; fixedRotation keeps the box
        // upright on contacts.
        bodyDef.position.set(1.6f, 1);
        bodyDef.fixedRotation = true;

        Body body = world.createBody(bodyDef);
        PolygonShape shape = new PolygonShape();
        // A 0.12 by 0.16 meter box shifted right and down from the body origin, with zero friction
        // so it slides along tile tops.
        shape.setAsBox(0.06f, 0.08f, new Vector2(0.04f, -0.05f), 0);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 1;
        fixtureDef.friction = 0;
        fixtureDef.filter.categoryBits = 4;
        // Mask 10 lets the body collide with ground (2) and coin sensors (8).
        fixtureDef.filter.maskBits = 10;
        body.createFixture(fixtureDef);
        shape.dispose();

        // Foot sensor for grounding
        shape = new PolygonShape();
        // Small box below the main fixture at -0.14 m; the foot user data is what the listener
        // uses to report grounding.
        shape.setAsBox(0.04f, 0.02f, new Vector2(0.03f, -0.14f), 0);
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        // The foot reuses the same FixtureDef, so it keeps category 4 but narrows its mask to
        // ground only, ignoring coins.
        fixtureDef.filter.maskBits = 2;

        body.createFixture(fixtureDef).setUserData("foot");
        shape.dispose();

        // The Player is stored as body user data, linking contact callbacks back to it.
        body.setUserData(player = new Player(body));
    }

    private void buildGround() {
        // tile and top are declared outside the loops, so cells that match no branch keep the
        // values from the previous row.
        int tile = -1;
        boolean top = false;

        // Initial ground block
        for (int col = 0; col < 10; col++) {
            for (int row = 0; row < 8; row++) {
                // Fills a 10 by 8 grid of 16 pixel tiles from column x 96 and top row y 64
                // downward.
                Tower tower = tilePool.obtain();
                if (tower.getBody() == null) {
                    FixtureDef fixtureDef = new FixtureDef();
                    BodyDef bodyDef = new BodyDef();
                    ChainShape chainShape = new ChainShape();
                    // A 0.16 meter square loop with one extra vertex in the middle of its left
                    // edge.
                    float[] vertices = new float[]{-0.080f, 0.080f, 0.080f, 0.080f, 0.080f, -0.080f, -0.080f, -0.080f, -0.080f, 0f};
                    chainShape.createLoop(vertices);

                    // Ghost vertices one tile to each side on the top edge, meant to smooth
                    // contacts where neighbouring tiles meet.
                    chainShape.setPrevVertex(new Vector2(-0.160f, 0.080f));
                    chainShape.setNextVertex(new Vector2(0.160f, 0.080f));

                    // Center in meters: col 2, row 3 gives (96+32+8)/100 = 1.36 and (64-48+8)/100
                    // = 0.24.
                    bodyDef.position.set(((col * 16) + 96 + 8) / 100f, ((-row * 16) + 64 + 8) / 100f);
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    tower.body = world.createBody(bodyDef);

                    fixtureDef.friction = 0;
                    fixtureDef.shape = chainShape;
                    fixtureDef.filter.categoryBits = 2;
                    fixtureDef.filter.maskBits = 4;
                    tower.getBody().createFixture(fixtureDef).setUserData("ground");
                    chainShape.dispose();
                } else {
                    // Reused tile bodies are moved to the same centered position a new body would
                    // get.
                    tower.getBody().setTransform(((col * 16) + 96 + 8) / 100f, ((-row * 16) + 64 + 8) / 100f, 0);
                }

                // Determine tile sprite based on position in the grid

                // Left Start
                if (col == 0 && row == 0) {
                    // Branches run in order and later ones win; col 9 row 0 first matches Middle
                    // Top then Right, ending as tile 3.
                    top = true;
                    tile = 1;
                }

                // Middle Top
                if (col >= 1 && row == 0) {
                    top = true;
                    tile = 2;
                }

                // Right
                if (col == 9 && row == 0) {
                    top = true;
                    tile = 3;
                }

                // Left
                if (col == 0 && row >= 1) {
                    top = false;
                    tile = 9;
                }

                // Down Middle
                if (col >= 1 && row == 1) {
                    top = false;
                    tile = 10;
                }

                // Down Right
                if (col == 9 && row >= 1) {
                    top = false;
                    tile = 11;
                }

                // Sprite position is the tile's bottom-left corner in pixels, 8 less than the body
                // center on each axis.
                tower.spawn(((col * 16) + 96), ((-row * 16) + 64), tile, top);
                tiles.add(tower);
            }
        }
    }

    /**
     * Procedurally builds a single platform segment.
     */
    private void buildSegment() {
        // Each segment moves up, down or stays level by one 16 pixel tile.
        int segmentHeight = MathUtils.random(-1, 1);
        int segmentWidth;

        // Logic to prevent too many 1-width segments in a row
        if (minSegmentLength == 1 && maxSegmentLength == 1) {
            // Above score 100 width is 2 with chance 3^(-score/60); at score 120 that is 3^-2,
            // about 0.11, otherwise width 1.
            if (MathUtils.randomBoolean((float) Math.pow(3, -0.05f * hud.getCurrentScore() / 3f))) {
                segmentWidth = 2;
            } else {
                segmentWidth = minSegmentLength;
            }
        } else {
            // MathUtils.random with ints includes both bounds, so 2 to 5 can give 5.
            segmentWidth = MathUtils.random(minSegmentLength, maxSegmentLength);
        }

        // Gap of 1 to 7 tiles, stored for the next call rather than used now.
        int segmentGap = MathUtils.random(1, 7);
        // Advances by the previous segment's gap plus width; previous 3 wide with gap 2 moves x by
        // 80 pixels, and after a reset both are 0 so the first segment sits at 320.
        spawnPosition.x += (previousSegmentGap * 16) + (previousSegmentLength * 16);
        spawnPosition.y += segmentHeight * 16;

        previousSegmentLength = segmentWidth;
        previousSegmentGap = segmentGap;

        // About 40 percent of segments get a coin.
        boolean spawnCoin = MathUtils.randomBoolean(0.4f);

        if (running) {
            // Shiny chance is 0.1 minus 3^(-0.05 score)/2; at score 0 that is below zero so none
            // are shiny, and at score 100 it is about 0.098.
            shinyCoinNext = MathUtils.randomBoolean(0.1f - (float) (Math.pow(3, -0.05f * hud.getCurrentScore()) / 2));
        }

        // One-tile segments and coinless ones use index 0; otherwise any column of the top row.
        int spawnIndex = (spawnCoin && segmentWidth > 1) ? MathUtils.random(0, segmentWidth - 1) : 0;

        int tile = 0;

        boolean top = false;

        // Each column is 9 tiles deep, one more than the ground block.
        for (int x = 0; x < segmentWidth; x++) {
            for (int y = 0; y < 9; y++) {
                Tower tower = tilePool.obtain();
                // Physics body spawning (or reuse)
                if (tower.getBody() == null) {
                    BodyDef bodyDef = new BodyDef();
                    FixtureDef fixtureDef = new FixtureDef();
                    ChainShape chainShape = new ChainShape();

                    float[] vertices = new float[]{-0.080f, 0.080f, 0.080f, 0.080f, 0.080f, -0.080f, -0.080f, -0.080f, -0.080f, 0f};
                    chainShape.createLoop(vertices);
                    chainShape.setPrevVertex(new Vector2(-0.160f, 0.080f));
                    chainShape.setNextVertex(new Vector2(0.160f, 0.080f));

                    // Center of column x, row y in meters, from the segment's top-left pixel
                    // corner plus half a tile.
                    bodyDef.position.set((spawnPosition.x + (x * 16) + 8) / 100, (spawnPosition.y - (y * 16) + 8) / 100);
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    tower.body = world.createBody(bodyDef);

                    fixtureDef.friction = 0;
                    fixtureDef.shape = chainShape;
                    fixtureDef.filter.categoryBits = 2;
                    fixtureDef.filter.maskBits = 4;
                    tower.getBody().createFixture(fixtureDef).setUserData("ground");
                    chainShape.dispose();
                } else {
                    tower.getBody().setTransform((spawnPosition.x + (x * 16) + 8) / 100, (spawnPosition.y - (y * 16) + 8) / 100, 0);
                }

                // A single-width segment skips the left, middle and right edge tiles. Its top tile
                // is the first of the segment, so it keeps tile 0, the single block's top.
                if (segmentWidth == 1) {
                    // 1x1 Block
                    if (y == 0) {
                        spawnCoin = maybeSpawnCoin(spawnCoin, spawnIndex, x);
                        top = true;
                    }
                    // Every tile below the top of a one-tile column is sprite 8.
                    if (y > 0) {
                        tile = 8;
                        top = true;
                    }
                } else {
                    // Standard Platform Segments

                    // Left
                    if (x == 0 && y == 0) {
                        spawnCoin = maybeSpawnCoin(spawnCoin, spawnIndex, x);
                        tile = 1;
                        top = true;
                    }

                    // Middle
                    if (x >= 1 && x < segmentWidth - 1 && y == 0) {
                        spawnCoin = maybeSpawnCoin(spawnCoin, spawnIndex, x);
                        tile = 2;
                        top = true;
                    }

                    // Right
                    if (x == segmentWidth - 1 && y == 0) {
                        spawnCoin = maybeSpawnCoin(spawnCoin, spawnIndex, x);
                        tile = 3;
                        top = true;
                    }

                    // Down Left
                    if (x == 0 && y == 1) {
                        // Rows below 1 match no branch, so each column repeats the sprite set at
                        // row 1 down to row 8.
                        tile = 9;
                        top = true;
                    }

                    // Down Middle
                    if (x >= 1 && y == 1) {
                        // A two-wide segment's right column first gets 10 here and then 11 from
                        // the next branch.
                        tile = 10;
                        top = false;
                    }

                    // Down Right
                    if (x == segmentWidth - 1 && y == 1) {
                        tile = 11;
                        top = false;
                    }
                }

                // tiles keeps build order, so index 0 is the oldest tile still alive; the fall
                // check in update depends on this.
                tower.spawn(spawnPosition.x + (x * 16), spawnPosition.y - (y * 16), tile, top);
                tiles.add(tower);
            }
        }
    }

    /**
     * Runs only on the first press of a run; the x speed of 1.3 m/s is 130 pixels per second.
     */
    private void startRunning() {
        if (!running) {
            // Keeps the current vertical speed so starting a run does not cancel a jump.
            player.getBody().setLinearVelocity(1.3f, player.getBody().getLinearVelocity().y);
            running = true;
            idle = false;
        }
    }

    /**
     * Handles the core movement logic: jumping, falling, and physics application.
     */
    private void updatePlayerMotion() {
        // Reset state if on ground so we can double jump
        if (collisionListener.isGrounded()) {
            // While grounded, the vertical velocity, the air-jump counter and the
            // jump-released flag are reset every frame.
            player.velocity.y = 0;
            player.airJumps = 0;
            player.jumpReleased = false;
        }

        if (jumpHeld) {
            // First Jump
            if (collisionListener.isGrounded()) {
                // jumpSoundPlayed is cleared whenever the jump input is released. This makes the jump
                // sound play once per press and not on every held frame.
                if (!player.jumpSoundPlayed) {
                    player.jumpSoundPlayed = true;
                    jumpSound.play(sfxVolume);
                }
                // Ground jumps set velocity each held frame while grounded, so the value holds
                // until the foot leaves the ground.
                player.velocity.y = player.maxJumpVelocity;
            }

            // Air jump
            else if (player.airJumps < player.maxAirJumps && player.jumpReleased) {
                // An air jump needs the input released in the air and pressed again, and gives 80
                // percent of the ground jump speed.
                jumpSound.play(sfxVolume);
                player.velocity.y = player.maxJumpVelocity * 0.8f;
                player.airJumps++;
                player.jumpReleased = false;
            }
        } else if (!collisionListener.isGrounded()) {
            // Marks a release only while airborne, which is what arms the next air jump.
            player.jumpReleased = true;
        }

        // Cap upward velocity if releasing jump key (Variable height jump)
        if (!jumpHeld) {
            // Releasing the input clamps the upward speed to minJumpVelocity. Holding the input
            // longer keeps the higher maxJumpVelocity, which gives a variable jump height.
            if (player.velocity.y > player.minJumpVelocity) {
                player.velocity.y = player.minJumpVelocity;
            }
        }

        // Apply Gravity
        if (player.velocity.y > -player.maxJumpVelocity) {
            // Gravity stops being added once falling speed reaches maxJumpVelocity, which acts as
            // a terminal speed.
            player.velocity.y += player.gravity * Gdx.graphics.getDeltaTime();
        }

        // Apply vertical velocity, keeping the current horizontal speed
        player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, player.velocity.y);
    }

    /**
     * Cleans up the level and regenerates the initial state.
     */
    private void resetLevel() {
        // Cleanup Running state
        running = false;

        // Pool Reset
        for (int i = 0; i < tiles.size(); i++) {
            // Bodies are deactivated instead of destroyed so the pools can hand them back with
            // their fixtures.
            tiles.get(i).getBody().setActive(false);
            tilePool.free(tiles.get(i));
        }
        tiles.clear();

        for (int i = 0; i < coins.size(); i++) {
            coins.get(i).getBody().setActive(false);
            coinPool.free(coins.get(i));
        }
        coins.clear();

        // Width bounds, spawn point and previous segment values go back to their constructor
        // values so generation starts as on a new screen.
        hud.setRunCoins(0);
        maxSegmentLength = 5;
        minSegmentLength = 4;
        spawnPosition = new Vector2(320, 64);
        previousSegmentLength = 0;
        previousSegmentGap = 0;

        // Only one segment is built here; update adds more as soon as the view edge reaches
        // spawnPosition.
        buildGround();
        buildSegment();

        // The player is put back 10 pixels above its first spawn height with zero velocity; idle
        // is not touched, callers set it.
        player.getBody().setTransform(1.6f, 1.1f, 0);
        player.getBody().setLinearVelocity(0, 0);
        // 80 pixels vertically; the follow code in render moves it from there.
        camera.position.y = 80;
    }

    private void updatePlayerAnimation() {
        if (collisionListener.isGrounded()) {
            // Grounded picks running or idle; in the air the sign of the body's vertical speed
            // picks jumping or falling.
            if (running) {
                player.playAnimation("running");
            } else {
                player.playAnimation("idle");
            }
        } else {
            if (player.getBody().getLinearVelocity().y > 0) player.playAnimation("jumping");
            else player.playAnimation("falling");
        }
    }

    @Override
    public void render(float delta) {
        // Input and motion run before the physics step, so the velocity set this frame is used by
        // the same step.
        readJumpInput();
        updatePlayerMotion();

        // While paused the world is not stepped, but input and motion still set velocities.
        if (!screenManager.paused) {
            stepPhysics(delta);
        }

        // Bottom-left corner of the view, used for tile culling
        int cameraX = (int) camera.position.x - Gdx.graphics.getWidth() / 2;
        // Taken before the camera moves, so culling uses the previous frame's view, offset by half
        // the window in pixels.
        int cameraY = (int) camera.position.y - Gdx.graphics.getHeight() / 2;

        // Camera Smooth Follow Logic
        if (screenManager.playRequested && !screenManager.gameOver) {
            // X follow
            camera.position.x += (((player.getPosition().x * 100f) + 50f) - camera.position.x) * 10f * delta;

            // Y follow (only retargeted while grounded)
            if (collisionListener.isGrounded()) {
                // The vertical target only changes on ground, so the camera does not bob with
                // jumps.
                cameraTargetY = player.getPosition().y * 100f;
            }
            // Closes 1.4 times delta of the gap per frame; at 60 fps about 2.3 percent, while x
            // closes 10 times delta, about a sixth.
            camera.position.y += (cameraTargetY - camera.position.y) * 1.4f * delta;

            // During play the pause button and score are forced visible; after game over neither
            // branch runs, so the camera stops.
            if (!hud.getPauseHud().isVisible()) {
                hud.getPauseHud().setVisible(true);
                hud.getScoreLabel().setVisible(true);
            }
        } else if (!screenManager.playRequested) {
            // Return to menu view
            if (hud.getPauseHud().isVisible()) {
                // Menu view hides play HUD and the pause menu, and follows with the same offsets
                // the constructor used.
                hud.getPauseHud().setVisible(false);
                hud.getScoreLabel().setVisible(false);
            }
            if (hud.getPauseMenu().isVisible()) {
                hud.getPauseMenu().setVisible(false);
            }

            camera.position.x += (((player.getPosition().x * 100f) + 50f) - camera.position.x) * 10f * delta;
            camera.position.y += (((player.getPosition().y * 100f) - 50f) - camera.position.y) * 1.4f * delta;

            // Ensure level state is reset if we are not playing and not idle
            if (!idle) {
                // Runs once per return to the menu: startRunning clears idle, and this sets it
                // again after rebuilding.
                resetLevel();
                idle = true;
            }
        }

        // Shop scrolling and the pause menu check run on every frame in every state.
        GameApp.assets.skinShop.updateScrolls(delta);

        hud.showPauseMenu();

        // Close the options panel when requested
        if (screenManager.closeOptionsRequested) {
            // The request flag is cleared after handling so the panel is closed once.
            hud.setOptionsVisible(false);
            hud.optionsOpen = false;
            screenManager.closeOptionsRequested = false;
        }

        // Camera must be updated before its combined matrix goes to the batch.
        camera.update();
        batch.setProjectionMatrix(camera.combined);

        // Update Parallax
        background.update(delta, running, player, camera);
        // The background receives running and the camera after the camera moved, so parallax
        // matches this frame's view.
        Gdx.gl.glClearColor(0.16f, 0.18f, 0.3f, 1f);

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Draw order is background, player, tiles, coins, so tiles and coins are drawn over the
        // player.
        batch.begin();
        background.draw(batch, cameraX);

        player.draw(batch);

        // Render Tiles (Culled)
        for (Tower tower : tiles) {
            // Tiles are drawn only from 24 pixels left of the view to its right edge and above 24
            // pixels below its bottom; there is no upper limit.
            if (tower.getX() > cameraX - 24 && tower.getX() < Gdx.graphics.getWidth() + cameraX && tower.getY() > cameraY - 24) {
                tower.draw(batch);
            }
        }

        // Coins are not culled here; update removes them once they fall behind.
        for (Coin coin : coins) {
            coin.draw(batch);
        }

        batch.end();
        // User interface render
        stage.act();
        // UI is drawn after batch.end so stage drawing does not overlap the world batch.
        stage.draw();
    }

    public void stepPhysics(float delta) {
        // Steps with the frame's variable delta, 6 velocity and 2 position iterations.
        world.step(delta, 6, 2);
    }

    public void readJumpInput() {
        // Input is ignored during game over, so jumpHeld keeps its last value until restart.
        if (!screenManager.gameOver) {
            // Any press also starts the run, so the first tap both jumps and sets forward speed.
            if (Controls.isJustPressed() || Controls.isKeyDown(0)) {
                jumpHeld = true;
                startRunning();
            } else {
                // Clearing jumpSoundPlayed on release allows the sound again on the next press.
                jumpHeld = false;
                player.jumpSoundPlayed = false;
            }
        }
    }

    /**
     * Handles UI scaling on resize.
     */
    @Override
    public void resize(int width, int height) {
        // Positions use the stage size, not the width and height arguments; align 1 centers each
        // actor on the point.
        hud.getScoreBox().setPosition(stage.getWidth() / 2, stage.getHeight() / 2, 1);
        hud.getOptionsBorder().setPosition(stage.getWidth() / 2, stage.getHeight() / 2, 1);
        GameApp.assets.mainMenu.getTitleImage().setPosition(stage.getWidth() / 2, stage.getHeight() / 1.2f, 1);
        hud.getGameOverImage().setPosition(stage.getWidth() / 2, stage.getHeight() / 1.2f, 1);
        hud.getScoreLabel().setPosition(stage.getWidth() / 2, stage.getHeight() / 1.085f, 1);
    }

    @Override
    public void update(float dt) {
        // Elapsed milliseconds since the screen was built, stored globally.
        GameApp.elapsedTime = System.currentTimeMillis() - GameApp.startTime;

        updatePlayerAnimation();
        // player.update runs after the animation is picked, so the new animation takes effect this
        // frame.
        player.update(dt);

        // Keep a minimum forward speed while running
        if (player.velocity.x < 1.2f && running) {
            // If the run slows below 1.2 m/s, for example after hitting a wall, x speed is set
            // back to 1.3 while keeping player.velocity.y.
            player.getBody().setLinearVelocity(1.3f, player.velocity.y);
        }

        // Calculate bounds of visible area
        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();
        // The view is treated as 160 pixels tall, so a 1920 by 1080 window gives about 284 pixels
        // of width.
        float viewWidth = width / height * 160;

        // Cull tiles behind
        for (Tower tower : tiles) {
            // A tile is queued when it lies more than half a view plus 20 pixels left of the
            // player.
            if (tower.getX() < (player.getPosition().x * 100f) - (viewWidth / 2) - 20) {
                passedTiles.add(tower);
            }
        }

        // Update Coins & Cull
        for (Coin coin : coins) {
            coin.update(dt);

            // Coins use the same left limit, converted from meters to pixels.
            if (coin.getPosition().x * 100 < ((player.getPosition().x * 100f) - (viewWidth / 2) - 20)) {
                passedCoins.add(coin);
            }
        }

        // Process Collected coins
        for (int i = 0; i < collisionListener.getCollectedBodies().size; i++) {
            // Collected bodies carry their Coin as user data from spawnCoin; each adds its value
            // and plays the coin sound.
            Coin collectedCoin = (Coin) collisionListener.getCollectedBodies().get(i).getUserData();
            passedCoins.add(collectedCoin);

            hud.addCoins(collectedCoin.getValue());
            coinSound.play(sfxVolume);
        }
        // The listener's list is cleared after reading so each pickup counts once.
        collisionListener.getCollectedBodies().clear();

        // Frees and removes coins after iteration so the coins list is not changed while looping
        // over it.
        for (Coin coin : passedCoins) {
            coin.getBody().setActive(false);
            coinPool.free(coin);
            coins.remove(coin);
        }
        passedCoins.clear();

        // Free passed tiles
        for (Tower tower : passedTiles) {
            // Passed tiles are deactivated, freed and removed the same way, and the list is
            // cleared for the next frame.
            tower.getBody().setActive(false);
            tilePool.free(tower);
            tiles.remove(tower);
        }
        passedTiles.clear();

        // Generate new level
        if ((player.getPosition().x * 100f) + (viewWidth / 2) + 20 > spawnPosition.x - 16) {
            // At most one segment per update, built when the view's right edge plus 20 pixels
            // passes one tile left of spawnPosition.
            buildSegment();
        }

        // Difficulty Scaling based on score
        if (hud.getCurrentScore() >= 100) {
            // Score tiers from high to low set width bounds: 100 gives 1 to 1, 50 gives 1 to 2, 30
            // gives 1 to 3, 15 gives 1 to 4, below 15 gives 2 to 5.
            maxSegmentLength = 1;
            minSegmentLength = 1;
        } else if (hud.getCurrentScore() >= 50) {
            maxSegmentLength = 2;
            minSegmentLength = 1;
        } else if (hud.getCurrentScore() >= 30) {
            maxSegmentLength = 3;
            minSegmentLength = 1;
        } else if (hud.getCurrentScore() >= 15) {
            maxSegmentLength = 4;
            minSegmentLength = 1;
        } else {
            maxSegmentLength = 5;
            minSegmentLength = 2;
        }

        // Update HUD
        if (!screenManager.gameOver) {
            // Score is driven by the player's x in meters and stops changing after game over.
            hud.updateScore(player.getPosition().x);
        }

        // Game Over check (Falling off world)
        if (player.getPosition().y * 100f < tiles.get(0).getY() - 100 && !screenManager.gameOver && screenManager.playRequested) {
            // The fall check compares with the oldest tile's y minus 100 pixels and fires once,
            // because it sets gameOver.
            music.setPitch(musicId, 0.7f);

            if (hud.getCurrentScore() > hud.getBestScore()) {
                hud.commitBestScore();
            }

            // The player is stopped and coins saved before the game over HUD is shown.
            player.getBody().setLinearVelocity(0, 0);
            hud.saveCoins();
            hud.setHudVisible(true);
            hud.getPauseHud().setVisible(false);
            hud.getScoreLabel().setVisible(false);
            screenManager.gameOver = true;
            running = false;

            // Checked before the increment, so the adapter runs once at least two game overs have
            // already been counted and ads are enabled.
            if (GameApp.adsSinceLast >= 2 && GameApp.adsEnabled) {
                app.platformAdapter.execute();
            }
            GameApp.adsSinceLast++;
        }

        // Reset handling
        if (screenManager.restartRequested) {
            // A restart rebuilds the level, restores music pitch, hides the game over HUD and
            // clears gameOver so input is read again.
            resetLevel();
            music.setPitch(musicId, 1);
            screenManager.restartRequested = false;
            hud.setHudVisible(false);
            screenManager.gameOver = false;
        }
    }

}
