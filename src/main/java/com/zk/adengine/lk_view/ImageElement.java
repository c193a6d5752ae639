/*
 * Parses an image element, loading src and an optional nested Mask. It draws either the plain
 * bitmap or the mask's result into destRect, using a paint that carries the xfermode. A bitmap
 * given to setBitmap replaces the loaded one both in getBitmap and when drawing without a mask.
 */
package com.zk.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zk.adengine.lk_interfaces.ImageSource;
import com.zk.adengine.lk_sdk.EngineUtil;
import com.zk.adengine.lk_util.XferModes;

import org.xmlpull.v1.XmlPullParser;

/**
 * {@code <Image src="a.png" xfermode="..." x y w h ...>}, optionally with a
 * {@code <Mask src="m.png" xfermode="dst_in" align="absolute" x y w h/>} it is drawn through.
 * Without w and h it takes the image's size.
 */
public class ImageElement extends BaseElement {
    private String src;
    private String xfermode;
    private ImageSource source;
    private Bitmap bitmap;
    private MaskedImage mask;
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ImageElement(EngineUtil engineUtil) {
        super(engineUtil);
    }

    public boolean parse(XmlPullParser parser, String tag) {
        try {
            parseAttributes(parser);
            this.src = parser.getAttributeValue(null, "src");
            this.xfermode = parser.getAttributeValue(null, "xfermode");
            // A missing or unknown xfermode leaves the paint's xfermode null.
            paint.setXfermode(XferModes.fromName(xfermode));
            if (src != null) {
                source = engineUtil.loadImage(src, this, 3);
                // This applies only when w and h didn't already set a size; a null source leaves
                // the size as it was, possibly empty.
                if (destRect.isEmpty() && source != null) {
                    setSize(source.getWidth(), source.getHeight());
                }
            }
            // Unlike skipTo, this loop also watches start tags so that a Mask inside the Image is
            // parsed; it returns true at the Image's own end tag.
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.END_TAG && parser.getName().equals(tag)) {
                    return true;
                }
                if (event == XmlPullParser.START_TAG && parser.getName().equals("Mask")) {
                    MaskedImage m = new MaskedImage(engineUtil, this);
                    // A failed Mask parse leaves mask unchanged, and a later successful Mask
                    // replaces an earlier one.
                    if (m.parse(parser, "Mask")) {
                        mask = m;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    public String getXfermode() {
        return xfermode;
    }

    /**
     * A bitmap set here is drawn instead of the one loaded from src.
     */
    public void setBitmap(String path, Bitmap bitmap) {
        // src changes but source is not reloaded; the given bitmap is what getBitmap returns from
        // now on.
        this.src = path;
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getBitmap() {
        if (bitmap != null) {
            return bitmap;
        }
        return source != null ? source.getBitmap() : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap b;
        if (mask != null) {
            // On every draw the mask's draw runs before its masked bitmap is read.
            mask.draw();
            b = mask.getMaskedBitmap();
        } else {
            b = getBitmap();
        }
        if (b != null) {
            // A null source rect scales the whole bitmap into destRect.
            canvas.drawBitmap(b, null, destRect, paint);
        }
    }
}
