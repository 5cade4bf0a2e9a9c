package com.fr.report;

import com.fr.base.FRContext;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.NameTableData;
import com.fr.data.impl.TableDataDictionary;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.DictPresent;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ParameterHelper;
import com.fr.web.core.ServerEnv;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

/**
 * The values of an execution reach the parameters of the template's data sets and of the server
 * data sets they name; a dictionary over a missing data set leaves its values.
 */
public class WorkBookTableDataTest extends TestCase {
    private static final String URL = "jdbc:h2:mem:workbooktabledata;DB_CLOSE_DELAY=-1;"
            + "INIT=RUNSCRIPT FROM 'classpath:com/fr/data/demo/frdemo.sql'";

    protected void setUp() {
        File webInf = new File(System.getProperty("basedir", System.getProperty("user.dir")), "src/main/webapp/WEB-INF");
        FRContext.setCurrentEnv(new ServerEnv(webInf.getAbsolutePath()));
    }

    protected void tearDown() {
        FRContext.setCurrentEnv(null);
    }

    /**
     * The sales ids 1 to 6 down a column, shown through a dictionary over the data set of one
     * region: the ids of that region show their product.
     */
    public void testRegionOfTheExecutionChoosesTheRows() {
        WorkBook book = idsThrough("sales");
        book.putTableData("sales", salesOfRegion());

        assertEquals("1 2 Apple Plum 5 6 ", column(((WorkBook)book.execute(west())).getReport(0)));
        assertEquals("Apple Pear 3 4 5 6 ", column(((WorkBook)book.execute(Collections.EMPTY_MAP)).getReport(0)));
    }

    /**
     * The template's data set by name names the server data set, which takes the execution's
     * region.
     */
    public void testServerDataSetByNameTakesTheRegion() {
        FRContext.getDatasourceManager().putTableData("SalesOf", salesOfRegion());
        WorkBook book = idsThrough("sales");
        book.putTableData("sales", new NameTableData("SalesOf"));

        assertEquals("1 2 Apple Plum 5 6 ", column(((WorkBook)book.execute(west())).getReport(0)));
    }

    /**
     * A dictionary over a data set that is nowhere leaves the ids as they are.
     */
    public void testDictionaryOnAMissingDataSetKeepsTheValues() {
        WorkBook book = idsThrough("dsMissing");

        assertEquals("1 2 3 4 5 6 ", column(((WorkBook)book.execute(west())).getReport(0)));
    }

    private static DBTableData salesOfRegion() {
        String sql = "SELECT ID, PRODUCT FROM SALES WHERE REGION='[?region|EAST?]'";
        DBTableData sales = new DBTableData(new JDBCDatabaseConnection("org.h2.Driver", URL, "sa", ""), sql);
        sales.setParameters(ParameterHelper.analyze4Parameters(sql));
        return sales;
    }

    private static WorkBook idsThrough(String tableDataName) {
        DefaultCellElement ids = new DefaultCellElement(0, 0, new Formula("=RANGE(6)"));
        ids.setCellExpandAttr(new CellExpandAttr());
        DictPresent present = new DictPresent();
        present.setDictionary(new TableDataDictionary(new NameTableData(tableDataName), 1, 2));
        ids.setPresent(present);
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(ids);
        return new WorkBook(sheet);
    }

    private static Map west() {
        Map west = new HashMap();
        west.put("region", "WEST");
        return west;
    }

    private static String column(Report report) {
        StringBuffer sb = new StringBuffer();
        for (int row = 0; row < 6; row++) {
            sb.append(report.getCellValue(0, row)).append(' ');
        }
        return sb.toString();
    }
}
