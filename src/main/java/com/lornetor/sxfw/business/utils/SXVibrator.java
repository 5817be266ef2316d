/*
 * Lazily creates one shared wrapper around the system vibrator, built from the first context
 * passed in; later contexts are ignored. Both vibrate calls do nothing unless
 * SXSoundSettings.vibration is on and a vibrator service was found.
 */
package com.lornetor.sxfw.business.utils;

import android.content.Context;
import android.os.Vibrator;

import com.lornetor.sxfw.business.sound.SXSoundSettings;

public class SXVibrator
{
  private static SXVibrator singletonInstance;
  
  private Vibrator vibrator;
  
  private SXVibrator(Context context)
  {
    this.vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
  }
  
  public static SXVibrator getInstance(Context context)
  {
    if (singletonInstance == null)
    {
      singletonInstance = new SXVibrator(context);
    }
    
    return singletonInstance;
  }
  
  public void vibrate(long milliseconds)
  {
    if (SXSoundSettings.vibration && vibrator != null) vibrator.vibrate(milliseconds);
  }
  
  /**
   * A repeat of -1 plays the pattern once; any other value loops from that index of the pattern.
   */
  public void vibrate(long[] pattern, int repeat)
  {
    if (SXSoundSettings.vibration && vibrator != null) vibrator.vibrate(pattern, repeat);
  }
}
