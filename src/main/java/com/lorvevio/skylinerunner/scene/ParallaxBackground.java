package com.lorvevio.skylinerunner.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.lorvevio.skylinerunner.entity.Player;
import com.lorvevio.skylinerunner.GameApp;
import com.lorvevio.skylinerunner.data.SaveData;

public class ParallaxBackground {
    private final Array<Sprite> tiles;
    private final float scrollSpeed = 10;
    private final float tileWidth = 320f;
    private final int tilesPerRow;
    private final TextureAtlas atlas;
    private float[] offsets;

    public ParallaxBackground() {
        atlas = GameApp.assets.manager.get("bg.atlas", TextureAtlas.class);

        // Width of one tile on screen when the 180-unit-high view is scaled to the screen height
        float scale = Gdx.graphics.getHeight() / 180f;
        float scaledTileWidth = scale * tileWidth;
        // Whole tiles that fit across the screen, rounded down. A 1280x720 screen gives scale 4,
        // tile width 1280 and one tile per row.
        tilesPerRow = (int) (Gdx.graphics.getWidth() / scaledTileWidth);

        tiles = new Array<>();
        // Saved levels start at 0 while atlas region names start at BG1.
        loadLevel(SaveData.getInstance().getSelectedSkin() + 1);
    }

    /**
     * Builds tilesPerRow + 3 sprites for each region named BG plus bgIndex, one row per layer. No
     * matching regions leaves the background empty.
     */
    public void loadLevel(int bgIndex) {
        String bgName = "BG" + bgIndex;

        tiles.clear();
        Array<TextureAtlas.AtlasRegion> tileRegions = atlas.findRegions(bgName);

        for (int i = 0; i < tileRegions.size; i++) {
            for (int j = 0; j < tilesPerRow + 3; j++) {
                Sprite s = new Sprite(tileRegions.get(i));
                this.tiles.add(s);
            }
        }

        offsets = new float[tiles.size];

        int group = 0;
        for (int i = 0; i < tiles.size; i++) {
            // Sets the starting x of each tile along its row, beginning one tile width left of the
            // view. The count restarts after the last tile of each row.
            offsets[i] = -tileWidth + group * tileWidth;
            group++;
            if ((i + 1) % (tilesPerRow + 3) == 0) {
                group = 0;
            }
        }
    }

    public void draw(Batch batch, float cameraX) {
        for (int i = 0; i < tiles.size; i++) {
            if (tiles.get(i).getX() > cameraX - 24f && tiles.get(i).getX() < Gdx.graphics.getWidth() + cameraX) {
                tiles.get(i).draw(batch);
            }
        }
    }

    /**
     * Scrolling happens only while enabled, not paused and the player moves right faster than
     * 0.05. Sprites are placed relative to the camera every call.
     */
    public void update(float delta, boolean scrollEnabled, Player player, OrthographicCamera camera) {
        if (scrollEnabled && !ScreenManager.paused) {
            if(player.getBody().getLinearVelocity().x > 0.05f) {
                // Each layer scrolls faster than the one behind it; tiles leaving the left edge wrap to the right
                int group = 0;
                for (int i = 0; i < tiles.size; i++) {
                    // Tile 0 of the first row stays in layer 0 and never moves, so the back layer
                    // is static.
                    if (i != 0 && i % (tilesPerRow + 3) == 0) group += 1;

                    offsets[i] -= scrollSpeed * group * delta;

                    // A tile more than 10 units past one tile width off the left edge jumps to the
                    // right end of its row. Any overshoot is kept so spacing holds.
                    if (offsets[i] <= -tileWidth - 10) offsets[i] = ((tilesPerRow + 2) * tileWidth) + (offsets[i] + tileWidth);
                }
            }
        }

        for (int i = 0; i < tiles.size; i++) {
            tiles.get(i).setPosition(
                    camera.position.x - camera.viewportWidth / 2f + offsets[i],
                    camera.position.y - camera.viewportHeight / 2f
            );
        }
    }
}
