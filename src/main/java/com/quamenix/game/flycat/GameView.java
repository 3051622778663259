/*
 * Paints the shared frame bitmap at the top-left corner, then the title bitmap over it at the
 * fixed offset (345, 410).
 */
package com.quamenix.game.flycat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GameView extends ImageView
{
	Bitmap frame;
	

	private Paint paint = new Paint();
Bitmap title;
    public GameView(Context context)
    {
        super(context);
    }

    /**
     * Android uses this constructor when inflating from a layout; only it loads title.
     */
    public GameView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        paint.setColor(Color.RED);
        title =((BitmapDrawable)context.getResources().getDrawable(R.drawable.title)).getBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) 
    {
    	synchronized (this) 
    	{
    		// frame stays null until GameActivity assigns it; until then only title is drawn.
    		if (frame != null)
    			canvas.drawBitmap(frame, 0, 0, null);
    		canvas.drawBitmap(title, 345,410, null);
		}
    }

}
