/*
 * Checks that the note preload AppActivity starts completes only once every queued note reports
 * loaded, and that a note plays by its short name. It also checks that a preload started after
 * onEnterMain tells the script when it is done. It holds two helpers the other tests share: field
 * reads a private field by reflection, and scripts lists the messages logged under the JavaScript
 * bridge's tag, which is how scripts sent to the game are checked.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxSound;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 5: the note preload that AppActivity starts. */
@RunWith(RobolectricTestRunner.class)
public class SoundNotePlayerTest {
    private static final String LOADED_SCRIPT = "setTimeout(function(){window.loadSoundCompleted();},100);";

    @Test
    public void preloadCompletesWhenTheNotesLoadAndTellsTheScriptOnceInMain() throws Exception {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The preload task runs on AsyncTask's serial executor: a task queued after it marks its end.
        CountDownLatch preloaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(preloaded::countDown);
        assertTrue(preloaded.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // The notes are queued in the SoundPool but none has reported loaded yet, so the preload
        // is not complete.
        assertFalse(SoundNotePlayer.isPreloadCompleted());

        Cocos2dxSound sound = (Cocos2dxSound) field(SoundNotePlayer.class, null, "mSound");
        SoundPool pool = (SoundPool) field(Cocos2dxSound.class, sound, "mSoundPool");
        Map<?, ?> preloadedPaths = (Map<?, ?>) field(Cocos2dxSound.class, sound, "mSoundIds");
        assertTrue(preloadedPaths.containsKey("ogg/ogg99.ogg"));
        for (Object path : preloadedPaths.keySet()) {
            // Completion waits for the last of the notes.
            assertFalse(SoundNotePlayer.isPreloadCompleted());
            shadowOf(pool).notifyPathLoaded((String) path, true);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SoundNotePlayer.isPreloadCompleted());
        // Completing outside the main scene sends no loadSoundCompleted script.
        assertFalse(scripts().contains(LOADED_SCRIPT));

        // A note's short name maps to ogg/<name>.ogg, e.g. ogg12 to ogg/ogg12.ogg.
        SoundNotePlayer.playEffect("ogg12");
        assertTrue(shadowOf(pool).wasPathPlayed("ogg/ogg12.ogg"));

        // In the main scene, a new start of the preload tells the script a second later.
        SoundNotePlayer.onEnterMain();
        SoundNotePlayer.startPreload(app, sound);
        // Polls up to 50 times at 100 ms, idling the main looper each round, until the script
        // shows up.
        for (int wait = 0; wait < 50 && !scripts().contains(LOADED_SCRIPT); wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(scripts().contains(LOADED_SCRIPT));
    }

    /**
     * Reads a declared field, private ones included, from owner; pass null as owner for a static
     * field.
     */
    static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Lists the messages logged under the bridge's tag, in the order they were logged; AdsTest
     * uses it to check script callbacks.
     */
    static java.util.List<String> scripts() {
        return ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).stream()
                .map(item -> item.msg).collect(Collectors.toList());
    }
}
