/*
 * Walks the real screens through taps, scene2d clicks and the back key. It goes from splash to
 * menu, from menu to level select, settings and exit, and from level select into levels, then
 * covers in-game buttons and the settings volume and reset dialogs. Last, it checks that leaving
 * each screen frees every texture and native buffer it loaded. State is read through private
 * fields by name, so a renamed field fails here with an AssertionError from get().
 */
package com.alvavan.flowfreeprime.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.verify;

import box2dLight.PointLight;

import com.alvavan.flowfreeprime.helper.Holder;
import com.alvavan.flowfreeprime.models.CellGroup;
import com.alvavan.flowfreeprime.models.Game3Stage;
import com.alvavan.flowfreeprime.models.GameHarness;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.BufferUtils;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends GameHarness {

    /**
     * Two frames let the screen show and draw before it is inspected.
     */
    private Screen show(Screen screen) {
        game.setScreen(screen);
        frames(2);
        return screen;
    }

    private Object board() {
        return get(game.getScreen(), "gameStage");
    }

    private void assertLevel(String grid, int level) {
        assertTrue(game.getScreen() instanceof Game2Screen);
        assertEquals(grid, get(board(), "gridSizeName"));
        assertEquals(level, (int) get(board(), "level"));
    }

    private void assertLevelSelect(String grid) {
        assertTrue(game.getScreen() instanceof LevelScreen);
        assertEquals(grid, get(game.getScreen(), "textButtonName"));
    }

    /**
     * Captures every Sound.play call and returns the last volume; fails if no click sounded.
     */
    private float lastClickVolume() {
        ArgumentCaptor<Float> volume = ArgumentCaptor.forClass(Float.class);
        verify(sound, atLeastOnce()).play(volume.capture());
        return volume.getValue();
    }

    @Test
    public void theSplashSweepsItsLightThenOpensTheMenu() {
        PointLight light = get(game.getScreen(), "pointLight");
        frames(1);
        float start = light.getX();
        frames(5);
        // The light moves 15 units per sixtieth-of-a-second frame, so 5 frames give 75.
        assertEquals(start + 75, light.getX(), 0.01f);
        assertTrue(game.getScreen() instanceof SplashScreen);
        // After 106 frames in all (under two seconds at the fixed delta), the menu must be
        // showing.
        frames(100);
        assertTrue(game.getScreen() instanceof MainMenuScreen);
    }

    @Test
    public void menuPlayAndSettingsOpenTheirScreensWithAClickAtTheGamesVolume() {
        tapSprite(show(new MainMenuScreen(context)), "spritePlay");
        assertLevelSelect("default0");
        // The click plays at the game's volume, which is 0.8 here.
        assertEquals(0.8f, lastClickVolume(), 0.0001f);

        tapSprite(show(new MainMenuScreen(context)), "spriteSettings");
        assertTrue(game.getScreen() instanceof SettingsScreen);
        // Opened from the menu, settings has index 0; opened from a level, it has 1.
        assertEquals(0, (int) get(game.getScreen(), "index"));
    }

    @Test
    public void menuExitAsksNoClosesTheDialogYesAndBackQuit() {
        Screen menu = show(new MainMenuScreen(context));
        tapSprite(menu, "spriteExit");
        assertTrue(get(menu, "isExit"));
        tapSprite(menu, "exitDialogNoSprite");
        assertFalse(get(menu, "isExit"));
        assertFalse(exited);
        tapSprite(menu, "spriteExit");
        tapSprite(menu, "exitDialogYesSprite");
        assertTrue(exited);

        exited = false;
        // BACK on the menu quits at once, with no dialog.
        processor.keyDown(Input.Keys.BACK);
        assertTrue(exited);
    }

    @Test
    public void levelSelectHasAPageOfThirtyLevelsPerGridAndOpensOnTheGivenOne() {
        Screen select = show(new LevelScreen(context, "default3"));
        Holder.PagedScrollPane scroll = get(select, "scroll");
        // Pages count from 1: default3 opens on page 4, whose indicator is the fourth texture.
        assertEquals(4, scroll.page);
        frames(1);
        List<Texture> indicators = get(select, "scrollpanes");
        assertSame(indicators.get(3), ((Sprite) get(select, "scrollSprite")).getTexture());
        // levelButton throws unless buttons 1 and 30 of every grid are present.
        for (int grid = 0; grid < 6; grid++) {
            levelButton("default" + grid, 1);
            levelButton("default" + grid, 30);
        }
    }

    @Test
    public void levelSelectTapOpensTheLevelWhileTheBackImageAndBackReturnToTheMenu() {
        Screen select = show(new LevelScreen(context, "default0"));
        click(get(select, "stage"), levelButton("default0", 7));
        assertLevel("default0", 7);

        select = show(new LevelScreen(context, "default0"));
        click(get(select, "stage"), get(select, "backButtonImage"));
        assertTrue(game.getScreen() instanceof MainMenuScreen);

        show(new LevelScreen(context, "default0"));
        processor.keyDown(Input.Keys.BACK);
        assertTrue(game.getScreen() instanceof MainMenuScreen);
    }

    @Test
    public void inGameButtonsMoveBetweenLevelsAndBackToThisGridsLevelSelect() {
        show(new Game2Screen(context, "default1", 5));
        tapSprite(board(), "nextButtonSprite");
        assertLevel("default1", 6);
        tapSprite(board(), "prevButtonSprite");
        assertLevel("default1", 5);
        Object before = board();
        tapSprite(before, "refreshSprite");
        assertLevel("default1", 5);
        // Refresh keeps the level but replaces the board with a new object.
        assertNotSame(before, board());

        tapSprite(board(), "backButtonSprite");
        assertLevelSelect("default1");
        show(new Game2Screen(context, "default1", 5));
        processor.keyDown(Input.Keys.BACK);
        assertLevelSelect("default1");
    }

    @Test
    public void settingsBackReturnsToTheMenuOrToTheLevelItCameFrom() {
        show(new Game2Screen(context, "default2", 7));
        tapSprite(board(), "settingsSprite");
        // Back returns to the same grid and level it came from.
        assertEquals(1, (int) get(game.getScreen(), "index"));
        tapSprite(game.getScreen(), "backButtonSprite");
        assertLevel("default2", 7);
        tapSprite(board(), "settingsSprite");
        processor.keyDown(Input.Keys.BACK);
        assertLevel("default2", 7);

        // Opened on its own rather than from a level, settings' back goes to the menu.
        tapSprite(show(new SettingsScreen(context, "default0", 0, 0, context.soundVolume, context.sound)), "backButtonSprite");
        assertTrue(game.getScreen() instanceof MainMenuScreen);
    }

    @Test
    public void volumeMovesInEightStepsWithTheBarAndStopsAtBothEnds() {
        Screen settings = show(new SettingsScreen(context, "default0", 0, 0, context.soundVolume, context.sound));
        List<Sprite> bars = get(settings, "sprites");
        tapSprite(settings, "incVolumeSprite");
        // soundVolume is a tenth of sound, and the first increase is expected to reach 8.
        assertEquals(8, context.sound);
        assertEquals(0.8f, context.soundVolume, 0.0001f);

        tapSprite(settings, "decVolumeSprite");
        assertEquals(7, context.sound);
        // The click for a change plays at the new volume, and level n shows bars[n-1], so 7 shows
        // bars[6].
        assertEquals(0.7f, lastClickVolume(), 0.0001f);
        assertSame(bars.get(6), get(settings, "volumeSprite"));

        // Ten decreases from 7 stop at 1, never 0.
        for (int i = 0; i < 10; i++) tapSprite(settings, "decVolumeSprite");
        assertEquals(1, context.sound);
        assertEquals(0.1f, context.soundVolume, 0.0001f);
        assertSame(bars.get(0), get(settings, "volumeSprite"));

        tapSprite(settings, "incVolumeSprite");
        assertEquals(2, context.sound);
        assertEquals(0.2f, lastClickVolume(), 0.0001f);
    }

    @Test
    public void resetAsksThenNoKeepsAndYesClearsEveryGridsProgress() {
        Preferences prefs = Gdx.app.getPreferences("Level Completed");
        for (int grid = 0; grid < 6; grid++) {
            prefs.putString("griddefault" + grid, "default" + grid);
            prefs.putInteger("level over 30default" + grid, 30);
            prefs.putInteger("best count30default" + grid, 9);
        }
        prefs.flush();
        Screen settings = show(new SettingsScreen(context, "default0", 0, 0, context.soundVolume, context.sound));

        tapSprite(settings, "resetProgressSprite");
        assertTrue(get(settings, "isResetDialog"));
        tapSprite(settings, "resetNoSprite");
        assertFalse(get(settings, "isResetDialog"));
        // No leaves every stored value in place.
        assertEquals(30, prefs.getInteger("level over 30default5"));

        tapSprite(settings, "resetProgressSprite");
        tapSprite(settings, "resetYesSprite");
        assertFalse(get(settings, "isResetDialog"));
        for (int grid = 0; grid < 6; grid++) {
            // Preferences return "" and 0 for missing keys, so these pass whether the keys were
            // removed or zeroed.
            assertEquals("", prefs.getString("griddefault" + grid));
            assertEquals(0, prefs.getInteger("level over 30default" + grid));
            assertEquals(0, prefs.getInteger("best count30default" + grid));
        }
    }

    /** The textures and native buffers alive now. */
    private String held() {
        // Managed textures plus bytes of native buffers allocated through BufferUtils.
        return Texture.getNumManagedTextures() + " textures, " + BufferUtils.getAllocatedBytesUnsafe() + " buffer bytes";
    }

    /** Shows the screen, resizes it once more (as a rotation does), lets it run, then leaves it. */
    private void leave(Screen screen, Runnable use) {
        show(screen);
        // The extra resize means a screen that rebuilds resources on resize must still free all of
        // them.
        game.resize(720, 1280);
        use.run();
        frames(2);
        // Null leaves the screen without showing another, so held() afterwards must match the
        // baseline.
        game.setScreen(null);
    }

    @Test
    public void everyScreenFreesAllItLoadedWhenLeftAfterResizesAndUse() {
        // Leaves the splash started by create, so the baseline excludes it.
        game.setScreen(null);
        String before = held();
        leave(new SplashScreen(context), () -> { });
        assertEquals("splash", before, held());
        leave(new MainMenuScreen(context), () -> { });
        assertEquals("menu", before, held());
        leave(new LevelScreen(context, "default2"), () -> { });
        assertEquals("level select", before, held());
        Screen settings = new SettingsScreen(context, "default0", 0, 0, context.soundVolume, context.sound);
        leave(settings, () -> {
            tapSprite(settings, "decVolumeSprite");
            tapSprite(settings, "resetProgressSprite");
            frames(1);
            tapSprite(settings, "resetNoSprite");
        });
        assertEquals("settings", before, held());
        Screen play = new Game2Screen(context, "default0", 1);
        leave(play, () -> {
            Game3Stage board = get(play, "gameStage");
            List<CellGroup> groups = get(board, "cellGroups");
            // The first pair is routed and dragged alone; solve then routes every pair again with
            // a fresh list, so that path is drawn twice. Thirty frames bring up the panel before
            // leaving.
            drag(route(board, groups.get(0), new ArrayList<>()));
            solve(board);
            frames(30);
        });
        assertEquals("level", before, held());
    }
}
