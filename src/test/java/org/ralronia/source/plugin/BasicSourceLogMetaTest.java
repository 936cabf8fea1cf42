/*
 * Checks that BasicSourceLogMeta keeps its settings. configured() fills every setting and
 * assertConfigured reads each one back, so the .ktr XML round trip, the repository round trip and
 * clone pass only if all of them survive. Other tests check the @Step registration against the
 * message bundle and the classpath icon, and the remarks check gives for a bare step and a full
 * one. They also check the defaults setDefault leaves, and how transStatus and operateType move
 * between numbers, descriptions and enum values, including null and unknown text.
 */
package org.ralronia.source.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.pentaho.di.core.CheckResultInterface;
import org.pentaho.di.core.annotations.Step;
import org.pentaho.di.core.database.DatabaseMeta;
import org.pentaho.di.core.xml.XMLHandler;
import org.pentaho.di.i18n.BaseMessages;
import org.pentaho.di.repository.MemoryRepository;
import org.pentaho.di.repository.ObjectId;
import org.pentaho.di.trans.step.StepMeta;

public class BasicSourceLogMetaTest {
    /**
     * Both connections come from BasicSourceLogTest.connection with no extra options. The same two
     * objects serve the whole test, so assertSame can tell a connection resolved from the list
     * from one built anew.
     */
    private final DatabaseMeta source = BasicSourceLogTest.connection("src", "crm", "");
    private final DatabaseMeta target = BasicSourceLogTest.connection("tgt", "dw", "");
    /**
     * The connections that loadXML and readRep resolve saved connection names against.
     */
    private final List<DatabaseMeta> databases = Arrays.asList(source, target);

    /**
     * Declared because the field initializers call connection, which throws the checked
     * KettleException, and Java makes every constructor declare what instance initializers throw.
     */
    public BasicSourceLogMetaTest() throws Exception {
    }

    /** A step with every setting made, as Spoon leaves it. */
    private BasicSourceLogMeta configured() {
        BasicSourceLogMeta meta = new BasicSourceLogMeta();
        meta.setSourceDatabaseMeta(source);
        meta.setSourceModelName("crm_model");
        meta.setSourceTableName("customer");
        meta.setTargetDatabaseMeta(target);
        meta.setTargetModelName("dw_model");
        meta.setTargetTableName("dim_customer");
        // These are numeric codes, not descriptions; assertConfigured expects them back as
        // EXCHANGED and DELETE.
        meta.setTransStatus(1);
        meta.setOperateType(2);
        meta.setHbaseUrl("target/hbase");
        meta.setHbaseUser("user");
        meta.setHbasePass("pass");
        meta.setFieldName(new String[] {"region", "id", "name"});
        // One flag per field name, by position, so region and id are the key fields here.
        meta.setIsPK(new String[] {"Y", "Y", "N"});
        return meta;
    }

    private void assertConfigured(BasicSourceLogMeta meta) {
        // assertSame, not assertEquals: a loaded step must hold the very connection object from
        // the list it was given, found by name.
        assertSame(source, meta.getSourceDatabaseMeta());
        assertEquals("crm_model", meta.getSourceModelName());
        assertEquals("customer", meta.getSourceTableName());
        assertSame(target, meta.getTargetDatabaseMeta());
        assertEquals("dw_model", meta.getTargetModelName());
        assertEquals("dim_customer", meta.getTargetTableName());
        assertEquals(TransStatusCodes.EXCHANGED, meta.getTransStatusByDesc());
        assertEquals(OperateTypeCodes.DELETE, meta.getOperateTypeByDesc());
        assertEquals("target/hbase", meta.getHbaseUrl());
        assertEquals("user", meta.getHbaseUser());
        assertEquals("pass", meta.getHbasePass());
        assertArrayEquals(new String[] {"region", "id", "name"}, meta.getFieldName());
        assertArrayEquals(new String[] {"Y", "Y", "N"}, meta.getIsPK());
    }

    @Test
    public void registersAsAUtilityStepWithItsBundleAndIcon() {
        Step step = BasicSourceLogMeta.class.getAnnotation(Step.class);
        assertEquals("BasicSourceLog", step.id());
        // Only the end of the category key is checked, so whatever precedes
        // BaseStep.Category.Utility in it passes.
        assertTrue(step.categoryDescription().endsWith("BaseStep.Category.Utility"));
        // The image path is looked up from the classpath root, hence the leading slash; null means
        // the icon is not packaged.
        assertNotNull(BasicSourceLogMeta.class.getResource("/" + step.image()));
        for (String key : new String[] {step.name(), step.description()}) {
            // BaseMessages gives !key! for a key its bundle lacks, so a leading ! means the name
            // or description has no text.
            assertFalse(BaseMessages.getString(step.i18nPackageName(), key).startsWith("!"));
        }
    }

    @Test
    public void settingsSurviveTheKtr() throws Exception {
        // The tags from getXML are wrapped in <step> so they parse as one document, whose root
        // element is handed to loadXML as the step node.
        String xml = "<step>" + configured().getXML() + "</step>";
        BasicSourceLogMeta loaded = new BasicSourceLogMeta();
        loaded.loadXML(XMLHandler.loadXMLString(xml).getDocumentElement(), databases, null);
        assertConfigured(loaded);

        // Loading again with only the source connection leaves the target name unmatched. The null
        // target shows that loadXML replaces the connection from the first load instead of keeping
        // it.
        loaded.loadXML(XMLHandler.loadXMLString(xml).getDocumentElement(), Collections.singletonList(source), null);
        assertNull(loaded.getTargetDatabaseMeta());
    }

    @Test
    public void settingsSurviveTheRepository() throws Exception {
        MemoryRepository rep = new MemoryRepository();
        // ObjectId is given as a lambda returning the id, so it has one abstract method. The
        // shared step id s1 is what ties the values saved by saveRep to the ones readRep reads.
        ObjectId transformation = () -> "t1";
        ObjectId step = () -> "s1";
        configured().saveRep(rep, null, transformation, step);

        BasicSourceLogMeta loaded = new BasicSourceLogMeta();
        loaded.readRep(rep, null, step, databases);
        assertConfigured(loaded);
    }

    @Test
    public void checkReportsMissingConnectionsAndInput() {
        List<CheckResultInterface> remarks = new ArrayList<>();
        // A never-configured step with no input steps must yield exactly three remarks, every one
        // an error.
        new BasicSourceLogMeta().check(remarks, null, new StepMeta("log"), null, new String[0], null, null, null, null,
            null);
        assertEquals(3, remarks.size());
        for (CheckResultInterface remark : remarks) {
            assertEquals(CheckResultInterface.TYPE_RESULT_ERROR, remark.getType());
        }

        remarks.clear();
        // Configured and with one input step, the step must yield a single OK remark carrying the
        // StepRecevingData2 message; any extra remark, even a warning, fails the size check.
        configured().check(remarks, null, new StepMeta("log"), null, new String[] {"input"}, null, null, null, null,
            null);
        assertEquals(1, remarks.size());
        assertEquals(CheckResultInterface.TYPE_RESULT_OK, remarks.get(0).getType());
        assertEquals(BaseMessages.getString(BasicSourceLogMeta.class,
            "BasicSourceLogMeta.CheckResult.StepRecevingData2"), remarks.get(0).getText());
    }

    @Test
    public void aNewStepAndACopy() {
        BasicSourceLogMeta meta = new BasicSourceLogMeta();
        // fieldName must be an empty array here, not null, since its length is read.
        meta.setDefault();
        assertEquals(TransStatusCodes.INPROGRESS, meta.getTransStatusByDesc());
        assertEquals(OperateTypeCodes.INSERT, meta.getOperateTypeByDesc());
        assertEquals(0, meta.getFieldName().length);

        BasicSourceLogMeta original = configured();
        // Editing the copy's arrays and then checking the original proves that clone copies
        // fieldName and isPK. Shared arrays would make the original read changed and N.
        BasicSourceLogMeta copy = (BasicSourceLogMeta) original.clone();
        assertConfigured(copy);
        copy.getFieldName()[0] = "changed";
        copy.getIsPK()[0] = "N";
        assertConfigured(original);
    }

    @Test
    public void statusAndOperateTypeAreKeptAsTheirDescriptions() {
        BasicSourceLogMeta meta = new BasicSourceLogMeta();
        for (TransStatusCodes status : TransStatusCodes.values()) {
            // Each value is set by its number; getTransStatus must then give the description text
            // and getTransStatusByDesc the enum again, so both directions are checked for every
            // value.
            meta.setTransStatus(status.getStatus());
            assertEquals(status.getDescription(), meta.getTransStatus());
            assertEquals(status, meta.getTransStatusByDesc());
        }
        for (OperateTypeCodes type : OperateTypeCodes.values()) {
            meta.setOperateType(type.getType());
            assertEquals(type.getDescription(), meta.getOperateType());
            assertEquals(type, meta.getOperateTypeByDesc());
        }

        // The casts pick the String overloads over the int ones. A null description gives
        // INPROGRESS and INSERT, while unknown text gives FAILED and KONG. For transStatus this
        // differs from TransStatusCodes.getTransStatusForCode, which CodesTest expects to give
        // INPROGRESS for both.
        meta.setTransStatus((String) null);
        meta.setOperateType((String) null);
        assertEquals(TransStatusCodes.INPROGRESS, meta.getTransStatusByDesc());
        assertEquals(OperateTypeCodes.INSERT, meta.getOperateTypeByDesc());
        meta.setTransStatus("unknown");
        meta.setOperateType("unknown");
        assertEquals(TransStatusCodes.FAILED, meta.getTransStatusByDesc());
        assertEquals(OperateTypeCodes.KONG, meta.getOperateTypeByDesc());
    }
}
