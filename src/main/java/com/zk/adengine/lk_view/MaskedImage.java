/*
 * Draws an image with a mask over it into one off-screen bitmap, blending the mask with the
 * xfermode named in the XML. parse must run first: it reads the attributes, loads the mask and
 * creates the target bitmap at the image's size, and draw relies on all three. Each draw clears
 * that bitmap and paints the image at its own destination rectangle. It then paints the mask after
 * moving and rotating the canvas by this element's expressions.
 */
package com.zk.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.xmlpull.v1.XmlPullParser;

import com.zk.adengine.lk_interfaces.ImageSource;
import com.zk.adengine.lk_sdk.EngineUtil;
import com.zk.adengine.lk_util.XferModes;

public class MaskedImage extends BaseElement {
    /**
     * Holds 1 for align="absolute" and 0 otherwise; it chooses how draw positions the mask and
     * when setProperty invalidates the image.
     */
    private int maskAlign;
    private Paint paint;
    private Bitmap maskedBitmap = null;
    private ImageSource bitmapSource = null;
    private ImageSource maskSource = null;
    private Canvas canvas = null;
    private ImageElement image = null;
    private String src = null;

    public MaskedImage(EngineUtil engine, ImageElement image) {
        super(engine);
        this.image = image;
    }

    private boolean loadMask() {
        try {
            this.maskSource = this.engineUtil.loadImage(this.src, this.image, 3);
            // When width or height is 0, the element takes the mask's own dimensions, so a mask
            // without size attributes is drawn at its natural size.
            if (this.widthExpr.evaluate() == 0.0f || this.heightExpr.evaluate() == 0.0f) {
                setSize(this.maskSource.getWidth(), this.maskSource.getHeight());
                return true;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public int getMaskAlign() {
        return this.maskAlign;
    }

    public Bitmap getMaskedBitmap() {
        return this.maskedBitmap;
    }

    public void draw() {
        Bitmap targetBitmap = this.bitmapSource.getBitmap();
        if (targetBitmap == null) {
            return;
        }
        // A new canvas is built only when the source returns a different bitmap; otherwise the
        // same canvas is reused across draws.
        if (targetBitmap != this.maskedBitmap) {
            this.maskedBitmap = targetBitmap;
            this.canvas = new Canvas(this.maskedBitmap);
        }
        // Clearing to fully transparent first keeps the previous frame from showing through.
        this.maskedBitmap.eraseColor(0);
        Bitmap imageBitmap = this.image.getBitmap();
        if (imageBitmap != null) {
            this.canvas.drawBitmap(imageBitmap, null, this.image.destRect, null);
        }
        this.canvas.save();
        // Absolute alignment places the mask relative to the image's own translation
        if (this.maskAlign == 1) {
            this.canvas.translate(this.xExpr.evaluate() - this.image.getTranslationX(), this.yExpr.evaluate() - this.image.getTranslationY());
        } else {
            this.canvas.translate(this.xExpr.evaluate(), this.yExpr.evaluate());
        }
        this.canvas.rotate(this.rotationExpr.evaluate(), this.pivotXExpr.evaluate(), this.pivotYExpr.evaluate());
        Bitmap maskBitmap = this.maskSource.getBitmap();
        if (maskBitmap != null) {
            this.canvas.drawBitmap(maskBitmap, null, this.destRect, this.paint);
        }
        this.canvas.restore();
    }

    @Override // com.zk.adengine.lk_view.BaseElement
    public void setProperty(String property, float value) {
        super.setProperty(property, value);
        // With absolute alignment the mask depends on the image's translation, so any property
        // change invalidates the image; otherwise only size changes do.
        if (this.maskAlign == 1 || property.equals("width") || property.equals("height")) {
            this.image.invalidate();
        }
    }

    public boolean parse(XmlPullParser parser, String tag) {
        parseAttributes(parser);
        this.src = parser.getAttributeValue(null, "src");
        String xfermode = parser.getAttributeValue(null, "xfermode");
        String align = parser.getAttributeValue(null, "align");
        if (align != null && align.equals("absolute")) {
            this.maskAlign = 1;
        } else {
            this.maskAlign = 0;
        }
        if (!loadMask()) {
            return false;
        }
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setXfermode(XferModes.fromName(xfermode));
        // The target bitmap is sized once, from the image's width and height at parse time.
        this.bitmapSource = this.engineUtil.host.createBitmap((int) this.image.widthExpr.evaluate(), (int) this.image.heightExpr.evaluate(), Bitmap.Config.ARGB_8888);
        return true;
    }
}
