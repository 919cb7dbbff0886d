/*
 * Preloads 98 ogg note samples into the Cocos sound engine and tells the JavaScript side when they
 * are ready. startPreload starts an AsyncTask that queues every note. Completion is then detected
 * either by counting SoundPool load callbacks up to MAX_LOAD_NOTE or, below Lollipop, as soon as
 * the task finishes. The static flags mIsPreloading and mIsPreloadCompleted are shared by these
 * paths and keep a second preload from starting. The script is notified only after onEnterMain has
 * set mIsMain, and playEffect relies on startPreload having stored the sound engine.
 */
package org.cocos2dx.javascript;

import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxSound;

public class SoundNotePlayer 
{
	/**
	 * Both fields are overwritten on every startPreload call, even while a preload is already
	 * running.
	 */
	private static Cocos2dxActivity 	mActivity;
	private static Cocos2dxSound		mSound;
	
    private static final String MUSIC_FOLDER = "ogg";
    private static final String MUSIC_TYPE 	 = ".ogg";    	
	
	/**
	 * Set only by onEnterMain and never cleared. Until it is set, completion is not passed on to
	 * the script.
	 */
	private static boolean 				mIsMain = false;
	private static boolean				mIsPreloading = false;
	private static boolean				mIsPreloadCompleted = false;
	
	
	/**
	 * Matches the 98 entries in Notes; checkNotePreload compares its running callback count
	 * against it.
	 */
	public static final int MAX_LOAD_NOTE 	= 98;
	static int 				mLoadSoundIndex = 0;
	
	
	/**
	 * Note names without folder or extension: 98 entries, ogg1 to ogg99 with ogg90 absent.
	 */
	private static String[] Notes = {
		"ogg1", "ogg2", "ogg3", "ogg4",	"ogg5",
"ogg6", "ogg7", 	"ogg8", 	"ogg9", 	"ogg10",

"ogg11", 	"ogg12",	"ogg13", 	"ogg14", 	
"ogg15", 	"ogg16",	"ogg17",	"ogg18",	"ogg19",	"ogg20",

"ogg21", 	"ogg22",	"ogg23",	"ogg24",	"ogg25",	"ogg26",
"ogg27",	"ogg28",	"ogg29",	"ogg30",	"ogg31",	"ogg32",
"ogg33",	"ogg34",	"ogg35",	"ogg36",	"ogg37",	"ogg38",

"ogg39",	"ogg40",	"ogg41",	"ogg42",	"ogg43",	"ogg44",
"ogg45",	"ogg46",	"ogg47",	"ogg48",	"ogg49",	"ogg50",
"ogg51",	"ogg52",	"ogg53",	"ogg54",	"ogg55",	"ogg56",
"ogg57",	"ogg58",	"ogg59",	"ogg60",	"ogg61",	"ogg62",

"ogg63",	"ogg64",	"ogg65",	"ogg66",	"ogg67",	"ogg68",
"ogg69",	"ogg70",	"ogg71",	"ogg72",	"ogg73",	"ogg74",
"ogg75",	"ogg76",	"ogg77",	"ogg78",	"ogg79",	"ogg80",
"ogg81",	"ogg82",	"ogg83",	"ogg84",	"ogg85",	"ogg86",
"ogg87",	"ogg88",	"ogg89", "ogg91", "ogg92", "ogg93",
"ogg94",	"ogg95",	"ogg96",	"ogg97",	"ogg98", "ogg99"

	};    	
	
	public static void onEnterMain()
	{
		mIsMain = true;
	}
	
//step 1

	public static void startPreload(Cocos2dxActivity activity, Cocos2dxSound	sound) {
		mActivity = activity;
		mSound	= sound;
		// A second call during preloading stops here, after the fields above have been refreshed.
		if(mIsPreloading) return;
	
		// Already loaded: after 1000 ms the timer thread messages SoundPreloadHandler, which
		// reports completion again. This gives a script that entered main late a second
		// notification. The timer cancels itself after its single run.
		if( mIsPreloadCompleted ) {			
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					SoundPreloadHandler.sendEmptyMessage(0);
					timer.cancel();
				}
			}, 1000);
		} else {
			mIsPreloading = true;
			// The listener is attached before the task queues any load, so even the earliest
			// completions are counted.
			mSound.setOnLoadCompleteListener(onSoundPoolLoadedListener);
			new PreloadTask().execute();
		}	
	}
	
	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that
	 * initializes this class. The timer path uses it to get off the Timer thread.
	 */
	private static  Handler SoundPreloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mIsPreloading = false;
			mIsPreloadCompleted = true;
			mActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					onPreloadCompleted();
				}
			});			
		}
	};	  
		
//step2 preload sound.		
	static class PreloadTask extends AsyncTask<Void,Integer,Boolean>
	{
		/**
		 * Builds paths such as "ogg/ogg1.ogg" and queues each one with preloadEffect. It returns
		 * true if all calls finish without throwing, and false at the first exception.
		 */
		protected Boolean preloadNotes(Void ... param) {
		try {	
			for(int i = 0; i < Notes.length; i++ ) {
				String path = MUSIC_FOLDER + "/" + Notes[i] + MUSIC_TYPE;
				mSound.preloadEffect(path);
			}
				return true;
			}	catch(Exception e) {
				return false;
			}
		}
		
		protected void onPreloadResult(Boolean res)	{
			// Below Lollipop, the end of the task alone marks completion. On newer versions,
			// completion waits for checkNotePreload to count the load callbacks.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ){
		 		mIsPreloading = false;
				mActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						onPreloadCompleted();
						mIsPreloadCompleted = true;
					}
				});
			}	
		}
		
		@Override			
		protected Boolean doInBackground(Void... params) {
			return preloadNotes(params);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {	
			onPreloadResult(result);
		};
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		};
			
	}
	
/** 
Notifies the JS side that the sounds are loaded, once the main scene is active.
 **/	
	public static void onPreloadCompleted() {
		if(mIsMain) {
		// Runs on the GL thread, and the script call is further delayed by 100 ms through
		// setTimeout inside the JavaScript engine.
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {	
				Cocos2dxJavascriptJavaBridge.evalString("setTimeout(function(){window.loadSoundCompleted();},100);");
			}
		});
		}
	}
	
	
	public static boolean isPreloadCompleted() {	
		return mIsPreloadCompleted;
	}

	//step 3	
	public static void playEffect(String name) {
		
		// Maps a note name to its asset path, for example "ogg12" to "ogg/ogg12.ogg". It plays the
		// note once with pitch 1, pan 0 and gain 1, and needs mSound from startPreload.
		String path = MUSIC_FOLDER + "/" + name + MUSIC_TYPE;
		mSound.playEffect(path, false, 1, 0, 1);
	}




    /**
     * SoundPool calls this for each finished load. The status argument is ignored, so failed loads
     * also count toward completion.
     */
    static private SoundPool.OnLoadCompleteListener onSoundPoolLoadedListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
             checkNotePreload();              
        }
    };
	
    /**
     * Counts every load callback and never resets the counter, so preloading ends after 98
     * callbacks in total, one for each note, whether or not they belong to the current preload.
     */
    public static void checkNotePreload() {
        mLoadSoundIndex++;                

        // Example: with 98 notes, the 98th callback reaches the limit and reports completion.
        // Later callbacks still raise the counter but skip this block, because mIsPreloading is
        // false by then.
        if(mIsPreloading) {

            if( mLoadSoundIndex >=  MAX_LOAD_NOTE ) {
                mIsPreloading = false; 
                mIsPreloadCompleted = true;

                if(mActivity != null) {
                    mActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            onPreloadCompleted();
                        }
                    });
                }		
            }
        }
		}	

}
