/*
 * Stand-in for a Kettle repository, held in memory: step attributes by step id, index and code,
 * connections by name.
 */
package org.pentaho.di.repository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pentaho.di.core.database.DatabaseMeta;

/**
 * Keeps step attributes in a map keyed by step id, index and code, ignoring the transformation id;
 * counts stop at the first missing index, and connections go by name.
 */
public class MemoryRepository implements Repository {
    private final Map<String, String> attributes = new HashMap<>();

    private static String key(ObjectId id_step, long nr, String code) {
        return id_step.getId() + "/" + nr + "/" + code;
    }

    public void saveStepAttribute(ObjectId id_transformation, ObjectId id_step, String code, String value) {
        saveStepAttribute(id_transformation, id_step, 0, code, value);
    }

    public void saveStepAttribute(ObjectId id_transformation, ObjectId id_step, long nr, String code, String value) {
        attributes.put(key(id_step, nr, code), value);
    }

    public void saveDatabaseMetaStepAttribute(ObjectId id_transformation, ObjectId id_step, String code,
        DatabaseMeta database) {
        saveStepAttribute(id_transformation, id_step, code, database == null ? null : database.getName());
    }

    public String getStepAttributeString(ObjectId id_step, String code) {
        return getStepAttributeString(id_step, 0, code);
    }

    public String getStepAttributeString(ObjectId id_step, int nr, String code) {
        return attributes.get(key(id_step, nr, code));
    }

    public int countNrStepAttributes(ObjectId id_step, String code) {
        int count = 0;
        while (attributes.containsKey(key(id_step, count, code))) {
            count++;
        }
        return count;
    }

    public DatabaseMeta loadDatabaseMetaFromStepAttribute(ObjectId id_step, String code, List<DatabaseMeta> databases) {
        return DatabaseMeta.findDatabase(databases, getStepAttributeString(id_step, code));
    }
}
