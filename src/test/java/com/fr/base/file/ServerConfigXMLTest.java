package com.fr.base.file;

import com.fr.base.XMLFileManager;
import com.fr.base.core.util.ListMap;
import com.fr.data.condition.FalseCondition;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * The server settings files written by the managers read back as they were.
 */
public class ServerConfigXMLTest extends TestCase {

    /**
     * Writes one manager's settings and reads them into the other.
     */
    public static void readBack(XMLFileManager written, XMLFileManager read) throws Exception {
        StringWriter sw = new StringWriter();
        PrintWriter w = new PrintWriter(sw);
        written.writeXML(w);
        w.flush();
        read.readInputStreamXML(new ByteArrayInputStream(sw.toString().getBytes("UTF-8")));
    }

    /**
     * Printer aliases and groups whose names hold quotes and ampersands.
     */
    public void testPrinterSettingsReadBack() throws Exception {
        ConfigManager written = new ConfigManager();
        written.getPrinterAliasListMap().put("Floor 2 \"East\"", "HP & Co LaserJet");
        List printers = new ArrayList();
        printers.add("HP & Co LaserJet");
        written.getPrinterGroupListMap().put("Sales & Service", printers);

        ConfigManager read = new ConfigManager();
        readBack(written, read);

        ListMap aliases = read.getPrinterAliasListMap();
        assertEquals(1, aliases.size());
        assertEquals("HP & Co LaserJet", aliases.get("Floor 2 \"East\""));
        assertEquals(printers, read.getPrinterGroupListMap().get("Sales & Service"));
    }

    /**
     * A relation between data sets whose names hold markup characters.
     */
    public void testRelationReadBack() throws Exception {
        DatasourceManager written = new DatasourceManager();
        written.setNameCondition(new FalseCondition("Orders & Returns", "id", "<Customers>", "\"key\""));

        DatasourceManager read = new DatasourceManager();
        readBack(written, read);
        // read again, as on a reload
        readBack(written, read);

        assertEquals(1, read.getNameCondition().size());
        FalseCondition relation = (FalseCondition) read.getNameCondition().get(0);
        assertEquals("Orders & Returns", relation.getSelfData());
        assertEquals("id", relation.getSelfField());
        assertEquals("<Customers>", relation.getFatherData());
        assertEquals("\"key\"", relation.getFatherField());
    }
}
