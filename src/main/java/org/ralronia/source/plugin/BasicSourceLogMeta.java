/*
 * Holds the settings of a Kettle transformation step: source and target connections with schema
 * and table names, a status label, an operation-type label, HBase connection settings, and a list
 * of field names with per-field key flags. Kettle persists these through getXML and loadXML (via
 * readData) or saveRep and readRep, and fills defaults with setDefault. Status and operation type
 * are kept as label strings from the static code tables; the int setters pick a label by index and
 * the ByDesc getters map it back to an enum constant. fieldName and isPK are parallel arrays that
 * allocate creates together before each loader fills them.
 */
package org.ralronia.source.plugin;

import java.util.List;

import org.pentaho.di.core.CheckResult;
import org.pentaho.di.core.CheckResultInterface;
import org.pentaho.di.core.Const;
import org.pentaho.di.core.annotations.Step;
import org.pentaho.di.core.database.DatabaseMeta;
import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.core.exception.KettleXMLException;
import org.pentaho.di.core.row.RowMetaInterface;
import org.pentaho.di.core.variables.VariableSpace;
import org.pentaho.di.core.xml.XMLHandler;
import org.pentaho.di.i18n.BaseMessages;
import org.pentaho.di.repository.ObjectId;
import org.pentaho.di.repository.Repository;
import org.pentaho.di.shared.SharedObjectInterface;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.TransMeta;
import org.pentaho.di.trans.step.BaseStepMeta;
import org.pentaho.di.trans.step.StepDataInterface;
import org.pentaho.di.trans.step.StepInterface;
import org.pentaho.di.trans.step.StepMeta;
import org.pentaho.di.trans.step.StepMetaInterface;
import org.pentaho.metastore.api.IMetaStore;
import org.w3c.dom.Node;

/**
 * Registers the class as a Kettle step plugin under the id BasicSourceLog, with its icon and with
 * name and description keys resolved in the given i18n package, listed in the Utility category.
 */
@Step(
        id = "BasicSourceLog", image = "BasicSourceLog.svg", i18nPackageName = "com.epoint.etl.trans.step.basicsource.BasicSourceLog", name = "BasicSourceLog.TransName", description = "BasicSourceLog.TransDescription", categoryDescription = "i18n:org.pentaho.di.trans.step:BaseStep.Category.Utility"
)
public class BasicSourceLogMeta extends BaseStepMeta implements StepMetaInterface {
    /**
     * Anchor class for BaseMessages lookups, so the message keys used in check resolve against
     * this step's bundle.
     */
    protected static Class<?> PKG = BasicSourceLogMeta.class;

    /**
     * 字段
     */
    private String[] fieldName;


    /**
     * Set from the connection list by name when loaded from XML; a name with no match leaves it
     * null, which check reports as an error.
     */
    private DatabaseMeta sourceDatabaseMeta;
    private String sourceModelName;
    private String sourceTableName;
    private DatabaseMeta targetDatabaseMeta;
    private String targetModelName;
    private String targetTableName;
    /**
     * Per-field key flags kept parallel to fieldName: entry i belongs to field i, and allocate
     * replaces both arrays together.
     */
    private String[] isPK;


    private String tablename;

    /**
     * HBase settings, persisted under the hbaseurl, hbaseuser and hbasepass keys in both XML and
     * the repository.
     */
    private String hbaseUrl;
    private String hbaseUser;
    private String hbasePass;


    public String getHbaseUrl() {
        return hbaseUrl;
    }

    public void setHbaseUrl(String hbaseUrl) {
        this.hbaseUrl = hbaseUrl;
    }

    public String getHbaseUser() {
        return hbaseUser;
    }

    public void setHbaseUser(String hbaseUser) {
        this.hbaseUser = hbaseUser;
    }

    public String getHbasePass() {
        return hbasePass;
    }

    public void setHbasePass(String hbasePass) {
        this.hbasePass = hbasePass;
    }

    /**
     * Stores the label at position index of the current transStatusCodes table; index must lie
     * inside that table (0 to 2 with the default table) or an ArrayIndexOutOfBoundsException is
     * thrown.
     */
    public void setTransStatus(int index) {
        this.transStatus = transStatusCodes[index];
    }

    /**
     * Compares the stored label against the current table: null or label 0 gives INPROGRESS, label
     * 1 gives EXCHANGED, and any other string, including one not in the table, gives FAILED,
     * whereas TransStatusCodes.getTransStatusForCode falls back to INPROGRESS.
     */
    public TransStatusCodes getTransStatusByDesc() {
        if (this.transStatus == null) {
            return TransStatusCodes.INPROGRESS;
        }else {
            TransStatusCodes retval;
            if (this.transStatus.equals(transStatusCodes[0])) {
                retval = TransStatusCodes.INPROGRESS;
            } else if (this.transStatus.equals(transStatusCodes[1])) {
                retval = TransStatusCodes.EXCHANGED;
            } else {
                retval = TransStatusCodes.FAILED;
            }
            return retval;
        }
    }

    /**
     * Same pattern as setTransStatus(int), indexing operateTypeCodes; valid indices are 0 to 3
     * with the default table.
     */
    public void setOperateType(int index) {
        this.operateType = operateTypeCodes[index];
    }

    /**
     * Null or label 0 gives INSERT, labels 1 and 2 give UPDATE and DELETE, and anything else,
     * including label 3 or an unknown string, gives KONG.
     */
    public OperateTypeCodes getOperateTypeByDesc() {
        if (this.operateType == null) {
            return OperateTypeCodes.INSERT;
        }else {
            OperateTypeCodes retval;
            if (this.operateType.equals(operateTypeCodes[0])) {
                retval = OperateTypeCodes.INSERT;
            } else if (this.operateType.equals(operateTypeCodes[1])) {
                retval = OperateTypeCodes.UPDATE;
            } else if (this.operateType.equals(operateTypeCodes[2])) {
                retval = OperateTypeCodes.DELETE;
            } else {
                retval = OperateTypeCodes.KONG;
            }
            return retval;
        }
    }

    /**
     * Kettle's XML entry point; the connection list is passed on so readData can turn connection
     * names into DatabaseMeta objects.
     */
    public void loadXML(Node stepnode, List<DatabaseMeta> databases, IMetaStore metaStore) throws KettleXMLException {
        this.readData(stepnode, databases);
    }

    /**
     * Gives the copy its own arrays so later edits to one step's field list do not appear in the
     * other; fieldName must be set and isPK at least as long, since both copies use fieldName's
     * length.
     */
    @Override
    public Object clone() {
        BasicSourceLogMeta retval = (BasicSourceLogMeta)super.clone();
        int nrfields = this.fieldName.length;
        retval.allocate(nrfields);
        System.arraycopy(this.fieldName, 0, retval.fieldName, 0, nrfields);
        System.arraycopy(this.isPK, 0, retval.isPK, 0, nrfields);
        return retval;
    }

    /**
     * Replaces both parallel arrays with fresh null-filled arrays of the same length, discarding
     * earlier entries; readData, readRep and setDefault call it before filling.
     */
    public void allocate(int nrfields) {
        this.fieldName = new String[nrfields];
        this.isPK = new String[nrfields];

    }


    public String[] getFieldName() {
        return fieldName;
    }

    public void setFieldName(String[] fieldName) {
        this.fieldName = fieldName;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tableName) {
        this.tablename = tableName;
    }

    public String[] getIsPK() {
        return isPK;
    }

    public void setIsPK(String[] isPK) {
        this.isPK = isPK;
    }

    /**
     * Connection names are looked up in the passed list, then the count of field children under
     * the fields node sizes the arrays before the loop fills name and ispk by position, keeping
     * the pairs aligned. Any exception is rewrapped as KettleXMLException.
     */
    private void readData(Node stepnode, List<? extends SharedObjectInterface> databases) throws KettleXMLException {
        try {

            String sourceCon = XMLHandler.getTagValue(stepnode, "sourceconnection");
            this.sourceDatabaseMeta = DatabaseMeta.findDatabase(databases, sourceCon);
            this.sourceModelName = XMLHandler.getTagValue(stepnode, "sourcemodel");
            this.sourceTableName = XMLHandler.getTagValue(stepnode, "sourcetable");
            String targetCon = XMLHandler.getTagValue(stepnode, "targetconnection");
            this.targetDatabaseMeta = DatabaseMeta.findDatabase(databases, targetCon);
            this.targetModelName = XMLHandler.getTagValue(stepnode, "targetmodel");
            this.targetTableName = XMLHandler.getTagValue(stepnode, "targetable");
            this.transStatus = XMLHandler.getTagValue(stepnode, "transStatus");
            this.operateType = XMLHandler.getTagValue(stepnode, "operateType");
            this.hbaseUrl = XMLHandler.getTagValue(stepnode, "hbaseurl");
            this.hbaseUser = XMLHandler.getTagValue(stepnode, "hbaseuser");
            this.hbasePass = XMLHandler.getTagValue(stepnode, "hbasepass");
            Node fields = XMLHandler.getSubNode(stepnode, "fields");
            int nrfields = XMLHandler.countNodes(fields, "field");
            this.allocate(nrfields);

            for(int i = 0; i < nrfields; ++i) {
                Node fnode = XMLHandler.getSubNodeByNr(fields, "field", i);
                this.fieldName[i] = XMLHandler.getTagValue(fnode, "name");
                this.isPK[i] = XMLHandler.getTagValue(fnode, "ispk");
            }
        } catch (Exception e) {
            throw new KettleXMLException("Unable to load step info from XML", e);
        }
    }

    /**
     * Writes the same tag names readData reads, with fields in index order so a round trip keeps
     * field i paired with its ispk flag; a null connection is written as an empty name.
     */
    public String getXML() {
        StringBuffer retval = new StringBuffer();
        retval.append("    ").append(
                XMLHandler.addTagValue("sourceconnection", this.sourceDatabaseMeta == null ? "" : this.sourceDatabaseMeta.getName()));
        retval.append("      ").append(XMLHandler.addTagValue("sourcemodel", this.sourceModelName));
        retval.append("      ").append(XMLHandler.addTagValue("sourcetable", this.sourceTableName));
        retval.append("    ").append(
                XMLHandler.addTagValue("targetconnection", this.targetDatabaseMeta == null ? "" : this.targetDatabaseMeta.getName()));
        retval.append("      ").append(XMLHandler.addTagValue("targetmodel", this.targetModelName));
        retval.append("      ").append(XMLHandler.addTagValue("targetable", this.targetTableName));
        retval.append("      " + XMLHandler.addTagValue("transStatus", this.transStatus));
        retval.append("      " + XMLHandler.addTagValue("operateType", this.operateType));
        retval.append("      " + XMLHandler.addTagValue("hbaseurl", this.hbaseUrl));
        retval.append("      " + XMLHandler.addTagValue("hbaseuser", this.hbaseUser));
        retval.append("      " + XMLHandler.addTagValue("hbasepass", this.hbasePass));
        retval.append("    <fields>" + Const.CR);

        for(int i = 0; i < this.fieldName.length; ++i) {
            retval.append("      <field>" + Const.CR);
            retval.append("        " + XMLHandler.addTagValue("name", this.fieldName[i]));
            retval.append("        " + XMLHandler.addTagValue("ispk", this.isPK[i]));
            retval.append("        </field>" + Const.CR);
        }

        retval.append("      </fields>" + Const.CR);
        return retval.toString();
    }

    /**
     * With nrfields set to 0 the arrays are empty and the loop body never runs, so a new step
     * starts with no fields, status label 0 (read back as INPROGRESS) and operation label 0 (read
     * back as INSERT).
     */
    public void setDefault() {
        this.transStatus = transStatusCodes[0];
        this.operateType = operateTypeCodes[0];
        int nrfields = 0;
        this.allocate(nrfields);

        for(int i = 0; i < nrfields; ++i) {
            this.fieldName[i] = "field" + i;
            this.isPK[i] = "N";
        }

    }

    /**
     * Mirrors saveRep: the number of stored field_name attributes sets the array size, and ispk is
     * read at the same index so the pairs line up; any failure becomes a KettleException.
     */
    public void readRep(Repository rep, IMetaStore metaStore, ObjectId id_step, List<DatabaseMeta> databases) throws KettleException {
        try {
            this.sourceDatabaseMeta = rep.loadDatabaseMetaFromStepAttribute(id_step, "sourceconnection", databases);
            this.sourceModelName = rep.getStepAttributeString(id_step, "sourcemodel");
            this.sourceTableName = rep.getStepAttributeString(id_step, "sourcetable");
            this.targetDatabaseMeta = rep.loadDatabaseMetaFromStepAttribute(id_step, "targetconnection", databases);
            this.targetModelName = rep.getStepAttributeString(id_step, "targetmodel");
            this.targetTableName = rep.getStepAttributeString(id_step, "targettable");
            this.transStatus = rep.getStepAttributeString(id_step, "transStatus");
            this.operateType = rep.getStepAttributeString(id_step, "operateType");
            this.hbaseUrl = rep.getStepAttributeString(id_step, "hbaseurl");
            this.hbaseUser = rep.getStepAttributeString(id_step, "hbaseuser");
            this.hbasePass = rep.getStepAttributeString(id_step, "hbasepass");
            int nrfields = rep.countNrStepAttributes(id_step, "field_name");
            this.allocate(nrfields);

            for(int i = 0; i < nrfields; ++i) {
                this.fieldName[i] = rep.getStepAttributeString(id_step, i, "field_name");
                this.isPK[i] = rep.getStepAttributeString(id_step, i, "ispk");
            }
        } catch (Exception e) {
            throw new KettleException("Unexpected error reading step information from the repository", e);
        }
    }

    /**
     * Writes each scalar setting once and each field pair under its index i, the layout readRep
     * counts and reads back.
     */
    public void saveRep(Repository rep, IMetaStore metaStore, ObjectId id_transformation, ObjectId id_step) throws KettleException {
        try {
            rep.saveDatabaseMetaStepAttribute(id_transformation, id_step, "sourceconnection", this.sourceDatabaseMeta);
            rep.saveStepAttribute(id_transformation, id_step, "sourcemodel", this.sourceModelName);
            rep.saveStepAttribute(id_transformation, id_step, "sourcetable", this.sourceTableName);
            rep.saveDatabaseMetaStepAttribute(id_transformation, id_step, "targetconnection", this.targetDatabaseMeta);
            rep.saveStepAttribute(id_transformation, id_step, "targetmodel", this.targetModelName);
            rep.saveStepAttribute(id_transformation, id_step, "targettable", this.targetTableName);
            rep.saveStepAttribute(id_transformation, id_step, "transStatus", this.transStatus);
            rep.saveStepAttribute(id_transformation, id_step, "operateType", this.operateType);
            rep.saveStepAttribute(id_transformation, id_step, "hbaseurl", this.hbaseUrl);
            rep.saveStepAttribute(id_transformation, id_step, "hbaseuser", this.hbaseUser);
            rep.saveStepAttribute(id_transformation, id_step, "hbasepass", this.hbasePass);

            for(int i = 0; i < this.fieldName.length; ++i) {
                rep.saveStepAttribute(id_transformation, id_step, i, "field_name", this.fieldName[i]);
                rep.saveStepAttribute(id_transformation, id_step, i, "ispk", this.isPK[i]);
            }

        } catch (Exception e) {
            throw new KettleException("Unable to save step information to the repository for id_step=" + id_step, e);
        }
    }

    /**
     * Each missing connection adds its own error with the same message.
     */
    public void check(List<CheckResultInterface> remarks, TransMeta transMeta, StepMeta stepMeta, RowMetaInterface prev, String[] input, String[] output, RowMetaInterface info, VariableSpace space, Repository repository, IMetaStore metaStore) {
        CheckResult cr;
        String error_message = "";
        if (this.sourceDatabaseMeta == null) {
            error_message = BaseMessages.getString(PKG, "BasicSourceLogMeta.CheckResult.InvalidConnection");
            cr = new CheckResult(CheckResultInterface.TYPE_RESULT_ERROR, error_message, stepMeta);
            remarks.add(cr);
        }

        if (this.targetDatabaseMeta == null) {
            error_message = BaseMessages.getString(PKG, "BasicSourceLogMeta.CheckResult.InvalidConnection");
            cr = new CheckResult(CheckResultInterface.TYPE_RESULT_ERROR, error_message, stepMeta);
            remarks.add(cr);
        }

        // Any incoming step gives one OK remark and none gives an error; for example, both
        // connections null and no input steps yield three error remarks.
        if (input.length > 0) {
            cr = new CheckResult(CheckResultInterface.TYPE_RESULT_OK, BaseMessages.getString(PKG, "BasicSourceLogMeta.CheckResult.StepRecevingData2"), stepMeta);
            remarks.add(cr);
        } else {
            cr = new CheckResult(CheckResultInterface.TYPE_RESULT_ERROR, BaseMessages.getString(PKG, "BasicSourceLogMeta.CheckResult.NoInputReceivedFromOtherSteps"), stepMeta);
            remarks.add(cr);
        }

    }

    /**
     * Kettle calls this to build the runtime step for this meta; all arguments are passed through
     * unchanged.
     */
    public StepInterface getStep(StepMeta stepMeta, StepDataInterface stepDataInterface, int cnr, TransMeta tr, Trans trans) {
        return new BasicSourceLog(stepMeta, stepDataInterface, cnr, tr, trans);
    }

    /**
     * Returns a new data object on each call, so step instances share no runtime data through it.
     */
    public StepDataInterface getStepData() {
        return new BasicSourceLogData();
    }


    /**
     * 状态码
     */
    public static String[] transStatusCodes = new String[]{"交换中", "已交换", "交换失败"};
    /**
     * A label string rather than an enum; this is what XML and the repository persist, and
     * getTransStatusByDesc converts it.
     */
    private String transStatus;

    public static String[] getTransStatusCodes() {
        return transStatusCodes;
    }

    /**
     * Replacing the table changes, for every instance, what setTransStatus(int) stores and what
     * getTransStatusByDesc matches, but not the codes carried by TransStatusCodes.
     */
    public static void setTransStatusCodes(String[] transStatusCodes) {
        BasicSourceLogMeta.transStatusCodes = transStatusCodes;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }


    public static String[] operateTypeCodes = new String[]{"新增", "修改", "删除", "无"};
    /**
     * A label string persisted as is; getOperateTypeByDesc converts it to an OperateTypeCodes
     * constant.
     */
    private String operateType;

    public static String[] getOperateTypeCodes() {
        return operateTypeCodes;
    }

    /**
     * Affects setOperateType(int) and getOperateTypeByDesc for every instance, but not the codes
     * inside OperateTypeCodes.
     */
    public static void setOperateTypeCodes(String[] operateTypeCodes) {
        BasicSourceLogMeta.operateTypeCodes = operateTypeCodes;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public DatabaseMeta getSourceDatabaseMeta() {
        return sourceDatabaseMeta;
    }

    public void setSourceDatabaseMeta(DatabaseMeta sourceDatabaseMeta) {
        this.sourceDatabaseMeta = sourceDatabaseMeta;
    }

    public String getSourceTableName() {
        return sourceTableName;
    }

    public void setSourceTableName(String sourceTableName) {
        this.sourceTableName = sourceTableName;
    }

    public DatabaseMeta getTargetDatabaseMeta() {
        return targetDatabaseMeta;
    }

    public void setTargetDatabaseMeta(DatabaseMeta targetDatabaseMeta) {
        this.targetDatabaseMeta = targetDatabaseMeta;
    }

    public String getSourceModelName() {
        return sourceModelName;
    }

    public void setSourceModelName(String sourceModelName) {
        this.sourceModelName = sourceModelName;
    }

    public String getTargetModelName() {
        return targetModelName;
    }

    public void setTargetModelName(String targetModelName) {
        this.targetModelName = targetModelName;
    }

    public String getTargetTableName() {
        return targetTableName;
    }

    public void setTargetTableName(String targetTableName) {
        this.targetTableName = targetTableName;
    }
}
