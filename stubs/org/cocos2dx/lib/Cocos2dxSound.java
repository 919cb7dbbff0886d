// Stand-in for the Cocos2d-x engine's sound player: plays effects by path through its own
// SoundPool.
package org.cocos2dx.lib;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A path that was never preloaded is loaded when it is first played. Pan lowers only one channel:
 * with pan 0.5, left is half the gain and right is the full gain. Looping passes -1 for endless
 * repeats.
 */
public class Cocos2dxSound {
    private final SoundPool mSoundPool;
    private final Map<String, Integer> mSoundIds = new ConcurrentHashMap<>();

    public Cocos2dxSound(Context context) {
        mSoundPool = new SoundPool.Builder().setMaxStreams(5).setAudioAttributes(
                new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
    }

    public void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
        mSoundPool.setOnLoadCompleteListener(listener);
    }

    public int preloadEffect(String path) {
        int soundId = mSoundPool.load(path, 1);
        mSoundIds.put(path, soundId);
        return soundId;
    }

    public int playEffect(String path, boolean isLoop, float pitch, float pan, float gain) {
        Integer soundId = mSoundIds.get(path);
        if (soundId == null) {
            soundId = preloadEffect(path);
        }
        float left = gain * Math.min(1, 1 - pan);
        float right = gain * Math.min(1, 1 + pan);
        return mSoundPool.play(soundId, left, right, 1, isLoop ? -1 : 0, pitch);
    }
}
