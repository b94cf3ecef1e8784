package com.bramemex.db2laui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Locale;

import javax.swing.JPanel;

/**
 *
 * <p> Private Variables:
 * <ul>
 * <li> int     iPenWidth
 * <li> Color   color
 * <li> String  strTitle
 * </ul>
 */

public class BorderFrame extends JPanel {

    private Color color;
    private int iPenWidth;
    private String strTitle;

    public BorderFrame() {
        iPenWidth = 2;
        strTitle = null;
    }

    /**
     * Paint Method
     *
     * @param g
     */
    @Override
    public void paint(Graphics g) {
        // super.paint is not called, so no background, children or Swing border are painted, only
        // these lines.
        drawRect(g);
    }

    /**
     * Set Method for Color
     *
     * @param c Color
     */
    public void setColor(Color c) {
        color = c;
    }

    /**
     * Get Method for Color
     */
    public Color getColor() {
        return color;
    }

    /**
     * Set Method for integer
     *
     * @param i integer value
     */
    public void setPenWidth(int i) {
        iPenWidth = i;
    }

    /**
     * Get Method for Int
     */
    public int getPenWidth() {
        return iPenWidth;
    }

    /**
     * Set Method for String
     *
     * @param sTitle String value
     */
    public void setTitle(String sTitle) {
        strTitle = sTitle;
    }

    /**
     * Get Method for String
     */
    public String getTitle() {
        return strTitle;
    }

    /**
     * Draw Border Method
     *
     * @param g Graphics
     */
    public void drawRect(Graphics g) {
        if (strTitle != null) {
            g.setColor(Color.darkGray);
            // Short top-edge segment to the left of the title. The title text starts at x = 10.
            g.drawLine(1, 5, 7, 5);
            g.setColor(Color.white);
            g.drawLine(1, 6, 8, 6);
            g.setColor(Color.black);
            // title baseline depends on the default language
            String lang = Locale.getDefault().getLanguage();
            // The baseline is y = 10 for English and y = 12 for other languages.
            if (lang.startsWith("en")) {
                g.drawString(strTitle, 10, 10);
            } else {
                g.drawString(strTitle, 10, 12);
            }

            Font f = getFont();
            FontMetrics fm = getFontMetrics(f);
            int iTextWidth = fm.stringWidth(strTitle);
            g.setColor(Color.darkGray);
            // The top edge resumes 3 pixels after the text. Example: a text width of 60 resumes
            // the line at x = 73.
            g.drawLine(iTextWidth + 13, 5, getSize().width - 2, 5);
            g.setColor(Color.white);
            g.drawLine(iTextWidth + 13, 6, getSize().width - 1, 6);
        } else {
            g.setColor(Color.darkGray);
            g.drawLine(1, 5, getSize().width - 2, 5);
            g.setColor(Color.white);
            g.drawLine(1, 6, getSize().width - 1, 6);
        }
        // Bottom, left and right edges. The sides start at y = 6 to meet the top line.
        g.setColor(Color.darkGray);
        g.drawLine(1, getSize().height - 2, getSize().width - 1, getSize().height - 2);
        g.setColor(Color.white);
        g.drawLine(2, getSize().height - 1, getSize().width - 1, getSize().height - 1);
        g.setColor(Color.darkGray);
        g.drawLine(1, 6, 1, getSize().height - 1);
        g.setColor(Color.white);
        g.drawLine(2, 6, 2, getSize().height - 2);
        g.setColor(Color.darkGray);
        g.drawLine(getSize().width - 2, 6, getSize().width - 2, getSize().height - 2);
        g.setColor(Color.white);
        g.drawLine(getSize().width - 1, 6, getSize().width - 1, getSize().height - 1);
    }
}
