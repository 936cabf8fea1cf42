/*
 * Runs BasicSourceLog over in-memory rows the way Kettle would. start builds the step from meta,
 * runs init and hands it the rows under the fields id, name, region and amount; run then calls
 * processRow until it returns false. setUp gives each test a default meta with MySQL source and
 * target connections, table names, and an HBase URL pointing at a fresh temporary folder. The
 * EpointHBaseUtil used here keeps each table as a folder and each row as a properties file, so
 * basichis reads the logged rows back by rowguid.
 */
package org.ralronia.source.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pentaho.di.core.database.DatabaseMeta;
import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.core.row.RowMeta;
import org.pentaho.di.core.xml.XMLHandler;
import org.pentaho.di.i18n.BaseMessages;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.TransMeta;
import org.pentaho.di.trans.step.StepDataInterface;
import org.pentaho.di.trans.step.StepMeta;

public class BasicSourceLogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Values are text, in the order of the RowMeta fields given in start: id, name, region,
     * amount.
     */
    private final Object[] alice = {"1", "Alice", "north", "120.50"};
    private final Object[] bob = {"2", "Bob", "south", "75.00"};
    /**
     * JUnit makes a new instance for each test, so changes one test makes to meta do not reach the
     * next.
     */
    private BasicSourceLogMeta meta = new BasicSourceLogMeta();
    private BasicSourceLog step;
    private File hbase;

    /** A connection as a .ktr holds it, with the given extra options. */
    static DatabaseMeta connection(String name, String database, String options) throws KettleException {
        return new DatabaseMeta(XMLHandler.loadXMLString("<connection><name>" + name + "</name><type>MYSQL</type>"
            + "<server>db.local</server><port>3306</port><database>" + database + "</database><attributes>"
            + options + "</attributes></connection>").getDocumentElement());
    }

    @Before
    public void setUp() throws Exception {
        meta.setDefault();
        // This option gives the source URL the suffix ?useSSL=false. The first test still expects
        // the logged sourceurl without it, so the step must drop the options from the URL it logs.
        meta.setSourceDatabaseMeta(connection("src", "crm",
            "<attribute><code>EXTRA_OPTION_MYSQL.useSSL</code><attribute>false</attribute></attribute>"));
        meta.setTargetDatabaseMeta(connection("tgt", "dw", ""));
        meta.setSourceTableName("customer");
        meta.setTargetTableName("dim_customer");
        // The folder is not created here; getInstance creates it on first use, so
        // withoutAnHBaseUrlNothingIsWritten can tell by its absence that no store was opened.
        hbase = new File(tmp.getRoot(), "hbase");
        meta.setHbaseUrl(hbase.getPath());
    }

    private StepDataInterface start(Object[]... rows) {
        StepDataInterface data = meta.getStepData();
        // With step name log and copy number 0, stoppingClosesTheConnectionOnce expects the log
        // prefix log.0.
        step = (BasicSourceLog) meta.getStep(new StepMeta("log"), data, 0, new TransMeta(), new Trans());
        // init must succeed before any row is handed over; a false result fails the test here.
        assertTrue(step.init(meta, data));
        step.setInput(new RowMeta("id", "name", "region", "amount"), Arrays.asList(rows));
        return data;
    }

    /** Runs the step over the rows as Kettle does, and gives the rows it put out. */
    private List<Object[]> run(Object[]... rows) throws KettleException {
        StepDataInterface data = start(rows);
        while (step.processRow(meta, data)) {
            // Kettle calls processRow until the step says it is done.
        }
        return step.getOutputRows();
    }

    /** The basichis rows in the replacement's folder, by rowguid. */
    private Map<String, Properties> basichis() throws Exception {
        Map<String, Properties> rows = new HashMap<>();
        // Each file in the basichis folder is one row, read as UTF-8 properties in the same form
        // EpointHBaseUtil writes them.
        for (File file : new File(hbase, "basichis").listFiles()) {
            Properties row = new Properties();
            try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                row.load(in);
            }
            // Rows are keyed by the stored rowguid column, not by the file name, which is the
            // URL-encoded key.
            rows.put(row.getProperty("rowguid"), row);
        }
        return rows;
    }

    @Test
    public void passesRowsOnAndLogsConfiguredFieldsWithPkValuesInFieldOrder() throws Exception {
        meta.setFieldName(new String[] {"region", "id", "name"});
        // Lower-case y counts as a key flag too: the expected rowguid holds both region and id.
        meta.setIsPK(new String[] {"Y", "y", "N"});

        // List.equals compares Object[] elements by identity. This holds only when the step passes
        // on the very array objects it received, in input order.
        assertEquals(Arrays.asList(alice, bob), run(alice, bob));

        Map<String, Properties> rows = basichis();
        assertEquals(2, rows.size());
        // rowguid is the target database, _, the target table, _, then the key values in fieldName
        // order joined by ;. For Alice that gives dw + _ + dim_customer + _ + north;1.
        Properties row = rows.get("dw_dim_customer_north;1");
        assertEquals("Alice", row.getProperty("name"));
        assertEquals("1", row.getProperty("id"));
        // amount is not among the configured fields, so no cell is written for it.
        assertNull(row.getProperty("amount"));
        // The database names crm and dw are logged, not the connection names src and tgt.
        assertEquals("crm", row.getProperty("sourcedbname"));
        assertEquals("customer", row.getProperty("sourcetablename"));
        assertEquals("jdbc:mysql://db.local:3306/crm", row.getProperty("sourceurl"));
        assertEquals("dw", row.getProperty("targetdbname"));
        assertEquals("dim_customer", row.getProperty("targettablename"));
        assertEquals("jdbc:mysql://db.local:3306/dw", row.getProperty("targeturl"));
        // setDefault in setUp leaves the operate type at INSERT, which is logged as I.
        assertEquals("I", row.getProperty("operateType"));
    }

    @Test
    public void withNoFieldsConfiguredLogsEveryInputField() throws Exception {
        run(alice);

        // With no fields configured none is a key, so the rowguid ends at the _ after the table
        // name.
        Properties row = basichis().get("dw_dim_customer_");
        assertEquals("1", row.getProperty("id"));
        assertEquals("Alice", row.getProperty("name"));
        assertEquals("north", row.getProperty("region"));
        assertEquals("120.50", row.getProperty("amount"));
    }

    @Test
    public void aConfiguredFieldMissingFromTheInputFailsTheStep() throws Exception {
        meta.setFieldName(new String[] {"id", "nosuch"});
        meta.setIsPK(new String[] {"Y", "N"});
        try {
            run(alice);
            // fail throws AssertionError, which the KettleException catch does not take, so a run
            // that does not throw fails the test.
            fail();
        } catch (KettleException e) {
            // The bundle text gets nosuch as its {0}, and the message must match exactly; the next
            // check requires the text to put the name in brackets.
            assertEquals(BaseMessages.getString(BasicSourceLogMeta.class, "BasicSourceLog.Log.CanNotFindField", "nosuch"),
                e.getMessage());
            assertTrue(e.getMessage().contains("[nosuch]"));
        }
    }

    @Test
    public void withoutAnHBaseUrlNothingIsWritten() throws Exception {
        // With a null URL the rows still pass through, and the store folder is never created.
        meta.setHbaseUrl(null);

        assertEquals(Arrays.asList(alice, bob), run(alice, bob));
        assertFalse(hbase.exists());
    }

    @Test
    public void eachOperateTypeGivesItsLetter() throws Exception {
        String[] letters = {"I", "U", "D", ""};
        for (int i = 0; i < letters.length; i++) {
            // Each pass runs a fresh step into the same folder and rowguid, so the same row file
            // is merged over. The empty operateType of the last pass must still be written, or the
            // earlier D would remain and the check would fail.
            meta.setOperateType(i);
            run(alice);
            assertEquals(letters[i], basichis().get("dw_dim_customer_").getProperty("operateType"));
        }
    }

    @Test
    public void stoppingClosesTheConnectionOnce() throws Exception {
        StepDataInterface data = start(alice, bob);
        // One row is processed first, so the step is mid-run when it is stopped.
        assertTrue(step.processRow(meta, data));

        // The closing message is read from System.out, which is swapped for a buffer and put back
        // in finally so later output is not lost.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            step.setStopped(true);
            // Stopping a second time must log nothing more.
            step.setStopped(true);
        } finally {
            System.setOut(out);
        }
        String closing = BaseMessages.getString(BasicSourceLogMeta.class, "BasicSourceLog.ClosingConnectionToTable");
        // Splitting on the line separator must give exactly one line: log.0 - followed by the
        // closing text.
        assertArrayEquals(new String[] {"log.0 - " + closing}, log.toString("UTF-8").split(System.lineSeparator()));
    }
}
