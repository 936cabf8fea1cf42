/*
 * Stand-in for Kettle's BaseStep: rows come in from a list that the runner hands in, rows put out
 * are kept for it to read, and log lines are printed.
 */
package org.pentaho.di.trans.step;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.core.row.RowMetaInterface;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.TransMeta;

public abstract class BaseStep implements StepInterface {
    /** True until the step has taken its first row. */
    public boolean first = true;

    private final String name;
    private RowMetaInterface inputRowMeta;
    private Iterator<Object[]> input;
    private final List<Object[]> output = new ArrayList<>();
    private boolean stopped;

    public BaseStep(StepMeta stepMeta, StepDataInterface stepDataInterface, int copyNr, TransMeta transMeta,
        Trans trans) {
        name = stepMeta.getName() + "." + copyNr;
    }

    /** Hands in the rows that getRow gives, in order, then null. */
    public void setInput(RowMetaInterface rowMeta, List<Object[]> rows) {
        inputRowMeta = rowMeta;
        input = rows.iterator();
    }

    public List<Object[]> getOutputRows() {
        return output;
    }

    public Object[] getRow() throws KettleException {
        return input.hasNext() ? input.next() : null;
    }

    public RowMetaInterface getInputRowMeta() {
        return inputRowMeta;
    }

    public void putRow(RowMetaInterface rowMeta, Object[] row) throws KettleException {
        output.add(row);
    }

    public void setOutputDone() {
    }

    public boolean init(StepMetaInterface smi, StepDataInterface sdi) {
        return true;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void logBasic(String message) {
        System.out.println(name + " - " + message);
    }

    public void logError(String message) {
        System.out.println(name + " - ERROR: " + message);
    }

    public void logError(String message, Throwable e) {
        logError(message + ": " + e);
    }
}
