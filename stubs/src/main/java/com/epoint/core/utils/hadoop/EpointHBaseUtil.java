/*
 * Replacement for Epoint's HBase helper. No HBase server runs here, so the store is a local
 * folder, the one the URL names: a folder a table, and a properties file a row, named by its key.
 */
package com.epoint.core.utils.hadoop;

import com.epoint.core.grammar.Record;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class EpointHBaseUtil {
    private final Path folder;

    private EpointHBaseUtil(Path folder) {
        this.folder = folder;
    }

    /** Opens the store in the folder that the URL names, creating it when missing. */
    public static EpointHBaseUtil getInstance(String url) throws IOException {
        return new EpointHBaseUtil(Files.createDirectories(Paths.get(url)));
    }

    public boolean tableExists(String tableName) throws IOException {
        return Files.isDirectory(folder.resolve(tableName));
    }

    public void createTable(String tableName) throws IOException {
        Files.createDirectory(folder.resolve(tableName));
    }

    /**
     * Stores each record as the row keyed by its keyColumn value. As with an HBase put, its
     * columns are merged into a row with that key; a null value stores no cell.
     */
    public void insertOrupdateData(String tableName, String keyColumn, List<Record> records) throws IOException {
        for (Record record : records) {
            String fileName = URLEncoder.encode(record.getStr(keyColumn), "UTF-8") + ".properties";
            Path file = folder.resolve(tableName).resolve(fileName);
            Properties row = new Properties();
            if (Files.exists(file)) {
                try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    row.load(in);
                }
            }
            for (Map.Entry<String, Object> cell : record.entrySet()) {
                if (cell.getValue() != null) {
                    row.setProperty(cell.getKey(), cell.getValue().toString());
                }
            }
            try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                row.store(out, null);
            }
        }
    }

    /** Nothing is held open between calls. */
    public void close() throws IOException {
    }
}
