/*
 * Per-copy working state for the step: resolved input field indexes, the operation and status
 * codes, and the buffer of lineage records that is written to HBase in batches.
 */
package org.ralronia.source.plugin;

import com.epoint.core.grammar.Record;

import java.util.ArrayList;
import java.util.List;

import org.pentaho.di.trans.step.BaseStepData;
import org.pentaho.di.trans.step.StepDataInterface;

public class BasicSourceLogData extends BaseStepData implements StepDataInterface {

    public int[] fieldnrs;

    // 字段个数
    public int nrfields;

    public TransStatusCodes transStatusCodes;

    public OperateTypeCodes operateTypeCodes;
    
    // 批量写入hbase
    public List<Record> recordList;

    public int count = 0;

    public String status = "1";

    public BasicSourceLogData() {
        super();
        recordList = new ArrayList<Record>();
    }
}
