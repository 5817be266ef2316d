package com.lornetor.tabup.games.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.lornetor.tabup.SXSettings;

/**
 * A simple class represents a colored Circle to be drawn on a canvas.
 */
public class ColorCircle extends View {
	
	private int color = Color.WHITE;
	private float circleScaleFactor = 1f;		// The factor the size of the circle will be scaled by.
	
	// Display Information
	private int displaySizeX;
	private float borderSize;					// The size of the border around the Circle in Pixel.
	
	// Pain to draw
	private Paint circlePaint;
	private Paint borderPaint;
	
	// Text to draw
	private String text;
	private TextPaint textPaint;
	
	// Image to draw
	private Bitmap image;
	private Matrix imageMatrix;					// Matrix to scale and position the image
	private Paint imagePaint;
	
	/**
	 * Constructor
	 */
	public ColorCircle(Context context) {
		super(context);
		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		// Get Display information and calculate sizes.
		displaySizeX = display.getWidth();
		// For example, a 480 px wide display gives a 15 px border.
		borderSize 	 = SXSettings.CIRCLE_BORDER_WIDTH_FACTOR_DISPX*displaySizeX;	// border will always be 1/32 of display width

		// Init the paint object
		circlePaint = new Paint();
		circlePaint.setColor(color);
		circlePaint.setAntiAlias(true);
		
		// Border paint
		borderPaint = new Paint();
		borderPaint.setColor(0xff000000);		// Black Color
		borderPaint.setAntiAlias(true);
		
		// Text Paint
		textPaint = new TextPaint();
		textPaint.setColor(0xff000000);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);


		// Image matrix init
		imageMatrix = new Matrix();

		// Filtering paint; it is not assigned to imagePaint, so images are drawn without a paint
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
	}
	
	/**
	 * Constructor with a special scaling factor for the default circle size.
	 */
	public ColorCircle(Context context, float scaleFactor) {
		this(context);
		// This is set after this(context) returns, so the constructor itself uses the default
		// scale of 1.
		circleScaleFactor = scaleFactor;
	}

	/**
	 * Hides the circle by setting the circle color and the border color to 'Transparent'
	 */
	public void hide(){
		// Only the paints are made transparent; text and image are still drawn. Call show() to
		// restore the stored color.
		this.circlePaint.setColor(0x00000000);
		this.borderPaint.setColor(0x00000000);
		this.invalidate();
	}
	
	/**
	 * Showes the circle by making the border and circle visible by setting the correct color.
	 */
	public void show(){
		this.circlePaint.setColor(this.color);
		this.borderPaint.setColor(0xff000000);
		this.invalidate();
	}
	
	public void setText(String text) {
		// Only a non-empty text replaces a bitmap. A null or empty text keeps the current image.
		if(text != null && !text.equals("") && this.image != null) {
			this.image.recycle();
			this.image = null;
		}
		this.text = text;
		
		// calculate text bounds and change text size so it will fit into the circle
		float endSize = 2*(SXSettings.CIRCLE_RAD_PERC_XRES*displaySizeX*circleScaleFactor) - borderSize - 10;
		// Tries sizes from 100 down. If nothing fits, the loop ends leaving size 5 set. A null text
		// is not drawn and skips the loop.
		for(int i = 100; i > 4 && this.text != null; i--) {
			this.textPaint.setTextSize(i);
			// measureText is given this.text, so a null text must not reach this line.
			float size = this.textPaint.measureText(this.text);
			if(size < endSize) break;
		}
		
		this.invalidate();
	}
	
	public void setImageResource(int resid) {
		if(this.image != null) {
			this.image.recycle();
			this.image = null;
		}
		// The previous bitmap is recycled first, and a new text clears the image the same way, so
		// a circle shows either text or an image.
		this.image = BitmapFactory.decodeResource(this.getResources(), resid);
		System.out.println("Image for Circle: "+resid+" - Text: "+this.text);
		this.text = null;
		invalidate();
	}
	
	/**
	 * Sets the color of the Cirlce to the specified color.
	 * @param color the new color of the circle
	 */
	public void setColor(int color) {
		this.color = color;
		circlePaint.setColor(color);
		invalidate();
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Calculate radius and middle points.
		float radius = SXSettings.CIRCLE_RAD_PERC_XRES*displaySizeX*circleScaleFactor;		// Radius of the Circle in Pixel.
		// The view is square and the centre sits at the same coordinate on both axes, so the
		// circle plus border and a 2 px margin fits in onMeasure's size.
		int circleMiddle = Math.round(radius + this.borderSize + 2);	// X-Coordinate of the Circle Middle / View size
		
		// Reset View color
		canvas.drawARGB(0, 255, 255, 255);		// fill the canvas with a fully transparent color
		
		// Draw Border
		canvas.drawCircle(circleMiddle, circleMiddle, radius + this.borderSize, this.borderPaint);
		canvas.drawCircle(circleMiddle, circleMiddle, radius, this.circlePaint);				// Draw the actual circle
		
		// Draw Text
		if(this.text != null && !this.text.equals("")) {
			Rect bounds = new Rect();
			this.textPaint.getTextBounds(this.text, 0, this.text.length(), bounds);
			// The baseline is moved down by half the text height, less 5 px, so the text looks
			// vertically centred on the circle.
			canvas.drawText(this.text, circleMiddle, circleMiddle+(bounds.height()/(float)2 - 5), this.textPaint);
		}
		
		// Draw Image
		if(this.image != null){
			//scale image:
			this.imageMatrix.reset();
			int viewWidth = this.getWidth();
			int viewHeight = this.getHeight();
			int imageWidth = this.image.getWidth();
			int imageHeight = this.image.getHeight();
			// The image is scaled to half the view width, keeping its aspect ratio.
			float factor = 0.5f*viewWidth / imageWidth;
			System.out.println("Scale Factor: "+factor);
			imageMatrix.postScale(factor, factor);
			
			//translate Image:
			float dx = 0.5f*viewWidth - 0.5f*imageWidth*factor;
			float dy = 0.5f*viewHeight - 0.5f*imageHeight*factor;
			imageMatrix.postTranslate(dx, dy);
			canvas.drawBitmap(this.image, this.imageMatrix, imagePaint);
		}

		super.onDraw(canvas);
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float radius = SXSettings.CIRCLE_RAD_PERC_XRES*displaySizeX*circleScaleFactor;
		// Twice the centre coordinate used in onDraw. For example, a 480 px display at scale 1
		// gives round(96 + 15 + 2) * 2 = 226 px.
		int circleSize = Math.round(radius + this.borderSize + 2)*2;
		
		setMeasuredDimension(circleSize,circleSize);
	}
}
