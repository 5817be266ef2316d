package com.lornetor.sxfw.business.utils.animation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.business.utils.wait.IWaitTaskListener;
import com.lornetor.sxfw.business.utils.wait.SimpleWaitTask;

import java.util.ArrayList;

/**
 * Utility class to start commonly used Animations on views.
 * 
 */
public class SXAnimationUtils {

	/**
	 * Starts a "fast and short" blink animation on the given view.
	 * 
	 * @param context Usually the current Activity
	 * @param view The view to perform the animation on
	 * @param startOffset Start delay of the animation
	 * @param listener Animation listener; use to execute code after the animation is completed
	 */
	public static void startBlinkFastShortAnimation(Context context, final View view, long startOffset, final ISXAnimationListener listener) {

		// The listener is attached after the animation may already have been started, which works
		// because a zero offset starts it without running a frame yet.
		Animation anim = startOffsetAnimation(context, view, startOffset, R.anim.blink_short);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Notify listener, if existing
				if (listener != null) {
					// The listener may be null, so callers that only want the blink can pass none.
					listener.onEnd();
				}
			}
		});
	}

	/**
	 * Starts a single pop-up animation on the given view.
	 * 
	 * @param context Usually the current Activity
	 * @param view The view to perform the animation on
	 * @param startOffset Start delay of the animation
	 */
	public static void startPopUpSingleAnimation(Context context, final View view, long startOffset) {

		startOffsetAnimation(context, view, startOffset, R.anim.pop_up_single);
	}

	/**
	 * Starts a negative shake animation on the given view.
	 * 
	 * @param context Usually the current Activity
	 * @param view The view to perform the animation on
	 * @param startOffset Start delay of the animation
	 */
	public static void startShakeNegativeAnimation(Context context, final View view, long startOffset) {
		
		startOffsetAnimation(context, view, startOffset, R.anim.shake_negative);
	}

	/**
	 * Starts a falling animation on the given view.
	 * 
	 * @param context Usually the current Activity
	 * @param view The view to perform the animation on
	 * @param startOffset Start delay of the animation
	 */
	public static void startFalldownAnimation(Context context, final View view, long startOffset) {
		
		startOffsetAnimation(context, view, startOffset, R.anim.falldown);
	}

	/**
	 * Starts a pulsate animation on the given view.
	 * 
	 * @param context Usually the current Activity
	 * @param view The view to perform the animation on
	 * @param startOffset Start delay of the animation
	 */
	public static void startPulsateAnimation(Context context, final View view, long startOffset) {
		
	    startOffsetAnimation(context, view, startOffset, R.anim.pulsate);
	}

	/**
	 * Starts an alpha fade-in animation on the given view.
	 * 
	 * @param context Usually the current Activity
	 * @param view The view to perform the animation on
	 * @param startOffset Start delay of the animation
	 */
	public static void startAlphaFadeIn(Context context, final View view, long startOffset) {
		
		startOffsetAnimation(context, view, startOffset, R.anim.alpha_fade_in);
	}

	/**
	 * Starts an alpha fade-out animation on the given view.
	 * When the animation was completed the view will be set to "gone".
	 * 
	 * @param context Usually the current Activity
	 * @param view The view to perform the animation on
	 * @param startOffset Start delay of the animation
	 */
	public static void startAlphaFadeOut(Context context, final View view, long startOffset) {
		
		Animation anim = startOffsetAnimation(context, view, startOffset, R.anim.alpha_fade_out);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hidden only when the animation ends, so the view stays in layout while it fades.
				view.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Start any coded animation, optionally with a start offset.
	 * 
	 * @param context Usually the current Activity
	 * @param view The view to perform the animation on
	 * @param startOffset Start delay of the animation
	 * @return The started animation
	 */
	private static Animation startOffsetAnimation(final Context context, final View view, long startOffset, final int animId) {

		// The animation is loaded fresh on each call, so several views can run the same resource
		// independently.
		final Animation anim = AnimationUtils.loadAnimation(context, animId);
		
		// A zero or negative offset starts the animation at once, and only a positive offset goes
		// through the wait task.
		if (startOffset > 0) {
			SimpleWaitTask waiter = new SimpleWaitTask();
			// The offset is cast to int, so values above Integer.MAX_VALUE milliseconds wrap
			// around.
			waiter.callMeIn((int)startOffset, new IWaitTaskListener() {
				@Override
				public void waitTaskFinished() {
					// The view is captured in the callback and animated later even if it has left
					// the screen meanwhile.
					view.startAnimation(anim);
				}
			});
		} else {
			view.startAnimation(anim);
		}
		
		// The animation is returned before a delayed start happens, so callers can still attach a
		// listener in time.
		return anim;
	}

	/**
	 * Starts a particle animation on the given RelativeLayout.
	 * 
	 * @param context Usually the current Activity
	 * @param animationLayout RelativeLayout to perform the animations on
	 * @param particleImageResId ID of the image resource to use as particles
	 * @param particleCount the number of particles to generate
	 * @param particleSize100th the size of one particle image as 1/100th of the display height
	 * @param distance100th the distance of the particle from the center point as 1/100th of the display height
	 * @param duration duration of the animation
	 * @param startOffset start delay of the animation
	 * @param startWidth100th width of the animation start area as 1/100th of the display height
	 * @param startHeigh100th height of the animation start area as 1/100th of the display height
	 */
	public static void startParticleAnimation(Context context, RelativeLayout animationLayout, int particleImageResId, int particleCount, 
			int particleSize100th, int distance100th, int duration, int startOffset, float startWidth100th, float startHeigh100th) {

		// The particles are created first and then animated, so all of them are in the layout
		// before any of them starts.
		ArrayList<ImageView> particleIvs = new ArrayList<ImageView>();
		
		// Create particle image views
		for (int i = 0; i < particleCount; i++) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(particleImageResId);
			// Each particle stays hidden until its animation starts, so it never shows at its
			// resting spot.
			iv.setVisibility(View.GONE);
			// The views are added to the layout and removed again when their animation ends.
			animationLayout.addView(iv); 
	        // The size is relative to display height for both axes, so particles stay square.
	        SXUtils.setViewSizeDisplayRelativeH(iv, particleSize100th, particleSize100th);
	        particleIvs.add(iv);
		}
		
		// Start animation
		for (ImageView particleIv : particleIvs) {
			particleIv.setVisibility(View.VISIBLE);
			// Every particle gets its own random path, rotation and start point from the same
			// parameters.
			generateParticleAnimation(startWidth100th, startHeigh100th, particleIv, distance100th, duration, startOffset);
		}
	}

	private static void generateParticleAnimation(float startWidth100th, float startHeight100th, final ImageView iv,
			int distance100th, int duration, int startOffset) {
		
		// The start point is random inside the start area, measured from the particle's layout
		// position. For example, a width of 10 on a display height unit of 8 px gives 0 to 80 px.
		float transStartX = (float) (Math.random() * startWidth100th * SXFWSettings.DISPLAY_HEIGHT_100); 
		float transStartY = (float) (Math.random() * startHeight100th * SXFWSettings.DISPLAY_HEIGHT_100);
		// The end offset is uniform in the range from -distance to +distance on each axis. For
		// example, a distance of 5 with a unit of 8 px moves from -40 to +40 px.
		float transEndX = transStartX + (float) (SXFWSettings.DISPLAY_HEIGHT_100 * distance100th - (Math.random() * SXFWSettings.DISPLAY_HEIGHT_100 * 2 * distance100th));
		float transEndY = transStartY + (float) (SXFWSettings.DISPLAY_HEIGHT_100 * distance100th - (Math.random() * SXFWSettings.DISPLAY_HEIGHT_100 * 2 * distance100th));
		TranslateAnimation translateAnim = new TranslateAnimation(Animation.ABSOLUTE, transStartX, Animation.ABSOLUTE, transEndX, Animation.ABSOLUTE, transStartY, Animation.ABSOLUTE, transEndY);
		translateAnim.setDuration(duration);
		translateAnim.setInterpolator(new DecelerateInterpolator());

		// The spin is random between -450 and +450 degrees, added to a random starting angle
		// between 0 and 360.
		float rotation = (float) (450 - Math.random() * 900);
		float startRotation = (float) (360 * Math.random());
		float endRotation = rotation + startRotation;
		RotateAnimation rotateAnim = new RotateAnimation(startRotation, endRotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setDuration(duration);
		rotateAnim.setInterpolator(new DecelerateInterpolator());
		
		AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0);
		// The fade runs only during the second half, so the particle is fully visible at first;
		// integer division drops an odd millisecond.
		alphaAnim.setStartOffset(duration / 2);
		alphaAnim.setDuration(duration / 2);
		alphaAnim.setInterpolator(new AccelerateInterpolator());
		
		// The interpolator is shared, so the set's DecelerateInterpolator replaces the children's
		// own ones.
		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(rotateAnim);
		animSet.addAnimation(translateAnim);
		animSet.addAnimation(alphaAnim);
		animSet.setInterpolator(new DecelerateInterpolator());
		// The set keeps its children's durations, so the fade ends with the move; its start offset
		// delays all three.
		animSet.setStartOffset(startOffset);
		
		animSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (iv != null) {
					// Hidden at the end because the set does not fill after, so the particle would
					// otherwise snap back to its layout position; removed once the layout has drawn.
					iv.setVisibility(View.GONE);
					iv.post(new Runnable() {
						@Override
						public void run() {
							((ViewGroup) iv.getParent()).removeView(iv);
						}
					});
				}
			}
		});

		iv.startAnimation(animSet);
	}
}
