/*
 * Persists level progress in a libGDX Preferences store and bundles shared helpers: an indexed
 * table of tween easing functions, a tween accessor for sprite properties, and a paged scroll
 * pane. The constructor opens the store and writes starting values only when it holds no keys yet,
 * and each setter flushes at once. The pane keeps its pages in one row of an internal Table. act()
 * watches for the end of a pan, drag or fling, or for the toPage flag, and then calls
 * scrollToPage, which centres a page, stores its number in page and resets the request fields.
 */
package com.alvavan.flowfreeprime.helper;

import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public class Holder {


    /**
     * Index 0 is easeNone; after it each family takes three slots in In, Out, InOut order, so
     * index 3k+1 is the ease-in of family k, e.g. 4 is easeInCubic and 30 is easeInOutElastic.
     */
    public static TweenEquation[] tweenEquations = {
            TweenEquations.easeNone,
            TweenEquations.easeInQuad, TweenEquations.easeOutQuad, TweenEquations.easeInOutQuad,
            TweenEquations.easeInCubic, TweenEquations.easeOutCubic, TweenEquations.easeInOutCubic,
            TweenEquations.easeInQuart, TweenEquations.easeOutQuart, TweenEquations.easeInOutQuart,
            TweenEquations.easeInQuint, TweenEquations.easeOutQuint, TweenEquations.easeInOutQuint,
            TweenEquations.easeInCirc, TweenEquations.easeOutCirc, TweenEquations.easeInOutCirc,
            TweenEquations.easeInSine, TweenEquations.easeOutSine, TweenEquations.easeInOutSine,
            TweenEquations.easeInExpo, TweenEquations.easeOutExpo, TweenEquations.easeInOutExpo,
            TweenEquations.easeInBack, TweenEquations.easeOutBack, TweenEquations.easeInOutBack,
            TweenEquations.easeInBounce, TweenEquations.easeOutBounce, TweenEquations.easeInOutBounce,
            TweenEquations.easeInElastic, TweenEquations.easeOutElastic, TweenEquations.easeInOutElastic};



    /**
     * Stores the level plus one, so setOpenLevel(5) makes getOpenLevel() return 6; the value is
     * flushed to storage immediately.
     */
    public void setOpenLevel(int level){
        levelsPrefer.putInteger("open",level+1);
        levelsPrefer.flush();
    }
    /**
     * libGDX Preferences return 0 for an absent key; the constructor writes 29 on first run, so
     * later reads find a value.
     */
    public int getOpenLevel() {
        return levelsPrefer.getInteger("open");
    }
    /**
     * Flushed on every write so the page survives a restart.
     */
    public void setPage(int p){
        levelsPrefer.putInteger("page",p);
        levelsPrefer.flush();
    }
    public int getPage() {
        return levelsPrefer.getInteger("page");
    }

    /**
     * Assigned in the constructor; every getter and setter relies on it being set there.
     */
    private Preferences levelsPrefer;



    public Holder() {
        // get() returns all stored entries, so an empty map means nothing was ever written; later
        // constructions leave existing progress untouched.
        levelsPrefer = Gdx.app.getPreferences("levelss.txt");

        // First run: write the default level progress
        if (levelsPrefer.get().isEmpty()) {
            levelsPrefer.putInteger("Total", 150);
            levelsPrefer.putInteger("open", 29);
            levelsPrefer.putInteger("page", 1);
            levelsPrefer.putInteger("page0", 29);
            levelsPrefer.putInteger("page1", 0);
            levelsPrefer.putInteger("page2", 0);
            levelsPrefer.putInteger("page3", 0);
            levelsPrefer.putInteger("page4", 0);
            levelsPrefer.flush();

        }


    }
    public static final long SPLASH_MINIMUM_MILLIS = 2000;


    /**
     * Lets the tween engine read and write a sprite's scale, alpha, colour, rotation and position
     * through the type codes below; each code must yield the same value count in both methods.
     */
    public static class SpriteTween implements TweenAccessor<Sprite> {

        public static final int SCALE = 3;
        public static final int ALPHA = 4;
        public static final int COLOR = 5;
        public static final int ROTATION = 6;
        public static final int XY = 1;


        /**
         * Fills returnValues with the current values and returns how many were written (2, 1, 4, 1
         * or 2); an unknown type writes nothing and returns -1.
         */
        @Override
        public int getValues(Sprite target, int tweenType, float[] returnValues) {
            switch (tweenType) {

                case SCALE:
                    returnValues[0] = target.getScaleX();
                    returnValues[1] = target.getScaleY();
                    return 2;

                case ALPHA:
                    returnValues[0] = target.getColor().a;
                    return 1;
                case COLOR:
                    returnValues[0] = target.getColor().r;
                    returnValues[1] = target.getColor().g;
                    returnValues[2] = target.getColor().b;
                    returnValues[3] = target.getColor().a;
                    return 4;
                case ROTATION:
                    returnValues[0] = target.getRotation();
                    return 1;
                case XY:
                    returnValues[0] = target.getX();
                    returnValues[1] = target.getY();
                    return 2;

                default:
                    return -1;
            }

        }

        /**
         * Reads as many values as getValues reports for the type; unknown types are ignored.
         */
        @Override
        public void setValues(Sprite target, int tweenType, float[] newValues) {
            switch (tweenType) {
                case SCALE:
                    target.setScale(newValues[0], newValues[1]);
                    break;

                case ALPHA:
                    target.setAlpha(newValues[0]);
                    break;
                case COLOR:
                    // Changes the sprite's own colour object in place, then passes it back to
                    // setColor so the sprite applies it.
                    Color color = target.getColor();
                    color.set(newValues[0], newValues[1], newValues[2], newValues[3]);
                    target.setColor(color);
                    break;
                case ROTATION:
                    target.setRotation(newValues[0]);

                    break;
                case XY:
                    target.setPosition(newValues[0], newValues[1]);
                    break;

                default:
                    break;
            }
        }
    }



    /**
     * Scroll pane that owns its content table; pages go in through addPage or addPages, never
     * setWidget.
     */
    public static class PagedScrollPane extends ScrollPane {
        private Table content;
        private float pageSpacing;
        /**
         * Set while the user pans, drags or flings, so act() can snap once the motion ends.
         */
        private boolean wasPanDragFling = false;
        /**
         * page is the last page number found by scrollToPage; index, when positive, is the scroll
         * x that act() passes to it, and 0 means use the live scroll.
         */
        public int page, index;
        public float scrollX;
        /**
         * Requests a snap on the next act() even without user motion.
         */
        private boolean toPage = false;
        /**
         * Centre x of the page chosen in the last scrollToPage call.
         */
        public double scrollPageWidth;

        public PagedScrollPane() {
            // The superclass gets no widget; setup() then installs the content table.
            super(null);
            setup();
        }

        /**
         * The widget argument is not used; only the style is passed on.
         */
        public PagedScrollPane(Actor widget, ScrollPane.ScrollPaneStyle style) {
            super(null, style);

            setup();
        }

        public PagedScrollPane(Skin skin) {
            super(null, skin);

            setup();
        }

        public PagedScrollPane(Skin skin, String name) {
            super(null, skin, name);

            setup();
        }

        public void setIndex(int index) {
            this.index = index;
        }
        public void setToPage(boolean bool) {
            this.toPage = bool;

        }

        private void setup() {
            content = new Table();
            // Spacing of 50 between pages until setPageSpacing changes it.
            content.defaults().space(50);
            // Calls the superclass version because this class's setWidget always throws.
            super.setWidget(content);
        }

        /**
         * Each page fills the pane's height; its width comes from setWidth.
         */
        public void addPages(Actor... actors) {
            for (Actor actor : actors)
                content.add(actor).expandY().fillY();
        }

        public void addPage(Actor actor) {
            content.add(actor).expandY().fillY();
        }

        public void act(float delta) {
            super.act(delta);

            // Snaps in the first act() after motion stops, or whenever toPage is set; the flag is
            // cleared first so one motion causes one snap.
            if ((wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) || toPage) {
                wasPanDragFling = false;
                scrollToPage(index);
            } else if (isPanning() || isDragging() || isFlinging()) {
                wasPanDragFling = true;
            }
        }

        public void setWidget(Actor widget) {
            throw new UnsupportedOperationException("Use PagedScrollPane#addPage.");
        }

        // Note: Every page is as wide as the pane.
        public void setWidth(float width) {
            super.setWidth(width);

            // content stays null until setup() runs after the superclass constructor, so earlier
            // calls only size the pane.
            if (content != null) {
                // Each existing cell takes the full pane width; pages added later get it only when
                // setWidth is called again.
                for (Cell cell : content.getCells())
                    cell.width(width);

                content.invalidate();
            }
        }

        // Note: Set spacing between pages.
        public void setPageSpacing(float pageSpacing) {
            // Updates the default for later cells and each existing cell, then relays out.
            if (content != null) {
                content.defaults().space(pageSpacing);

                for (Cell cell : content.getCells())
                    cell.space(pageSpacing);

                content.invalidate();
            }
        }

        // Centres the first page whose middle lies right of the scroll position
        // (a positive counter is used as that position) and records its page number.
        public void scrollToPage(int counter) {

            // Pane width, used at the end to centre the chosen page.
            float width = getWidth();

            if(counter>0)
            {
                scrollX=counter;

            }
            else{
                scrollX = getScrollX();

            }

            float maxX = getMaxX();
            // At either end nothing is snapped, and toPage and index keep their values.
            if (scrollX >= maxX || scrollX <=0) {
                return;
            }

            Array<Actor> actors = content.getChildren();
            if (actors.size > 0) {
                float x = 0;
                float pageWidth = 0;
                for (Actor actor : actors) {
                    x = actor.getX();
                    Gdx.app.log("andr" ,actor.getX()+"");
                    pageWidth = actor.getWidth();
                    // The first page whose centre lies right of scrollX is chosen; if none is, x
                    // and pageWidth still hold the last page.
                    if (scrollX < x + pageWidth * 0.5) {

                        // Example: with a 720-wide pane, scrollX 400 and 630-wide pages at x 0 and
                        // 655, the first page fails 400 < 315 and the second passes with centre
                        // 970, so page becomes 2 and the scroll becomes 655 - (720 - 630) / 2 =
                        // 610.
                        scrollPageWidth = x + pageWidth * 0.5;


                        // Only a centre exactly equal to one of these values sets page; any other
                        // centre leaves page unchanged.
                        if (scrollPageWidth== 315){
                            page=1;

                        }   else if (scrollPageWidth== 970){
                            page=2;

                        }  else if (scrollPageWidth== 1625){
                            page=3;

                        } else if (scrollPageWidth== 2280) {
                            page = 4;

                        } else if (scrollPageWidth== 2935){
                            page=5;

                        } else if (scrollPageWidth== 3590){
                            page=6;

                        }

                        break;
                    }
                }

                // Clamping stops the first and last pages from scrolling past the content edges.
                setScrollX(MathUtils.clamp(x - (width- pageWidth) / 2, 0, maxX));
                // Clearing both stops act() from snapping again and makes the next call use the
                // live scroll position.
                toPage =false;
                index=0;
            }
        }
    }


}
