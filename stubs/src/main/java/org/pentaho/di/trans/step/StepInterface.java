/* Stand-in for Kettle's StepInterface: the members with which a runner drives a step. */
package org.pentaho.di.trans.step;

import org.pentaho.di.core.exception.KettleException;

public interface StepInterface {
    boolean init(StepMetaInterface smi, StepDataInterface sdi);

    /** Handles one input row; false once the input is exhausted. */
    boolean processRow(StepMetaInterface smi, StepDataInterface sdi) throws KettleException;
}
