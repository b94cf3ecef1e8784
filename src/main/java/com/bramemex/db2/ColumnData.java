package com.bramemex.db2;

import java.io.Serializable;
import java.sql.Types;

/**
 *
 * This class represents a table column that had changes made to it in an <code>Action</code>, and it records
 * the previous value before the change and the new value, after the change.
 *
 */

public class ColumnData implements Serializable {

	/**
	 * Name of the data column.
	 */

	private String name;

	/**
	 * Type of data column.
	 */

	private int type;

	/**
	 * Relative sequence of data column within the primary key.
	 */

	private int keyseq;

	/**
	 * Whether this data column can contain <code>NULL</code>.
	 */

	private boolean nullable;

	/**
	 * Size of the data column.
	 */

	private int length;

	/**
	 * Number of decimal digits defined for this data field.
	 */

	private int scale;

	/**
	 * Value of the data column before the action.
	 */

	private String initialValue;

	/**
	 * Value of the data column after the action.
	 */

	private String finalValue;

	/**
	 * Registers itself with the action as the last step, so the action sees a fully set column. A
	 * null action or type throws NullPointerException.
	 */
	protected ColumnData(Action action, String name, String type, int keyseq, boolean nullable, int length, int scale, String initialValue, String finalValue) {

		this.name = name;
		this.setType(type);
		this.keyseq = keyseq;
		this.nullable = nullable;
		this.length = length;
		this.scale = scale;
		this.initialValue = initialValue;
		this.finalValue = finalValue;
		action.addColumnData(this);
	}

	/**
	 * Gets the name of this column.
	 *
	 * @return the name of the column
	 */

	public String getName() {

		return this.name;
	}

	/**
	 * Gets the type of this column (as in <code>java.sql.Types</code>).
	 *
	 * @return the column type
	 */

	public int getType() {

		return this.type;
	}

	/**
	 * Determines whether this column is a key column.
	 *
	 * @return <code>true</code> if this is a key column; otherwise <code>false</code>
	 */

	public boolean isKey() {

		// A key sequence of 0 means the column is not part of the key.
		return this.keyseq != 0;
	}

	/**
	 * If this is a key column, returns the sequential position of this column key.
	 *
	 * @return returns the partial key ordinal
	 */

	public int getKeySequence() {

		return this.keyseq;
	}

	/**
	 * Determines whether this column can contain <code>NULL</code>.
	 *
	 * @return <code>true</code> if this column is nullable; otherwise <code>false</code>
	 */

	public boolean isNullable() {

		return this.nullable;
	}

	/**
	 * Gets the length of this column.
	 *
	 * @return the column length
	 */

	public int getLength() {

		return this.length;
	}

	/**
	 * Gets the scale (number of decimal places) of this column.
	 *
	 * @return the column scale
	 */

	public int getScale() {

		return this.scale;
	}

	/**
	 * Gets the value of this column before the action, expressed as a string. A <code>NULL</code> value is expressed
	 * as a <code>null</code> reference.
	 *
	 * @return the value of the column
	 */

	public String getInitialValue() {

		return this.initialValue;
	}

	/**
	 * Gets the value of this column after the action, expressed as a string. A <code>NULL</code> value is expressed
	 * as a <code>null</code> reference.
	 *
	 * @return the value of the column
	 */

	public String getFinalValue() {

		return this.finalValue;
	}

	/**
	 * Returns whether the value of this field changed between the beginning and the end of the action.
	 *
	 * @return <code>true</code> if the value changed; <code>false</code> if it remained the same
	 */

	public boolean hasChanged() {

		// Null-aware comparison: two nulls are unchanged, while null against any string counts as
		// a change.
		if (this.initialValue == null) {
			if (this.finalValue == null) {
				return false;
			} else {
				return true;
			}
		} else if (this.finalValue == null) {
			return true;
		}

		return !this.initialValue.equals(this.finalValue);
	}

	/**
	 * Gets a properly formatted SQL literal for the initial or the final value of this data column. Character and
	 * date/time values are quoted. A <code>NULL</code> value is expressed as a <code>null</code> reference.
	 *
	 * @param initial <code>true</code> for the initial value; <code>false</code> for the final value
	 * @return the column value (or <code>null</code> if none)
	 */

	public String getValue(boolean initial) {

		String val;
		if (initial) {
			val = this.getInitialValue();
		} else {
			val = this.getFinalValue();
		}
		if (val == null) {
			return null;
		}
		// Only character and date/time types are quoted. Numeric, binary, CLOB and OTHER values
		// come back unquoted.
		switch (this.type) {
			case Types.CHAR:
			case Types.DATE:
			case Types.LONGVARCHAR:
			case Types.TIME:
			case Types.TIMESTAMP:
			case Types.VARCHAR:
				int index = 0;
				// double every single quote, then continue past the pair
				while ((index = val.indexOf('\'', index)) != -1) {
					// For O'Brien, the quote at 1 becomes O''Brien and the search resumes at 3, so
					// the result is 'O''Brien'.
					index++;
					StringBuffer buffer = new StringBuffer();
					buffer.append(val.substring(0, index));
					buffer.append('\'');
					buffer.append(val.substring(index++));
					val = buffer.toString();
				}
				val = "'" + val + "'";
				break;
		}
		return val;
	}

	/**
	 * Gets a properly formatted SQL expression for the initial or the final value of this data column. A <code>NULL</code> value is expressed as <code>IS NULL</code> or <code>= NULL</code> (as specified by the
	 * <code>nullForm</code> parameter).
	 *
	 * @param initial <code>true</code> for the initial value; <code>false</code> for the final value
	 * @param nullForm the SQL syntax for a column null value, either as <code>IS NULL</code> if set or <code>= NULL</code> if not set
	 * @return a properly formatted SQL expression for that column and value
	 */

	public String getAsExpression(boolean initial, boolean nullForm) {

		StringBuffer expression = new StringBuffer(getName());
		String value = this.getValue(initial);
		if (value == null) {
			// The nullForm flag selects between IS NULL and = NULL.
			expression.append((nullForm ? " IS NULL" : " = NULL"));
		} else {
			expression.append(" = ");
			expression.append(value);
		}
		return expression.toString();
	}

	/**
	 * Returns a textual descriptor of this column.
	 *
	 * @return column name
	 */

	public String toString() {

		return this.name;
	}

	/**
	 * Exact, case-sensitive names. GRAPHIC and VARGRAPHIC map to character types, so getValue
	 * quotes them. Anything unrecognized becomes Types.OTHER.
	 */
	protected void setType(String type) {

		if (type.equals("BIGINT")) {
			this.type = Types.BIGINT;
		} else if (type.equals("BINARY")) {
			this.type = Types.BINARY;
		} else if (type.equals("BIT")) {
			this.type = Types.BIT;
		} else if (type.equals("BLOB")) {
			this.type = Types.BLOB;
		} else if (type.equals("CHAR") || type.equals("CHARACTER") || type.equals("GRAPHIC")) {
			this.type = Types.CHAR;
		} else if (type.equals("CLOB")) {
			this.type = Types.CLOB;
		} else if (type.equals("DATE")) {
			this.type = Types.DATE;
		} else if (type.equals("DECIMAL")) {
			this.type = Types.DECIMAL;
		} else if (type.equals("DOUBLE")) {
			this.type = Types.DOUBLE;
		} else if (type.equals("FLOAT")) {
			this.type = Types.FLOAT;
		} else if (type.equals("INTEGER")) {
			this.type = Types.INTEGER;
		} else if (type.equals("LONGVARBINARY")) {
			this.type = Types.LONGVARBINARY;
		} else if (type.equals("LONGVARCHAR")) {
			this.type = Types.LONGVARCHAR;
		} else if (type.equals("NUMERIC")) {
			this.type = Types.NUMERIC;
		} else if (type.equals("REAL")) {
			this.type = Types.REAL;
		} else if (type.equals("SMALLINT")) {
			this.type = Types.SMALLINT;
		} else if (type.equals("TIME")) {
			this.type = Types.TIME;
		} else if (type.equals("TIMESTAMP")) {
			this.type = Types.TIMESTAMP;
		} else if (type.equals("TINYINT")) {
			this.type = Types.TINYINT;
		} else if (type.equals("VARBINARY")) {
			this.type = Types.VARBINARY;
		} else if (type.equals("VARCHAR") || type.equals("VARGRAPHIC")) {
			this.type = Types.VARCHAR;
		} else {
			this.type = Types.OTHER;
		}
	}
}
