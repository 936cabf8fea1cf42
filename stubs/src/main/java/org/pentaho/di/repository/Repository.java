/* Stand-in for Kettle's Repository: the members with which a step keeps its settings there. */
package org.pentaho.di.repository;

import java.util.List;

import org.pentaho.di.core.database.DatabaseMeta;
import org.pentaho.di.core.exception.KettleException;

/**
 * Declares how a step saves and reads attributes by step id, code and optional index, and
 * connections.
 */
public interface Repository {
    void saveStepAttribute(ObjectId id_transformation, ObjectId id_step, String code, String value)
        throws KettleException;

    void saveStepAttribute(ObjectId id_transformation, ObjectId id_step, long nr, String code, String value)
        throws KettleException;

    void saveDatabaseMetaStepAttribute(ObjectId id_transformation, ObjectId id_step, String code,
        DatabaseMeta database) throws KettleException;

    String getStepAttributeString(ObjectId id_step, String code) throws KettleException;

    String getStepAttributeString(ObjectId id_step, int nr, String code) throws KettleException;

    int countNrStepAttributes(ObjectId id_step, String code) throws KettleException;

    DatabaseMeta loadDatabaseMetaFromStepAttribute(ObjectId id_step, String code, List<DatabaseMeta> databases)
        throws KettleException;
}
