/*
 * Plays levels of the real game through the harness. It covers drags between dots on level 1 of
 * default0, solved boards and stored best counts, and the finish panel's buttons with the ad
 * actions they send. It also checks that every level-file entry builds the right number of pairs.
 */
package com.alvavan.flowfreeprime.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.alvavan.flowfreeprime.helper.Holder;
import com.alvavan.flowfreeprime.scenes.Game2Screen;
import com.alvavan.flowfreeprime.scenes.LevelScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;

import java.util.Arrays;

public class PlayTest extends GameHarness {

    /**
     * One frame lets the new screen run before its private gameStage is read.
     */
    private Game3Stage open(String grid, int level) {
        game.setScreen(new Game2Screen(context, grid, level));
        frames(1);
        return get(game.getScreen(), "gameStage");
    }

    private Cell cell(Game3Stage board, int i, int j) {
        return board.cells.getCell(i, j);
    }

    /** Level 1 of 5x5: red (1,4)-(0,3), green (0,2)-(0,0) and brown (4,3)-(2,3) are three of its six pairs. */
    @Test
    public void draggingFromDotToDotJoinsThePair() {
        Game3Stage board = open("default0", 1);
        // A dot cell already holds a path before any drag, and that path's group is the pair.
        CellGroup red = cell(board, 1, 4).cellPath.cellGroup;

        drag(Arrays.asList(cell(board, 1, 4), cell(board, 0, 4), cell(board, 0, 3)));

        assertTrue(red.isAllConnected);
        assertEquals(3, red.cellPath.size());
        assertSame(red.cellPath, cell(board, 0, 4).cellPath);
        // One joined pair counts as one move.
        assertEquals(1, (int) get(board, "movesCount"));
    }

    @Test
    public void backingUpShrinksThePathAndStoppingShortJoinsNothing() {
        Game3Stage board = open("default0", 1);
        CellGroup green = cell(board, 0, 2).cellPath.cellGroup;

        // The drag goes out to (2,2) and back to (1,2), so the path shrinks to two cells; no pair
        // is joined, so no move is counted.
        drag(Arrays.asList(cell(board, 0, 2), cell(board, 1, 2), cell(board, 2, 2), cell(board, 1, 2)));

        assertEquals(Arrays.asList(cell(board, 0, 2), cell(board, 1, 2)), green.cellPath.list);
        assertNull(cell(board, 2, 2).cellPath);
        assertFalse(green.isAllConnected);
        assertEquals(0, (int) get(board, "movesCount"));
    }

    @Test
    public void crossingAnotherPathCutsIt() {
        Game3Stage board = open("default0", 1);
        CellGroup brown = cell(board, 4, 3).cellPath.cellGroup;
        drag(Arrays.asList(cell(board, 4, 3), cell(board, 4, 4), cell(board, 3, 4), cell(board, 2, 4), cell(board, 2, 3)));
        assertTrue(brown.isAllConnected);

        // red steps from its dot onto (2,4), which the brown path holds
        drag(Arrays.asList(cell(board, 1, 4), cell(board, 2, 4)));
        // Red now owns (2,4), and brown's path is emptied entirely rather than cut at the
        // crossing, which frees (3,4) as well.
        assertSame(cell(board, 1, 4).cellPath, cell(board, 2, 4).cellPath);
        assertFalse(brown.isAllConnected);
        assertEquals(0, brown.cellPath.size());
        assertNull(cell(board, 3, 4).cellPath);
    }

    @Test
    public void joiningEveryPairCompletesTheLevelAndMarksItInLevelSelect() {
        Game3Stage board = open("default0", 1);
        solve(board);
        assertTrue(get(board, "isGameCompleted"));
        frames(1);
        int moves = get(board, "movesCount");
        // solve makes one uncut drag per group, so the move count equals the number of pairs.
        assertEquals(board.cellGroups.size(), moves);
        Preferences prefs = Gdx.app.getPreferences("Level Completed");
        // Each key joins a label, the level number and the grid name.
        assertEquals(1, prefs.getInteger("level over 1default0"));
        assertEquals(moves, prefs.getInteger("best count1default0"));
        // Read before and after thirty more frames with the panel up; any change would mean frames
        // keep advancing it.
        int open = new Holder().getOpenLevel();
        frames(30);
        assertEquals("one level opened per finish, not per frame", open, new Holder().getOpenLevel());

        game.setScreen(new LevelScreen(context, "default0"));
        frames(2);
        Skin skin = get(game.getScreen(), "levelButtonSkin");
        // The finished level 1 uses the default6 style, while the unfinished level 2 uses
        // default0.
        assertSame(skin.get("default6", TextButton.TextButtonStyle.class), levelButton("default0", 1).getStyle());
        assertSame(skin.get("default0", TextButton.TextButtonStyle.class), levelButton("default0", 2).getStyle());
    }

    private int bestAfterSolving(int stored) {
        // Stores a best count first; solving level 2 takes five moves, so a stored 0 gives 5, 9
        // gives 5 and 3 stays 3.
        Gdx.app.getPreferences("Level Completed").putInteger("best count2default0", stored).flush();
        Game3Stage board = open("default0", 2);
        solve(board);
        frames(2);
        return Gdx.app.getPreferences("Level Completed").getInteger("best count2default0");
    }

    @Test
    public void theBestCountIsReplacedOnlyByALowerOne() {
        assertEquals(5, bestAfterSolving(0));
        assertEquals(5, bestAfterSolving(9));
        assertEquals(3, bestAfterSolving(3));
    }

    private void finishAndTapNext(String grid, int level) {
        solve(open(grid, level));
        // Forty frames let the finish panel appear before its next sprite is tapped.
        frames(40);
        tapSprite(get(game.getScreen(), "gameStage"), "nextLevelSprite");
    }

    @Test
    public void thePanelsNextAsksForAnInterstitialAfterEvenLevelsAndAVideoAfterOddMultiplesOfThree() {
        finishAndTapNext("default0", 1);
        verify(adListener, never()).onAction(anyInt(), isNull());
        // Next on level 1 opens level 2 of the same grid.
        assertEquals(2, (int) get(get(game.getScreen(), "gameStage"), "level"));

        finishAndTapNext("default0", 2);
        verify(adListener).onAction(1, null);
        finishAndTapNext("default0", 3);
        verify(adListener).onAction(2, null);
        finishAndTapNext("default0", 5);
        // verify with no count means exactly once: level 1 asks for nothing, level 2 sends action
        // 1, level 3 sends action 2, and level 5 adds nothing.
        verify(adListener).onAction(1, null);
        verify(adListener).onAction(2, null);
    }

    @Test
    public void thePanelsCloseHidesItOnTheSameLevel() {
        Game3Stage board = open("default0", 1);
        solve(board);
        frames(40);
        tapSprite(board, "closeButtonSprite");
        assertFalse(get(board, "isGameCompleted"));
        assertSame(board, get(game.getScreen(), "gameStage"));
    }

    @Test
    public void theLastLevelsNextOpensTheNextGridsLevelSelect() {
        // Level 30 is default4's last, so next goes to default5's level select.
        finishAndTapNext("default4", 30);
        assertTrue(game.getScreen() instanceof LevelScreen);
        assertEquals("default5", get(game.getScreen(), "textButtonName"));
    }

    @Test
    public void everyLevelOfEveryGridBuildsItsPairsOnTheGrid() {
        for (int grid = 0; grid < 6; grid++) {
            // Grid index g is a (g+5)x(g+5) board, so default0 reads levels_5x5.txt.
            int size = grid + 5;
            String[] lines = Gdx.files.internal("flowfreeprime/levels/levels_" + size + "x" + size + ".txt").readString().split("\n");
            for (int level = 1; level <= 30; level++) {
                int dots = 0;
                // Each dot takes four lines, with its level number on the fourth (indexes 3, 7, 11
                // and so on); counting matches gives the dots, and half of that is the number of
                // pairs.
                for (int i = 3; i < lines.length; i += 4) if (Integer.parseInt(lines[i].trim()) == level) dots++;
                Game3Stage board = new Game3Stage(context, "default" + grid, level);
                board.resize(720, 1280);
                assertEquals("grid " + size + " level " + level, dots / 2, board.cellGroups.size());
                for (CellGroup group : board.cellGroups) {
                    assertEquals(2, group.cells.size());
                    assertTrue(group.cells.get(0) != group.cells.get(1));
                }
                // Each of the 180 boards is disposed before the next one is built.
                board.dispose();
            }
        }
    }
}
