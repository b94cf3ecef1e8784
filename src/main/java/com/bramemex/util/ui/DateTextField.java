package com.bramemex.util.ui;

import java.text.DateFormat;
import java.util.Date;

public class DateTextField extends FormattedTextField {

    /**
     * Creates a new <code>DateTextField</code> with the specified format.
     *
     * @param format The date format used to format and parse values
     */
    public DateTextField(DateFormat format) {
        super(format);
    }

    /**
     * Get the current value of the date field.
     *
     * @return the date value
     */
    public Date getDate() {
        return (Date) this.getValue();
    }

    /**
     * Set the new value for the date field.
     *
     * @param date The new date value
     */
    public void setDate(Date date) {
        this.setValue(date);
    }
}
