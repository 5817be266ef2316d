package com.lornetor.sxfw.business.sound;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.lornetor.sxfw.business.utils.system.SXSystem;
import com.lornetor.sxfw.model.sound.SoundItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Single shared sound engine: a SoundPool for short effects and one MediaPlayer for music, paused
 * and resumed with the app through SXSystem close events.
 */
public class SXSound {
	
	public final static int TYPE_MUSIC = 1;
	public final static int TYPE_SFX = 2;
	public static final int SOUND_COINS_ADD = 10;
	public static final int SOUND_BUTTON_MAIN = 11;
	public static final int SOUND_BUTTON_CLICK = 12;
	
	private SoundPool soundPool;
	private Map<Integer, SoundItem> soundPoolSounds;
	private MediaPlayer musicPlayer;	
	private boolean loaded = false;
	private Map<Integer, Integer> frameworkSounds;
	
	private static SXSound singletonInstance = null;
	
	/**
	 * Constructor. use {@link SXSound#getInstance} to obtain an object.
	 * 
	 * @param activity
	 */
	private SXSound(Activity activity) {
		super();
		
		soundPoolSounds = new HashMap<Integer, SoundItem>();
		frameworkSounds = new HashMap<Integer, Integer>();
		
		
		SXSystem.getInstance().addCloseListener(new SXSystem.IOnAppClosedListener() {			
			@Override
			public void appOpened() {
				if(musicPlayer != null) {
					musicPlayer.start();
				}
			}			
			@Override
			public void appClosed() {
				if(musicPlayer != null) {
					musicPlayer.pause();
				}
			}
		});
		
		//Set mediaplayer to listen to music volume
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				
		// Up to 10 effects can play at once; all audio goes to the music stream so the volume keys
		// set by the activity control it.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				// One flag for the whole pool: once any sample finishes loading, every effect is
				// treated as ready, even ones still loading.
				loaded = true;
			}
		});
		

	}
	
	/**
	 * The activity is used only on the first call; later calls return the existing instance
	 * whatever activity is passed.
	 */
	public static SXSound getInstance(Activity activity) {
		if(singletonInstance == null) {
			singletonInstance = new SXSound(activity);
		}
		
		return singletonInstance;		
	}
	
	/**
	 * Call this method for each sound you want to play. Do it as early as possible
	 * to avoid sound latency. Loaded sounds can be played using {@link SXSound#playSound(Context, int, int)}
	 * by using the same sound id as was used while adding the sound to this instance.
	 * 
	 * @param context
	 * @param soundId resource id of the sound
	 * @param type {@link #TYPE_MUSIC} or {@link #TYPE_SFX}
	 */
	public void loadSound(Context context, int soundId, int type) {
		
		if(type==TYPE_SFX) {
			// The pool returns its own sample id, so the item stores that id while the map stays
			// keyed by the resource id callers use.
			int id = soundPool.load(context, soundId, 1);
			soundPoolSounds.put(soundId, new SoundItem(id, type));
			
		}else {
			// Music is not preloaded; the resource id itself is stored and handed to
			// MediaPlayer.create when it is played.
			soundPoolSounds.put(soundId, new SoundItem(soundId, type));
		}
	}
	
	/**
	 * Plays the sound defined by <code>soundId</code>. the sound has to be previous loaded using the
	 * {@link SXSound#loadSound(Context, int, int)} method. For sound effects <code>loops</code> is the
	 * number of times the sound is repeated (-1 for infinite looping); music loops endlessly if
	 * <code>loops</code> is greater than 0.
	 * 
	 * @param context
	 * @param soundId
	 * @param loops
	 */
	public void playSound(Context context, int soundId, int loops) {
		
		// A sound never passed to loadSound has no entry here, so the getType call below throws.
		SoundItem soundItem = soundPoolSounds.get(soundId);
		
		float volume;
		if(soundItem.getType()==TYPE_MUSIC) {
			volume = SXSoundSettings.volumeMusic;
			
			if(musicPlayer != null) {
				// Only one music track plays at a time; the old player is stopped and released before
				// a new one replaces it.
				musicPlayer.stop();
				musicPlayer.release();
			}
			musicPlayer = MediaPlayer.create(context, soundId);	
			musicPlayer.setVolume(volume, volume);
			// Any positive count means endless looping; 0 or less plays the track once.
			if(loops>0) {
				musicPlayer.setLooping(true);
			}
			musicPlayer.start();
			
		}else if(soundItem.getType() == TYPE_SFX){		
			volume = SXSoundSettings.volumeSFX;
			
			// Effects requested before any sample has loaded are dropped silently, not queued.
			if(loaded) {
				//The sound is loaded and can be played
				soundPool.play(soundItem.getSoundId(), volume, volume, 1, loops, 1f);
			}
		}
	}
	
	public void setMusicVolume(float volume) {
		if(musicPlayer != null) {
			musicPlayer.setVolume(volume, volume);
		}
	}
	
	/*
	 * Stops and releases the currently playing music.
	 */
	public void destroySounds() {	
		if(musicPlayer != null) {
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
	}

	/**
	 * Maps a framework sound key (such as SOUND_BUTTON_CLICK) to an app resource, which is always
	 * loaded as an effect.
	 */
	public void setSXFWSound(Context context, int soundId, int resId) {
		frameworkSounds.put(soundId, resId);
		loadSound(context, resId, TYPE_SFX);
	}
	
	/**
	 * Unmapped keys are ignored; mapped ones play once with no repeats.
	 */
	public void playSXFWSound(Context context, int soundId) {
		Integer resId = frameworkSounds.get(soundId);
		if(resId!=null) {
			playSound(context, resId, 0);	
		} 
	}	
}
