// Stand-in for the phone's screen and GPU, which are not there under Robolectric: its GL
// answers every call plainly (names 1, compile and link status 1, strings "", the rest
// 0/false/null), and it drives libGDX's Android backend as the device would: the surface,
// frames in real time, touches and keys. The start (README) and the tests share it.
package device;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

public final class Device {
    private static final GL10 GL10 = gl(GL10.class);
    private static final GL20 GL20 = gl(GL20.class);

    private Device() {
    }

    @SuppressWarnings("unchecked")
    private static <T> T gl(Class<T> type) {
        return (T) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[]{type}, Device::answer);
    }

    private static Object answer(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (method.getDeclaringClass() == Object.class) {
            return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? 1 : "GL";
        }
        // Shader and program queries all read 1, so every compile and link check passes.
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            ((IntBuffer) args[2]).put(0, 1);
        }
        // Every created object gets the name 1.
        if (type == int.class) return name.startsWith("glCreate") || name.startsWith("glGen") ? 1 : 0;
        if (type == boolean.class) return false;
        if (type == float.class) return 0f;
        if (type == String.class) return "";
        return null;
    }

    /** The surface appears at the given size: the game is created and resized. */
    public static void start(int width, int height) {
        Gdx.gl = GL20;
        Gdx.gl20 = GL20;
        graphics().onSurfaceChanged(GL10, width, height);
    }

    private static AndroidGraphics graphics() {
        return (AndroidGraphics) Gdx.graphics;
    }

    /** Draws one frame: input that arrived since the last frame is handled, then the game renders. */
    public static void frame() {
        graphics().onDrawFrame(GL10);
    }

    public static void frames(int count) {
        for (int i = 0; i < count; i++) frame();
    }

    /** Draws frames until the condition holds; false when it still does not after the given seconds. */
    public static boolean framesUntil(BooleanSupplier condition, double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!condition.getAsBoolean() && System.nanoTime() < end) frame();
        return condition.getAsBoolean();
    }

    public static void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        View view = graphics().getView();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger down and up on the actor's centre, handled on the next frame. */
    public static void tap(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(point);
        touch(MotionEvent.ACTION_DOWN, point.x, point.y);
        touch(MotionEvent.ACTION_UP, point.x, point.y);
        frame();
    }

    public static void key(int action, int keyCode) {
        graphics().getView().dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    /** A key pressed and released, handled on the next frame. */
    public static void press(int keyCode) {
        key(KeyEvent.ACTION_DOWN, keyCode);
        key(KeyEvent.ACTION_UP, keyCode);
        frame();
    }
}
