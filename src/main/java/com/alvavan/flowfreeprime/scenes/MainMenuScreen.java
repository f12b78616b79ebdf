/*
 * Runs the main menu: a white backdrop, the app icon and play, settings and exit buttons, with
 * moving Box2D lights over them and an exit confirmation dialog. show() creates the camera,
 * viewport, batch, physics world, lights and sprites and registers the screen for input, so
 * resize() and render() depend on it having run first. resize() lays the sprites out around the
 * settings button and rebuilds the icon's static body, while render() steps the world, draws,
 * moves the lights and polls for taps. The isExit flag decides whether taps go to the menu buttons
 * or to the dialog, and hide() disposes everything.
 */
package com.alvavan.flowfreeprime.scenes;

import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.alvavan.flowfreeprime.game.GameContext;
import com.alvavan.flowfreeprime.game.MainGame;

import java.util.Random;

public class MainMenuScreen extends InputAdapter implements Screen {

    @SuppressWarnings("FieldCanBeLocal")
    private ExtendViewport viewport;
    private Vector3 touchPoint = new Vector3();
    private Rectangle rectangleTouchPoint;
    private OrthographicCamera camera;
    private Sprite spriteAppIcon;
    private Sprite spriteExit, spriteSettings, spritePlay;
    private Sprite exitDialogSprite, exitDialogYesSprite, exitDialogNoSprite;
    private PointLight pointLight1, pointLight2, pointLight3;
    private Random random = new Random();
    /**
     * nextInt(4) returns 0 to 3, so dy1 is between -2 and 1 and can be zero, leaving the first
     * light still, while dy2 is between 1 and 4.
     */
    private int dy1 = -random.nextInt(4) + 1, dy2 = random.nextInt(4) + 1;
    /**
     * Used in show() to tint all three menu buttons.
     */
    private Color colorButton = Color.RED;
    private Texture whiteTexture;
    private World world;
    private Body appIconBody;
    private boolean isExit;
    private RayHandler rayHandler;
    public float soundVolume;
    public int sound;
    GameContext context;
    MainGame game;
    SpriteBatch batch;
    private Sound buttonClickSound;

    public MainMenuScreen(GameContext context) {
        this.context = context;
        this.game = context.game;
        this.batch = context.batch;
        // The float is copied once, so a later change to the context's volume does not reach this
        // screen.
        this.soundVolume = context.soundVolume;
        // Owned by this screen and freed in dispose(), unlike the context's click sound.
        buttonClickSound = Gdx.audio.newSound(Gdx.files.internal("flowfreeprime/sounds/button-click.mp3"));
    }

    @Override
    public void show() {
        camera = new OrthographicCamera();
        viewport = new ExtendViewport(GameContext.WORLD_WIDTH, GameContext.WORLD_HEIGHT, camera);
        // Replaces the batch taken from the context, so dispose() frees only this screen's own
        // batch.
        batch = new SpriteBatch();
        // Zero gravity, with bodies not allowed to sleep.
        world = new World(new Vector2(0, 0), false);
        whiteTexture = new Texture("flowfreeprime/white.png");
        rayHandler = new RayHandler(world);
        rayHandler.setCulling(true);
        RayHandler.useDiffuseLight(true);
        rayHandler.setAmbientLight(1f);
        // Arguments are ray count, colour, distance, x and y; the third light is moved onto the
        // settings button in resize().
        pointLight1 = new PointLight(rayHandler, 1000, Color.CYAN, 1000, 600, 1000);
        pointLight2 = new PointLight(rayHandler, 1000, Color.BLUE, 1000, 100, 100);
        pointLight3 = new PointLight(rayHandler, 1000, Color.WHITE, 1000, 100, 100);
        spritePlay = new Sprite(new Texture("flowfreeprime/button_play.png"));
        spriteSettings = new Sprite(new Texture("flowfreeprime/button_settings.png"));
        spriteExit = new Sprite(new Texture("flowfreeprime/button_exit.png"));
        spriteAppIcon = new Sprite(new Texture("flowfreeprime/ic_launcher.png"));
        exitDialogSprite = new Sprite(new Texture("flowfreeprime/exitgame/exitgame.png"));
        exitDialogYesSprite = new Sprite(new Texture("flowfreeprime/exitgame/yes_untouched.png"));
        exitDialogNoSprite = new Sprite(new Texture("flowfreeprime/exitgame/no_untouched.png"));
        spritePlay.setColor(colorButton);
        spriteSettings.setColor(colorButton);
        spriteExit.setColor(colorButton);
        Gdx.input.setInputProcessor(this);
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void render(float delta) {
        camera.update();
        // Steps with the raw frame time rather than the delta parameter, using 6 velocity and 2
        // position iterations.
        world.step(Gdx.graphics.getDeltaTime(), 6, 2);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // The coverage bit is added only when the buffer format uses coverage sampling.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0));
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        // Fills the whole view from the origin, which matches the centred camera set up in
        // resize().
        batch.draw(whiteTexture, 0, 0, camera.viewportWidth, camera.viewportHeight);
        spriteAppIcon.draw(batch);
        spriteSettings.draw(batch);
        spritePlay.draw(batch);
        spriteExit.draw(batch);

        // Drawn after the buttons so the dialog covers them.
        if (isExit) {
            exitDialogSprite.draw(batch);
            exitDialogYesSprite.draw(batch);
            exitDialogNoSprite.draw(batch);
        }
        batch.end();

        // Lights move a fixed amount per frame, not scaled by time.
        pointLight1.setPosition(pointLight1.getX(), pointLight1.getY() + dy1);
        pointLight2.setPosition(pointLight2.getX(), pointLight2.getY() + dy2);
        rayHandler.setCombinedMatrix(camera);
        rayHandler.updateAndRender();

        // Draw the app icon again so it stays on top of the lights
        batch.begin();
        spriteAppIcon.draw(batch);
        batch.end();

        // The check runs after moving, so a light can pass the edge by up to one step before it
        // turns. For example, with dy2 = 3 and y = 100, the second light climbs 3 per frame until
        // it passes viewportHeight, then falls.
        if (pointLight1.getY() < 0 || pointLight1.getY() > camera.viewportHeight) dy1 *= -1;
        if (pointLight2.getY() < 0 || pointLight2.getY() > camera.viewportHeight) dy2 *= -1;

        if (Gdx.input.justTouched()) {
            // Converts screen pixels, with y pointing down, into world coordinates.
            camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            if (!isExit) {
                // A 1 by 1 rectangle at the touch point works as a point-in-sprite test.
                if (spritePlay.getBoundingRectangle().overlaps(
                        new Rectangle(touchPoint.x, touchPoint.y, 1, 1)
                )) {
                    // The context's click outlives this screen, whose own sound the switch frees.
                    context.buttonClickSound.play(soundVolume);
                    game.setScreen(new LevelScreen(context, "default0"));
                }
                if (spriteSettings.getBoundingRectangle().overlaps(new Rectangle(touchPoint.x, touchPoint.y, 1, 1))) {
                    context.buttonClickSound.play(soundVolume);
                    game.setScreen(new SettingsScreen(context, "default0", 0, 0, context.soundVolume, context.sound));
                }
                if (spriteExit.getBoundingRectangle().overlaps(
                        new Rectangle(touchPoint.x, touchPoint.y, 1, 1)
                )) {
                    // The screen stays active after this tap, so its own click sound is still
                    // live.
                    buttonClickSound.play(soundVolume);
                    isExit = true;
                }
            }
            // This is checked after the menu block, so the same tap that opens the dialog is also
            // tested against Yes and No.
            if (isExit) {
                if (exitDialogYesSprite.getBoundingRectangle().overlaps(
                        new Rectangle(touchPoint.x, touchPoint.y, 1, 1)
                )) {
                    buttonClickSound.play(soundVolume);
                    Gdx.app.exit();
                }
                if (exitDialogNoSprite.getBoundingRectangle().overlaps(
                        new Rectangle(touchPoint.x, touchPoint.y, 1, 1)
                )) {
                    buttonClickSound.play(soundVolume);
                    isExit = false;
                }
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
        // Centring the camera puts the world origin at the bottom-left corner of the view.
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
        camera.update();
        // Settings is placed first because the other sprites read its bottom edge. For example,
        // with viewportHeight 800 and a button height of 80, settings is centred at y 300 with
        // getY 260, so play lands at 490, exit at 160 and the icon at 760.
        spriteSettings.setCenter(camera.viewportWidth / 2, camera.viewportHeight / 2 - 100);
        spritePlay.setCenter(camera.viewportWidth / 2, spriteSettings.getY() +  230);
        spriteExit.setCenter(camera.viewportWidth / 2, spriteSettings.getY() -  100);
        spriteAppIcon.setCenter(camera.viewportWidth / 2, spriteSettings.getY() + 500);
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // Matches the icon's centre.
        bodyDef.position.set(camera.viewportWidth / 2, spriteSettings.getY() + 500);
        // A later resize replaces the body made by the one before.
        if (appIconBody != null) world.destroyBody(appIconBody);
        appIconBody = world.createBody(bodyDef);
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents, so the box is exactly the icon's size.
        shape.setAsBox(spriteAppIcon.getWidth() / 2, spriteAppIcon.getHeight() / 2);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 0.1f;
        fixtureDef.friction = 0.0f;
        fixtureDef.restitution = 0.0f;
        appIconBody.createFixture(fixtureDef);
        // The fixture keeps its own copy of the shape, so the shape can be freed here.
        shape.dispose();
        exitDialogSprite.setCenter(camera.viewportWidth / 2, camera.viewportHeight / 2);
        exitDialogYesSprite.setCenter(camera.viewportWidth / 2 - 100, camera.viewportHeight / 2 - 40);
        exitDialogNoSprite.setCenter(camera.viewportWidth / 2 + 100, camera.viewportHeight / 2 - 40);
        // A Sprite made from a texture has its origin at its centre, so this puts the light on the
        // settings button's centre.
        pointLight3.setPosition(spriteSettings.getX() + spriteSettings.getOriginX(), spriteSettings.getY() + spriteSettings.getOriginY());
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        // Screen switches call hide(), so leaving the menu frees its resources and a new instance
        // is needed to show it again.
        dispose();
    }

    @Override
    public void dispose() {
        batch.dispose();
        whiteTexture.dispose();
        // remove() disposes a light and takes it off the handler, so the handler frees it once.
        pointLight1.remove();
        pointLight2.remove();
        rayHandler.dispose();
        world.dispose();
        // Every sprite texture was created in show() solely for this screen, so it is freed here.
        exitDialogSprite.getTexture().dispose();
        exitDialogYesSprite.getTexture().dispose();
        exitDialogNoSprite.getTexture().dispose();
        spriteExit.getTexture().dispose();
        spritePlay.getTexture().dispose();
        spriteSettings.getTexture().dispose();
        spriteAppIcon.getTexture().dispose();
        buttonClickSound.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Because show() catches the back key, Back exits at once without showing the dialog.
        if (keycode == Input.Keys.BACK) {
            Gdx.app.exit();
            return true;
        }
        return false;
    }
}
