package com.bramemex.db2;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
*
* Instances of this class represent a backup database image entry in the recovery history file.
*
*/

public class BackupImage implements Serializable, Comparable {

	/**
	* Constant value indicating the backup media type.
	*/
	public final static byte MEDIA_TYPE_DISK = 'D';

	/**
	* Constant value indicating the backup media type.
	*/
	public final static byte MEDIA_TYPE_DISKETTE = 'K';

	/**
	* Constant value indicating the backup media type.
	*/
	public final static byte MEDIA_TYPE_TAPE = 'T';

	/**
	* Constant value indicating the backup media type.
	*/
	public final static byte MEDIA_TYPE_LOCAL = 'L';

	/**
	* Constant value indicating the backup media type.
	*/
	public final static byte MEDIA_TYPE_TSM = 'A';

	/**
	* Constant value indicating the backup media type.
	*/
	public final static byte MEDIA_TYPE_XBSA = 'X';

	/**
	* Constant value indicating the backup media type.
	*/
	public final static byte MEDIA_TYPE_OTHER = 'O';

	/**
	* Constant value indicating the backup media type.
	*/
	public final static byte MEDIA_TYPE_CLIENT = 'C';

	/**
	* Constant value indicating the backup media type.
	*/
	public final static byte MEDIA_TYPE_SERVER = 'S';

	/**
	* Constant value indicating the backup media type.
	*/
	public final static byte MEDIA_TYPE_PIPE = 'P';

	/**
	* Constant value indicating the backup media type.
	*/
	public final static byte MEDIA_TYPE_USER_EXIT = 'U';

	/**
	 * Mode codes. Each known code counts as exactly one of online or offline. An unrecognized code
	 * makes isOnline and isOffline both false, and getMode returns "Unknown".
	 */
	private final static char MODE_OFFLINE = 'F';
	private final static char MODE_ONLINE = 'N';
	private final static char MODE_INCREMENTAL_OFFLINE = 'I';
	private final static char MODE_INCREMENTAL_ONLINE = 'O';
	private final static char MODE_DELTA_OFFLINE = 'D';
	private final static char MODE_DELTA_ONLINE = 'E';

	/**
	 * Status codes read by the is* predicates and getStatus. Any other character reports as
	 * "Unknown".
	 */
	private final static char STATUS_ACTIVE = 'A';
	private final static char STATUS_INACTIVE = 'I';
	private final static char STATUS_EXPIRED = 'E';
	private final static char STATUS_DELETED = 'D';

	/**
	 * Granularity codes. toString labels every granularity other than GRANULARITY_DB as
	 * "Tablespace".
	 */
	private final static char GRANULARITY_DB = 'D';
	private final static char GRANULARITY_TBS = 'P';
	private final static char GRANULARITY_TABLE = 'T';

	private String database;
	private char granularity;
	private Date startTimestamp;
	private Date endTimestamp;
	private char mode;
	private char status;
	/**
	 * Starts empty and grows only through addLocation, so a null or non-disk location leaves it
	 * empty.
	 */
	private List locations = new ArrayList();
	private List tablespaces;
	private char mediaType;
	/**
	 * Starts at 1. The constructor does not set it.
	 */
	private int mediaSessions = 1;
	private String comment;
	private String firstLogFileId;
	private String lastLogFileId;

	/**
	 * Shared by all instances. It produces 14 digits, year down to second with no separators, in
	 * the default time zone.
	 */
	private static DateFormat backupTimestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * The tablespaces list is kept by reference, not copied, so later changes by the caller show
	 * through getTablespaces.
	 */
	public BackupImage(String database, char granularity, Date startTimestamp, Date endTimestamp, char mode, char status, char mediaType, String location, List tablespaces, String comment, String firstLogFileId, String lastLogFileId) {

		this.database = database;
		this.granularity = granularity;
		this.startTimestamp = startTimestamp;
		this.endTimestamp = endTimestamp;
		// Must be assigned before addLocation runs, because addLocation decides from the media
		// type whether to keep the location at all.
		this.mediaType = mediaType;
		// A null location is skipped here rather than passed on, since addLocation throws on null.
		if (location != null) addLocation(location);
		this.tablespaces = tablespaces;
		this.mode = mode;
		this.status = status;
		this.comment = comment;
		this.firstLogFileId = firstLogFileId;
		this.lastLogFileId = lastLogFileId;
	}

	/**
	 * Gets the name of the database to which this backup belongs.
	 *
	 * @return the name of the databse
	 */

	public String getDatabase() {

		return database;
	}

	/**
	 * Determines whether this backup contains a database image.
	 *
	 * @return <code>true</code> if this <code>BackupImage</code> represents a database image, and <code>false</code> otherwise
	 */

	public boolean isDatabase() {

		return granularity == GRANULARITY_DB;
	}

	/**
	 * Determines whether this backup contains a tablespace image.
	 *
	 * @return <code>true</code> if this <code>BackupImage</code> represents a tablespace image, and <code>false</code> otherwise
	 */

	public boolean isTablespace() {

		return granularity == GRANULARITY_TBS;
	}

	/**
	 * Determines whether this backup was taken while the database was online.
	 *
	 * @return <code>true</code> if this <code>BackupImage</code> represents an online backup image, and <code>false</code> otherwise
	 */

	public boolean isOnline() {

		return mode == MODE_ONLINE || mode == MODE_INCREMENTAL_ONLINE || mode == MODE_DELTA_ONLINE;
	}

	/**
	 * Determines whether this backup was taken while the database was offline.
	 *
	 * @return <code>true</code> if this <code>BackupImage</code> represents an offline backup image, and <code>false</code> otherwise
	 */

	public boolean isOffline() {

		return mode == MODE_OFFLINE || mode == MODE_INCREMENTAL_OFFLINE || mode == MODE_DELTA_OFFLINE;
	}

	/**
	 * Determines whether this backup is an incremental backup (see also
	 * {@link #isDelta()}).
	 *
	 * @return <code>true</code> if this <code>BackupImage</code> represents an incremental backup image, and <code>false</code> otherwise
	 */

	public boolean isIncremental() {

		return mode == MODE_INCREMENTAL_OFFLINE || mode == MODE_INCREMENTAL_ONLINE;
	}

	/**
	 * Determines whether this backup is a delta backup (see also
	 * {@link #isIncremental()}).
	 *
	 * @return <code>true</code> if this <code>BackupImage</code> represents a delta backup image, and <code>false</code> otherwise
	 */

	public boolean isDelta() {

		return mode == MODE_DELTA_OFFLINE || mode == MODE_DELTA_ONLINE;
	}

	/**
	 * Returns a descriptive string of the mode in which this backup was taken.
	 *
	 * @return the backup mode
	 */

	public String getMode() {

		String modeName;
		switch (mode) {
			case MODE_DELTA_OFFLINE:
				modeName = "Delta Offline";
				break;
			case MODE_DELTA_ONLINE:
				modeName = "Delta Online";
				break;
			case MODE_INCREMENTAL_OFFLINE:
				modeName = "Incremental Offline";
				break;
			case MODE_INCREMENTAL_ONLINE:
				modeName = "Incremental Online";
				break;
			case MODE_OFFLINE:
				modeName = "Offline";
				break;
			case MODE_ONLINE:
				modeName = "Online";
				break;
			default:
				modeName = "Unknown";
				break;
		}
		return modeName;
	}

	/**
	 * Returns the time at which this image was taken.
	 *
	 * @return the backup start timestamp
	 */

	public Date getStartTimestamp() {

		return startTimestamp;
	}

	/**
	 * Returns the time at which this image was taken.
	 *
	 * @return the backup start timestamp as a textual string
	 */

	public String getStartTimestampAsString() {

		synchronized (backupTimestampFormat) {
			return backupTimestampFormat.format(startTimestamp);
		}
	}

	/**
	 * Returns the time at which this image was complete.
	 *
	 * @return the backup end timestamp
	 */

	public Date getEndTimestamp() {

		return endTimestamp;
	}

	/**
	 * Returns the locations (typically paths), if any, of this backup image.
	 *
	 * @return the backup image locations
	 */

	public List getLocations() {

		// A read-only view of the live list, so it reflects locations added later.
		return Collections.unmodifiableList(this.locations);
	}

	/**
	 * Returns the names of the tablespaces contained in this backup image.
	 *
	 * @return the tablespaces in this image
	 */

	public List getTablespaces() {

		// A null tablespaces list makes this throw NullPointerException. toString fails the same
		// way.
		return Collections.unmodifiableList(this.tablespaces);
	}

	/**
	 * Determines whether this backup image is currently active.
	 *
	 * @return <code>true</code> if this <code>BackupImage</code> is active, and <code>false</code> otherwise
	 */

	public boolean isActive() {

		return status == STATUS_ACTIVE;
	}

	/**
	 * Determines whether this backup image is currently inactive.
	 *
	 * @return <code>true</code> if this <code>BackupImage</code> is inactive, and <code>false</code> otherwise
	 */

	public boolean isInactive() {

		return status == STATUS_INACTIVE;
	}

	/**
	 * Determines whether this backup image is currently expired.
	 *
	 * @return <code>true</code> if this <code>BackupImage</code> is expired, and <code>false</code> otherwise
	 */

	public boolean isExpired() {

		return status == STATUS_EXPIRED;
	}

	/**
	 * Determines whether this backup image has already been deleted.
	 *
	 * @return <code>true</code> if this <code>BackupImage</code> is deleted, and <code>false</code> otherwise
	 */

	public boolean isDeleted() {

		return status == STATUS_DELETED;
	}

	/**
	 * Returns a description of the current status of this backup image.
	 *
	 * @return the status of the backup image
	 */

	public String getStatus() {

		String statusName;
		switch (status) {
			case STATUS_ACTIVE:
				statusName = "Active";
				break;
			case STATUS_DELETED:
				statusName = "Deleted";
				break;
			case STATUS_EXPIRED:
				statusName = "Expired";
				break;
			case STATUS_INACTIVE:
				statusName = "Inactive";
				break;
			default:
				statusName = "Unknown";
				break;
		}
		return statusName;
	}

	/**
	 * Returns the media type of the backup image.
	 *
	 * @return the type of backup media described by this <code>BackupImage</code>
	 */

	public char getMediaType() {

		return this.mediaType;
	}

	/**
	 * Returns a textual description of the media type of the backup image.
	 *
	 * @return the type of backup media described by this <code>BackupImage</code>
	 */

	public String getMediaTypeAsString() {

		String mediaTypeName;
		switch (mediaType) {
			case MEDIA_TYPE_CLIENT:
				mediaTypeName = "Client";
				break;
			case MEDIA_TYPE_DISK:
				mediaTypeName = "Disk";
				break;
			case MEDIA_TYPE_DISKETTE:
				mediaTypeName = "Diskette";
				break;
			case MEDIA_TYPE_LOCAL:
				mediaTypeName = "Local";
				break;
			case MEDIA_TYPE_OTHER:
				mediaTypeName = "Other";
				break;
			case MEDIA_TYPE_PIPE:
				mediaTypeName = "Pipe";
				break;
			case MEDIA_TYPE_SERVER:
				mediaTypeName = "Server";
				break;
			case MEDIA_TYPE_TAPE:
				mediaTypeName = "Tape";
				break;
			case MEDIA_TYPE_TSM:
				mediaTypeName = "TSM";
				break;
			case MEDIA_TYPE_USER_EXIT:
				mediaTypeName = "User Exit";
				break;
			case MEDIA_TYPE_XBSA:
				mediaTypeName = "XBSA";
				break;
			default:
				mediaTypeName = "Unknown";
				break;
		}
		return mediaTypeName;
	}


	/**
	 * Returns the number of sessions taken during this backup.
	 *
	 * @return the number of sessions used for backup
	 */

	public int getMediaSessions() {

		return mediaSessions;
	}

	/**
	 * Returns the comment of this backup image, if any.
	 *
	 * @return the comment of the backup
	 */

	public String getComment() {

		return this.comment;
	}

	/**
	 * Compares this object with the specified object for order. Returns a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
	 *
	 * @param o the object to be compared.
	 * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
	 */

	public int compareTo(Object o) {

		// Orders by start timestamp only, matching equals and hashCode. A non-BackupImage argument
		// throws ClassCastException.
		return this.startTimestamp.compareTo(((BackupImage) o).startTimestamp);
	}

	/**
	 * Indicates whether some other object is "equal to" this one.
	 *
	 * @param o the object to compare with this <code>BackupImage</code>
	 * @return <code>true</code> if the backup images have the same start timestamp, <code>false</code> otherwise
	 */

	public boolean equals(Object o) {

		if (o instanceof BackupImage) {
			// Images with the same start timestamp are equal even if every other field differs. A
			// HashSet keeps only the first of them.
			return this.startTimestamp.equals(((BackupImage) o).startTimestamp);
		} else {
			return false;
		}
	}

	/**
	 * Returns a hash code value for this object. This method is supported for the benefit of hashtables such as those provided by <code>java.util.Hashtable</code>.
	 *
	 * @return a hash code value for this object.
	 */

	public int hashCode() {

		// Derived from the same field as equals, so equal images always hash alike.
		return this.startTimestamp.hashCode();
	}

	/**
	 * Returns a textual description of this image.
	 *
	 * @return backup image information
	 */

	public String toString() {

		StringBuffer buffer = new StringBuffer();
		buffer.append("type = ");
		buffer.append((isDatabase() ? "Database" : "Tablespace"));
		buffer.append(", Timestamp = ");
		buffer.append(this.startTimestamp);
		buffer.append(", End Timestamp = ");
		buffer.append(this.endTimestamp);
		buffer.append(", Mode = ");
		buffer.append(getMode());
		buffer.append(", Status = ");
		buffer.append(getStatus());
		buffer.append(", Locations = (");
		Iterator i = locations.iterator();
		while (i.hasNext()) {
			buffer.append(i.next());
			if (i.hasNext()) {
				buffer.append(", ");
			}
		}
		buffer.append("), Media = ");
		buffer.append(getMediaTypeAsString());
		buffer.append(", First Log = ");
		buffer.append(firstLogFileId);
		buffer.append(", Last Log = ");
		buffer.append(lastLogFileId);
		buffer.append(", Comment = ");
		buffer.append(comment);
		buffer.append(", Tablespaces = ( ");
		i = this.tablespaces.iterator();
		while (i.hasNext()) {
			buffer.append(i.next());
			if (i.hasNext()) {
				buffer.append(", ");
			}
		}
		buffer.append(")");
		return buffer.toString();
	}

	/**
	 * Rejects null. Only disk media locations are recorded; locations for every other media type
	 * are dropped without notice.
	 */
	protected void addLocation(String location) {

		if (location == null)
		{
			throw new IllegalArgumentException("location can not be null");
		}
		if (this.mediaType == BackupImage.MEDIA_TYPE_DISK)
		{
			// A disk path inside a CATN directory inside a NODE directory is replaced by the
			// directory three levels above NODE. For example, /a/b/c/d/NODE0000/CATN0000/file
			// becomes /a/b. If any name test fails or the walk reaches the root, the location is
			// kept as given.
			File f = new File(location).getParentFile();
			if (f != null && f.getName().startsWith("CATN"))
			{
				f = f.getParentFile();
				if (f != null && f.getName().startsWith("NODE"))
				{
					f = f.getParentFile();
					if (f != null)
					{
						f = f.getParentFile();
						if (f != null)
						{
							f = f.getParentFile();
							if (f != null)
							{
								// A relative path is resolved against the current working
								// directory here.
								location = f.getAbsolutePath();
							}
						}
					}
				}
			}
			locations.add(location);
		}
	}
}
