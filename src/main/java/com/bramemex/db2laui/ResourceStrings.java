package com.bramemex.db2laui;

import java.util.ListResourceBundle;

/**
 * Each key must appear only once, and no key or value may be null, because ListResourceBundle
 * rejects null entries when it loads this table.
 */
public class ResourceStrings extends ListResourceBundle {

    // The following string array is used when retrieving a string
    // constant by its key.  For example:
    //
    // ResourceStrings bundle = new ResourceStrings();
    // String strMyString = (String)bundle.handleGetObject("NAME_ID");
    //
    // All table rows below have the following format:
    //
    //     { "NAME_ID", "STRING CONSTANT" },
    //
    // where "NAME_ID" is some string constant that identifies the resource
    // and "STRING CONSTANT" is the actual UI text.

    static final Object[][] contents = {
        { "Title", "DB2 Log Analysis Tool" },
        { "IconName", "Db2la.gif" },

        { "AboutMenu", "About DB2 Log Analysis Tool... " },

        // Version number and copyright notices
        { "Version", "DB2 Log Analysis Tool Version 0.0.2" },
        { "Copyright1", "xxxx-xxx Copyright \u00a9 2002 Globex Ltd.  All Rights Reserved." },
        { "Copyright2", "Copyright \u00a9 2002 Acme Holdings.  All Rights Reserved." },
        { "Copyright3", "Globex is a registered trademark of Globex Ltd." },
        { "Copyright4", "Acme is a registered trademark of Acme Holdings." },

        { "GeneralReportTitle", "DB2 Log Analysis Report" },
        { "TransactionReportTitle", "DB2 Log Analysis Transactions" },
    };

    @Override
    public Object[][] getContents() {
        // Returns the shared static array itself, not a copy; ListResourceBundle reads it once
        // into its own lookup table, so later edits are not seen by a bundle already used.
        return contents;
    }
}
