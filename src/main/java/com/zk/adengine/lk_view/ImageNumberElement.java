/*
 * Builds a number expression at parse time and, on each reported change to it, reloads one image
 * per character of its integer text. onDraw lays those images left to right from x 0. The size
 * comes from the loaded images unless w and h are both positive.
 */
package com.zk.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_interfaces.ImageSource;
import com.zk.adengine.lk_sdk.EngineUtil;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * {@code <ImageNumber src="num.png" number="#score" x y>} draws the integer value of number with
 * one image per character: num_0.png to num_9.png (and num_-.png), side by side.
 */
public class ImageNumberElement extends BaseElement {
    private String src;
    private Expression numberExpr;
    private ArrayList<ImageSource> digits = new ArrayList<>();

    public ImageNumberElement(EngineUtil engineUtil) {
        super(engineUtil);
    }

    public boolean parse(XmlPullParser parser, String tag) {
        try {
            parseAttributes(parser);
            this.src = parser.getAttributeValue(null, "src");
            this.numberExpr = new Expression(engineUtil, "number", parser.getAttributeValue(null, "number"), 0.0f, this, false);
            // Called directly because numberExpr is only assigned after its constructor returns,
            // so any callback during construction finds it null and returns early.
            loadDigits();
            return skipTo(parser, tag);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    @Override
    public void setProperty(String property, float value) {
        super.setProperty(property, value);
        // Only the number property reloads images; other properties just rerun the base update.
        if ("number".equals(property)) {
            loadDigits();
        }
    }

    private void loadDigits() {
        if (src == null || numberExpr == null) {
            return;
        }
        // The cast truncates toward zero: 42.7 gives "42" and -3.9 gives "-3".
        String text = Integer.toString((int) numberExpr.evaluate());
        int dot = src.lastIndexOf('.');
        // With "num.png" the base is num and the extension .png, so "-3" loads num_-.png and
        // num_3.png; a src without a dot gets no extension.
        String base = dot < 0 ? src : src.substring(0, dot);
        String ext = dot < 0 ? "" : src.substring(dot);
        digits.clear();
        int width = 0;
        int height = 0;
        for (int i = 0; i < text.length(); i++) {
            ImageSource digit = engineUtil.loadImage(base + "_" + text.charAt(i) + ext, this, 3);
            digits.add(digit);
            // Width is the sum and height the tallest: digits of 20x30 and 18x32 give 38x32.
            width += digit.getWidth();
            height = Math.max(height, digit.getHeight());
        }
        if (widthExpr.evaluate() <= 0.0f || heightExpr.evaluate() <= 0.0f) {
            setSize(width, height);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = 0.0f;
        for (ImageSource digit : digits) {
            Bitmap b = digit.getBitmap();
            if (b != null) {
                canvas.drawBitmap(b, x, 0.0f, null);
            }
            // The x advance happens even when a bitmap isn't ready, so later digits keep their
            // places.
            x += digit.getWidth();
        }
    }
}
