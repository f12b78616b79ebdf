/*
 * Checks stored level progress: start-up must already have written 150, 29 and 1 to levelss.txt,
 * and a Holder built later must read the stored values back rather than rewrite them.
 */
package com.alvavan.flowfreeprime.helper;

import static org.junit.Assert.assertEquals;

import com.alvavan.flowfreeprime.models.GameHarness;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import org.junit.Test;

public class HolderTest extends GameHarness {

    @Test
    public void theFirstRunWritesTheDefaultsAndALaterRunKeepsWhatIsStored() {
        // MainGame.create made the first Holder
        Preferences stored = Gdx.app.getPreferences("levelss.txt");
        assertEquals(150, stored.getInteger("Total"));
        assertEquals(29, stored.getInteger("open"));
        assertEquals(1, stored.getInteger("page"));

        Holder holder = new Holder();
        holder.setOpenLevel(4);
        holder.setPage(3);
        // Drops the cached Preferences objects, so the next Holder gets ones freshly read from the
        // files and sees only what was flushed.
        preferences.clear();

        Holder later = new Holder();
        assertEquals(5, later.getOpenLevel());
        assertEquals(3, later.getPage());
    }
}
