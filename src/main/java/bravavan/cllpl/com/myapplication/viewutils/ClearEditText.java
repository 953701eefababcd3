/*
 * The constructor keeps the left, top and bottom drawables from the layout. It puts the platform's
 * clear-cancel icon in the right slot only when that slot is empty.
 */
package bravavan.cllpl.com.myapplication.viewutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * Tapping the right drawable (a clear icon unless the layout sets one) empties the text.
 */
public class ClearEditText extends AppCompatEditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable[] d = getCompoundDrawables();
        if (d[2] == null) {
            setCompoundDrawablesWithIntrinsicBounds(d[0], d[1],
                    ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel), d[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable clear = getCompoundDrawables()[2];
        // A release counts as a tap on the icon when it lands within the icon's width inside the
        // right padding, or further right. In a 400-wide field with padding 10 and a 48-wide icon,
        // it clears for x above 342.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
            setText("");
        }
        // The event still goes on to the EditText, so focus and cursor handling continue as usual.
        return super.onTouchEvent(event);
    }
}
