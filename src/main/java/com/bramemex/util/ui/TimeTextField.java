package com.bramemex.util.ui;

import java.text.DateFormat;
import java.util.Date;

public class TimeTextField extends FormattedTextField {

    /**
     * Creates a new <code>TimeTextField</code> with the specified format.
     *
     * @param format The time format used to format and parse values
     */
    public TimeTextField(DateFormat format) {
        super(format);
    }

    /**
     * Get the current value of the time field.
     *
     * @return the time value
     */
    public Date getTime() {
        // The cast throws ClassCastException when the stored value is not a Date; a null value is
        // returned as null.
        return (Date) this.getValue();
    }

    /**
     * Set the new value for the time field.
     *
     * @param time The new time value
     */
    public void setTime(Date time) {
        this.setValue(time);
    }
}
