package com.bramemex.util.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Splash screen class
 *
 * This class provides a window that shows an image centred on the
 * screen and closes itself after a delay or on a mouse press.
 */
public class SplashScreen extends JWindow 
{

	/**
	 * Main Constructor for the splash screen window.
	 * 
	 * @param splash the image for the splash display screen
	 * @param parent the Frame parent for this window
	 * @param delay the time in milliseconds to pause before
	 * releasing the window
	 */
	public SplashScreen(ImageIcon splash, Frame parent, int delay)
	{
		super(parent);
		
		JComponent comp = new JLabel(splash);
		getContentPane().add(comp,BorderLayout.CENTER);
		pack();
		
		Dimension screen =
			Toolkit.getDefaultToolkit().getScreenSize();				
		Dimension labelSize = comp.getPreferredSize();			
		// This centres the image. E.g. a 1920-pixel-wide screen and a 400-pixel image give x = 960
		// - 200 = 760.
		setLocation(screen.width / 2 - labelSize.width / 2, screen.height / 2 - labelSize.height / 2);
		
		this.addMouseListener(
			new MouseAdapter()
			{
				// A mouse press closes the window early.
				public void mousePressed(MouseEvent e)
				{
					setVisible(false);				
					dispose();
				}
			}
		);
			
		final int pause = delay;
		final Runnable closerRunner = new Runnable()
		{
			public void run()
			{
				setVisible(false);
				dispose();
			}
		};		
				
		Runnable waitRunner = new Runnable()
		{
			public void run()
			{
				try
				{
					Thread.sleep(pause);
					// The wait runs on its own thread so the event dispatch thread is not blocked.
					// Hiding and disposing are handed back to that thread, as Swing requires.
					// Interruption or failures are only printed.
					SwingUtilities.invokeAndWait(closerRunner);
				} 
				catch (Exception e)
				{
				e.printStackTrace();
				}
			}
		};
					
		// The window is shown before the timer thread starts, so the delay counts from when it
		// appears.
		setVisible(true);			
		Thread splashThread = new Thread(waitRunner, "SplashThread");
		splashThread.start();
	}
}
