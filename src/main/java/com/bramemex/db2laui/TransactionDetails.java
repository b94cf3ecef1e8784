/*
 * Holds the details of one transaction as four string arrays: transaction info, column names, and
 * column values after and before the change. Setters keep the passed array references and getters
 * return them unchanged, so the caller and this object share the same arrays.
 */
package com.bramemex.db2laui;

public class TransactionDetails {
    private String[] strTransactionInfo;
    private String[] strColumnNames;
    private String[] strPostColumnValues;
    private String[] strPreColumnValues;

    public String[] getTransactionInfo() {
        return strTransactionInfo;
    }

    public void setTransactionInfo( String[] strTransactionInfo ) {
        this.strTransactionInfo = strTransactionInfo;
    }

    public String[] getColumnNames() {
        return strColumnNames;
    }

    public void setColumnNames( String[] strColumnNames ) {
        this.strColumnNames = strColumnNames;
    }

    public String[] getPostColumnValues() {
        return strPostColumnValues;
    }

    public void setPostColumnValues( String[] strPostColumnValues ) {
        this.strPostColumnValues = strPostColumnValues;
    }

    public String[] getPreColumnValues() {
        return strPreColumnValues;
    }

    public void setPreColumnValues( String[] strPreColumnValues ) {
        this.strPreColumnValues = strPreColumnValues;
    }
}
