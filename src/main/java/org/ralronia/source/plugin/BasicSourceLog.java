/*
 * Passes every input row downstream unchanged while building one lineage record per row that holds
 * the selected field values, the source and target database names, URLs and table names, a rowguid
 * and an operation code. Records collect in the step data's recordList. They are written to the
 * HBase table "basichis" whenever the list size reaches a multiple of 500, and again at end of
 * input, when records with a blank rowguid are left out. The first row resolves field indexes and
 * opens the HBase helper, which the later writes and setStopped then use and close. Writes happen
 * only when an HBase URL is configured.
 */
package org.ralronia.source.plugin;

import com.epoint.core.grammar.Record;
import com.epoint.core.utils.hadoop.EpointHBaseUtil;
import com.epoint.core.utils.hadoop.HBaseRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.core.row.RowMetaInterface;
import org.pentaho.di.i18n.BaseMessages;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.TransMeta;
import org.pentaho.di.trans.step.BaseStep;
import org.pentaho.di.trans.step.StepDataInterface;
import org.pentaho.di.trans.step.StepInterface;
import org.pentaho.di.trans.step.StepMeta;
import org.pentaho.di.trans.step.StepMetaInterface;
import org.pentaho.libformula.editor.util.StringAsUtil;

public class BasicSourceLog extends BaseStep implements StepInterface {
    protected static Class<?> PKG = BasicSourceLogMeta.class;

    private BasicSourceLogMeta meta;
    private BasicSourceLogData data;

    /**
     * Set on the first row only when the HBase URL is non-blank, so it stays null when no URL is
     * configured.
     */
    private EpointHBaseUtil util;

    /**
     * Table that every create and write in this step targets.
     */
    private final static String TABLENAME = "basichis";
    public BasicSourceLog(StepMeta stepMeta, StepDataInterface stepDataInterface, int copyNr, TransMeta transMeta,
        Trans trans) {
        super(stepMeta, stepDataInterface, copyNr, transMeta, trans);
    }

    public boolean processRow(StepMetaInterface smi, StepDataInterface sdi)
        throws KettleException {
        meta = (BasicSourceLogMeta) smi;
        data = (BasicSourceLogData) sdi;
        
        // A new record is built for each row and is buffered only if it ends up non-empty.
        HBaseRecord record = new HBaseRecord();
        
        String hbaseUrl = meta.getHbaseUrl();
        String hbaseUser = meta.getHbaseUser();
        String hbasePass = meta.getHbasePass();
        
        String sourceDbName = meta.getSourceDatabaseMeta().getDatabaseName();
        String sourceUrl = meta.getSourceDatabaseMeta().getURL();
        String targetDbName = meta.getTargetDatabaseMeta().getDatabaseName();
        String targetUrl = meta.getTargetDatabaseMeta().getURL();
        String sourceTableName = meta.getSourceTableName();
        String targetTableName = meta.getTargetTableName();
       
        

        // A null row means input is exhausted, so the buffer is flushed and false is returned to
        // end the step.
        Object[] r = getRow();
        if (r == null) {
            setOutputDone();
            List<Record> list = new ArrayList<>();
            for (Record hr : data.recordList) {
                // 判断rowguid空的记录不写入
                if (StringAsUtil.isNotBlank(hr.getStr("rowguid"))) {
                    list.add(hr);
                }
            }
            // The table is checked again before the final write, and the helper is closed only
            // inside this branch, after that write.
            if (!list.isEmpty() && StringAsUtil.isNotBlank(hbaseUrl)) {
                try {
                    if (!util.tableExists(TABLENAME)) {
                        util.createTable(TABLENAME);
                        logBasic("创建" + TABLENAME + "表成功");
                    }
                    util.insertOrupdateData(TABLENAME, "rowguid", list);
                    logBasic("写入hbase成功" + ",一共写入" + list.size() + "条");
                }
                catch (IOException e) {
                    logError("溯源失败", e);
                }
                finally {
                    try {
                        if (util != null) {
                            util.close();
                        }
                    }
                    catch (IOException e) {
                        logError("关闭Hbase连接失败", e);
                    }

                }
            }
            // Emptied so the buffer does not keep rows once the step ends.
            data.recordList.clear();
            return false;
        }

        if (first) {
            first = false;
            // Each configured name is resolved to its input index, and an unknown name stops the
            // step with a KettleException. With no names configured, every input field is used in
            // order, so three input fields give fieldnrs {0, 1, 2}.
            if (meta.getFieldName() != null && meta.getFieldName().length > 0) {
                data.fieldnrs = new int[meta.getFieldName().length];
                for (int i = 0; i<data.fieldnrs.length; i++) {
                    data.fieldnrs[i] = getInputRowMeta().indexOfValue(meta.getFieldName()[i]);
                    if (data.fieldnrs[i] < 0) {
                        logError(BaseMessages.getString(PKG, "BasicSourceLog.Log.CanNotFindField",
                            new String[] {meta.getFieldName()[i]}));
                        throw new KettleException(BaseMessages.getString(PKG, "BasicSourceLog.Log.CanNotFindField",
                            new String[] {meta.getFieldName()[i]}));
                    }
                }
            }
            else {
                data.fieldnrs = new int[getInputRowMeta().size()];
                for (int i = 0; i<data.fieldnrs.length; i++) {
                    data.fieldnrs[i] = i;
                }
            }

            data.nrfields = data.fieldnrs.length;
            data.transStatusCodes = meta.getTransStatusByDesc();
            data.operateTypeCodes = meta.getOperateTypeByDesc();

            // Status mapping: 0 gives "0", 1 gives "1", and any other value gives "2".
            if (meta.getTransStatusByDesc().getStatus() == 0) {
                data.status = "0";
            }
            else if (meta.getTransStatusByDesc().getStatus() == 1) {
                data.status = "1";
            }
            else {
                data.status = "2";
            }
            
            // A connection failure is only logged, so processing continues without a working
            // helper.
            if (StringAsUtil.isNotBlank(hbaseUrl)) {
                try {
                    util = EpointHBaseUtil.getInstance(hbaseUrl);
                    logBasic("Hbase 初始化连接成功");
                    if (!util.tableExists(TABLENAME)) {
                        util.createTable(TABLENAME);
                        logBasic("创建" + TABLENAME + "表成功");
                    }
                }
                catch (IOException e) {
                    logError("hbase connection failed ", e);
                }
            }
        }
        String operateType = null;
        // Operation mapping: 0 gives "I", 1 gives "U", 2 gives "D", and anything else gives an
        // empty code.
        if (meta.getOperateTypeByDesc().getType() == 0) {
            operateType = "I";
        }
        else if (meta.getOperateTypeByDesc().getType() == 1) {
            operateType = "U";
        }
        else if (meta.getOperateTypeByDesc().getType() == 2) {
            operateType = "D";
        }
        else {
            operateType = "";
        }
        String fieldname = null;

        // PrimaryKey
        String primaryKeys = "";
        String pkValues = "";

        RowMetaInterface rowMeta = getInputRowMeta();
        // i is a position in the selected field list, so isPK is matched by that position and not
        // by the input index. The loop also stops at the input row's field count.
        for (int i = 0; i<data.nrfields && r.length > 0 && i < rowMeta.size(); i++) {
            String fieldvalue = rowMeta.getString(r, data.fieldnrs[i]);
            fieldname = rowMeta.getFieldNames()[data.fieldnrs[i]];

            record.set(fieldname,fieldvalue);
            // For example, flagged fields id=7 and code=A give primaryKeys "id;code" and pkValues
            // "7;A".
            if (i < meta.getIsPK().length && meta.getIsPK()[i] != null && meta.getIsPK()[i].equalsIgnoreCase("Y")) {
                if (StringAsUtil.isNotBlank(primaryKeys)) {
                    primaryKeys += ";";
                }
                primaryKeys += fieldname;
                if (StringAsUtil.isNotBlank(pkValues)) {
                    pkValues += ";";
                }
                pkValues += fieldvalue;
            }


        }
        if (sourceUrl.indexOf("?")>0) {
            sourceUrl = sourceUrl.substring(0,sourceUrl.indexOf("?"));
        }
        if (targetUrl.indexOf("?")>0) {
            targetUrl = targetUrl.substring(0,targetUrl.indexOf("?"));
        }

        // With target database "dw", table "orders" and pkValues "7;A", this gives
        // "dw_orders_7;A". With no key fields it ends in "_".
        String rowguid = targetDbName+"_"+targetTableName+"_"+pkValues;

        record.set("rowguid",rowguid);
        record.set("sourcedbname",sourceDbName);
        record.set("sourcetablename",sourceTableName);
        record.set("sourceurl",sourceUrl);
        record.set("targetdbname",targetDbName);
        record.set("targettablename",targetTableName);
        record.set("targeturl",targetUrl);

        try {
            if (record.size() == 1) {
                record.clear();
            }else{
            	record.set("operateType",operateType);
            }    
        }
        catch (Exception e) {
            logError("");
        }
        
        if (!record.isEmpty()) {
            data.recordList.add(record);
        }
        // 批量写入
        if (data.recordList.size() % 500 == 0) {
        	if (StringAsUtil.isNotBlank(hbaseUrl)) {
        		try {
                    if (!util.tableExists(TABLENAME)) {
                        util.createTable(TABLENAME);
                        logBasic("创建" + TABLENAME + "表成功");
                    }
                    util.insertOrupdateData(TABLENAME, "rowguid", data.recordList);
                    logBasic("写入hbase成功" + ",一共写入" + data.recordList.size() + "条");
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
        	}
        	data.recordList.clear();
        }
        
        // The original row and metadata go downstream, so this step adds no output fields.
        putRow(getInputRowMeta(), r);
        return true;
    }

    @Override
    public boolean init(StepMetaInterface smi, StepDataInterface sdi) {

        meta = (BasicSourceLogMeta) smi;
        data = (BasicSourceLogData) sdi;

        if (super.init(smi, sdi)) {
            return true;
        }
        return false;
    }

    @Override
    public void setStopped(boolean stopped) {
        if (isStopped() && stopped == true) {
            return;
        }
        super.setStopped(stopped);
        // Close connection
        if (stopped) {
            if (util != null) {
                try {
                    logBasic(BaseMessages.getString(BasicSourceLogMeta.PKG, "BasicSourceLog.ClosingConnectionToTable"));
                    util.close();
                }
                catch (Exception ex) {
                    logError(
                        BaseMessages.getString(BasicSourceLogMeta.PKG, "BasicSourceLog.Error.ProblemWhenClosingConnection",
                            new String[] {ex.getMessage()}),
                        ex);
                }
            }
        }
    }
}
