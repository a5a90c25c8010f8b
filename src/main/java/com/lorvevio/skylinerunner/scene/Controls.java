/*
 * Static input state shared across the game: two key slots and a press flag. isJustPressed is true
 * only while pressed is set and handled is not.
 */
package com.lorvevio.skylinerunner.scene;

public class Controls {
    public static boolean pressed, handled;
    public static boolean[] keys = new boolean[2], previousKeys = new boolean[2];

    public static boolean isKeyDown(int k) {
        return keys[k];
    }

    public static boolean isJustPressed() {
        return !pressed ? false : !handled;
    }

    public static void setKey(int k, boolean b) {
        keys[k] = b;
    }

    public static void savePreviousKeys() {
        for (int i = 0; i < 2; i++)
            previousKeys[i] = keys[i];
    }
}
