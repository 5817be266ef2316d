/*
 * Shows a step-by-step tutorial full screen, one instruction at a time, using the list and
 * listener that SXInstructionsManager puts in the static fields before starting it. The back and
 * next buttons move an index, and updateView draws the instruction at that index and tells its
 * listener it is shown, after ending the one before. Instructions with several frames cycle
 * through them in a self-rescheduling chain of timed waits and fade animations. The chain stops
 * when the index changes, the activity pauses, or 64 steps have run.
 */
package com.lornetor.sxfw.business.tutorial.instructions;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.business.utils.system.SXActivity;
import com.lornetor.sxfw.business.utils.wait.IWaitTaskListener;
import com.lornetor.sxfw.business.utils.wait.SimpleWaitTask;
import com.lornetor.sxfw.model.tutorial.IInstructionListener;
import com.lornetor.sxfw.model.tutorial.Instruction;
import com.lornetor.sxfw.model.tutorial.InstructionFrame;
import com.lornetor.sxfw.model.tutorial.InstructionsList;

import java.util.ArrayList;

public class InstructionsActivity extends SXActivity
{
  /**
   * Set by SXInstructionsManager before the activity starts and read on every update, so it must
   * hold at least one instruction by onStart.
   */
  public static InstructionsList instructions;
  public static SXInstructionsManager.InstructionManagerListener listener;
  
  /**
   * False between onPause and the next onStart; a frame step that finds it false ends the
   * animation chain.
   */
  private boolean active = false;
  private int currentIndex = 0;
  /**
   * Counts frame steps of the current instruction; frames are picked by this value modulo the
   * frame count, and values of 64 or more end the chain.
   */
  private int frameCounter = 0;
  
  private ImageView imageIv;
  private TextView descriptionTv;
  private ImageView backIv;
  private ImageView nextIv;
  private ArrayList<InstructionFrame> frames;
  private Instruction inst;
  private SimpleWaitTask waitTask;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                         WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
    setContentView(R.layout.instructions_layout);
    
    imageIv = (ImageView)findViewById(R.id.instructions_image_iv);
    descriptionTv = (TextView)findViewById(R.id.instructions_text_tv);
    backIv = (ImageView)findViewById(R.id.instructions_back_iv);
    nextIv = (ImageView)findViewById(R.id.instructions_next_iv);
    
    descriptionTv.setMovementMethod(new ScrollingMovementMethod());
    
    SXUtils.setViewHeightDisplayRelative(backIv, 7);
    SXUtils.setViewHeightDisplayRelative(nextIv, 7);
    
    backIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
        showPrevious();
      }
    });
    
    nextIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
        showNext();
      }
    });
  }
  
  @Override
  protected void onStart()
  {
    active = true;
    // Redraws from the kept index, so coming back to the activity restarts the current
    // instruction's animation and calls its onEnd and then onShow again.
    updateView();
    super.onStart();
  }
  
  @Override
  protected void onPause()
  {
    active = false;
    super.onPause();
  }
  
  @Override
  protected void onDestroy()
  {
    // Ends the instruction still on screen, because updateView only ends an instruction when it
    // shows another.
    if (inst != null && inst.getInstructionListener() != null) {
      inst.getInstructionListener().onEnd();
    }
    
    super.onDestroy();
  }
  
  @Override
  public void onBackPressed()
  {
    if (listener != null) listener.onInstructionsClosed();
    super.onBackPressed();
  }
  
  private void showNext()
  {
    if (currentIndex < instructions.getInstructions().size() - 1)
    {
      currentIndex++;
      updateView();
    }
    else
    {
      // Pushes the counter far past the 64-step limit so that a pending frame callback stops
      // instead of changing the image while the activity finishes.
      frameCounter = 1000000;
      if (listener != null) listener.onInstructionsClosed();
      finish();
    }
  }
  
  private void showPrevious()
  {
    if (currentIndex > 0)
    {
      currentIndex--;
      updateView();
    }
  }
  
  private void updateView()
  {
    // Ends the previously shown instruction before replacing it; on the first call inst is still
    // null.
    if (inst != null && inst.getInstructionListener() != null) {
      inst.getInstructionListener().onEnd();
    }
    
    inst = instructions.getInstructions().get(currentIndex);
    // Drops the previous instruction's scheduled frame step; fades already running are stopped by
    // the index check in startImageViewAnimation.
    if (waitTask != null) waitTask.cancel();
    
    frameCounter = 0;
    frames = inst.getFrames();
    
    setupImageView(imageIv, currentIndex);
    descriptionTv.setText(inst.getTextResId());
    IInstructionListener listener = inst.getInstructionListener();
    if (listener != null)
    {
      listener.onShow();
    }
    
    if (currentIndex == 0) backIv.setVisibility(View.GONE);
    else backIv.setVisibility(View.VISIBLE);
    // On the last instruction the next button shows a close image, matching showNext, which
    // finishes the activity there.
    if (currentIndex == instructions.getInstructions().size() - 1) nextIv.setImageResource(R.drawable.close_btn);
    else nextIv.setImageResource(R.drawable.next_btn);
  }
  
  private void setupImageView(ImageView iv, int index)
  {
    // With no frames the image view keeps whatever it showed before.
    if (frames == null || frames.isEmpty()) return ;
    
    if (frames.size() == 1) imageIv.setImageResource(frames.get(0).getResId());
    else startImageViewAnimation(iv, index);
  }
  
  private void startImageViewAnimation(final ImageView iv, final int index)
  {
    // Example with 3 frames: counters 0, 1 and 2 show frames 0, 1 and 2, each for its duration.
    // Counter 3 wraps to frame 0 and fades to it, and the end of the fade-in shows frame 1 at
    // counter 4 at once.
    final InstructionFrame frame = frames.get(frameCounter % frames.size());
    
    // stop after at most 64 frame steps
    if (index == currentIndex && active && frameCounter < 8 * 8)
    {
      // Only reached while the callback's index still matches, the activity is active and fewer
      // than 64 steps have run. The first step and every step that does not wrap back to frame 0
      // set the image directly and schedule the next step after the frame's duration.
      if (frameCounter == 0 || frameCounter % frames.size() != 0)
      {
        imageIv.setImageResource(frame.getResId());
        waitTask = new SimpleWaitTask();
        waitTask.callMeIn(frame.getShowDurationInMilli(), new IWaitTaskListener(){
          @Override
          public void waitTaskFinished()
          {
            startImageViewAnimation(iv, index);
          }
        });
      }
      else
      {
        startFadeOutAndFadeInAnimation(iv, frame, index);
      }
    }
    
    // Counted even when the chain stops, so each call advances by exactly one step.
    frameCounter++;
  }
  
  /**
   * Fades out, swaps in the first frame while the view is invisible, fades in and then continues
   * the chain; the fade-in is built first so the fade-out listener can start it.
   */
  private void startFadeOutAndFadeInAnimation(final ImageView iv, final InstructionFrame firstFrame, final int index)
  {
    final Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_fade_in);
    fadeIn.setAnimationListener(new Animation.AnimationListener() {
      public void onAnimationStart(Animation animation) {}
      public void onAnimationRepeat(Animation animation) {}
      public void onAnimationEnd(Animation animation) { startImageViewAnimation(iv, index); }
    });
    
    Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_fade_out);
    fadeOut.setAnimationListener(new Animation.AnimationListener() {
      public void onAnimationStart(Animation animation) {}
      public void onAnimationRepeat(Animation animation) {}
      public void onAnimationEnd(Animation animation)
      { 
        iv.setImageResource(firstFrame.getResId());
        iv.startAnimation(fadeIn);
      }
    });
    
    iv.startAnimation(fadeOut);
  }
}
