/*
 * Sets up a paint from the color and size attributes, then hands either a format or a text
 * template to a helper that calls onResult with each new string. setTextContent stores that
 * string, resizes when w or h is unset and redraws. format is used when both attributes are
 * present.
 */
package com.zk.adengine.lk_view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_expression.ExpressionNode;
import com.zk.adengine.lk_expression.FormattedText;
import com.zk.adengine.lk_sdk.EngineUtil;

import org.xmlpull.v1.XmlPullParser;

/**
 * {@code <Text text="'Level:'+#level" size="24" color="#ffffff" x y ...>} shows a text template, or
 * {@code <Text format="%d left" paras="#count">} a formatted one. Either follows its variables.
 * Without w and h it takes the text's size.
 */
public class TextElement extends BaseElement implements ExpressionNode.Callback {
    /**
     * Starts empty so that onDraw and measureText have text before the first result arrives.
     */
    private String text = "";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextElement(EngineUtil engineUtil) {
        super(engineUtil);
    }

    public boolean parse(XmlPullParser parser, String tag) {
        try {
            parseAttributes(parser);
            String color = parser.getAttributeValue(null, "color");
            if (color != null) {
                // A malformed color makes Color.parseColor throw, and parse then returns false.
                paint.setColor(Color.parseColor(color));
            }
            // Built with no name and no listener and read only once, so the text size is fixed at
            // parse time; it defaults to 24 times the engine's scale.
            paint.setTextSize(new Expression(engineUtil, null, parser.getAttributeValue(null, "size"), 24.0f * engineUtil.scale, null, true).evaluate());
            String format = parser.getAttributeValue(null, "format");
            String template = parser.getAttributeValue(null, "text");
            if (format != null) {
                // The helper isn't stored in a field; its results reach this element only through
                // onResult.
                new FormattedText(engineUtil, format, parser.getAttributeValue(null, "paras"), this);
            } else if (template != null) {
                new ExpressionNode(engineUtil, template, this);
            }
            return skipTo(parser, tag);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    @Override
    public void onResult(String content) {
        setTextContent(content);
    }

    public void setTextContent(String text) {
        this.text = text;
        if (widthExpr.evaluate() <= 0.0f || heightExpr.evaluate() <= 0.0f) {
            // Width comes from measureText and height from the font spacing, so every string gets
            // one line's height whatever glyphs it holds.
            setSize(paint.measureText(text), paint.getFontSpacing());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ascent is negative, so placing the baseline at -ascent puts the top of the text at y 0
        // inside destRect.
        canvas.drawText(text, 0.0f, -paint.ascent(), paint);
    }
}
