/*
 * Stand-in for the native side of com.bramemex.db2.BackupMediaHeader, working on the
 * stand-in instance: the header of a stand-in backup image (see Image).
 */
package db2stub;

import com.bramemex.db2.BackupMediaHeader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public final class BackupMediaHeaderNative {

    private BackupMediaHeaderNative() {
    }

    static boolean init() {
        return true;
    }

    /** The header of the image of this database taken at this time (seconds since 1970) in one of the locations. */
    static BackupMediaHeader read(String instance, String database, short partition, short catalogPartition,
            byte granularity, int timestamp, byte mediaType, List locations) throws Exception {
        File image = Image.find(locations, database, partition, catalogPartition,
                BackupNative.timestamp(new Date(timestamp * 1000L)));
        Properties header = Image.header(image);
        Constructor make = BackupMediaHeader.class.getDeclaredConstructor(new Class[] { String.class, String.class,
                Long.TYPE, Short.TYPE, Short.TYPE, String.class, Integer.TYPE, Byte.TYPE, Byte.TYPE, Byte.TYPE,
                Long.TYPE, Long.TYPE, Integer.TYPE, Long.TYPE, Byte.TYPE, String.class, String.class, Integer.TYPE,
                Boolean.TYPE, Boolean.TYPE, String.class, Long.TYPE });
        make.setAccessible(true);
        String type = header.getProperty("TYPE");
        // Code page 1208 and territory en_US are fixed here, where a real DB2 image header records
        // the database's own; several other numeric fields are likewise fixed at zero.
        return (BackupMediaHeader) make.newInstance(new Object[] { header.getProperty("INSTANCE"),
                header.getProperty("DATABASE"), new Long(0), Short.valueOf(header.getProperty("PARTITION")),
                Short.valueOf(header.getProperty("CATALOG_PARTITION")), header.getProperty("START"),
                Integer.valueOf(header.getProperty("MEDIA_SESSIONS")), Byte.valueOf(header.getProperty("MODE")),
                Byte.valueOf(header.getProperty("GRANULARITY")), Byte.valueOf(type),
                Long.valueOf(header.getProperty("BUFFER_SIZE")), new Long(new File(image, "data.sql").length()),
                new Integer(0), new Long(0), new Byte((byte) 0), "1208", "en_US", new Integer(0),
                Boolean.valueOf(type.equals("0")), Boolean.FALSE, header.getProperty("LOG_PATH"),
                new Long(Integer.parseInt(header.getProperty("FIRST_LOG").substring(1, 8))) });
    }
}
