/*
 * Works out a start point, end point and per-step increments from the model's pattern layout,
 * split into divisor steps.
 */
package unnamed;

import javax.microedition.media.control.VideoControl;

public abstract class VideoLayout extends BaseItem {

	public int divisor;
	public int startX;
	public int startY;
	public int endX;
	public int endY;
	public int stepX;
	public int stepY;
	public int remainderX;
	public int remainderY;
	public int originX;
	public int originY;

	public VideoLayout(ViewItem source, VideoControl ctrl) {
		super(source);
		onControl(ctrl);
	}

	public void onControl(VideoControl ctrl) {
	}
	
	/**
	 * A layout step count of zero falls back to 4. This must run before computeLayout, which
	 * divides by divisor.
	 */
	public final void initDivisor(){
		if(model.layout.steps!=0)
			this.divisor = model.layout.steps;
		else
			this.divisor = 4;
	}
	
	public final void computeLayout(){
		PatternModel layout = this.model.layout;
		// Kind 0 reverses the direction, running from width and height back to x and y.
		if(this.model.kind==0){
			this.startX=layout.width;
			this.startY=layout.height;
			this.endX=layout.x;
			this.endY=layout.y;
		}	else{
			this.startX = layout.x;
			this.startY = layout.y;
			this.endX=layout.width;
			this.endY=layout.height;
			
		}
		// Integer division truncates toward zero: a span of 10 over 4 gives step 2 and remainder
		// 2, and a span of -10 gives -2 and -2.
		this.stepX=(this.endX-this.startX)/divisor;
		this.stepY = (this.endY-this.startY) / divisor;
		this.remainderX = (this.endX-this.startX) % divisor;
		this.remainderY = ((this.endY-this.startY) % divisor );
		this.originX = this.startX;
		this.originY = this.startY;
		
	}

	
	public final int getDuration(){
		return originX;
	}
	public final int getProgress(){
		return originY;
	}

	
}
