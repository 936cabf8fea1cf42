/* Stand-in for Kettle's StepMeta: here only the step's name, which its log lines carry. */
package org.pentaho.di.trans.step;

public class StepMeta {
    private final String name;

    public StepMeta(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
