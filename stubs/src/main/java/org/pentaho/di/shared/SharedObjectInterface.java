/* Stand-in for Kettle's SharedObjectInterface: an object shared by name, such as a connection. */
package org.pentaho.di.shared;

public interface SharedObjectInterface {
    String getName();
}
