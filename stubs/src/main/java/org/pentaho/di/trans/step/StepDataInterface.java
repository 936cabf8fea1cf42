/* Stand-in for Kettle's StepDataInterface. */
package org.pentaho.di.trans.step;

public interface StepDataInterface {
}
