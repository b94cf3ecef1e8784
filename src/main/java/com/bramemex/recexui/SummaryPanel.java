/*
 * Lays out a caller-supplied panel, forcing it into a vertical BoxLayout and placing it at the
 * top. An empty horizontal box panel sits at the bottom.
 */
package com.bramemex.recexui;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class SummaryPanel extends JPanel {  

  public SummaryPanel(JPanel panel) {  
    setLayout(new BorderLayout());  
	// Replaces whatever layout the caller gave the panel.
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

  //- SOUTH ---------------------------------------------------------------------
  	final JPanel southpanel = new JPanel(false);
  	southpanel.setLayout(new BoxLayout(southpanel, BoxLayout.X_AXIS));
  	
    // Assemble the panel -----------------------------------------------

    add(panel, BorderLayout.NORTH);  
    add(southpanel, BorderLayout.SOUTH);

  } 

}
