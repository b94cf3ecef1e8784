/*
 * Reads the header of a backup image through native code and holds its values read-only. Loading
 * the class runs DB2Info.isInitialized() and then the native init() once, before any read can run.
 * The public read makes the given connection current. It then passes the BackupImage's identity,
 * time and locations to the native read, which builds the result through the private constructor.
 * The accessors return fields unchanged, or test the mode, granularity and type codes against
 * fixed values.
 */
package com.bramemex.db2;

import com.bramemex.util.misc.DateUtil;

import java.util.Date;
import java.util.List;

public class BackupMediaHeader {
	private String database;
	private String instance;
	private long platform;
	private short partition;
	private short catalogPartition;
	private Date startTimestamp;
	private int mediaSessions;
	private byte mode;
	private byte granularity;
	private byte type;
	private long bufferSize;
	private long size;
	private int releaseId;
	private long databaseSignature;
	private byte authentication;
	private String codepage;
	private String locale;
	private int dbStatus;
	private boolean catalogIncluded;
	private boolean compressed;
	private String logPath;
	private long logId;
	
	static {
		// Both calls run when the class is first loaded, so they are done before any read; their
		// return values are discarded.
		DB2Info.isInitialized();
		init();
	}

	/**
	 * setCurrent must come before the native call, which takes no connection. Granularity goes
	 * over as BackupImage.getGranularity(): 0, 3, 4 or -1, not the stored letter code. The start
	 * time is turned into an int by DateUtil.convertToTime_t, and the locations go as the image's
	 * unmodifiable list.
	 */
	public static BackupMediaHeader read(CLIConnection con, BackupImage image) throws Exception {
		con.setCurrent();
		return read(image.getInstance(), image.getDatabase(), image.getPartition(), image.getCatalogPartition(),
				    image.getGranularity(), DateUtil.convertToTime_t(image.getStartTimestamp()), image.getMediaType(),
				    image.getLocations());
	}
	
	/**
	 * No Java code here calls this constructor; instances come only from the native read. The
	 * start time arrives as a string and is parsed with DateUtil.FOURTEEN_DIGIT, the format BackupImage prints
	 * with.
	 */
	private BackupMediaHeader(String instance, String database, long platform, short partition,
							  short catalogPartition, String startTimestamp, int mediaSessions,
							  byte mode, byte granularity, byte type, long bufferSize, long size,
							  int releaseId, long databaseSignature, byte authentication, 
							  String codepage, String locale, int dbStatus, boolean catalogIncluded, 
							  boolean compressed, String logPath, long logId) {
		this.instance = instance;
		this.database = database;
		this.platform = platform;
		this.partition = partition;
		this.catalogPartition = catalogPartition;
		this.startTimestamp = DateUtil.parseTimestamp(startTimestamp, DateUtil.FOURTEEN_DIGIT);
		this.mediaSessions = mediaSessions;
		this.mode = mode;
		this.granularity = granularity;
		this.type = type;
		this.bufferSize = bufferSize;
		this.size = size;
		this.releaseId = releaseId;
		this.databaseSignature = databaseSignature;
		this.authentication = authentication;
		this.codepage = codepage;
		this.locale = locale;
		this.dbStatus = dbStatus;
		this.catalogIncluded = catalogIncluded;
		this.compressed = compressed;
		this.logPath = logPath;
		this.logId = logId;
	}

	public String getInstance() {
		return instance;
	}

	public String getDatabase() {
		return database;
	}

	public long getPlatform() {
		return platform;
	}

	public short getPartition() {
		return partition;
	}

	public short getCatalogPartition() {
		return catalogPartition;
	}

	public Date getStartTimestamp() {
		return startTimestamp;
	}

	public int getMediaSessions() {
		return mediaSessions;
	}

	/**
	 * Any nonzero mode counts as online, so exactly one of isOnline and isOffline is true.
	 */
	public boolean isOnline() {
		return mode != 0;
	}
	
	public boolean isOffline() {
		return mode == 0;
	}

	public byte getGranularity() {
		return granularity;
	}
	
	/**
	 * Granularity values other than 0, 16 and 48 make isFull, isIncremental and isDelta all false.
	 */
	public boolean isFull() {
		return granularity == 0;
	}
	
	public boolean isIncremental() {
		return granularity == 16;
	}
	
	public boolean isDelta() {
		return granularity == 48;
	}
	
	/**
	 * A type other than 0, 3 or 4 makes isDatabase, isTableSpace and isLoadCopy all false.
	 */
	public boolean isDatabase() {
		return type == 0;
	}
	
	public boolean isTableSpace() {
		return type == 3;
	}
	
	public boolean isLoadCopy() {
		return type == 4;
	}

	public long getBufferSize() {
		return bufferSize;
	}

	public long getSize() {
		return size;
	}

	public int getReleaseId() {
		return releaseId;
	}

	public long getDatabaseSignature() {
		return databaseSignature;
	}

	public byte getAuthentication() {
		return authentication;
	}
	
	public String getCodepage() {
		return codepage;
	}
	
	public String getLocale() {
		return locale;
	}
	
	public int getDbStatus() {
		return dbStatus;
	}
	
	public boolean isCatalogIncluded() {
		return catalogIncluded;
	}
	
	public boolean isCompressed() {
		return compressed;
	}
	
	public String getLogPath() {
		return logPath;
	}
	
	public long getLogId() {
		return logId;
	}
	
	/**
	 * init is called only from the static block; the native read is told apart from the public
	 * read by its parameter list.
	 */
	private static native boolean init();
	private static native BackupMediaHeader read(String instance, String database, short partition, 
												 short catalogPartition, byte granularity, int
												 timestamp, byte mediaType, List locations) throws Exception;
}
