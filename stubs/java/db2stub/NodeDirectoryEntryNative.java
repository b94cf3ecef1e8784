/*
 * Stand-in for the native side of com.bramemex.db2.NodeDirectoryEntry: the
 * instance's node directory, a plain file nodedir in the instance folder with
 * one line "NAME host service instance" a TCP/IP node. Without the file no
 * node is catalogued.
 */
package db2stub;

import com.bramemex.db2.NodeDirectoryEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Constructor;
import java.util.List;

public final class NodeDirectoryEntryNative {

    private NodeDirectoryEntryNative() {
    }

    static boolean init() {
        return true;
    }

    static void loadNodes(List nodes) throws Exception {
        File file = new File(Instance.home(), "nodedir");
        if (!file.exists()) {
            return;
        }
        Constructor make = NodeDirectoryEntry.class.getDeclaredConstructor(new Class[0]);
        make.setAccessible(true);
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] words = line.trim().split("\\s+");
                if (words.length < 4) {
                    continue;
                }
                Object entry = make.newInstance(new Object[0]);
                DatabaseDirectoryEntryNative.set(entry, "name", words[0]);
                DatabaseDirectoryEntryNative.set(entry, "comment", "");
                DatabaseDirectoryEntryNative.set(entry, "protocol", new Character(NodeDirectoryEntry.SQL_PROTOCOL_TCPIP));
                DatabaseDirectoryEntryNative.set(entry, "host", words[1]);
                DatabaseDirectoryEntryNative.set(entry, "service", words[2]);
                DatabaseDirectoryEntryNative.set(entry, "instance", words[3]);
                nodes.add(entry);
            }
        } finally {
            in.close();
        }
    }
}
