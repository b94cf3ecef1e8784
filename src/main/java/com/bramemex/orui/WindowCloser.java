package com.bramemex.orui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Closes the browser's connection and ends the program when its window closes.
 */
public class WindowCloser extends WindowAdapter {
  private Connection con;

public WindowCloser(Connection con) {
  this.con = con;
}


public void windowClosing(WindowEvent e) {
  try {
    if (con != null)
      con.close();
  }
  catch (SQLException ex) {
    ex.printStackTrace();
  }
  System.exit(0);
}
}
