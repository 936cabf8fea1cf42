/* Stand-in for Kettle's metastore API; the step calls none of its members. */
package org.pentaho.metastore.api;

public interface IMetaStore {
}
