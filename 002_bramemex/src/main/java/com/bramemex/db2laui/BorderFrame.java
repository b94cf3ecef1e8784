/*
 * Paints an etched rectangular outline on an AWT canvas. Each edge is a dark gray line next to a
 * white line one pixel over, which gives the frame its sunken 3D look. When a title is set, the
 * top edge is split so the text sits in a gap near the left corner; otherwise the top edge runs
 * the full width. paint delegates to drawRect, so the frame is redrawn from the current size on
 * every repaint.
 */
package com.bramemex.db2laui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

/**
 * A custom border class.
 */
public class BorderFrame extends Canvas {
    private Color color;
    private int iPenWidth = 2;
    private String strTitle = null;

    public BorderFrame() {
    }

    public void paint(Graphics g) {
        drawRect(g);
    }

    public void setColor(Color c) {
        color = c;
    }

    public Color getColor() {
        return color;
    }

    public void setPenWidth(int iPen) {
        iPenWidth = iPen;
    }

    public int getPenWidth() {
        return iPenWidth;
    }

    public void setTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getTitle() {
        return strTitle;
    }

    /**
     * A title is drawn at baseline y=10 starting at x=10, and the top edge resumes at the title's
     * pixel width plus 13. For a title 40 pixels wide, the right segment starts at x=53, which
     * leaves a 3-pixel gap after the text.
     */
    public void drawRect(Graphics g) {
        int iStringWidth;
        if (strTitle != null) {
            // Make a 3D Looking Frame

            // Draw Left Horizontal Line
            g.setColor(Color.darkGray);
            g.drawLine(1, 5, 7, 5);
            g.setColor(Color.white);
            g.drawLine(1, 6, 8, 6);
            
            g.setColor(Color.black);
            g.drawString(strTitle, 10, 10);
            iStringWidth = getFontMetrics(getFont()).stringWidth(strTitle);

            // Draw Right Horizontal Line
            g.setColor(Color.darkGray);
            g.drawLine(iStringWidth + 13, 5, getSize().width - 2, 5);
            g.setColor(Color.white);
            g.drawLine(iStringWidth + 13, 6, getSize().width - 1, 6);
        }
        else {
            // Make a 3D Looking Frame
            // Draw Top Horizontal Line
            g.setColor(Color.darkGray);
            g.drawLine(1, 5, getSize().width - 2, 5);
            g.setColor(Color.white);
            g.drawLine(1, 6, getSize().width - 1, 6);
        }
        // Draw Bottom Line
        g.setColor(Color.darkGray);
        g.drawLine(1, getSize().height - 2, getSize().width - 1, getSize().height - 2);
        g.setColor(Color.white);
        g.drawLine(2, getSize().height - 1, getSize().width - 1, getSize().height - 1);
        // Draw Left Vertical Line
        g.setColor(Color.darkGray);
        g.drawLine(1, 6, 1, getSize().height - 1);
        g.setColor(Color.white);
        g.drawLine(2, 6, 2, getSize().height - 2);
        // Draw Right Vertical Line
        g.setColor(Color.darkGray);
        g.drawLine(getSize().width - 2, 6, getSize().width - 2, getSize().height - 2);
        g.setColor(Color.white);
        g.drawLine(getSize().width - 1, 6, getSize().width - 1, getSize().height - 1);
    }
}
