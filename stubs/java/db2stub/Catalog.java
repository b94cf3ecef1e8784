/*
 * Stand-in for a DB2 database's SQL side and catalog: an H2 database in DB2
 * mode in the database's folder. (Being written.)
 */
package db2stub;

import java.io.File;
import java.sql.SQLException;

public final class Catalog {

    private Catalog() {
    }

    static void create(String alias, File dir) throws SQLException {
    }
}
