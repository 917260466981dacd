/*
 * Draws screen content into new white ARGB_8888 bitmaps. viewToBitmap re-renders the TextView
 * children of one RelativeLayout in the given view group, stacking them top to bottom, and adds a
 * divider and optional caption below the view's height. composeBitmap places given bitmaps and
 * wrapped text blocks at given coordinates, then recycles the input bitmaps. Both draw only onto a
 * Canvas backed by the result bitmap.
 */
package com.lanverio.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanverio.R;
import com.lanverio.quran.QuranActivity;

public class BitmapUtil {

	/**
	 * 截取视图变成bitmap<br/>
	 * @param srcView
	 * @param width
	 * @param height
	 * @param description
	 * @param intPix80
	 * @return
	 */
	public static Bitmap viewToBitmap(ViewGroup srcView,int width,int height,String description,int intPix80) {
		Bitmap resultBitmap=null;
		if (srcView!=null) {
			// The bitmap is expected to be taller than srcView: the divider sits at the view's
			// height and the caption is centred in the band below. A null srcView gives null.
			resultBitmap=Bitmap.createBitmap(width, height, Config.ARGB_8888);
			Canvas canvas=new Canvas(resultBitmap);
			canvas.drawColor(Color.WHITE);
			//画出界面分割线
			Paint paint=new Paint();
			paint.setColor(Color.BLACK);
			canvas.drawLine(0, srcView.getHeight(), width, srcView.getHeight(), paint);
			TextPaint textPaint=new TextPaint();
			if (description!=null&&!"".equals(description)) {
				textPaint.setColor(Color.BLACK);
				textPaint.setTextSize(intPix80);
				// Baseline y = height - (height - viewHeight - textSize)/2; e.g. height 1000, view
				// height 800 and intPix80 80 give 1000 - 60 = 940, leaving 60 px above and below
				// the 80 px text in the 200 px band.
				canvas.drawText(description, 0, height-(height-srcView.getHeight()-intPix80)/2, textPaint);
			}
			// Only TextView children of this RelativeLayout are drawn; other views inside srcView
			// are not captured.
			RelativeLayout relativeLayout=(RelativeLayout) srcView.findViewById(R.id.relative_rub_el_hizb);
			int childCount=relativeLayout.getChildCount();
			int space=0;
			for (int i = 0; i < childCount; i++) {
				View view=relativeLayout.getChildAt(i);
				if (view!=null&&view instanceof TextView) {
					TextView textView=(TextView) view;
					textPaint.setTextSize(textView.getTextSize());
					textPaint.setColor(textView.getCurrentTextColor());
					// Each text is laid out again with the source view's size, colour and the
					// typeface from QuranActivity.mArabicText instead of copying the view's
					// pixels.
					textPaint.setTypeface(QuranActivity.mArabicText.arabicFont());
					float marginLeft=0;
					float marginTop=0;
					MarginLayoutParams lp=(MarginLayoutParams) textView.getLayoutParams();
					if (lp!=null) {
						marginLeft=lp.leftMargin;
						marginTop=lp.topMargin;
					}
					// Views whose width minus padding is zero or less are skipped and add nothing
					// to the running offset.
					if (textView.getWidth()-textView.getPaddingLeft()-textView.getPaddingRight()>0) {
						StaticLayout staticLayout=new StaticLayout(textView.getText(), textPaint, textView.getWidth()-textView.getPaddingLeft()-textView.getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
						canvas.save();
						// Positions come from margins plus the summed heights of earlier drawn
						// TextViews, not the views' on-screen places; e.g. heights 100 and 150
						// with top margins 10 and 20 put the texts at y 10 and y 120.
						canvas.translate(marginLeft, marginTop+space);
						space+=textView.getHeight();
						staticLayout.draw(canvas);
						canvas.restore();
					}
				}
			}
			canvas.save();
		}
		return resultBitmap;
	}

	/**
	 * 合成bitmap资源
	 * @param width  需要合成图片宽度
	 * @param height 需要合成图片高度
	 * @param bitmap  bitmap组
	 * @param bitmaploactionx 放置bitmap的位置的x坐标
	 * @param bitmaploactiony 方式bitmap的位置的y坐标
	 * @param description 文字说明
	 * @param textlocationx 方式description的位置的x坐标
	 * @param textlocationy 方式description的位置的y坐标
	 * @return 返回的合成后的bitmap
	 */
	public static Bitmap composeBitmap(int width,int height,Bitmap[] bitmap ,int[] bitmaploactionx,int[] bitmaploactiony,String[] description, int[] textlocationx, int[] textlocationy,float[] textsize){
		Bitmap resultBitmap= Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas=new Canvas(resultBitmap);
		canvas.drawColor(Color.WHITE);
		if (bitmap!=null) {
			for (int i = 0; i < bitmap.length; i++) {
				// The coordinate arrays are indexed in step with bitmap and must be at least as
				// long; bitmaps are drawn before text so text lies over them.
				canvas.drawBitmap(bitmap[i], bitmaploactionx[i], bitmaploactiony[i], new Paint());
			}
		}
		if (description!=null) {
			TextPaint textPaint=new TextPaint();
			textPaint.setColor(Color.BLACK);
			for (int i = 0; i < description.length; i++) {
				textPaint.setTextSize(textsize[i]);
				// Each text wraps within width minus twice its x offset, giving equal side
				// margins; e.g. width 720 and x 40 wrap at 640 px. textsize and both text
				// coordinate arrays must be at least as long as description.
				StaticLayout staticLayout=new StaticLayout(description[i], textPaint, width-textlocationx[i]*2, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
				canvas.save();
				canvas.translate(textlocationx[i], textlocationy[i]);
				staticLayout.draw(canvas);
				canvas.restore();
			}
		}
		canvas.save();
		if (bitmap!=null) {
			for (int i = 0; i < bitmap.length; i++) {
				// Inputs are recycled and their slots nulled, so the caller's array is changed and
				// those bitmaps cannot be drawn again; only the returned bitmap stays usable.
				if (bitmap[i]!=null&&!bitmap[i].isRecycled()) {
					bitmap[i].recycle();
					bitmap[i]=null;
				}
			}
		}
		return resultBitmap;

	}
}
