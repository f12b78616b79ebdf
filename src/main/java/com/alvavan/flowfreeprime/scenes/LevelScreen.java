/*
 * Shows the level-selection menu: six swipeable pages, one per board size from 5x5 to 10x10, each
 * with a size label and a 6-by-5 grid of buttons numbered 1 to 30, set over drifting, spinning
 * background particles. The constructor loads skins and textures. show() builds the particles,
 * tweens, input routing and pages. resize() places the title and page-indicator sprites, and
 * render() draws everything, so render needs both show() and resize() to have run. Finished levels
 * come from the "Level Completed" preferences and get a different button style; a button opens
 * Game2Screen, and the back image or back key returns to MainMenuScreen.
 */
package com.alvavan.flowfreeprime.scenes;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.alvavan.flowfreeprime.game.GameContext;
import com.alvavan.flowfreeprime.game.MainGame;
import com.alvavan.flowfreeprime.helper.Holder;
import com.alvavan.flowfreeprime.models.BgAnimSprite;

import java.util.ArrayList;
import java.util.Random;

/**
 * As an InputAdapter the screen overrides only keyDown, which it uses to catch the back key; the
 * stage handles all other input.
 */
public class LevelScreen extends InputAdapter implements Screen {

    private final GameContext context;
    private SpriteBatch batch;
    private MainGame game;
    /**
     * Copied once from the context, so click handlers play at the volume set when this screen was
     * built.
     */
    private float soundVolume;
    private Holder holder;
    private OrthographicCamera camera;
    private Viewport viewport;
    /**
     * Picks the starting page, "default0" to "default5"; any other value leaves the scroll pane's
     * initial position as show() finds it.
     */
    private String textButtonName;
    private TextureAtlas sliderAtlas;
    private Skin sliderSkin;
    private Holder.PagedScrollPane scroll;
    private Table container;
    private TextureAtlas levelButtonAtlas;
    private Skin levelButtonSkin;
    private Button backButton;
    private TextureAtlas backButtonAtlas;
    private Skin backButtonSkin;
    private Image backButtonImage;
    private Sound buttonClickSound;

    private Table levels, scrollTable;
    private Image fivexfiveImage;
    private Image sixxsixImage;
    private Image sevenxsevenImage;
    private Image eightxeightImage;
    private Image ninexnineImage;
    private Image tenxtenImage;
    private Stage stage;

    /**
     * Only read here: show() checks a "grid" key and a "level over" key for each button.
     */
    private Preferences prefs;
    /**
     * count is the page being built during show(), briefly swapped for a completed-style index
     * inside the button loop; index is handed to scrollToPage.
     */
    private int count, index;

    /**
     * Thirty background sprites filled by show(), each with its own texture that dispose() frees.
     */
    private ArrayList<BgAnimSprite> particleList = new ArrayList<BgAnimSprite>();
    private TweenManager bgTween;
    /**
     * Entry i is the indicator for page i+1, matching the page order built in show() and the
     * mapping in render().
     */
    private ArrayList<Texture> scrollpanes = new ArrayList<Texture>();
    private Sprite selectLevelSprite;
    private Sprite scrollSprite;
    private float width, height, pageWidth, pageHeight;
    /**
     * Input goes to the stage first and to this screen second, so keyDown only sees keys that no
     * stage actor consumed.
     */
    InputMultiplexer multiplexer = new InputMultiplexer();

    public LevelScreen(GameContext context, String textButtonName) {
        this.context = context;
        this.batch = this.context.batch;
        this.game = this.context.game;
        this.soundVolume = this.context.soundVolume;

        this.holder = new Holder();
        this.camera = new OrthographicCamera();
        // The camera always shows at least WORLD_WIDTH by WORLD_HEIGHT world units and widens one
        // axis to fit the window's aspect ratio, so after resize its viewport can be larger than
        // these constants.
        this.viewport = new ExtendViewport(GameContext.WORLD_WIDTH, GameContext.WORLD_HEIGHT, camera);

        this.textButtonName = textButtonName;
        this.sliderAtlas = new TextureAtlas("flowfreeprime/slider/slider.atlas");
        this.sliderSkin = new Skin(Gdx.files.internal("flowfreeprime/slider/slider.json"), sliderAtlas);
        this.scroll = new Holder.PagedScrollPane(sliderSkin);
        this.levelButtonAtlas = new TextureAtlas("flowfreeprime/lvlbutton/rect.atlas");
        this.levelButtonSkin = new Skin(Gdx.files.internal("flowfreeprime/lvlbutton/rect.json"), levelButtonAtlas);
        this.backButtonAtlas = new TextureAtlas("flowfreeprime/button/backbutton.atlas");
        this.backButtonSkin = new Skin(Gdx.files.internal("flowfreeprime/button/backbutton.json"), backButtonAtlas);

        this.fivexfiveImage = new Image(new Texture("flowfreeprime/levellabel/5x5.png"));
        this.sixxsixImage = new Image(new Texture("flowfreeprime/levellabel/6x6.png"));
        this.sevenxsevenImage = new Image(new Texture("flowfreeprime/levellabel/7x7.png"));
        this.eightxeightImage = new Image(new Texture("flowfreeprime/levellabel/8x8.png"));
        this.ninexnineImage = new Image(new Texture("flowfreeprime/levellabel/9x9.png"));
        this.tenxtenImage = new Image(new Texture("flowfreeprime/levellabel/10x10.png"));

        this.stage = new Stage(viewport);
        this.prefs = Gdx.app.getPreferences("Level Completed");

        setTexture();
    }

    private void setTexture() {
        this.scrollpanes.add(new Texture("flowfreeprime/scrollpane/level5x5.png"));
        this.scrollpanes.add(new Texture("flowfreeprime/scrollpane/level6x6.png"));
        this.scrollpanes.add(new Texture("flowfreeprime/scrollpane/level7x7.png"));
        this.scrollpanes.add(new Texture("flowfreeprime/scrollpane/level8x8.png"));
        this.scrollpanes.add(new Texture("flowfreeprime/scrollpane/level9x9.png"));
        this.scrollpanes.add(new Texture("flowfreeprime/scrollpane/level10x10.png"));
    }

    @Override
    public void show() {

        // Every particle loads its own copy of the image, so 30 textures are created here and 30
        // are freed in dispose().
        for(int i=0;i<30;i++){
            particleList.add(new BgAnimSprite(new Texture("flowfreeprime/bganim/bganim.png")));
        }

        for(int i=0;i<particleList.size();i++){
            Random random = new Random();
            // Sizes run from 10 to 49 units, so nextInt returning 0 gives 10. Start points fall
            // within 0..799 by 0..1299, and a second random point becomes the drift target.
            int size = random.nextInt(40)+10;
            int x = random.nextInt(800);
            int y = random.nextInt(1300);

            particleList.get(i).bgAnimSprite.setPosition(x, y);
            particleList.get(i).bgAnimSprite.setSize(size, size);
            particleList.get(i).dx = random.nextInt(800);
            particleList.get(i).dy = random.nextInt(1300);
        }

        // The tween types XY and ROTATION are interpreted by Holder.SpriteTween; XY takes an x and a
        // y target.
        Tween.registerAccessor(Sprite.class, new Holder.SpriteTween());
        bgTween = new TweenManager();
        for(int i=0;i<particleList.size();i++){
            // The set tween pins each sprite's start at its current position. The two to tweens
            // then move it to (dx, dy) and turn it to 720 over 12 seconds, each reversing forever
            // (-1) with a 0.2-second pause, and they advance only when render() updates bgTween.
            Tween.set(particleList.get(i).bgAnimSprite, Holder.SpriteTween.XY).target(particleList.get(i).bgAnimSprite.getX(), particleList.get(i).bgAnimSprite.getY()).start(bgTween);
            Tween.to(particleList.get(i).bgAnimSprite, Holder.SpriteTween.XY, 12.0f).target(particleList.get(i).dx, particleList.get(i).dy).repeatYoyo(-1, 0.20f).start(bgTween);
            Tween.to(particleList.get(i).bgAnimSprite, Holder.SpriteTween.ROTATION, 12.0f).target(720).repeatYoyo(-1, 0.20f).start(bgTween);
        }

        buttonClickSound = Gdx.audio.newSound(Gdx.files.internal("flowfreeprime/sounds/button-click.mp3"));

        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(this);

        Gdx.input.setInputProcessor(multiplexer);
        // Stops the Android back key from closing the app, so the key reaches keyDown.
        Gdx.input.setCatchBackKey(true);

        container = new Table();
        container.setFillParent(true);


        backButtonImage = new Image(new Texture("flowfreeprime/button/backbutton_image.png"));


        // For pages 1 to 5, scroll.index is set to 655 times the page number (for example,
        // "default3" gives 1965) and setToPage(true) is then called. "default0" only resets the
        // index to 0 and does not make that call.
        if ("default0".equals(textButtonName)) {
            scroll.index = 0;
        }
        if ("default1".equals(textButtonName)) {
            scroll.index = 655;
            scroll.setToPage(true);
        }
        if ("default2".equals(textButtonName)) {
            scroll.index = 1310;
            scroll.setToPage(true);
        }
        if ("default3".equals(textButtonName)) {
            scroll.index = 1965;
            scroll.setToPage(true);
        }
        if ("default4".equals(textButtonName)) {
            scroll.index = 2620;
            scroll.setToPage(true);
        }
        if ("default5".equals(textButtonName)) {
            scroll.index = 3275;
            scroll.setToPage(true);
        }

        // The switch happens on touch-down, not on click. event.stop() keeps the event from
        // reaching parent actors, and returning false means this listener gets no further events
        // from that press.
        InputListener backListener = new InputListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                event.stop();
                ((MainGame) Gdx.app.getApplicationListener()).setScreen(new MainMenuScreen(context));
                return false;
            }
        };

        backButtonImage.addListener(backListener);

        // Padding is given as top, left, bottom, right; the 600-unit right pad pushes the back
        // image toward the left edge of its row.
        container.add(backButtonImage).pad(16, 16, 0, 600);
        container.row().padLeft(50).padRight(50);

        // The first six names are both page names and the normal button styles for those pages.
        // The name six places later is the completed style for the same page, so "default1" pairs
        // with "default7".
        final String[] levelNames = {"default0", "default1", "default2", "default3", "default4", "default5", "default6",
                                   "default7", "default8", "default9", "default10", "default11", "default12", "default13",
                                   "default14", "default15", "default16", "default17"};


        scroll.setFlingTime(0.05f);
        scroll.setPageSpacing(25);
        holder.getPage();
        count = 0;
        holder.getOpenLevel();

        // count goes up by one at the end of each pass, so during a pass it equals that page's
        // index, which picks both the label and the preference keys.
        for (int loop = 0; loop < 6; loop++) {
            scrollTable = new Table();
            scrollTable.center();

            //Label
            if (count == 0) {
                scrollTable.add(fivexfiveImage).pad(50);
            }
            if (count == 1) {
                scrollTable.add(sixxsixImage).pad(50);
            }
            if (count == 2) {
                scrollTable.add(sevenxsevenImage).pad(50);
            }
            if (count == 3) {
                scrollTable.add(eightxeightImage).pad(50);
            }
            if (count == 4) {
                scrollTable.add(ninexnineImage).pad(50);
            }
            if (count == 5) {
                scrollTable.add(tenxtenImage).pad(50);
            }

            //Table buttons
            scrollTable.row();
            levels = new Table().padLeft(40).padRight(40);
            scrollTable.add(levels);
            levels.center();
            // The scale is set on the skin's shared font, so it affects every button made from
            // levelButtonSkin; setting it again on each page changes nothing.
            levelButtonSkin.getFont("default-font").getData().setScale(.33f);

            // Numbering restarts at 1 on each page and runs row by row across 6 rows of 5, so the
            // third button of the second row is 8.
            int levelNumber = 1;
            levels.defaults().pad(5f, 5f, 5f, 5f);

            for (int j = 0; j < 6; j++) {
                levels.row();
                for (int i = 0; i < 5; i++) {

                    // Missing keys read back as 0 and the empty string, so a level with no saved
                    // data never counts as completed. For example, level 12 on the third page
                    // reads "level over 12default2" and "griddefault2".
                    int completedLevel = prefs.getInteger("level over " + levelNumber + levelNames[count]);
                    String completedGrid = prefs.getString("grid" + levelNames[count]);
                    // pageIndex keeps this page's index so count can be borrowed to pick the button
                    // style and then restored at the end of the inner loop; without the restore
                    // the later keys and the page label would use the wrong index.
                    int pageIndex = count;

                    // completed levels use the style six entries further on
                    if (completedGrid.equals(levelNames[count]) && completedLevel == levelNumber) {
                        // The checks run in order, but only one can match: once count becomes
                        // 6..11, none of the later tests for 1..5 is true, so page 1 goes from 1
                        // to 7 and stops.
                        if(count == 0)
                            count = 6;
                        if(count == 1)
                            count = 7;
                        if(count == 2)
                            count = 8;
                        if(count == 3)
                            count = 9;
                        if(count == 4)
                            count = 10;
                        if(count == 5)
                            count = 11;
                    }

                    // The style name decides only the look; the button's name is always the page
                    // name, so Game2Screen receives "default1" and never "default7".
                    final TextButton levelButton = new TextButton("" + levelNumber, levelButtonSkin, levelNames[count]);
                    final String pageName = levelNames[pageIndex];
                    levelButton.setName(pageName);
                    count = pageIndex;
                    levelNumber++;
                    levels.add(levelButton);

                    // The level number is read back by parsing the button text, which holds only
                    // the digits set when the button was made.
                    levelButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            ((MainGame) Gdx.app.getApplicationListener()).setScreen(new Game2Screen(context, levelButton.getName(), Integer.parseInt(levelButton.getText().toString())));
                            // setScreen has freed this screen's sound; the context's one lives on.
                            context.buttonClickSound.play(soundVolume);
                        }
                    });
                }
            }

            count++;
            // Pages are added in order, so page n of the scroll pane holds boards of size n+4.
            scroll.addPage(scrollTable);
        }

        scroll.scrollToPage(index);
        // The scroll pane takes the remaining space below the back image and keeps 200 units free
        // at the bottom.
        container.add(scroll).padBottom(200).expand().fill();
        stage.addActor(container);
    }

    @Override
    public void render(float delta) {

        camera.update();
        Gdx.gl.glClearColor(0, 0, 0.25f, 1);
        // The coverage bit is added only when the framebuffer uses coverage sampling.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling?GL20.GL_COVERAGE_BUFFER_BIT_NV:0));
        batch.setProjectionMatrix(camera.combined);

        // Tweens are advanced before drawing, so each frame draws the particles at their current
        // positions.
        bgTween.update(delta);
        batch.begin();
        for(int i=0;i<particleList.size();i++){
            particleList.get(i).bgAnimSprite.draw(batch);
        }

        // Both sprites are created in resize(), which libGDX's Game calls after show() and before
        // the first render.
        selectLevelSprite.draw(batch);
        scrollSprite.draw(batch);

        // The texture is swapped after the sprite is drawn, so a page change appears one frame
        // later; a page value outside 1..6 keeps the current texture.
        if(scroll.page == 1)
            scrollSprite.setTexture(scrollpanes.get(0));
        else if(scroll.page == 2)
            scrollSprite.setTexture(scrollpanes.get(1));
        else if(scroll.page == 3)
            scrollSprite.setTexture(scrollpanes.get(2));
        else if(scroll.page == 4)
            scrollSprite.setTexture(scrollpanes.get(3));
        else if(scroll.page == 5)
            scrollSprite.setTexture(scrollpanes.get(4));
        else if(scroll.page == 6)
            scrollSprite.setTexture(scrollpanes.get(5));

        batch.end();

        // The stage draws with its own batch after this one ends, so the UI sits on top of the
        // background.
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {

        // The viewport is updated without centering, so the next line places the camera so that
        // world (0,0) is the bottom-left corner.
        viewport.update(width, height);
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
        camera.update();

        pageWidth = camera.viewportWidth;
        pageHeight = camera.viewportHeight;

        // Each resize resets the indicator to the first page's texture; render() switches it back
        // to match scroll.page on the following frame.
        scrollSprite = new Sprite(scrollpanes.get(0));
        // Centering halves the texture width with integer division: a 500-pixel texture on an
        // 800-unit view gives x = 400 - 250 = 150.
        scrollSprite.setPosition(pageWidth/2 - scrollSprite.getTexture().getWidth()/2, 120);

        // A later resize replaces the title sprite, so the earlier one's texture is freed first.
        if (selectLevelSprite != null) selectLevelSprite.getTexture().dispose();
        selectLevelSprite = new Sprite(new Texture("flowfreeprime/select/selectlevels.png"));
        // The title's top edge sits 20 units below the top of the view: on a 1280-unit-high view
        // with a 100-pixel-high texture, y = 1160.
        selectLevelSprite.setPosition(pageWidth/2 - selectLevelSprite.getTexture().getWidth()/2,
                                     pageHeight - 20 - selectLevelSprite.getTexture().getHeight());

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Every resource is freed as soon as another screen replaces this one.
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
        sliderSkin.dispose();
        levelButtonSkin.dispose();
        backButtonSkin.dispose();
        // The page indicator always shows one of these textures.
        for(Texture scrollpane: scrollpanes) scrollpane.dispose();
        // An Image built from a Texture wraps it in a TextureRegionDrawable, so this cast reaches
        // the texture loaded in the constructor or in show().
        for(Image image: new Image[] {fivexfiveImage, sixxsixImage, sevenxsevenImage, eightxeightImage, ninexnineImage, tenxtenImage, backButtonImage})
            ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture().dispose();
        // This assumes resize() has run, because that is where the title sprite is created.
        selectLevelSprite.getTexture().dispose();
        buttonClickSound.dispose();

        for(BgAnimSprite particle: particleList){
           particle.bgAnimSprite.getTexture().dispose();
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // Returning true consumes the back key, so no later processor sees it.
        if(keycode == Input.Keys.BACK) {
            ((MainGame) Gdx.app.getApplicationListener()).setScreen(new MainMenuScreen(context));
            return true;
        }
        return false;
    }
}
