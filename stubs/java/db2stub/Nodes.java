/*
 * Stand-in for a DB2 instance's partition list: db2nodes.cfg in the instance
 * folder, one line "number host port" a partition; the first is the catalog
 * partition. Without the file the instance has the one partition 0.
 */
package db2stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Nodes {

    private Nodes() {
    }

    public static short[] partitions() {
        List numbers = new ArrayList();
        File file = new File(Instance.home(), "db2nodes.cfg");
        if (file.exists()) {
            try {
                BufferedReader in = new BufferedReader(new FileReader(file));
                try {
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        String[] words = line.trim().split("\\s+");
                        if (words[0].length() > 0) {
                            numbers.add(Short.valueOf(words[0]));
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e.toString());
            }
        }
        if (numbers.isEmpty()) {
            numbers.add(new Short((short) 0));
        }
        short[] result = new short[numbers.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Short) numbers.get(i)).shortValue();
        }
        return result;
    }

    public static short catalogPartition() {
        return partitions()[0];
    }
}
