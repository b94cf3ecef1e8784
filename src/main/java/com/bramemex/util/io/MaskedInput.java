package com.bramemex.util.io;

import java.io.IOException;

// A Java program to mask characters while entering in input stream
public class MaskedInput 
{
	/**
	 * Reads System.in until a line end and returns the characters typed before it. A '\r' not
	 * followed by '\n' is dropped together with the character after it. An IOException is printed
	 * and reading goes on.
	 */
	public String getValue(String prompt) {
		// This variable stores the password input by user 
		String value = "";

		// Create a thread that keeps redrawing the prompt 
		MaskingThread maskingthread = new MaskingThread(this, prompt); 
		maskingthread.start(); 


		// This value entered by user 
		char pass; 

		while (true) { 
			try { 

				// Masking stops after the first character arrives, so redrawing runs only while
				// the prompt waits for input.
				int c = System.in.read(); 

				// stop masking 
				maskingthread.stopMasking(); 

				if (c == -1) {
					return value;
				}
				pass = (char) c;

				if (pass == '\r') { 
					// check for \r\n 
					if ((char) System.in.read() == '\n') { 
						return value; 
					} 
				} 
				else if (pass == '\n') 
					return value; 
				else {
					// store the password 
					value += pass; 
				}

			} catch (IOException e) { 
				e.printStackTrace(); 
			} 

		} 
	} 

	public static void main(String[] args) 
	{ 
		MaskedInput m = new MaskedInput();
		String password=m.getValue("Enter your password: "); 
		System.out.println("The password entered is: " + password); 
		} 

	// This class hides typed characters by repeatedly rewriting the prompt
	// over the input line, but not very fast.
	private static class MaskingThread extends Thread { 
		
		private volatile boolean stop; 
		
		private String prompt ; 
		private final MaskedInput owner;

		// @param prompt The prompt displayed to the user 
		public MaskingThread(MaskedInput owner, String prompt) { 
			this.owner = owner; 
			stop = false; 
			this.prompt = prompt; 
		} 
		
		// Begin masking until asked to stop 
		public void run() {  
			// The prompt is redrawn about every millisecond. The flag is checked again after the
			// sleep so nothing is drawn once stopMasking has been called.
			while (!stop) {
				try { 
					// attempt masking at this rate 
					Thread.sleep(1); 
				} catch (InterruptedException e) { 
					e.printStackTrace(); 
				} 
				
				if (!stop) { 
					// return to line start and overwrite the typed character
					System.out.print("\r" + prompt + " " + "\r" + prompt);
				} 
				
				System.out.flush();
			} 
		} 
		
		// Set flag to stop masking 
		public void stopMasking() {  
			this.stop = true; 
		} 
	} 

}
