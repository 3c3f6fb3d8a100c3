/*
 * A TextView whose background is a rounded, stroked GradientDrawable wrapped in a light gray
 * RippleDrawable, with an optional callback when a touch starts over the right compound drawable.
 * The constructors read the XML attributes first and then build the drawables in init, so init
 * sees either attribute values or the Java default of zero. The setters change the drawables
 * created in init in place, so they rely on init having run. onTouchEvent compares the touch x
 * with the right drawable's width to decide whether to call DrawableEndClickListener.
 */
package com.pribevia.nft.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.pribevia.nft.R;

/**
 * 带圆角、描边和按压水波纹的TextView
 */
public class CornerTextView extends AppCompatTextView {

    private final static int DEFAULT_COLOR = Color.WHITE;
    private final static int DEFAULT_STROKE_COLOR = Color.TRANSPARENT;
    private final static float DEFAULT_STROKE_WIDTH = 0;
    private final static float DEFAULT_CORNER = 0;
    private boolean canPress;
    /**
     * A value of zero means unset in init and in the color setters, so Color.TRANSPARENT, which is
     * zero, can never be applied through them.
     */
    private int normalColor, pressedColor, strokeColor;
    private float strokeWidth, corner;
    /**
     * Created once in init and then changed in place by the setters; normalDrawable is the layer
     * drawn under the ripple.
     */
    private GradientDrawable normalDrawable;
    private GradientDrawable pressedDrawable;

    public DrawableEndClickListener drawableEndClickListener;

    public CornerTextView(Context context) {
        this(context, null);
    }

    public CornerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before init, because init builds the drawables from these
        // fields.
        initAttrs(attrs);
        init();
    }

    private void init() {
        normalDrawable = new GradientDrawable();
        pressedDrawable = new GradientDrawable();

        // With attributes, getColor already defaults to white, so only an explicit zero reaches
        // this check; an XML normal_color of transparent (0) is therefore drawn white.
        normalColor = normalColor == 0 ? DEFAULT_COLOR : normalColor;
        // When a pressed color was given, it is replaced by one derived from the normal color; for
        // white 0xFFFFFFFF the result is rgb(230, 230, 230).
        if (pressedColor != 0) {
            makePressColor(normalColor);
        }
        int strokeColor = this.strokeColor == 0 ? DEFAULT_STROKE_COLOR : this.strokeColor;
        normalDrawable.setColor(normalColor);
        if (pressedColor != 0) {
            pressedDrawable.setColor(pressedColor);
        }
        normalDrawable.setCornerRadius(corner);
        pressedDrawable.setCornerRadius(corner);
        // The stroke width is cut to whole pixels, so 1.5 becomes 1 and anything below 1 draws no
        // stroke.
        normalDrawable.setStroke((int) strokeWidth, strokeColor);
        pressedDrawable.setStroke((int) strokeWidth, strokeColor);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // An empty state set matches every state, so this drawable shows whether or not the view
        // is pressed; the press feedback comes from the ripple.
        stateListDrawable.addState(new int[]{}, normalDrawable);
        // With no mask layer, the ripple is clipped to its content, so it follows the rounded
        // corners of the state list.
        RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(Color.LTGRAY), stateListDrawable, null);
        setBackgroundDrawable(rippleDrawable);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            // The TypedArray is recycled right after reading, as TypedArray instances are pooled.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CornerTextView);
            normalColor = array.getColor(R.styleable.CornerTextView_normal_color, DEFAULT_COLOR);
            // The zero default lets init tell whether a pressed color was specified at all.
            pressedColor = array.getColor(R.styleable.CornerTextView_pressed_color, 0);
            strokeWidth = array.getDimension(R.styleable.CornerTextView_stroke_width, DEFAULT_STROKE_WIDTH);
            strokeColor = array.getColor(R.styleable.CornerTextView_stroke_color, DEFAULT_STROKE_COLOR);
            corner = array.getDimension(R.styleable.CornerTextView_corner, DEFAULT_CORNER);
            canPress = array.getBoolean(R.styleable.CornerTextView_can_press, false);
            array.recycle();
        }
    }

    /**
     * 使用普通色的颜色生成点击时的颜色。
     *
     * @param normalColor 普通色
     */
    private void makePressColor(int normalColor) {
        // Splits the color into channels and drops alpha; 0xFF3366CC gives r 51, g 102 and b 204.
        int r = (normalColor & 0xff0000) >> 16;
        int g = (normalColor & 0x00ff00) >> 8;
        int b = normalColor & 0x0000ff;
        // Each channel above 25 is lowered by 25 and smaller ones are kept, so 51, 102, 204
        // becomes 26, 77, 179, made opaque by Color.rgb.
        r = r > 25 ? r - 25 : r;
        g = g > 25 ? g - 25 : g;
        b = b > 25 ? b - 25 : b;
        pressedColor = Color.rgb(r, g, b);
    }

    public int getNormalColor() {
        return normalColor;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the start of a gesture is inspected, and only while a listener is set; any other
        // event goes to the normal TextView handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.drawableEndClickListener != null) {
            // Index 2 of getCompoundDrawables is the right-hand drawable.
            Drawable drawable = getCompoundDrawables()[2];
            // On ACTION_DOWN with a listener set, every branch returns false, so the view does not
            // claim the gesture and receives none of its later events.
            if (drawable == null) return false;
            // 如果右边没有图片，返回
            if (event.getX() >= (getWidth() - drawable.getBounds().width())) {
                // Fires when x lies in the rightmost strip as wide as the drawable's bounds; with
                // a width of 300 and a drawable 48 wide, any x from 252 on counts, and padding is
                // not subtracted.
                this.drawableEndClickListener.onDrawableEndClickListener(this);
            }
            // 处理事件
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置圆角
     */
    public void setCorner(float corner) {
        // Changes the existing drawables in place instead of building a new background.
        this.corner = corner;
        normalDrawable.setCornerRadius(corner);
        pressedDrawable.setCornerRadius(corner);
    }

    // 监听右侧图标点击事件
    public void setDrawableEndClickListener(DrawableEndClickListener drawableEndClickListener) {
        this.drawableEndClickListener = drawableEndClickListener;
    }

    /**
     * 点击事件
     */
    public interface DrawableEndClickListener {
        /**
         * 右icon点击
         */
        void onDrawableEndClickListener(View view);
    }

    public void setNormalColor(int color) {
        // Zero is ignored, so a transparent normal color cannot be set here.
        if (color == 0) return;
        this.normalColor = color;
        normalDrawable.setColor(normalColor);
        invalidate();
    }

    public void setPressedColor(int color) {
        if (color == 0) return;
        this.pressedColor = color;
        pressedDrawable.setColor(pressedColor);
    }

    public void setStrokeColor(int strokeColor) {
        if (strokeColor == 0) return;
        this.strokeColor = strokeColor;
        // Uses the stored strokeWidth, and setStrokeWidth uses the stored color, so these two
        // setters can be called in either order.
        normalDrawable.setStroke((int) strokeWidth, strokeColor);
        pressedDrawable.setStroke((int) strokeWidth, strokeColor);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        normalDrawable.setStroke((int) strokeWidth, strokeColor);
        pressedDrawable.setStroke((int) strokeWidth, strokeColor);
    }

}
