package com.bramemex.db2;

import com.bramemex.util.misc.DateUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a physical backup that can be used for recovering a database or tablespace.
 */

public class BackupImage implements Serializable, Comparable {
	/**
	 * Media, mode, status and granularity codes are single characters stored as bytes. The message
	 * lookups pass them as their numeric code, so 'N' for online mode is looked up as 78.
	 */
	public static final byte MEDIA_TYPE_DISK = (byte)'D';
	public static final byte MEDIA_TYPE_DISKETTE = (byte)'K';
	public static final byte MEDIA_TYPE_TAPE = (byte)'T';
	public static final byte MEDIA_TYPE_LOCAL = (byte)'L';
	public static final byte MEDIA_TYPE_TSM = (byte)'A';
	public static final byte MEDIA_TYPE_XBSA = (byte)'X';
	public static final byte MEDIA_TYPE_OTHER = (byte)'O';
	public static final byte MEDIA_TYPE_CLIENT = (byte)'C';
	public static final byte MEDIA_TYPE_SERVER = (byte)'S';
	public static final byte MEDIA_TYPE_PIPE = (byte)'P';
	public static final byte MEDIA_TYPE_USER_EXIT = (byte)'U';

	private static final byte MODE_OFFLINE = (byte)'F';
	private static final byte MODE_ONLINE = (byte)'N';
	private static final byte MODE_INCREMENTAL_OFFLINE = (byte)'I';
	private static final byte MODE_INCREMENTAL_ONLINE = (byte)'O';
	private static final byte MODE_DELTA_OFFLINE = (byte)'D';
	private static final byte MODE_DELTA_ONLINE = (byte)'E';

	private static final byte STATUS_ACTIVE = (byte)'A';
	private static final byte STATUS_INACTIVE = (byte)'I';
	private static final byte STATUS_EXPIRED = (byte)'E';
	private static final byte STATUS_DELETED = (byte)'D';

	private static final byte GRANULARITY_DB = (byte)'D';
	private static final byte GRANULARITY_TBS = (byte)'P';
	private static final byte GRANULARITY_TABLE = (byte)'T';

	private String database;
	private String instance;
	private short partition;
	private short catalogPartition;
	private byte granularity;
	private Date startTimestamp;
	private Date endTimestamp;
	private byte mode;
	private byte status;
	private List locations = new ArrayList();
	private List tablespaces;
	private byte mediaType;
	private int mediaSessions;
	private String comment;
	private String firstLogFileId;
	private String lastLogFileId;

	/**
	 * Creates a new Backup Image object
	 * @param instance Instance name.
	 * @param database Database name.
	 * @param catalogPartition Number of the partition holding the recovery history file.
	 * @param partition Number of the partition where the backup was taken.
	 * @param granularity Level of granularity of the recovery operation.
	 * @param startTimestamp Start timestamp of the backup.
	 * @param endTimestamp End timestamp of the backup.
	 * @param mode Online or offline.
	 * @param status Status of the image.
	 * @param mediaType Type of backup media.
	 * @param location Location of the backup.
	 * @param tbsList List of tablespaces included in the backup.
	 * @param comment Backup comment.
	 * @param firstLog First log file needed for roll forward.
	 * @param lastLog Last log file needed for roll forward.
	 */
	public BackupImage(String instance, String database, short catalogPartition, short partition,
					   byte granularity, Date startTimestamp, Date endTimestamp, byte mode, byte status, 
					   byte mediaType, String location, List tbsList, String comment, String firstLog, 
					   String lastLog) {
		this.database = database;
		this.catalogPartition = catalogPartition;
		this.partition = partition;
		this.instance = instance;
		this.granularity = granularity;
		this.startTimestamp = startTimestamp;
		this.endTimestamp = endTimestamp;
		this.mediaType = mediaType;
		// Disk and tape locations go through addLocation, which validates the path, may normalize
		// it, and counts one media session per location. Other media store the location as given,
		// null included, with one session.
		if (mediaType == MEDIA_TYPE_DISK || mediaType == MEDIA_TYPE_TAPE) {
			addLocation(location);
		} else {
			this.mediaSessions = 1;
			locations.add(location);
		}
		this.tablespaces = tbsList;
		this.mode = mode;
		this.status = status;
		this.comment = comment;
		this.firstLogFileId = firstLog;
		this.lastLogFileId = lastLog;
	}

	/**
	 * Returns the instance the backup was taken for.
	 * @return Instance name.
	 */
	public String getInstance() {
		return instance;
	}

	/**
	 * Returns the database the backup was taken for.
	 * @return Database name.
	 */
	public String getDatabase() {
		return database;
	}

	/**
	 * Returns the number of the partition the backup was taken on.
	 * @return Partition number.
	 */
	public short getPartition() {
		return partition;
	}

	/**
	 * Returns the number of the partition holding the recovery history file.
	 * @return Partition number.
	 */
	public short getCatalogPartition() {
		return catalogPartition;
	}

	/**
	 * Returns the granularity of the recovery operation.
	 * @return 0 for a database backup, 3 for a tablespace backup, 4 for a table backup,
	 * -1 otherwise.
	 */
	public byte getGranularity() {
		// Maps the history-file character codes onto 0, 3 and 4, the same numbers
		// BackupMediaHeader uses for database, tablespace and load-copy types.
		// BackupMediaHeader.read passes this value to the native header read.
		switch (granularity) {
			case GRANULARITY_DB:
				return 0;
			case GRANULARITY_TBS:
				return 3;
			case GRANULARITY_TABLE:
				return 4;
		}
		return -1;
	}

	/**
	 * Returns whether this backup was taken at the database level.
	 * @return True if database level.
	 */
	public boolean isDatabase() {
		return granularity == GRANULARITY_DB;
	}

	/**
	 * Returns whether this backup was taken at the tablespace level.
	 * @return True if tablespace level.
	 */
	public boolean isTablespace() {
		return granularity == GRANULARITY_TBS;
	}

	/**
	 * Returns whether this backup was taken online
	 * @return True if online.
	 */
	public boolean isOnline() {
		// isOnline and isOffline are both false for a mode byte outside the six known codes.
		return mode == MODE_ONLINE ||
			   mode == MODE_INCREMENTAL_ONLINE ||
			   mode == MODE_DELTA_ONLINE;
	}

	/**
	 * Returns whether this backup was taken offline
	 * @return True if offline.
	 */
	public boolean isOffline() {
		return mode == MODE_OFFLINE ||
			   mode == MODE_INCREMENTAL_OFFLINE ||
			   mode == MODE_DELTA_OFFLINE;
	}

	/**
	 * Returns whether this backup was taken at the incremental level
	 * @return True if incremental.
	 */
	public boolean isIncremental() {
		return mode == MODE_INCREMENTAL_ONLINE ||
			   mode == MODE_INCREMENTAL_OFFLINE;
	}

	/**
	 * Returns whether this backup was taken at the delta level
	 * @return True if delta.
	 */
	public boolean isDelta() {
		return mode == MODE_DELTA_ONLINE ||
			   mode == MODE_DELTA_OFFLINE;
	}

	/**
	 * Returns the mode of the backup
	 * @return Mode of the backup.
	 */
	public String getMode() {
		return Messages.getMessage("Backup.mode", new Integer(mode));
	}

	/**
	 * Returns the start time of the backup
	 * @return Start time of the backup.
	 */
	public Date getStartTimestamp() {
		return startTimestamp;
	}

	/**
	 * Returns the start time of the backup as a printable String
	 * @return Start time of the backup.
	 */
	public String getStartTimestampAsString() {
		return DateUtil.formatTimestamp(startTimestamp, DateUtil.FOURTEEN_DIGIT);
	}

	/**
	 * Returns the end time of the backup
	 * @return End time of the backup.
	 */
	public Date getEndTimestamp() {
		return endTimestamp;
	}

	/**
	 * Returns a list of all locations of the backup 
	 * @return The locations (Strings).
	 */
	public List getLocations() {
		// Callers get a read-only view that still shows locations added later.
		return Collections.unmodifiableList(locations);
	}

	/**
	 * Return the tablespaces included in the backup.
	 * @return The tablespaces (Strings).
	 */
	public List getTablespaces() {
		// tbsList is kept as passed, so a null list makes this method and toString throw
		// NullPointerException.
		return Collections.unmodifiableList(tablespaces);
	}

	/**
	 * Returns whether this image is active
	 * @return True if active.
	 */
	public boolean isActive() {
		return status == STATUS_ACTIVE;
	}

	/**
	 * Returns whether this image is inactive
	 * @return True if inactive.
	 */
	public boolean isInactive() {
		return status == STATUS_INACTIVE;
	}

	/**
	 * Returns whether this image is expired
	 * @return True if expired.
	 */
	public boolean isExpired() {
		return status == STATUS_EXPIRED;
	}

	/**
	 * Returns whether this backup has been marked for deletion
	 * @return True if marked for deletion.
	 */
	public boolean isDeleted() {
		return status == STATUS_DELETED;
	}

	/**
	 * Returns the status of the backup
	 * @return Status of the backup.
	 */
	public String getStatus() {
		return Messages.getMessage("Backup.status", new Integer(status));
	}

	/**
	 * Returns the media type of the backup
	 * @return One of
	 * <ul>
	 * <li>{@link #MEDIA_TYPE_DISK}
	 * <li>{@link #MEDIA_TYPE_DISKETTE}
	 * <li>{@link #MEDIA_TYPE_TAPE}
	 * <li>{@link #MEDIA_TYPE_LOCAL}
	 * <li>{@link #MEDIA_TYPE_TSM}
	 * <li>{@link #MEDIA_TYPE_XBSA}
	 * <li>{@link #MEDIA_TYPE_OTHER}
	 * <li>{@link #MEDIA_TYPE_CLIENT}
	 * <li>{@link #MEDIA_TYPE_SERVER}
	 * <li>{@link #MEDIA_TYPE_PIPE}
	 * <li>{@link #MEDIA_TYPE_USER_EXIT}
	 * </ul>
	 */
	public byte getMediaType() {
		return mediaType;
	}

	/**
	 * Returns the media type of the backup
	 * @return String representation of the media type found in Messages.Backup.mediaType.
	 */
	public String getMediaTypeAsString() {
		return Messages.getMessage("Backup.mediaType", new Integer(mediaType));
	}

	/**
	 * Returns the number of media sessions if the backup spans several media.
	 * @return The number of media sessions.
	 */
	public int getMediaSessions() {
		return mediaSessions;
	}

	/**
	 * Returns the comment of the backup
	 * @return Comment or null if not available. 
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Returns the name of the first log file needed for recovering this backup
	 * @return Name of the log file or null if not available. 
	 */
	public String getFirstLogFileId() {
		return firstLogFileId;
	}

	/**
	 * Returns the name of the last log file needed for recovering this backup
	 * @return Name of the log file or null if not available. 
	 */
	public String getLastLogFileId() {
		return lastLogFileId;
	}

	/**
	 * Compares BackupImages according to the timestamp.
	 * @return <0 if this is older, >0 if this is newer, 0 if equal.
	 */
	public int compareTo(Object o) {
		// Orders oldest first by start time alone. Throws ClassCastException for other types and
		// NullPointerException if either start timestamp is null.
		return startTimestamp.compareTo(((BackupImage) o).startTimestamp);
	}

	/**
	 * Tests whether two BackupImages are equal by comparing timestamps.
	 */
	public boolean equals(Object other) {
		if (other instanceof BackupImage) {
			// Equality, hash code and ordering all use only the start timestamp. Two images with
			// the same start time on different partitions therefore count as equal, so keep the
			// three methods consistent if one changes.
			return this.startTimestamp.equals(((BackupImage) other).startTimestamp);
		} else {
			return false;
		}
	}

	/**
	 * Returns the hash code of the BackupImage, based on the timestamp of the instance.
	 */
	public int hashCode() {
		return startTimestamp.hashCode();
	}

	/**
	 * Returns a string containing a printable version of this object
	 * @return string representation of the object.
	 */
	public String toString() { 
		StringBuffer sb = new StringBuffer();
		sb.append("type = ");
		// Every granularity other than database, table level included, prints as "Tablespace".
		sb.append(isDatabase() ? "Database" : "Tablespace");
		sb.append(", ");
		sb.append("Timestamp = ");
		sb.append(startTimestamp);
		sb.append(", ");
		sb.append("End Timestamp = ");
		sb.append(endTimestamp);
		sb.append(", ");
		sb.append("Mode = ");
		sb.append(getMode());
		sb.append(", ");
		sb.append("Status = ");
		sb.append(getStatus());
		sb.append(", ");
		sb.append("Locations = (");
		Iterator iterator = locations.iterator();
		while (iterator.hasNext()) {
			sb.append(iterator.next());
			if (iterator.hasNext()) {
				sb.append(", ");
			}
		}
		sb.append("), ");
		sb.append("Media = ");
		sb.append(getMediaTypeAsString());
		sb.append(", ");
		sb.append("First Log = ");
		sb.append(firstLogFileId);
		sb.append(", ");
		sb.append("Last Log = ");
		sb.append(lastLogFileId);
		sb.append(", ");
		sb.append("Comment = ");
		sb.append(comment);
		sb.append(", ");
		sb.append("Tablespaces = ( ");
		iterator = tablespaces.iterator();
		while (iterator.hasNext()) {
			sb.append(iterator.next());
			if (iterator.hasNext()) {
				sb.append(", ");
			}
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * This method verifies the correctness of a media location and adds it to the list of
	 * locations. In the process, the location is normalized to the top of the tree.
	 * @param location Location of the backup media.
	 */
	protected void addLocation(String location) {
		// Null is rejected only here, so media types that skip this method can store a null
		// location.
		if (location == null) {
			throw new IllegalArgumentException(Messages.getString("ARY1115E"));
		}
		// Expected disk layout, read upward from the file: top directory, database directory,
		// instance, NODEnnnn, CATNnnnn, file. The database directory name ends in two characters,
		// the last being the granularity digit. Example:
		// "/bk/SAMPLE.0/inst1/NODE0000/CATN0000/img" with catalog partition 0, partition 0,
		// instance inst1, database SAMPLE and database granularity is stored as "/bk".
		if (mediaType == MEDIA_TYPE_DISK) {
			File file = new File(location).getParentFile();
			// If a directory is missing or lacks the CATN or NODE prefix, checking stops and the
			// location is stored as given. A level that is present but does not match throws
			// instead.
			if (file != null && file.getName().startsWith("CATN")) {
				// verify the validity of the catN part
				short n = Short.parseShort(file.getName().substring(4));
				if (catalogPartition != n) {
					throw new IllegalArgumentException(Messages.getMessage("ARY1116E", new Integer(n)));
				} else {
					file = file.getParentFile();
					if (file != null && file.getName().startsWith("NODE")) {
						// verify the validity of the nodeN part
						n = Short.parseShort(file.getName().substring(4));
						if (partition != n) {
							throw new IllegalArgumentException(Messages.getMessage("ARY1117E", new Integer(n)));
						} else {
							file = file.getParentFile();
							if (file != null) { 
								// verify the validity of the instance part
								String name = file.getName();
								if (!name.equals(this.instance)) {
									throw new IllegalArgumentException(Messages.getMessage("ARY1118E",  name));
								} else {
									file = file.getParentFile();
									if (file != null) { 
										// verify the validity of the database part
										name = file.getName().substring(0, file.getName().length() - 2);
										if (!name.equals(this.database)) {
											throw new IllegalArgumentException(Messages.getMessage("ARY1119E", name));
										} else {
											// verify that the granularity matches the directory
											int dirType = -1;
											// Only a final '0' (database) or '3' (tablespace) can
											// match. Any other character leaves dirType at -1,
											// which never equals granularity, so it throws.
											switch (file.getName().charAt(file.getName().length() - 1)) {
												case '0':
													dirType = GRANULARITY_DB;
													break;
												case '3':
													dirType = GRANULARITY_TBS;
													break;
											}
											if (dirType != granularity) {
												throw new IllegalArgumentException(Messages.getMessage("ARY1120E", new Integer(file.getName().charAt(file.getName().length() - 1))));
											} else {
												// normalize the location to the top of
												// the tree, so that we'll load the
												// entire backup, not just this chunk
												file = file.getParentFile();
												if (file != null) {
													// Stored as an absolute path, so a relative location
													// ends up absolute too.
													location = file.getAbsolutePath();
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		locations.add(location);
		// for multiple sessions on a disk backup
		if (mediaType == MEDIA_TYPE_DISK || mediaType == MEDIA_TYPE_TAPE) {
			// Each disk or tape location adds one session, so the constructor's call makes the
			// count 1 and each later call raises it by one.
			mediaSessions++;
		}
	}
}
