package com.bramemex.util.ui;

import java.text.Format;
import java.text.ParseException;

import javax.swing.JTextField;

/**
 * Formatted text field
 *
 * This class provides a text field whose text is checked
 * with a Format.parseObject() when it is set or retrieved.
 */
public class FormattedTextField extends JTextField 
{
	/**
	 * This must be non-null; every read and write of the text goes through it.
	 */
	Format format;
	
	/**
	 * Sole constructor
	 * 
	 * @param format the Format object for using formatting.
	 */
	public FormattedTextField(Format format)
	{
		this.format = format;
	}
	
	/**
	 * Retrieve the text from the text field.
	 * 
	 * @return string of the text or null if the text cannot be parsed by the format
	 */
	public String getText()
	{
		// Callers get null rather than text the format rejects.
		return verify() ? super.getText() : null;
	}

	/**
	  * Set the text in the field
	  * 
	  * @param sInput input text to be set to the field
	  */
	public void setText(String sInput)
	{
		try
		{
			// Format.parseObject(String) fails only when nothing at the start parses, so trailing
			// characters after a valid prefix are accepted. A rejected input throws
			// IllegalArgumentException and leaves the field unchanged.
			format.parseObject(sInput);
			super.setText(sInput);
		} 
		catch (ParseException e)
		{
			throw new IllegalArgumentException(sInput);
		}    	
	}
	
	/**
	 * Get the value of the text field
	 * 
	 * @return object representing the value of the text field.
	 */
	public Object getValue()
	{
		// Unparsable text yields null.
		Object value = null;
		try
		{
			value = format.parseObject(super.getText());
		} 
		catch (ParseException e)
		{
		}

		return value;
	}
	
	/**
	 * Set the value of the text field
	 * 
	 * @param value the object representing the value of the text field.
	 */
	public void setValue(Object value)
	{
		try
		{
			// Any failure of format(), such as an unsupported value type, is rethrown as
			// IllegalArgumentException carrying the value's text.
			super.setText(format.format(value));
		} 
		catch (Exception e)
		{
			throw new IllegalArgumentException(String.valueOf(value));
		}
	}
	
	/**
	 * Verify the input of the text field
	 * 
	 * @return boolean of TRUE if the the string is verified successful otherwise FALSE.
	 */
	public boolean verify()
	{
		boolean bValue = false;
		
		try
		{
			format.parseObject(super.getText());
			bValue = true;
		} 
		catch (ParseException e)
		{
		}

		return bValue;
	}
}
