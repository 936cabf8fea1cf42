/*
 * Stand-in for the part Kettle plays when it runs a transformation with this step: finds the
 * step's <step> in a .ktr by the plugin's @Step id, loads and starts it, and feeds it the rows of
 * a CSV file (plain comma-separated, the first line naming the fields).
 * Usage: StepRunner transformation.ktr rows.csv
 */
package org.pentaho.di;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.pentaho.di.core.annotations.Step;
import org.pentaho.di.core.database.DatabaseMeta;
import org.pentaho.di.core.row.RowMeta;
import org.pentaho.di.core.xml.XMLHandler;
import org.pentaho.di.i18n.BaseMessages;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.TransMeta;
import org.pentaho.di.trans.step.BaseStep;
import org.pentaho.di.trans.step.StepDataInterface;
import org.pentaho.di.trans.step.StepMeta;
import org.pentaho.di.trans.step.StepMetaInterface;
import org.ralronia.source.plugin.BasicSourceLogMeta;
import org.w3c.dom.Node;

public class StepRunner {
    public static void main(String[] args) throws Exception {
        String ktr = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        Node transformation = XMLHandler.loadXMLString(ktr).getDocumentElement();
        List<DatabaseMeta> databases = new ArrayList<>();
        for (int i = 0; i < XMLHandler.countNodes(transformation, "connection"); i++) {
            databases.add(new DatabaseMeta(XMLHandler.getSubNodeByNr(transformation, "connection", i)));
        }
        List<String> lines = Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8);
        List<Object[]> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            rows.add(line.split(",", -1));
        }

        Step plugin = BasicSourceLogMeta.class.getAnnotation(Step.class);
        System.out.println("Plugin: " + BaseMessages.getString(plugin.i18nPackageName(), plugin.name()) + " - "
            + BaseMessages.getString(plugin.i18nPackageName(), plugin.description()));
        for (int i = 0; i < XMLHandler.countNodes(transformation, "step"); i++) {
            Node stepnode = XMLHandler.getSubNodeByNr(transformation, "step", i);
            if (!plugin.id().equals(XMLHandler.getTagValue(stepnode, "type"))) {
                continue;
            }
            StepMetaInterface meta = new BasicSourceLogMeta();
            meta.loadXML(stepnode, databases, null);
            StepDataInterface data = meta.getStepData();
            BaseStep step = (BaseStep) meta.getStep(new StepMeta(XMLHandler.getTagValue(stepnode, "name")), data, 0,
                new TransMeta(), new Trans());
            if (!step.init(meta, data)) {
                throw new IllegalStateException("The step failed to initialize");
            }
            step.setInput(new RowMeta(lines.get(0).split(",", -1)), rows);
            while (step.processRow(meta, data)) {
                // Kettle calls processRow until the step says it is done.
            }
            for (Object[] row : step.getOutputRows()) {
                System.out.println("Row out: " + Arrays.toString(row));
            }
        }
    }
}
