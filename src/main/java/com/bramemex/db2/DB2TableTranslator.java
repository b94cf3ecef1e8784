/*
 * Adds an export format and output directory to the db2ox arguments and runs the table extraction
 * through ReApi on a given connection.
 */
package com.bramemex.db2;

/**
 * This class implements functionality to generate an equivalent of db2ox
 * command-line utility arguments.
 */
public class DB2TableTranslator extends DB2ObjTranslator
{

    public DB2TableTranslator ( String sourceStartTime,
			      short[][] tidFid,
			      short[][] targetTidFid,
			      String exportFormat,
			      String outputDir,
			      String targetDatabaseAlias,
			      int targetPartition)
    {
	super(sourceStartTime, tidFid, targetTidFid, targetDatabaseAlias, targetPartition);

	this.exportFormat = exportFormat;
	this.outputDir = outputDir;
    }

    public void extractTableData(CLIConnection conn) throws Exception
    {
	// The map is rebuilt from the pair arrays on each call and made current before ReApi runs,
	// since ReApi receives no connection argument.
	this.translationMap = createTranslationMap();
	conn.setCurrent();
	ReApi.extractTableData(sourceTime, exportFormat, translationMap, outputDir, targetDatabaseAlias, targetPartition);
    }

    public String toString()
    {
	// Appends -e and -f after the base arguments, so they always follow -X.
	StringBuffer sb = new StringBuffer(super.toString());
	sb.append(" -e ").append(exportFormat);
	sb.append(" -f ").append(outputDir);

	return sb.toString();
    }
    private String exportFormat;
    private String outputDir;
}
