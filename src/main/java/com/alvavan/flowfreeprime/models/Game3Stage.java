/*
 * Plays one numbered level of a grid puzzle where pairs of same-coloured dots must be linked by
 * paths. The constructor chooses a grid size and level file from the grid name and parses every
 * dot entry in that file. The first resize lays out the board, its cells and this level's coloured
 * groups, and render draws the grid, paths, scores and buttons on each frame. The touch callbacks
 * drive play: touchDown restarts a group's path at a touched dot, touchDragged grows or shrinks
 * that path cell by cell, and touchUp counts moves and decides whether every group is connected.
 * While the level is complete, render slides in a finish panel and saves progress once, and
 * drawButtons turns taps into screen switches.
 */
package com.alvavan.flowfreeprime.models;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.alvavan.flowfreeprime.game.ActionListener;
import com.alvavan.flowfreeprime.game.GameContext;
import com.alvavan.flowfreeprime.game.MainGame;
import com.alvavan.flowfreeprime.helper.Holder;
import com.alvavan.flowfreeprime.scenes.Game2Screen;
import com.alvavan.flowfreeprime.scenes.LevelScreen;
import com.alvavan.flowfreeprime.scenes.SettingsScreen;

import java.util.ArrayList;
import java.util.Scanner;

public class Game3Stage extends InputAdapter {
    private static final String TAG="GameStage";

    private final GameContext context;

    private final SpriteBatch batch;
    private Holder holder;

    private OrthographicCamera camera;
    private Viewport viewport;
    /**
     * Reused by render, drawButtons and the touch callbacks to turn screen coordinates into world
     * coordinates without allocating a new vector for each event.
     */
    private Vector3 touchPoint=new Vector3();

    private Sprite nextButtonSprite;
    private Sprite prevButtonSprite;
    private Sprite levelOverSprite;
    private Sprite levelShowSprite;
    private Sprite closeButtonSprite;
    private Sprite nextLevelSprite;
    private Sprite backButtonSprite;
    private Sprite settingsSprite;
    private Sprite dotSprite;
    private Sprite backgroundSprite;
    private Sprite refreshSprite;
    private Sprite resetlevelSprite;
    private Sprite resetYesSprite;
    private Sprite resetNoSprite;
    private Texture refreshTouchedTexture;
    private Texture refreshTexture;
    private Texture resetTouchTexture;
    private Texture resetYesTexture;
    private Texture resetNoTexture;
    private Sound buttonClickSound;
    private Sound dotConnectedSound;

    private String gridSizeName;
    private String gridDots;
    private FileHandle lvlFileHandle;
    private int level;
    private BitmapFont scoreFont;
    private BitmapFont levelFont;
    private int gridSize;
    private final ShapeRenderer shapeRenderer;

    /**
     * Per-gesture flags; touchUp resets all five of them except isSound's partner isActiveCell,
     * which it also clears, so each drag starts clean.
     */
    private boolean isTouchDown,isDotClicked,isDotAnim,isTouchDragged,isSound;
    private LevelOver levelover;
    private Rectangle gameBoard;
    /**
     * isBegin turns true on the first render and then stops resize from rebuilding the board;
     * isCloseClicked blocks completion after the panel is closed, until a drag links a dot again.
     */
    private boolean isCloseClicked,isGameCompleted,isActiveCell,isBegin;
    private CellPath activeCellPath;
    /**
     * activeCell is the cell under the finger in the current gesture and startCell the cell where
     * the gesture began; endCell keeps the last start cell a move was counted for and survives
     * across gestures.
     */
    Cell activeCell,startCell,endCell;

    /**
     * Holds gridSize × gridSize cells, added column by column in initCells.
     */
    CellList<Cell> cells=new CellList<Cell>();
    ArrayList<CellGroup> cellGroups=new ArrayList<CellGroup>();

    /**
     * Every dot entry from the level file, for all levels; initCellGroups picks out the current
     * level's entries.
     */
    ArrayList<CellCircle>dotPosList=new ArrayList<CellCircle>();
    private TweenManager backgroundTween;
    private float cellWidth;

    /**
     * Set by initCellGroupCount to the group count minus one; render adds the one back when it
     * shows the total.
     */
    private int cellGroupCount;
    private int width;
    private int height;
    private Rectangle rect;
    private int index;
    private boolean isNext;
    private Rectangle nextLevel;
    private Preferences prefs;
    private boolean isResetDialog;
    /**
     * Guards levelComplete so it runs once per finish; the close button clears it again.
     */
    private boolean isLevelSaved;
    /**
     * Finished moves in this session, raised by touchUp; compared against the stored best when the
     * level completes.
     */
    private int movesCount;
    private int bestCount;

    /**
     * Loads sounds, fonts and fixed textures, then reads the level file: initlevel must run first
     * because loadLevel parses the text it stores. The board itself is built later in resize, once
     * the camera has a real viewport size.
     */
    public Game3Stage(final GameContext context, String gridSizeName, int level){
        this.context=context;
        this.batch=context.batch;
        this.holder=new Holder();
        this.camera=new OrthographicCamera();
        viewport=new ExtendViewport(GameContext.WORLD_WIDTH, GameContext.WORLD_HEIGHT, camera);
        dotConnectedSound= Gdx.audio.newSound(Gdx.files.internal("flowfreeprime/sounds/water-swirl.mp3"));
        buttonClickSound=Gdx.audio.newSound(Gdx.files.internal("flowfreeprime/sounds/button-click.mp3"));
        this.gridSizeName=gridSizeName;
        this.level=level;
        this.scoreFont=new BitmapFont(Gdx.files.internal("flowfreeprime/font/bitstream.fnt"));
        scoreFont.getData().setScale(0.27f);
        scoreFont.setColor(Color.WHITE);
        this.levelFont=new BitmapFont(Gdx.files.internal("flowfreeprime/font/abyssinica_SIL.fnt"));
        levelFont.getData().setScale(0.33f);
        levelFont.setColor(Color.WHITE);
        shapeRenderer=new ShapeRenderer();
        dotSprite=new Sprite(new Texture("flowfreeprime/dots/dot.png"));
        refreshTouchedTexture=new Texture("flowfreeprime/refresh/refresh_touched.png");
        refreshTexture=new Texture("flowfreeprime/refresh/refresh.png");
        resetTouchTexture=new Texture("flowfreeprime/resetlevel/resettouch.png");
        resetYesTexture=new Texture("flowfreeprime/resetlevel/resetyes.png");
        resetNoTexture=new Texture("flowfreeprime/resetlevel/resetno.png");
        backgroundTween=new TweenManager();
        width=(int)camera.viewportWidth;
        height=(int)camera.viewportHeight;
        nextLevel=new Rectangle((width/2)-140,(height/2)-140,280,50);
        // The puts on the next two lines reach storage only when a later flush runs, as in
        // levelComplete.
        prefs=Gdx.app.getPreferences("Level Completed");
        prefs.putInteger("Totallevels",150);
        prefs.putInteger("unlockedlevels",2);
        // Preferences returns 0 for a missing key, so a level never finished reads as no best; for
        // level 3 on "default1" the key is "best count3default1".
        bestCount=prefs.getInteger("best count" +level+gridSizeName);


        initlevel();
        loadLevel();
    }

    private void initCellGroupCount() {
        // Leaves the field at size minus one; with no groups the loop never runs and the field
        // keeps its default 0.
        for(int i=0;i<cellGroups.size();i++){
            cellGroupCount=i;
        }
    }

    /**
     * Called from render once each time the panel opens. A stored best of 0 counts as none, so the
     * first finish always records movesCount, and later finishes replace it only with a lower count.
     */
    private void levelComplete() {

        // For level 4 on "default1" this stores 4 under "level over 4default1".
        prefs.putInteger("level over "+ level +gridSizeName,level);
        prefs.putString("grid"+gridSizeName,gridSizeName);
        if(prefs.getInteger("best count" +level+gridSizeName)==0)
            bestCount=movesCount;
        else{
            if(movesCount<prefs.getInteger("best count" +level+gridSizeName))
                bestCount=movesCount;
        }
        // Writes bestCount even when unchanged; the flush then persists it along with the keys
        // above and the constructor's puts.
        prefs.putInteger("best count" +level+gridSizeName,bestCount);
        prefs.flush();
        // Takes the eighth character of the grid name and appends "1": "default3" gives "31", so
        // page is 31, and finishing level 30 sets the page to 32.
        int page=Integer.valueOf(gridSizeName.substring(7,8)+"1");
        int openLevel=holder.getOpenLevel();
        // Each completion of a level at or below 30 adds one to the open level held by holder,
        // reading its current value first.
        if(level<=30)
             holder.setOpenLevel(openLevel+1);
        if(level==30){
            holder.setPage(page+1);
        }
    }


    private void initlevel() {
        // Maps the six grid names to sizes 5 to 10 and their level files; any other name leaves
        // gridSize 0 and gridDots null, so callers must pass one of these names.
        if(gridSizeName.equals("default0")){
            gridSize=5;
            lvlFileHandle = Gdx.files.internal("flowfreeprime/levels/levels_5x5.txt");
            gridDots=lvlFileHandle.readString();
        }
        if(gridSizeName.equals("default1")){
            gridSize=6;
            lvlFileHandle = Gdx.files.internal("flowfreeprime/levels/levels_6x6.txt");
            gridDots=lvlFileHandle.readString();
        }
        if(gridSizeName.equals("default2")){
            gridSize=7;
            lvlFileHandle = Gdx.files.internal("flowfreeprime/levels/levels_7x7.txt");
            gridDots=lvlFileHandle.readString();
        }
        if(gridSizeName.equals("default3")){
            gridSize=8;
            lvlFileHandle = Gdx.files.internal("flowfreeprime/levels/levels_8x8.txt");
            gridDots=lvlFileHandle.readString();
        }
        if(gridSizeName.equals("default4")){
            gridSize=9;
            lvlFileHandle = Gdx.files.internal("flowfreeprime/levels/levels_9x9.txt");
            gridDots=lvlFileHandle.readString();
        }
        if(gridSizeName.equals("default5")){
            gridSize=10;
            lvlFileHandle = Gdx.files.internal("flowfreeprime/levels/levels_10x10.txt");
            gridDots=lvlFileHandle.readString();
        }
    }
    private void setScaledSprite(Sprite sprite) {
        // Dividing each side by size over the viewport side stretches the sprite to exactly width
        // × height: a 480 wide texture on a 600 wide viewport gives scale 0.8 and a new width of
        // 600.
        float scaleX=sprite.getWidth()/width;
        float scaleY=sprite.getHeight()/height;
        sprite.setSize(sprite.getWidth()/scaleX,sprite.getHeight()/scaleY);

    }

    private void loadLevel()
    {
        // Each dot takes four lines in order: column, row, colour code and level number.
        Scanner file = new Scanner(gridDots);
        String x,y,col,lev;
        // The line count must be a multiple of four and every line an integer, or nextLine or
        // parseInt throws.
        while (file.hasNextLine()){
            x=file.nextLine();
            y=file.nextLine();
            col=file.nextLine();
            lev=file.nextLine();
            CellCircle cell=new CellCircle(Integer.parseInt(x),Integer.parseInt(y),Integer.parseInt(col),Integer.parseInt(lev));
            dotPosList.add(cell);
        }

    }

    private void dotJustTouched() {
        // Builds a one-pixel rectangle at the pointer in screen pixels, with y flipped so it
        // counts up from the bottom edge.
        Rectangle rect=new Rectangle(Gdx.input.getX(),Gdx.graphics.getHeight()-Gdx.input.getY(),1,1);
        if(Gdx.input.justTouched()){
            if(gameBoard.overlaps(rect))
            {
                for (Cell cell : cells) {
                    if (cell.rectangle.overlaps(rect))
                    {

                        // Only a tap on the cell that is already active sets isDotAnim; touchUp
                        // clears it again.
                        if(activeCell==cell) {
                            isDotAnim=true;

                        }
                    }
                }
            }
        }
    }

    private void toLevelScreen(String gridSizeName) {

        // Switches only when the argument equals this stage's own grid name; both callers in this
        // class pass that field.
        if(this.gridSizeName.equals(gridSizeName)) {
            ((MainGame) Gdx.app.getApplicationListener()).setScreen(new LevelScreen(context, gridSizeName));
        }
    }


    private void drawButtons() {
        batch.begin();
        // Next and previous are drawn only where a neighbouring level exists within 1 to 30, and
        // the tap tests below use the same bounds, so a hidden button cannot fire.
        if(level<30)
           nextButtonSprite.draw(batch);
        if(level>1)
        prevButtonSprite.draw(batch);
        backButtonSprite.draw(batch);
        // Resets the refresh icon on every frame, so the touched texture set below shows only on
        // the frame of the tap.
        refreshSprite.setTexture(refreshTexture);
        refreshSprite.draw(batch);
        settingsSprite.draw(batch);
        // Hit tests below compare world coordinates against sprite bounds, which are also in world
        // units.
        camera.unproject(touchPoint.set(Gdx.input.getX(),Gdx.input.getY(),0));
        // Taps are handled only on the frame a touch begins, so holding a finger on a button fires
        // it once.
        if(Gdx.input.justTouched()) {
            if(isGameCompleted) {
                if (nextLevel.contains(new Rectangle(touchPoint.x, touchPoint.y, 1, 1))) {
                    isNext=true;
                    buttonClickSound.play(context.soundVolume);
                }
            }
            if(backButtonSprite.getBoundingRectangle().contains(new Rectangle(touchPoint.x,touchPoint.y,1,1))) {
                // The context's click outlives this stage, whose own sound the switch frees.
                context.buttonClickSound.play(context.soundVolume);
                toLevelScreen(gridSizeName);
            }

            // Opens a new Game2Screen with the same grid name and level number, leaving this
            // stage's paths and moves behind.
            if(refreshSprite.getBoundingRectangle().contains(new Rectangle(touchPoint.x,touchPoint.y,1,1))) {
                refreshSprite.setTexture(refreshTouchedTexture);
                refreshSprite.draw(batch);
                context.buttonClickSound.play(context.soundVolume);
                ((MainGame) Gdx.app.getApplicationListener()).setScreen(new Game2Screen(context, gridSizeName, level));
            }
            if(level<30) {
            if (nextButtonSprite.getBoundingRectangle().contains(new Rectangle(touchPoint.x, touchPoint.y, 1, 1))) {
                context.buttonClickSound.play(context.soundVolume);
                ((MainGame) Gdx.app.getApplicationListener()).setScreen(new Game2Screen(context, gridSizeName, level +1));
            }
            }
            if(level>1){
            if(prevButtonSprite.getBoundingRectangle().contains(new Rectangle(touchPoint.x,touchPoint.y,1,1)))
            {
                context.buttonClickSound.play(context.soundVolume);
                ((MainGame)Gdx.app.getApplicationListener()).setScreen(new Game2Screen(context,gridSizeName,  level -1));
            }
            }
            if(settingsSprite.getBoundingRectangle().contains(new Rectangle(touchPoint.x,touchPoint.y,1,1))) {
                context.buttonClickSound.play(context.soundVolume);
                ((MainGame) Gdx.app.getApplicationListener()).setScreen(new SettingsScreen(context, gridSizeName, level,1, context.soundVolume,context.sound));
            }
            // Closing hides the panel and keeps it hidden: touchUp will not set isGameCompleted
            // again until a drag reaches a dot and clears isCloseClicked.
            if(closeButtonSprite.getBoundingRectangle().contains(new Rectangle(touchPoint.x,touchPoint.y,1,1))) {
            isGameCompleted=false;
            isCloseClicked=true;
            // Puts the panel back above the top edge, where resize first places it, so the next
            // finish slides it in again.
            levelover.levelOverX =(width/2)-levelOverSprite.getTexture().getWidth()/2;
            levelover.levelOverY =height+levelOverSprite.getTexture().getHeight();
            // Lets levelComplete save again if the level is finished once more.
            isLevelSaved=false;

            }
            if(isGameCompleted) {
            if(nextLevelSprite.getBoundingRectangle().contains(new Rectangle(touchPoint.x, touchPoint.y,1,1))){
                // Levels below 30 open the next level; the ad choice then follows the level
                // number: 4 and 6 show an interstitial because even numbers are tested first, 9
                // shows a video, 5 shows neither.
                if(level<30) {
                    ((MainGame) Gdx.app.getApplicationListener()).setScreen(new Game2Screen(context, gridSizeName, level +1));
                    if(level %2==0)
                        showInterstitialAd();
                    else if(level %3==0)
                        showVideoAd();
                }
                else if(level ==30){
                    // After level 30, opens the level screen of the next grid size. "default5"
                    // has no branch.
                    if("default0".equals(gridSizeName))
                        ((MainGame) Gdx.app.getApplicationListener()).setScreen(new LevelScreen(context, "default1"));
                    else if("default1".equals(gridSizeName))
                        ((MainGame) Gdx.app.getApplicationListener()).setScreen(new LevelScreen(context, "default2"));
                    else if("default2".equals(gridSizeName))
                        ((MainGame) Gdx.app.getApplicationListener()).setScreen(new LevelScreen(context, "default3"));
                    else if("default3".equals(gridSizeName))
                        ((MainGame) Gdx.app.getApplicationListener()).setScreen(new LevelScreen(context, "default4"));
                    else if("default4".equals(gridSizeName))
                        ((MainGame) Gdx.app.getApplicationListener()).setScreen(new LevelScreen(context, "default5"));

                }
            }
        }
        }
        batch.end();
    }

    private void initCells() {
        Vector2 center = new Vector2(width/2, height/2);
        // The board is a square inset 20 on each side; for a 480 × 800 viewport the centre is
        // (240, 400), so the board starts at y 400 + 50 − 240 − 20 = 190 with side 440, and a 5
        // grid gives cells 88 wide.
        gameBoard = new Rectangle(20, center.y+50-width/2f-20, width-2*20, width-2*20);
        cellWidth = gameBoard.width/gridSize;
        // x is the outer loop, so cells are stored column by column and cell (x, y) sits x cells
        // right and y cells up from the board's lower-left corner.
        for(int x = 0; x<gridSize; x++){
            for(int y = 0; y<gridSize; y++){
                cells.add(new Cell(context, new Cell.CellIndex(x, y),
                        new Rectangle(gameBoard.x+x*cellWidth, gameBoard.y+y*cellWidth,cellWidth, cellWidth),gridSize));
            }
        }
    }

    private void initCellGroups() {
        CellCircle dotPos1, dotPos2;

        // Tests each neighbouring pair of entries, so a group forms only where two consecutive
        // entries share this level and a colour code; for example (0, 0, 1, 3) followed by (4, 4,
        // 1, 3) makes a red group on level 3 from cell (0, 0) to cell (4, 4).
        for(int i = 0; i<dotPosList.size()-1; i++){
            dotPos1=dotPosList.get(i);
            dotPos2=dotPosList.get(i+1);
            if(dotPos1.level ==level && dotPos2.level ==level) {
                // The three alternatives together reduce to the two entries sitting on different
                // cells; entries on the same cell make no group.
                if ((dotPos1.x == dotPos2.x && dotPos1.y != dotPos2.y) | (dotPos1.y == dotPos2.y && dotPos1.x != dotPos2.x)
                        | (!(dotPos1.y == dotPos2.y) && !(dotPos1.x == dotPos2.x))) {
                    // Colour codes 1 to 12 each map to a fixed RGBA colour; a code outside that
                    // range, or two different codes, makes no group.
                    if (dotPos1.color == 1 && dotPos2.color == 1) {
                        CellGroup group = new CellGroup(new Color(1, 0, 0, 1), cells.getCell(dotPos1.x, dotPos1.y), cells.getCell(dotPos2.x, dotPos2.y));
                        cellGroups.add(group);
                    } else if (dotPos1.color == 2 && dotPos2.color == 2) {
                        CellGroup group = new CellGroup(new Color(0, 0, 1, 1), cells.getCell(dotPos1.x, dotPos1.y), cells.getCell(dotPos2.x, dotPos2.y));
                        cellGroups.add(group);
                    } else if (dotPos1.color == 3 && dotPos2.color == 3) {
                        CellGroup group = new CellGroup(new Color(0, 1, 0, 1), cells.getCell(dotPos1.x, dotPos1.y), cells.getCell(dotPos2.x, dotPos2.y));
                        cellGroups.add(group);
                    } else if (dotPos1.color == 4 && dotPos2.color == 4) {
                        CellGroup group = new CellGroup(new Color(1, 1, 1, 1), cells.getCell(dotPos1.x, dotPos1.y), cells.getCell(dotPos2.x, dotPos2.y));
                        cellGroups.add(group);
                    } else if (dotPos1.color == 5 && dotPos2.color == 5) {
                        CellGroup group = new CellGroup(new Color(1, 0.5f, 0, 1), cells.getCell(dotPos1.x, dotPos1.y), cells.getCell(dotPos2.x, dotPos2.y));
                        cellGroups.add(group);
                    } else if (dotPos1.color == 6 && dotPos2.color == 6) {
                        CellGroup group = new CellGroup(new Color(0, 0.5f, 0, 1), cells.getCell(dotPos1.x, dotPos1.y), cells.getCell(dotPos2.x, dotPos2.y));
                        cellGroups.add(group);
                    } else if (dotPos1.color == 7 && dotPos2.color == 7) {
                        CellGroup group = new CellGroup(new Color(1, 1, 0, 1), cells.getCell(dotPos1.x, dotPos1.y), cells.getCell(dotPos2.x, dotPos2.y));
                        cellGroups.add(group);
                    } else if (dotPos1.color == 8 && dotPos2.color == 8) {
                        CellGroup group = new CellGroup(new Color(0, 1, 1, 1), cells.getCell(dotPos1.x, dotPos1.y), cells.getCell(dotPos2.x, dotPos2.y));
                        cellGroups.add(group);
                    } else if (dotPos1.color == 9 && dotPos2.color == 9) {
                        CellGroup group = new CellGroup(new Color(1, 0, 1, 1), cells.getCell(dotPos1.x, dotPos1.y), cells.getCell(dotPos2.x, dotPos2.y));
                        cellGroups.add(group);
                    } else if (dotPos1.color == 10 && dotPos2.color == 10) {
                        CellGroup group = new CellGroup(new Color(0.5f, 0, 0, 1), cells.getCell(dotPos1.x, dotPos1.y), cells.getCell(dotPos2.x, dotPos2.y));
                        cellGroups.add(group);
                    } else if (dotPos1.color == 11 && dotPos2.color == 11) {
                        CellGroup group = new CellGroup(new Color(0.5f, 0, 0.25f, 1), cells.getCell(dotPos1.x, dotPos1.y), cells.getCell(dotPos2.x, dotPos2.y));
                        cellGroups.add(group);
                    } else if (dotPos1.color == 12 && dotPos2.color == 12) {
                        CellGroup group = new CellGroup(new Color(0.5f, 0.5f, 0.5f, 1), cells.getCell(dotPos1.x, dotPos1.y), cells.getCell(dotPos2.x, dotPos2.y));
                        cellGroups.add(group);
                    }
                }
            }
        }

    }

    /**
     * Draws in layers: the drag dot, grid lines, cells and dots, path strokes, then the header
     * text, and on top the finish panel and buttons. The first call also sets isBegin, which stops
     * later resizes from rebuilding the board.
     */
    public void render(float delta) {
        isBegin=true;
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        shapeRenderer.setProjectionMatrix(camera.combined);
        batch.begin();
        camera.unproject(touchPoint.set(Gdx.input.getX(),Gdx.input.getY(),0));
        // Centres the translucent drag dot on the pointer; it is drawn only while touchDown has
        // picked a dot.
        dotSprite.setPosition(touchPoint.x-dotSprite.getWidth()/2,touchPoint.y-dotSprite.getHeight()/2);
        if(isDotClicked)
            dotSprite.draw(batch);
        batch.end();
        Gdx.gl.glLineWidth(1);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        for (Cell cell : cells) {
            // Grid lines are white at half alpha, drawn one cell outline at a time.
            shapeRenderer.setColor(1,1,1,0.5f);
            shapeRenderer.rect(cell.rectangle.x,cell.rectangle.y,cell.rectangle.width,cell.rectangle.height);
        }
        shapeRenderer.end();

        for (Cell cell : cells) {
            cell.draw(delta);
            if(cell.cellPath!=null) {
                // Dots of the group being dragged are enlarged to 90% of the cell width: an 88
                // wide cell and a 64 wide dot give scale 79.2 / 64 = 1.2375.
                if (cell.cellPath.cellGroup.contains(activeCell)) {
                    if (cell.dotSprite != null){
                    cell.isScaled=true;
                    cell.dotSprite.setScale((cell.rectangle.width-cell.rectangle.width*0.1f)/cell.dotSprite.getWidth());
                 }
                }
              }
       }
        rect=new Rectangle(gameBoard.x+cellWidth, gameBoard.y+cellWidth, cellWidth, cellWidth);

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        for (CellGroup group : cellGroups) {
            // A path of a single cell has no segment to draw.
            if (group.cellPath.size() > 1 ){
                if(group.cellPath.isVisible())
                for (int i = 0; i < group.cellPath.size()-1; i++) {
                    shapeRenderer.setColor(group.color);
                    float wid=group.cellPath.get(i+1).centerSprite.getScaleX();
                    // Each segment joins two cell centres, with thickness taken from the later
                    // cell's centre sprite: its scale times its width, minus 2.
                    shapeRenderer.rectLine(group.cellPath.get(i).center, group.cellPath.get(i+1).center, wid* group.cellPath.get(i+1).centerSprite.getWidth()-2);
                    // Marks each cell reached by a drawn segment as part of a dot path; touchDown
                    // and touchDragged clear the mark again.
                    if (group.cellPath.get(i+1).cellPath!=null)
                        group.cellPath.get(i+1).cellPath.isDotPath=true;
                }
            }
        }

        shapeRenderer.end();

        batch.begin();
        // Header text sits 60 units above the board's top edge.
        scoreFont.draw(batch,"total flows : "+(cellGroupCount +1),20,gameBoard.height+gameBoard.y+60);
        scoreFont.draw(batch,"moves : "+movesCount,(width/2)-40,gameBoard.height+gameBoard.y+60);
        // A best of 0 or less means no stored best and shows a dash.
        if(bestCount<=0)
        scoreFont.draw(batch,"best : "+"-",width-180,gameBoard.height+gameBoard.y+60);
        if(bestCount>0){
            // Shadows the field with the stored value; after levelComplete has run both hold the
            // same number.
            int bestCount=prefs.getInteger("best count" +level+gridSizeName);
            scoreFont.draw(batch,"best : " + bestCount,width-170,gameBoard.height+gameBoard.y+60);
        }

        levelShowSprite.draw(batch);
        // Two-digit level numbers start 15 units further left to stay centred under the label.
        if(level <10)
            levelFont.draw(batch,"Level "+level +" ",(width/2)-65,height-45);
        else if(level >=10)
            levelFont.draw(batch,"Level "+level +" ",(width/2)-80,height-45);
        batch.end();
        if(isGameCompleted) {
            // Saves and opens the next level once per finish, not on every frame of the panel.
            if(!isLevelSaved)
                levelComplete();
            isLevelSaved=true;
            batch.begin();
            // The panel drops 50 units per frame until its y no longer exceeds the centred
            // position; with an 800 high viewport and a 300 high panel it starts at 1100 and stops
            // after 17 frames at 250, though other sizes can overshoot by up to 49.
            if(levelover.levelOverY >(height/2)-levelOverSprite.getTexture().getHeight()/2)
            {
                levelover.setSpeedY(50);
                levelover.update();
            }
            levelOverSprite.setPosition(levelover.levelOverX, levelover.levelOverY);
            // The close button sits at the panel's top-right corner, inset 35; the next-level
            // button is centred across the panel and placed 30 below its middle.
            closeButtonSprite.setPosition(levelOverSprite.getX()+levelOverSprite.getTexture().getWidth()-35,levelOverSprite.getY()+levelOverSprite.getTexture().getHeight()-35);
            nextLevelSprite.setPosition(levelOverSprite.getX()+levelOverSprite.getTexture().getWidth()/2-nextLevelSprite.getTexture().getWidth()/2,levelOverSprite.getY()+levelOverSprite.getTexture().getHeight()/2-nextLevelSprite.getTexture().getHeight()-30);
            backgroundSprite.draw(batch);
            backgroundTween.update(delta);

            levelOverSprite.draw(batch);
            nextLevelSprite.draw(batch);
            closeButtonSprite.draw(batch);
            batch.end();
        }
        // Buttons and their taps are handled after the panel, so they draw above it and see the
        // panel's current positions.
        drawButtons();
        dotJustTouched();
    }

    public void resize(int screenWidth, int screenHeight) {
        // The viewport is updated without centring, so the camera is centred here by hand before
        // the new size is read back.
        viewport.update(screenWidth,screenHeight);
        camera.position.set(camera.viewportWidth/2,camera.viewportHeight/2,0);
        camera.update();
        this.width=(int)camera.viewportWidth;
        this.height=(int)camera.viewportHeight;
        // A later resize replaces the sprites below, so it first frees the textures only they hold.
        if(backButtonSprite!=null)
            for(Sprite sprite:new Sprite[]{backButtonSprite,nextButtonSprite,prevButtonSprite,settingsSprite,closeButtonSprite,levelShowSprite,levelOverSprite,nextLevelSprite,backgroundSprite})
                sprite.getTexture().dispose();

        // Buttons are placed from the viewport edges with 16 units of margin; next, refresh and
        // previous share a row at y 120.
        backButtonSprite =new Sprite(new Texture("flowfreeprime/button/backbutton_untouched.png"));
        backButtonSprite.setPosition(16,height-backButtonSprite.getTexture().getHeight()-16);
        nextButtonSprite=new Sprite(new Texture("flowfreeprime/button/nextbutton_untouched.png"));
        nextButtonSprite.setPosition(width-nextButtonSprite.getTexture().getWidth()-16,120);
        prevButtonSprite=new Sprite(new Texture("flowfreeprime/button/prevbutton_untouched.png"));
        prevButtonSprite.setPosition(16,120);
        refreshSprite=new Sprite(refreshTexture);
        refreshSprite.setPosition(width/2-refreshSprite.getTexture().getWidth()/2,120);
        settingsSprite=new Sprite(new Texture("flowfreeprime/settings/settings.png"));
        settingsSprite.setPosition(width-settingsSprite.getTexture().getWidth()-16,height-settingsSprite.getTexture().getHeight()-16);
        closeButtonSprite=new Sprite(new Texture("flowfreeprime/button/close.png"));
        levelShowSprite=new Sprite(new Texture("flowfreeprime/levels/levelshow.png"));
        levelShowSprite.setPosition(width/2-levelShowSprite.getTexture().getWidth()/2,height-levelShowSprite.getTexture().getHeight()-16);
        levelOverSprite =new Sprite(new Texture("flowfreeprime/levels/levelover.png"));
        nextLevelSprite=new Sprite(new Texture("flowfreeprime/levels/nextlevel.png"));
        backgroundSprite=new Sprite(new Texture("flowfreeprime/background/gameoverbackground.png"));
        // The dimmed background stretches to the whole viewport and is tinted black at 75% alpha
        // behind the finish panel.
        setScaledSprite(backgroundSprite);
        backgroundSprite.setColor(0,0,0,0.75f);
        // The panel starts one texture height above the top edge, from where render slides it
        // down.
        levelover =new LevelOver((width/2)-levelOverSprite.getTexture().getWidth()/2,height+levelOverSprite.getTexture().getHeight());
        // Builds the board only before the first render; initCellGroups needs the cells from
        // initCells, and initCellGroupCount needs the groups.
        if(!isBegin) {
            initCells();
            initCellGroups();
            initCellGroupCount();
        }
    }

    public void hide() {
        // Disposing on hide means this stage must not be rendered again after it is hidden.
        dispose();

    }

    public void dispose() {
        // Releases cells and groups first, then every texture, sound, font and the shape renderer
        // that this stage created.
        for (Cell cell : cells) {
            cell.dispose();
        }
        for(CellGroup group:cellGroups)
            group.dispose();
        dotSprite.getTexture().dispose();
        backButtonSprite.getTexture().dispose();
        nextButtonSprite.getTexture().dispose();
        prevButtonSprite.getTexture().dispose();
        settingsSprite.getTexture().dispose();
        refreshSprite.getTexture().dispose();
        closeButtonSprite.getTexture().dispose();
        levelShowSprite.getTexture().dispose();
        levelOverSprite.getTexture().dispose();
        nextLevelSprite.getTexture().dispose();
        backgroundSprite.getTexture().dispose();
        buttonClickSound.dispose();
        dotConnectedSound.dispose();
        scoreFont.dispose();
        levelFont.dispose();
        refreshTouchedTexture.dispose();
        refreshTexture.dispose();
        resetTouchTexture.dispose();
        resetYesTexture.dispose();
        resetNoTexture.dispose();
        shapeRenderer.dispose();

    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Converts the touch to world coordinates so it can be compared with the board and cell
        // rectangles.
        camera.unproject(touchPoint.set(screenX,screenY,0));
        Rectangle rect=new Rectangle(touchPoint.x,touchPoint.y,1,1);
       if(gameBoard.overlaps(rect))
       {
            // Input on the board is ignored while the finish panel is up.
            if(!isGameCompleted) {
                for (Cell cell : cells) {
                if (cell.rectangle.overlaps(rect))
                {
                    // Only a cell other than the current active one starts a gesture; touching the
                    // same cell again falls through and returns false.
                    if (activeCell != cell)
                    {
                        activeCell = cell;
                        startCell=cell;
                        if (activeCell.cellPath != null)
                        {
                            // Starting on a dot of a group restarts that group's path: it is
                            // marked unconnected, cleared and seeded with just this cell, and the
                            // drag dot takes the cell's colour at half alpha.
                            if (activeCell.cellPath.cellGroup.contains(activeCell)) {
                                isDotClicked = true;
                                dotSprite.setColor(cell.color);
                                dotSprite.setAlpha(0.5f);
                               activeCellPath = activeCell.cellPath;
                                activeCell.cellPath.cellGroup.isAllConnected=false;
                                for (CellGroup group : cellGroups) {
                                if (group.contains(activeCell))
                                    group.isAllConnected=false;
                                }
                                cell.cellPath.isDotPath=false;
                                activeCellPath.clear();
                                activeCellPath.setVisibility(true);
                                activeCellPath.add(activeCell);
                            }
                        }
                        // The touch is consumed even when the cell holds no dot; then
                        // activeCellPath stays null and dragging draws nothing.
                        isTouchDown = true;
                        return true;
                    }
                }
                }
            }
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Each drag event acts on the first cell under the pointer that differs from the active
        // cell and passes isValidCellPath against it.
        camera.unproject(touchPoint.set(screenX,screenY,0));
        Rectangle rect=new Rectangle(touchPoint.x,touchPoint.y,1,1);
         if(gameBoard.overlaps(rect))
         {
            if(!isGameCompleted) {
                for (Cell cell : cells) {
                    if (cell.rectangle.overlaps(rect)) {

                        if (cell != activeCell) {

                            if (cell.isValidCellPath(activeCell)) {
                                if (activeCellPath != null) {
                                    // Dragging back onto the path's second-to-last cell undoes one
                                    // step: the last cell is removed and the active cell moves
                                    // back, so a path of A, B, C dragged onto B becomes A, B.
                                    if (activeCellPath.size() > 1 && activeCellPath.get(activeCellPath.size()-2) == cell) {
                                        if(cell.cellPath!=null)
                                            cell.cellPath.isDotPath=false;
                                        activeCellPath.remove(activeCellPath.size() - 1);
                                        activeCell=cell;
                                        }
                                    else {
                                        // A cell is added only if it holds no dot or belongs to
                                        // the path being drawn, and only until the drag has
                                        // reached a cell that a group contains.
                                        if (cell.dotSprite == null || activeCellPath == cell.cellPath) {
                                           if(!isActiveCell){
                                            activeCellPath.add(cell);
                                            activeCell = cell;
                                        }
                                            if (startCell != null && startCell.cellPath!=null &&startCell.cellPath.cellGroup != null) {
                                                // Reaching another cell of the start cell's group
                                                // clears isCloseClicked, so completion can show
                                                // again, and plays the connect sound at most once
                                                // per drag.
                                                if (startCell.cellPath.cellGroup.contains(activeCell)) {
                                                        if(activeCell!=startCell) {
                                                            if (isCloseClicked)
                                                                isCloseClicked = false;
                                                            if (!isSound)
                                                                dotConnectedSound.setVolume(dotConnectedSound.play(), context.soundVolume);
                                                        }
                                                }
                                            }
                                        // Once the active cell belongs to any group, isActiveCell
                                        // stops further additions for the rest of the drag;
                                        // backing up still works.
                                        for (CellGroup group : cellGroups){
                                        if (group.contains(activeCell)){
                                            isActiveCell = true;
                                            isSound=true;
                                        }
                                        }
                                        }

                                    }
                                }
                            }
                        }
                        // The event is consumed whenever the pointer is over a board cell, even if
                        // the path did not change.
                        isTouchDragged = true;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        // Only a gesture that dragged can connect a group or count a move; a plain tap skips
        // straight to the completion check.
        if (isTouchDragged) {
            for (CellGroup group : cellGroups) {
                for (Cell cell : cells) {
                    if(cell!=null) {
                        if (cell.cellPath != null) {
                            if (cell.cellPath.cellGroup != null && group.contains(activeCell)) {
                                if (cell.cellPath.list != null) {
                                    // A drag that ended on a cell other than its start, inside the
                                    // start cell's group, marks that group connected.
                                    if (startCell != activeCell) {
                                        if (activeCell.cellPath != null) {
                                            if (activeCell.cellPath.cellGroup.contains(startCell))
                                                activeCell.cellPath.cellGroup.isAllConnected = true;
                                        }
                                    }
                                    // Counts one move per gesture, however many times the nested
                                    // loops pass the start cell, and setting endCell to the start
                                    // cell means a new gesture from the same dot adds no move:
                                    // dragging from dot A counts 1, dragging from A again stays at
                                    // 1, dragging from B counts 2.
                                    if (cell == startCell && endCell != startCell) {
                                        if(cell.cellPath.list.size()>0) {
                                            endCell = startCell;
                                            movesCount++;
                                        }
                                    } }
                            } }
                    }
                }
            }
        }
            // The level is complete only when every group is connected and the panel was not just
            // closed; the first group that fails sets false and stops the scan, and with no groups
            // the flag keeps its old value.
            for(int i=0;i<cellGroups.size();i++)
            {
            CellGroup group=cellGroups.get(i);
            if(group.isAllConnected&&!isCloseClicked)
            {
                if(group==cellGroups.get(cellGroups.size()-1))
                    isGameCompleted=true;
            }
            else
                {
                isGameCompleted = false;
                break;
            }
            }

             for(Cell cell:cells) {
                if(cell.cellPath!=null) {
                    if (cell.cellPath.cellGroup.contains(activeCell)) {
                        if (cell.dotSprite!=null) {
                            // Clears the enlarged flag only when both scale factors equal 90% of
                            // the cell width divided by the width of this stage's drag dot.
                            if(cell.dotSprite.getScaleX()==(cell.rectangle.width-cell.rectangle.width*0.1f)/dotSprite.getWidth()&&cell.dotSprite.getScaleY()==(cell.rectangle.width-cell.rectangle.width*0.1f)/dotSprite.getWidth())
                         cell.isScaled=false;
                    }
                   }
                }
        }
        // Every per-gesture field is reset, so the next touchDown starts from a null active cell
        // and path.
        isDotAnim=false;
        isTouchDragged = false;
        isTouchDown = false;
        isDotClicked=false;
        activeCellPath = null;
        activeCell = null;
        isActiveCell=false;
        isSound=false;
        // Returns false so the release is not marked handled.
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        // The device back key returns to this grid's level list and is consumed; any other key is
        // passed on.
        if(keycode== Input.Keys.BACK) {
            toLevelScreen(gridSizeName);
            return true;
        }
        return false;
    }

    /**
     * Holds the finish panel's position in whole units; render sets the speed and calls update
     * once per frame while the panel is still above its resting place.
     */
    private static class LevelOver {
        public int speedY;
        public int levelOverX;
        public int levelOverY;

        public void setSpeedY(int speedY) {
            this.speedY=speedY;
        }

        public LevelOver(int levelOverX, int levelOverY) {
            this.levelOverX =levelOverX;
            this.levelOverY =levelOverY;
        }

        public void update() {
            // Moves the panel down, because y grows upward in world coordinates.
            levelOverY =levelOverY-speedY;
        }
    }

    private void showVideoAd() {
        // Asks the platform listener to show a video ad; with no listener attached nothing
        // happens.
        if(this.context.actionListener != null) {
            this.context.actionListener.onAction(ActionListener.ACTION_SHOW_VIDEO_ADS,null);
        }
    }
    private void showInterstitialAd() {
        // Asks the platform listener to show an interstitial ad; with no listener attached nothing
        // happens.
        if(this.context.actionListener != null) {
            this.context.actionListener.onAction(ActionListener.ACTION_SHOW_INTERSTITIAL_ADS,null);
        }
    }
}
