/*
 * Shortcuts for finding a view by id and setting its layout, background, click listener or text.
 * Most methods return silently when an argument is null, the id is not found or the view has the
 * wrong type. setViewLayout and getViewLayout are the exceptions and expect the id to exist.
 */
package com.torrono.ott.base.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class ViewUtil {
	
	/**
	 * Sets the view's bounds directly in its parent's coordinates and requests a redraw; act and
	 * rect must be non-null.
	 */
	public static void setViewLayout(Activity act,int resId,Rect rect)
	{
		View v = act.findViewById(resId);
		v.layout(rect.left,rect.top,rect.right,rect.bottom);
		v.invalidate();
	}
	
	/**
	 * getLocalVisibleRect gives the visible part in the view's own coordinates, not the view's
	 * position in its parent.
	 */
	public static Rect getViewLayout(Activity act, int resId)
	{
		Rect r = new Rect();
		View v = act.findViewById(resId);
		v.getLocalVisibleRect(r);
		return r;
	}
	
	/**
	 * Decodes the raw resource as a stream and casts the result to BitmapDrawable, so resId must
	 * hold bitmap data. A null decode leaves the background unchanged, and the stream is closed
	 * afterwards.
	 */
	public static void setViewbackgroundRes(Context context,View v,int resId)
	{
		if(context==null || v==null) return;
		
		Resources res = context.getResources();
		if(res==null) return;
		
		InputStream is = res.openRawResource(resId);
		BitmapDrawable bd = (BitmapDrawable) BitmapDrawable.createFromStream(is, null);
		if(bd!=null)
		{
			
			v.setBackgroundDrawable(bd);
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void setViewClickListener(Activity act,int resId,View.OnClickListener listener)
	{
		if(act == null) return;
		if(listener == null) return;
		View v = act.findViewById(resId);
		if(v == null) 
			return;
		v.setOnClickListener(listener);
	}
	
	public static void setViewClickListener(View parent,int resId,View.OnClickListener listener){
		if(parent == null) return;
		if(listener == null) return;
		View v = parent.findViewById(resId);
		if(v == null) return;
		v.setOnClickListener(listener);
	}
	
	/**
	 * The String overloads do nothing for null text, while the int overloads resolve a string
	 * resource instead. EditText extends TextView, so these overloads also change EditTexts.
	 */
	public static void setTextViewString(Activity act, int resId, String text)
	{
		if(text == null) return;
		if(act == null) return;
		View v = act.findViewById(resId);
		if(v == null) return;
		if(!(v instanceof TextView)) return;
		((TextView)v).setText(text);
	}
	
	public static void setTextViewString(Activity act, int resId, int stringResId)
	{
		if(act == null) return;
		View v = act.findViewById(resId);
		if(v == null) return;
		if(!(v instanceof TextView)) return;
		String string = act.getResources().getString(stringResId);
		((TextView)v).setText(string);
	}

	public static void setTextViewString(View vp, int resId, String text)
	{
		if(text == null) return;
		if(vp == null) return;
		View v = vp.findViewById(resId);
		if(v == null) return;
		if(!(v instanceof TextView)) return;
		((TextView)v).setText(text);
	}
	
	public static void setTextViewString(View vp, int resId, int stringResId)
	{
		if(vp == null) return;
		View v = vp.findViewById(resId);
		if(v == null) return;
		if(!(v instanceof TextView)) return;
		// The parent's Context supplies the Resources for the string id.
		if(vp.getContext() == null) return;
		String string = vp.getContext().getResources().getString(stringResId);
		((TextView)v).setText(string);
	}
	
	public static void setEditTextString(Activity act, int resId, String text)
	{
		if(act == null || text == null)
			return;
		View v = act.findViewById(resId);
		// Unlike setTextViewString, only views that are EditText instances are changed.
		if(v == null || !(v instanceof EditText))
			return;
		((EditText)v).setText(text);
	}
	
	public static void setEditTextString(Activity act, int resId, int textId)
	{
		if(act == null)
			return;
		View v = act.findViewById(resId);
		if(v == null || !(v instanceof EditText))
			return;
		((EditText)v).setText(act.getResources().getString(textId));
	}
	
	public static void setEditTextString(View vp, int resId, String text)
	{
		if(vp == null || text == null)
			return;
		View v = vp.findViewById(resId);
		if(v == null || !(v instanceof EditText))
			return;
		((EditText)v).setText(text);
	}
	
	public static void setEditTextString(View vp, int resId, int textId)
	{
		if(vp == null)
			return;
		View v = vp.findViewById(resId);
		if(v == null || !(v instanceof EditText) || vp.getContext() == null)
			return;
		((EditText)v).setText(vp.getContext().getResources().getString(textId));
	}
}
