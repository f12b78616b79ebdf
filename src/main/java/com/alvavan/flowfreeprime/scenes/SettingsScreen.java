/*
 * Shows a settings screen with an eight-step volume control and a button that wipes all saved
 * level progress after a yes/no confirmation. The constructor loads textures and the preferences
 * store. resize creates and places every sprite for the current viewport size, and render relies
 * on those sprites. Each frame, render draws the screen and then polls touches. Volume is kept in
 * two forms: context.sound picks one of the eight bar sprites, while soundVolume is the playback
 * level, copied into the shared context at the end of every render. Leaving returns to the main
 * menu or the game screen, depending on index.
 */
package com.alvavan.flowfreeprime.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.alvavan.flowfreeprime.game.GameContext;
import com.alvavan.flowfreeprime.game.MainGame;

import java.util.ArrayList;

/**
 * Extends InputAdapter only to receive keyDown once show registers it; touches are polled inside
 * render rather than through touch callbacks.
 */
public class SettingsScreen extends InputAdapter implements Screen {

    private OrthographicCamera camera;
    /**
     * Reused by every unproject call, so after one it holds the latest touch in world units
     * instead of screen pixels.
     */
    private Vector3 touchPoint = new Vector3();
    /**
     * Controls whether the increase button plays its click; it is cleared when the increase step
     * clamps the volume and set again by any decrease that lowers it.
     */
    private boolean isButtonPlay = true;
    public int sound1;
    public int sound;
    /**
     * This screen's working volume, seeded from the constructor argument and written back to
     * context.soundVolume at the end of every render.
     */
    public float soundVolume;
    private float sound1Volume;
    private Viewport viewport;
    private Texture incVolumeTexture;
    private Texture incVolumeTappedTexture;

    private Sprite decVolumeSprite;
    private Sprite incVolumeSprite;
    private Sprite resetlevelSprite;
    private Sprite resetYesSprite;
    private Sprite resetProgressSprite;
    private Sprite resetNoSprite;
    private Sprite volumeSprite;
    private Sprite volume8Sprite;
    private Sprite soundBoardSprite;
    private Sprite speakerSprite;
    private Sprite backButtonSprite;
    private Sprite settingsSprite;
    private Sprite muteButtonSprite;
    /**
     * The eight volume bar images, where list index n-1 is the bar for step n of context.sound.
     */
    private ArrayList<Sprite> sprites=new ArrayList<Sprite>();


    private Texture decVolumeTexture;
    private Texture decVolumeTappedTexture;
    private Texture speakerTexture;
    private Texture muteTexture;
    private Texture resetTouchTexture;
    private Texture resetYesTexture;
    private Texture resetNoTexture;
    private SpriteBatch batch;
    private GameContext context;

    /**
     * The volume bar is drawn only while this is 0, which both volume buttons set.
     */
    public int flag;
    /**
     * While true, render draws the confirmation dialog and routes touches on it to Yes and No
     * instead of opening it again.
     */
    private boolean isResetDialog ;
    private Texture refreshTouchedTexture;
    private Texture refreshTexture;
    /**
     * The viewport size in world units, set by resize; they stay 0 until the first resize.
     */
    private int width;
    private int height;
    private Texture resetProgressTexture;
    private Texture resetProgressTappedTexture;
    private Sound buttonClickSound;

    private String gridSizeName;
    private int level;
    /**
     * Chooses where leaving goes: 0 returns to the main menu, any other value returns to the game
     * screen for gridSizeName and level.
     */
    private int index;
    private Preferences prefs;

    /**
     * The passed volume is written into the shared context first and then read back, so the screen
     * and the context start at the same level.
     */
    public SettingsScreen(GameContext context,String gridSizeName,int level,int index,float soundVolume,int sound1) {
        this.context = context;
        this.batch = context.batch;
        this.context.soundVolume=soundVolume;
        this.soundVolume=this.context.soundVolume;
        this.buttonClickSound=Gdx.audio.newSound(Gdx.files.internal("flowfreeprime/sounds/button-click.mp3"));

        camera=new OrthographicCamera();
        viewport = new ExtendViewport(GameContext.WORLD_WIDTH, GameContext.WORLD_HEIGHT, camera);
        resetTouchTexture=new Texture("flowfreeprime/resetlevel/resettouch.png");
        resetYesTexture=new Texture("flowfreeprime/resetlevel/resetyes.png");
        resetNoTexture=new Texture("flowfreeprime/resetlevel/resetno.png");
        this.gridSizeName=gridSizeName;
        this.level=level;
        this.index=index;

        // The same preferences store whose progress keys the Yes button clears.
        this.prefs = Gdx.app.getPreferences ("Level Completed");
        setTexture();
        setSprite();

    }
    /**
     * Adds the bars in order volume _1 to volume _8, so the switch in render can index them as
     * context.sound minus 1.
     */
    private void setSprite() {
        sprites.add(new Sprite(new Texture("flowfreeprime/sounds/volume _1.png")));
        sprites.add(new Sprite(new Texture("flowfreeprime/sounds/volume _2.png")));
        sprites.add(new Sprite(new Texture("flowfreeprime/sounds/volume _3.png")));
        sprites.add(new Sprite(new Texture("flowfreeprime/sounds/volume _4.png")));
        sprites.add(new Sprite(new Texture("flowfreeprime/sounds/volume _5.png")));
        sprites.add(new Sprite(new Texture("flowfreeprime/sounds/volume _6.png")));
        sprites.add(new Sprite(new Texture("flowfreeprime/sounds/volume _7.png")));
        sprites.add(new Sprite(new Texture("flowfreeprime/sounds/volume _8.png")));
    }

    private void setTexture() {
        incVolumeTexture=new Texture("flowfreeprime/sounds/sound_inc_untouched.png");
        incVolumeTappedTexture=new Texture("flowfreeprime/sounds/sound_inc_touched.png");
        decVolumeTexture=new Texture("flowfreeprime/sounds/sound_dec_untouched.png");
        resetProgressTexture=new Texture("flowfreeprime/button/reset_progress.png");
        resetProgressTappedTexture=new Texture("flowfreeprime/button/reset_progress_clicked.png");
        decVolumeTappedTexture=new Texture("flowfreeprime/sounds/sound_dec_touched.png");
        speakerTexture=new Texture("flowfreeprime/sounds/speaker.png");
        muteTexture=new Texture("flowfreeprime/sounds/mute.png");
    }


    @Override
    public void show() {
        // Routes key events to keyDown, and catching the back key keeps the platform back button
        // from leaving the app so keyDown can handle it.
        Gdx.input.setInputProcessor(this);
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void render(float delta) {
        camera.update();
        Gdx.gl.glClearColor(0,0,0,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling?GL20.GL_COVERAGE_BUFFER_BIT_NV:0) | GL20.GL_DEPTH_BUFFER_BIT);
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        settingsSprite.draw(batch);
        backButtonSprite.draw(batch);
        soundBoardSprite.draw(batch);
        speakerSprite.draw(batch);
        // The bar shown here is the one chosen by the switch at the end of the previous frame, so
        // a volume change appears one frame later.
        if(flag==0)
            volumeSprite.draw(batch);
        resetProgressSprite.draw(batch);

        // Button textures go back to their untouched look every frame, so a tapped texture set on
        // a touch is visible for only about one frame.
        incVolumeSprite.setTexture(incVolumeTexture);
        incVolumeSprite.draw(batch);
        decVolumeSprite.setTexture(decVolumeTexture);
        decVolumeSprite.draw(batch);
        resetProgressSprite.setTexture(resetProgressTexture);

        // Drawn after the main controls so the dialog lies on top of them.
        if(isResetDialog){
            resetlevelSprite.draw(batch);
            resetYesSprite.setTexture(resetYesTexture);
            resetYesSprite.draw(batch);
            resetNoSprite.setTexture(resetNoTexture);
            resetNoSprite.draw(batch);
        }


        if(isResetDialog){
            camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            if(Gdx.input.justTouched()){

                // Rectangle.contains(Rectangle) needs the whole 1 by 1 box inside the button, so a
                // touch must land at least one unit inside the right and top edges.
                if(resetYesSprite.getBoundingRectangle().contains(new Rectangle(touchPoint.x, touchPoint.y, 1, 1))){
                    resetYesSprite.setTexture(resetTouchTexture);
                    resetYesSprite.draw(batch);
                    buttonClickSound.play(context.soundVolume);

                    // Clear the saved progress of all levels
                    prefs.putString("griddefault0","");
                    // Six suffixes, default0 to default5, are cleared for every key family.
                    prefs.putString("griddefault1","");
                    prefs.putString("griddefault2","");
                    prefs.putString("griddefault3","");
                    prefs.putString("griddefault4","");
                    prefs.putString("griddefault5","");
                    // For each level i from 1 to 30 and suffix 0 to 5, this builds keys such as
                    // "level over 3default2"; the best count loop builds "best count3default2",
                    // with no space before the number.
                    for(int i=1;i<=30;i++){
                        prefs.putInteger("level over " + i+"default0", 0);
                        prefs.putInteger("level over " + i+"default1", 0);
                        prefs.putInteger("level over " + i+"default2", 0);
                        prefs.putInteger("level over " + i+"default3", 0);
                        prefs.putInteger("level over " + i+"default4", 0);
                        prefs.putInteger("level over " + i+"default5", 0);
                    }
                    for(int i=1;i<=30;i++) {
                        prefs.putInteger("best count"+i+"default0", 0);
                        prefs.putInteger("best count"+i+"default1", 0);
                        prefs.putInteger("best count"+i+"default2", 0);
                        prefs.putInteger("best count"+i+"default3", 0);
                        prefs.putInteger("best count"+i+"default4", 0);
                        prefs.putInteger("best count"+i+"default5", 0);
                    }
                    // Writes the cleared values to storage; before this, the puts may exist only
                    // in memory.
                    prefs.flush();
                    isResetDialog =false;
                }
                // Closes the dialog without touching the saved progress.
                if(resetNoSprite.getBoundingRectangle().contains(new Rectangle(touchPoint.x, touchPoint.y, 1, 1))){
                    resetNoSprite.setTexture(resetTouchTexture);
                    resetNoSprite.draw(batch);
                    buttonClickSound.play(context.soundVolume);
                    isResetDialog =false;
                }
            }
        }

        // A Yes or No tap clears isResetDialog before this check, so this block also runs in the
        // same frame and tests the same touch against the reset button.
        if(!isResetDialog){
            camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            if(Gdx.input.justTouched()&&resetProgressSprite.getBoundingRectangle().contains(new Rectangle(touchPoint.x, touchPoint.y, 1, 1))){
                resetProgressSprite.setTexture(resetProgressTappedTexture);
                isResetDialog =true;
            }
        }
        // These checks are not guarded by isResetDialog, so the back and volume buttons respond
        // whether or not the dialog is open.
        if(Gdx.input.justTouched()){
            camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            if(backButtonSprite.getBoundingRectangle().contains(new Rectangle(touchPoint.x, touchPoint.y, 1, 1))){
                // Plays at this screen's volume; context.soundVolume is updated only at the end of
                // render. The context's click outlives this screen, whose own sound the switch frees.
                context.buttonClickSound.play(soundVolume);
                // After setScreen, this screen's hide disposes its resources, so nothing more of
                // this frame should depend on them.
                if(index==0){
                    ((MainGame) Gdx.app.getApplicationListener()).setScreen(new MainMenuScreen(context));
                }
                else{
                    ((MainGame) Gdx.app.getApplicationListener()).setScreen(new Game2Screen(context,gridSizeName,level));
                }
            }

            // Increase: context.sound goes up one step, capped at 8, and soundVolume goes up by
            // 0.1, held at or below about 0.9.
            if(incVolumeSprite.getBoundingRectangle().contains(new Rectangle(touchPoint.x, touchPoint.y, 1, 1))){
                incVolumeSprite.setTexture(incVolumeTappedTexture);
                incVolumeSprite.draw(batch);
                context.sound++;
                speakerSprite.setTexture(speakerTexture);
                flag=0;
                if(soundVolume <0.9f){
                    soundVolume +=0.1f;
                }
                // Once the float sum exceeds 0.9, it is pulled back to 0.8 and the increase click
                // is silenced until a decrease re-enables it.
                if(soundVolume >0.9f){
                    soundVolume =0.8f;
                    isButtonPlay =false;
                }
                if(context.sound >=8){
                    context.sound =8;
                }
                if(isButtonPlay) {
                    buttonClickSound.play( soundVolume );
                }
            }
            // Decrease mirrors increase: context.sound is floored at 1 and soundVolume at 0.1, and
            // the click always plays at the new level.
            if(decVolumeSprite.getBoundingRectangle().contains(new Rectangle(touchPoint.x, touchPoint.y, 1, 1))){
                decVolumeSprite.setTexture(decVolumeTappedTexture);
                context.sound--;
                speakerSprite.setTexture(speakerTexture);
                decVolumeSprite.draw(batch);
                flag=0;
                if(soundVolume >0.1f){
                    soundVolume -=0.1f;
                    isButtonPlay =true;
                }
                if(soundVolume <0.1f){
                    soundVolume =0.1f;
                }
                if(context.sound <=1){
                    context.sound =1;
                }
                buttonClickSound.play( soundVolume );
            }
        }

        // Maps the step to a bar sprite and places it to the right of the speaker; for example,
        // context.sound 5 picks sprites.get(4). A value outside 1 to 8 matches no case and keeps
        // the previous bar.
        switch(context.sound){
            case 1:
                volumeSprite=sprites.get(0);
                volumeSprite.setPosition(width/2 -280+speakerSprite.getTexture().getWidth(),height/2 +200);
                break;
            case 2:
                volumeSprite=sprites.get(1);
                volumeSprite.setPosition(width/2 -280+speakerSprite.getTexture().getWidth(),height/2 +200);
                break;
            case 3:
                volumeSprite=sprites.get(2);
                volumeSprite.setPosition(width/2 -280+speakerSprite.getTexture().getWidth(),height/2 +200);
                break;
            case 4:
                volumeSprite=sprites.get(3);
                volumeSprite.setPosition(width/2 -280+speakerSprite.getTexture().getWidth(),height/2 +200);
                break;
            case 5:
                volumeSprite=sprites.get(4);
                volumeSprite.setPosition(width/2 -280+speakerSprite.getTexture().getWidth(),height/2 +200);
                break;
            case 6:
                volumeSprite=sprites.get(5);
                volumeSprite.setPosition(width/2 -280+speakerSprite.getTexture().getWidth(),height/2 +200);
                break;
            case 7:
                volumeSprite=sprites.get(6);
                volumeSprite.setPosition(width/2 -280+speakerSprite.getTexture().getWidth(),height/2 +200);
                break;
            case 8:
                volumeSprite=sprites.get(7);
                volumeSprite.setPosition(width/2 -280+speakerSprite.getTexture().getWidth(),height/2 +200);
                break;

        }

        batch.end();
        // Publishing the volume after all handlers run means a change made this frame reaches
        // context.soundVolume only here.
        this.context.soundVolume=soundVolume;
    }

    @Override
    public void resize(int screenWidth, int screenHeight) {
        // ExtendViewport keeps at least the world size visible and extends one axis to fit the
        // window, so viewportWidth and viewportHeight can exceed it.
        viewport.update(screenWidth, screenHeight);
        // Centring the camera on half the viewport puts world (0, 0) at the bottom-left corner,
        // which all positions below assume.
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
        camera.update();
        this.width=(int)camera.viewportWidth;
        this.height=(int)camera.viewportHeight;
        // A later resize replaces the sprites below, so it first frees the textures only they hold.
        if(backButtonSprite!=null)
            for(Sprite sprite:new Sprite[]{resetlevelSprite,backButtonSprite,settingsSprite,volume8Sprite,soundBoardSprite}) sprite.getTexture().dispose();
        // Placement is relative to the centre; for example, with width 720, Yes is centred at x
        // 260 and No at x 460, 200 units apart.
        resetlevelSprite=new Sprite(new Texture("flowfreeprime/resetlevel/resetlevel.png"));
        resetlevelSprite.setCenter(width / 2,height / 2 -60);
        resetYesSprite=new Sprite(resetYesTexture);
        resetYesSprite.setCenter(width / 2-100,height / 2 -100);
        resetNoSprite=new Sprite(resetNoTexture);
        resetNoSprite.setCenter(width / 2+100,height / 2-100);
        backButtonSprite=new Sprite(new Texture("flowfreeprime/button/backbutton_untouched.png"));
        // Keeps a 16-unit margin from the top-left corner, whatever the viewport height.
        backButtonSprite.setPosition(16,height-backButtonSprite.getTexture().getHeight()-16);

        speakerSprite= new Sprite(speakerTexture);
        speakerSprite.setPosition(width/2 -280,height/2 +180);
        settingsSprite=new Sprite(new Texture("flowfreeprime/sounds/settings.png"));
        settingsSprite.setPosition(width/2-260,height/2+420);

        volumeSprite =sprites.get(7);
        // The starting bar is the full step-8 sprite until the first render picks one by
        // context.sound.
        volumeSprite.setPosition(width/2 -280+speakerSprite.getTexture().getWidth(),height/2 +200);
        volume8Sprite=new Sprite(new Texture("flowfreeprime/sounds/volume _8.png"));
        volume8Sprite.setPosition(width/2 -280+speakerSprite.getTexture().getWidth(),height/2 +200);
        incVolumeSprite=new Sprite(incVolumeTexture);
        incVolumeSprite.setPosition(width/2 -280+volume8Sprite.getTexture().getWidth(),height/2 +80);
        decVolumeSprite=new Sprite(decVolumeTexture);
        decVolumeSprite.setPosition(width/2 -280+incVolumeSprite.getTexture().getWidth(),height/2 +80);
        soundBoardSprite=new Sprite(new Texture("flowfreeprime/sounds/soundboard.png"));
        soundBoardSprite.setPosition(width/2-300,height/2+60);

        resetProgressSprite=new Sprite(resetProgressTexture);
        // Subtracting half the texture width centres the reset button horizontally.
        resetProgressSprite.setPosition(width/2 - resetProgressSprite.getTexture().getWidth()/2, height/2 - 50);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // The screen frees everything when hidden, so the same instance can't be shown again.
        dispose();
    }

    @Override
    public void dispose() {
        // Frees the textures reached through the sprites first, then the constructor's shared
        // textures and the bar textures below.
        resetlevelSprite.getTexture().dispose();
        resetYesSprite.getTexture().dispose();
        resetNoSprite.getTexture().dispose();
        speakerSprite.getTexture().dispose();
        incVolumeSprite.getTexture().dispose();
        decVolumeSprite.getTexture().dispose();
        volumeSprite.getTexture().dispose();
        volume8Sprite.getTexture().dispose();
        soundBoardSprite.getTexture().dispose();
        backButtonSprite.getTexture().dispose();
        settingsSprite.getTexture().dispose();
        resetProgressSprite.getTexture().dispose();
        buttonClickSound.dispose();
        // The textures loaded once in the constructor, which resize and render put into the sprites.
        for(Texture texture:new Texture[]{incVolumeTexture,incVolumeTappedTexture,decVolumeTexture,decVolumeTappedTexture,resetProgressTexture,
                resetProgressTappedTexture,speakerTexture,muteTexture,resetTouchTexture,resetYesTexture,resetNoTexture})
            texture.dispose();

        // Frees the eight bar textures that setSprite created.
        for(int i=0;i<sprites.size();i++){
            sprites.get(i).getTexture().dispose();
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // Back mirrors the on-screen back button, and returning true marks the key as handled.
        if(keycode == Input.Keys.BACK) {
            if(index==0) {
                ((MainGame) Gdx.app.getApplicationListener()).setScreen(new MainMenuScreen(context));
            }
            else{
                ((MainGame) Gdx.app.getApplicationListener()).setScreen(new Game2Screen(context,gridSizeName,level));
            }
            return true;
        }
        return false;
    }
}
