/*
 * Starts the restore window and prints any launch failure.
 */
package com.bramemex.orui;

public class TestORUI {
public static void main(String[] args) {
  try {
    ORUI orui = new ORUI();
    orui.launchUI();
  }

  catch (Exception ex) {
    ex.printStackTrace();
  }
}
}
