/*
 * Draws an image-only push button on a Canvas and turns mouse and key input into one onClick call;
 * subclasses define onClick and drawBorder. A mouse press sets captured and armed. While captured,
 * moves toggle armed as the pointer leaves or re-enters, and the release fires onClick only inside
 * the client area. Every state change triggers redraw, and the Paint case reads armed and focus to
 * shift the image one pixel and to draw a focus rectangle. drawLeftTop and drawRightBottom are
 * bevel helpers that shrink the rectangle they are given.
 */
package com.ibm.commons.swt.data.editors.support;

import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.editors.api.CompositeEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public abstract class CanvasButton extends Canvas implements Listener {
	
    private CompositeEditor compositeEditor;
    private Image image;
    /**
     * captured is true between a mouse press and its release; armed tells whether the pointer is
     * over the button during that time, and only armed changes the painted look.
     */
    private boolean captured, armed;
    private static final int HMARGIN = 2, VMARGIN = 2;

    CanvasButton(CompositeEditor compositeEditor, Image img) {
        super(compositeEditor, SWT.PUSH);
		this.compositeEditor = compositeEditor;
        this.image = img;
        addListener(SWT.Traverse, this);
        addListener(SWT.KeyDown, this);
        addListener(SWT.MouseDown, this);
        addListener(SWT.MouseUp, this);
        addListener(SWT.MouseMove, this);
        addListener(SWT.FocusIn, this);
        addListener(SWT.FocusOut, this);
        addListener(SWT.Paint, this);
    }
    
    public void setImage(Image img) {
        image = img;
        this.redraw();
    }

    /**
     * Ignores both hints and pads the image by 4 pixels on each axis, so a 16x16 image gives
     * 20x20; the image must be non-null here.
     */
    public Point computeSize(int wHint, int hHint, boolean changed) {
        checkWidget();
        int w = image.getImageData().width;
        int h = image.getImageData().height;
        return new Point(w+4, h+4);
    }

    public void handleEvent(Event e) {
        switch(e.type) {
          case SWT.KeyDown:
            // Enter and space activate the button
            if (e.character == '\r' || e.character == ' ') {
                onClick();
            }
            break;
          case SWT.MouseDown:
            captured = true;
            armed = true;
            redraw();
            break;
          case SWT.MouseUp:
            captured = false;
            armed = false;
            redraw();
			// Releasing outside the client area cancels the click, though the pressed look has
			// already been cleared above.
			if (getClientArea().contains(e.x, e.y)) {
				onClick();
			}
            break;
          case SWT.MouseMove:
            if (captured) {
                boolean in = getClientArea().contains(e.x, e.y);
                // Redraws only when the pointer crosses the edge, not on every move.
                if (in != armed) {
                    armed = in;
                    redraw();
                }
            }
            break;
          case SWT.Traverse:
            switch(e.detail) {
              case SWT.TRAVERSE_ESCAPE:
              case SWT.TRAVERSE_TAB_NEXT:
              case SWT.TRAVERSE_TAB_PREVIOUS:
              case SWT.TRAVERSE_PAGE_PREVIOUS:
              case SWT.TRAVERSE_PAGE_NEXT:
                // Forcing doit lets these traversals move focus away; other details keep the value
                // the event arrived with.
                e.doit = true;
                break;
            }
            break;
          case SWT.Paint:
		    Rectangle clientRect = getClientArea();
			e.gc.setBackground(compositeEditor.isCellEditor() ? getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND) : getParent().getBackground());
		    e.gc.fillRectangle(clientRect);
		    // drawBorder may shrink clientRect in place, so the pressed offset and the image below
		    // use the area inside the border.
		    drawBorder(e.gc, clientRect);
            if (armed) {
                clientRect.x++;clientRect.y++;
                clientRect.width--;clientRect.height--;
            }
	        SWTUtils.drawImage(e.gc, 1, 1, image, clientRect, null);

            if (this.isFocusControl()) 
				e.gc.drawFocus(clientRect.x, clientRect.y, clientRect.width, clientRect.height);
            break;
          case SWT.FocusIn:
          case SWT.FocusOut: redraw();break;
        }
    }

    void drawLeftTop(GC gc, Rectangle r, Color color) {
        gc.setForeground(color);
        gc.drawLine(r.x,r.y,r.x,r.y+r.height);
        gc.drawLine(r.x,r.y,r.x+r.width,r.y);
        // Shrinks r past the lines just drawn, so a following call draws the next inner bevel.
        r.x+=1;r.width-=1;
        r.y+=1;r.height-=1;
    }

    void drawRightBottom(GC gc, Rectangle r, Color color) {
        gc.setForeground(color);
        gc.drawLine(r.x+r.width-1,r.y,r.x+r.width-1,r.y+r.height);
        gc.drawLine(r.x,r.y+r.height-1,r.x+r.width,r.y+r.height-1);
        r.width-=1;
        r.height-=1;
    }
    
    abstract void drawBorder(GC gc, Rectangle r);
    abstract void onClick();
}
