/*
 * A vertical-box panel that owns eight radio buttons addressed by index 0 to 7. Callers set their
 * labels with setPathText and read their state with isPathSelected, or take or replace the whole
 * array.
 */
package com.bramemex.recexui;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PathPanel extends JPanel {
  private JRadioButton[] pathRadioButtons=null;

  public PathPanel() {
    super();

    // No ButtonGroup is created here, so each button keeps its own selected state.
    pathRadioButtons = new JRadioButton[8];

    pathRadioButtons[0]= new JRadioButton();
    pathRadioButtons[1]= new JRadioButton();
    pathRadioButtons[2]= new JRadioButton();
    pathRadioButtons[3]= new JRadioButton();
    pathRadioButtons[4]= new JRadioButton();
    pathRadioButtons[5]= new JRadioButton();
    pathRadioButtons[6]= new JRadioButton();
    pathRadioButtons[7]= new JRadioButton();
    this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
  }
  
  /**
   * An index outside the array's range throws ArrayIndexOutOfBoundsException; the range is 0 to 7
   * unless another array is set.
   */
  public boolean isPathSelected(int iPos){
  	return pathRadioButtons[iPos].isSelected();
  }
  
  public void setPathText(String sText,int iPos){
  	pathRadioButtons[iPos].setText(sText);
  }
  /**
   * @return Returns the pathRadioButtons.
   */
  public JRadioButton[] getPathRadioButtons() {
    return pathRadioButtons;
  }
  /**
   * @param pathRadioButtons The pathRadioButtons to set.
   */
  public void setPathRadioButtons(JRadioButton[] pathRadioButtons) {
    // Later index calls use the array passed here, with its own length.
    this.pathRadioButtons = pathRadioButtons;
  }
}
