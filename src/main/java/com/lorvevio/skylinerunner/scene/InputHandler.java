/*
 * Turns keys and touches into game input: Z, Space or Up drive Controls key 0 and touches set
 * Controls.pressed while ScreenManager.playRequested is set, and BACK walks a priority chain of
 * open screens. Each handler returns true, marking the event as handled.
 */
package com.lorvevio.skylinerunner.scene;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.lorvevio.skylinerunner.GameApp;

public class InputHandler extends InputAdapter {
	@Override
	public boolean keyDown(int keycode) {
		// A press counts only during play; the release in keyUp is unconditional, so a key held
		// when play ends is not left set.
		if ((keycode == Input.Keys.Z || keycode == Input.Keys.SPACE || keycode == Input.Keys.UP)
				&& ScreenManager.playRequested) {
			Controls.setKey(0, true);
		}
		// The first match wins: shop, then options, then pausing a live run, then the leaderboard,
		// else the quit dialog. Shop and options only raise request flags.
		if (keycode == Input.Keys.BACK) {
			if (ScreenManager.shopOpen) {
				System.out.println("leaving shop");
				ScreenManager.closeShopRequested = true;
			} else if (ScreenManager.optionsVisible) {
				ScreenManager.closeOptionsRequested = true;
			} else if (ScreenManager.playRequested && !ScreenManager.gameOver) {
				ScreenManager.setPaused(true);
				System.out.println("pausing");
			} else if (ScreenManager.leaderboardOpen) {
				GameApp.assets.mainMenu.setComingSoonVisible(false);
				ScreenManager.leaderboardOpen = false;
			} else {
				GameApp.assets.mainMenu.showQuitDialog();
				System.out.println("leaving game");
			}
			// Clears any held touch press whichever branch ran.
			Controls.pressed = false;
		}
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		if (keycode == Input.Keys.Z || keycode == Input.Keys.SPACE || keycode == Input.Keys.UP) {
			Controls.setKey(0, false);
		}
		return true;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (ScreenManager.playRequested)
			Controls.pressed = true;
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Cleared regardless of playRequested, like the key release in keyUp.
		Controls.pressed = false;
		return true;
	}
}
