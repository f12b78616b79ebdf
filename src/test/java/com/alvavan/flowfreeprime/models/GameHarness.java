/*
 * Starts the real MainGame for every test on a headless libGDX application, then swaps the Gdx
 * statics for Mockito mocks. Subclasses drive it through these helpers: frames() renders, tap()
 * feeds polled touches, and click() and drag() send events to the captured input processor.
 * route() and solve() find a non-crossing path for every colour pair and draw it. All of this
 * state is rebuilt in startGame, so each test gets a fresh game, fresh preferences and fresh
 * mocks. get() reads private fields by name, so tests can inspect screens and boards that offer no
 * accessors.
 */
package com.alvavan.flowfreeprime.models;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.alvavan.flowfreeprime.game.ActionListener;
import com.alvavan.flowfreeprime.game.GameContext;
import com.alvavan.flowfreeprime.game.MainGame;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Before;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the real MainGame on libGDX's headless backend, with a GPU that accepts every call, a
 * 720x1280 screen (so screen pixels are world units, y pointing down), polled taps and Preferences
 * kept under target/.
 */
public abstract class GameHarness {
    protected MainGame game;
    protected GameContext context;
    protected Input input;
    /**
     * The last processor the game handed to Gdx.input.setInputProcessor; click, drag and back-key
     * tests send events straight to it.
     */
    protected InputProcessor processor;
    protected Sound sound;
    protected ActionListener adListener;
    protected boolean exited;
    /**
     * One Preferences object per name for the whole test, so writes are seen at once; removing an
     * entry makes the next lookup reload it from its file.
     */
    protected final Map<String, Preferences> preferences = new HashMap<>();

    @Before
    public void startGame() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative rate keeps the headless loop from rendering, so frames happen only when the
        // test calls game.render().
        config.updatesPerSecond = -1;
        game = new MainGame();
        // Building the app fills Gdx's statics (app, files, graphics, input, audio), so every mock
        // below is assigned after this; assigned earlier, the mocks would be overwritten by the
        // headless versions.
        new HeadlessApplication(new ApplicationAdapter() {}, config) {
            @Override
            public ApplicationListener getApplicationListener() {
                // Code asking Gdx.app for its listener gets the real game, while the backend
                // itself only drives the empty adapter passed in.
                return game;
            }

            @Override
            public Preferences getPreferences(String name) {
                return preferences.computeIfAbsent(name, n -> new HeadlessPreferences(Gdx.files.local("target/prefs/" + n)));
            }

            @Override
            public void exit() {
                exited = true;
            }
        };
        // Wipes files left by earlier tests, so create() below runs as a first launch; this needs
        // Gdx.files, which exists only once the app is built.
        Gdx.files.local("target/prefs").deleteDirectory();

        // Mockito answers 0 for unstubbed ints, and libGDX treats a 0 shader or program handle as
        // failure, so these calls return 1 and the framebuffer check reports complete.
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glGenTexture()).thenReturn(1);
        when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
        // Compile and link status queries get GL_TRUE written at index 0 of the result buffer;
        // other queries, such as log length, leave it untouched.
        doAnswer(call -> status(call.getArgument(1), GL20.GL_COMPILE_STATUS, call.getArgument(2)))
                .when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(call -> status(call.getArgument(1), GL20.GL_LINK_STATUS, call.getArgument(2)))
                .when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        Gdx.gl = Gdx.gl20 = gl;

        Gdx.graphics = mock(Graphics.class);
        when(Gdx.graphics.getWidth()).thenReturn(720);
        when(Gdx.graphics.getHeight()).thenReturn(1280);
        when(Gdx.graphics.getBackBufferWidth()).thenReturn(720);
        when(Gdx.graphics.getBackBufferHeight()).thenReturn(1280);
        // With this fixed delta, each render advances time-driven behaviour by exactly a sixtieth
        // of a second, so tests count frames instead of waiting.
        when(Gdx.graphics.getDeltaTime()).thenReturn(1 / 60f);
        when(Gdx.graphics.getBufferFormat()).thenReturn(new Graphics.BufferFormat(8, 8, 8, 8, 16, 0, 0, false));

        input = mock(Input.class);
        // Without this answer the mock would drop the processor; storing it lets tests reach the
        // stage that the current screen registered.
        doAnswer(call -> processor = call.getArgument(0)).when(input).setInputProcessor(any());
        Gdx.input = input;
        sound = mock(Sound.class);
        Gdx.audio = mock(Audio.class);
        when(Gdx.audio.newSound(any())).thenReturn(sound);

        adListener = mock(ActionListener.class);
        // The listener is in place before create, so any action sent during start-up is recorded
        // as well.
        game.setActionListener(adListener);
        game.create();
        context = get(game, "context");
    }

    /**
     * Serves as a Mockito answer for void methods, hence the null return.
     */
    private static Object status(int asked, int wanted, IntBuffer result) {
        if (asked == wanted) result.put(0, GL20.GL_TRUE);
        return null;
    }

    protected void frames(int count) {
        for (int i = 0; i < count; i++) game.render();
    }

    /** A polled tap at world point (x, y), seen by the current screen's next frame. */
    protected void tap(float x, float y) {
        // Input y runs down from the top, so world y is flipped: world (360, 1000) is polled as
        // (360, 280).
        when(input.getX()).thenReturn((int) x);
        when(input.getY()).thenReturn((int) (1280 - y));
        // justTouched is true for this one render only, so later frames don't see the same tap
        // again.
        when(input.justTouched()).thenReturn(true);
        game.render();
        when(input.justTouched()).thenReturn(false);
    }

    protected void tapSprite(Object owner, String sprite) {
        Rectangle bounds = ((Sprite) get(owner, sprite)).getBoundingRectangle();
        tap(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
    }

    /** A touch down and up on the middle of a scene2d actor, through the current input processor. */
    protected void click(Stage stage, Actor actor) {
        // The actor's centre goes from local to stage to screen coordinates, the form the
        // processor expects.
        Vector2 point = stage.stageToScreenCoordinates(actor.localToStageCoordinates(
                new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        // Read once, so touchUp reaches the same processor even if touchDown switches screens and
        // the field changes.
        InputProcessor target = processor;
        target.touchDown((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
        target.touchUp((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
    }

    protected void drag(List<Cell> path) {
        InputProcessor target = processor;
        // touchDown on the first cell, touchDragged over every cell including that first one,
        // touchUp on the last, each y flipped as in tap.
        target.touchDown((int) path.get(0).center.x, (int) (1280 - path.get(0).center.y), 0, Input.Buttons.LEFT);
        for (Cell cell : path) target.touchDragged((int) cell.center.x, (int) (1280 - cell.center.y), 0);
        Cell last = path.get(path.size() - 1);
        target.touchUp((int) last.center.x, (int) (1280 - last.center.y), 0, Input.Buttons.LEFT);
    }

    private static final int[][] STEPS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    /** Shortest path from the group's first dot to its second through cells no other path or dot holds. */
    protected static List<Cell> route(Game3Stage board, CellGroup group, List<Cell> taken) {
        // Breadth-first search. previous is both the visited set and the parent links; start maps
        // to itself only to mark it visited.
        Map<Cell, Cell> previous = new HashMap<>();
        ArrayDeque<Cell> queue = new ArrayDeque<>();
        Cell start = group.cells.get(0), end = group.cells.get(1);
        previous.put(start, start);
        queue.add(start);
        while (!queue.isEmpty()) {
            Cell cell = queue.poll();
            for (int[] step : STEPS) {
                Cell next = board.cells.getCell(cell.index.i + step[0], cell.index.j + step[1]);
                // Skips nulls, visited cells, cells on earlier paths, and dot cells other than
                // this group's end, so a path never crosses another colour's dot.
                if (next != null && !previous.containsKey(next) && !taken.contains(next)
                        && (next.dotSprite == null || next == end)) {
                    previous.put(next, cell);
                    queue.add(next);
                }
            }
        }
        // The whole reachable area is searched without stopping early; an unreached end means
        // earlier paths have walled it off.
        if (!previous.containsKey(end)) throw new AssertionError("no free way for " + group.color);
        List<Cell> path = new ArrayList<>();
        // Walks parents back from end, inserting at the front: for A, B, C the list grows to [C],
        // then [B, C], and adding start gives [A, B, C].
        for (Cell cell = end; cell != start; cell = previous.get(cell)) path.add(0, cell);
        path.add(0, start);
        // Mutates the caller's list, so later groups route around this path.
        taken.addAll(path);
        return path;
    }

    protected void solve(Game3Stage board) {
        List<Cell> taken = new ArrayList<>();
        // Greedy: each group takes a shortest free path in cellGroups order and is dragged before
        // the next is routed, with no backtracking.
        for (CellGroup group : board.cellGroups) drag(route(board, group, taken));
    }

    /** The level select's button with this number on the page of this grid. */
    protected TextButton levelButton(String grid, int number) {
        Stage stage = get(game.getScreen(), "stage");
        // Actors form a tree, so each group's children are queued, and the first match in
        // breadth-first order is returned.
        ArrayDeque<Actor> actors = new ArrayDeque<>(Arrays.asList(stage.getActors().toArray()));
        while (!actors.isEmpty()) {
            Actor actor = actors.poll();
            if (actor instanceof Group) actors.addAll(Arrays.asList(((Group) actor).getChildren().toArray()));
            if (actor instanceof TextButton && grid.equals(actor.getName())
                    && ((TextButton) actor).getText().toString().equals("" + number)) return (TextButton) actor;
        }
        throw new AssertionError("no button " + number + " on " + grid);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T get(Object owner, String name) {
        // Walks up the superclasses so inherited private fields are found; a field lower in the
        // chain hides a same-named one above it.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
