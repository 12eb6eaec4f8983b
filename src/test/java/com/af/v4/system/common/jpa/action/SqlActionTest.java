/*
 * Integration tests for SqlAction on the example application's two in-memory H2 databases, most
 * calls wrapped in a TransactionTemplate transaction; they check list and named parameter binding,
 * paging, routing to a named data source, the error text for bad SQL and the logging of each
 * statement.
 */
package com.af.v4.system.common.jpa.action;

import com.af.v4.system.common.core.exception.CheckedException;
import com.af.v4.system.common.jpa.example.ExampleApplication;
import com.af.v4.system.common.jpa.utils.QueryParams;

import java.util.List;

import org.hibernate.exception.SQLGrammarException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.transaction.support.TransactionTemplate;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest(classes = ExampleApplication.class)
@ExtendWith(OutputCaptureExtension.class)
class SqlActionTest {
    @Autowired
    private SqlAction sqlAction;
    @Autowired
    private TransactionTemplate tx;

    /**
     * A null data source name means the default database, master.
     */
    private Integer exec(String sql, String dataSource) {
        return tx.execute(status -> sqlAction.exec("测试", sql, dataSource));
    }

    /**
     * Takes the builder rather than a built record so one builder can be changed between calls.
     */
    private JSONArray query(String sql, QueryParams.Builder params) {
        return tx.execute(status -> sqlAction.query("测试", sql, params.build()));
    }

    @Test
    void queryBindsParametersAndPages() {
        // Each test uses its own table name because the in-memory databases stay alive across
        // tests that share one Spring context.
        exec("CREATE TABLE q_item(id INT, name VARCHAR(10))", null);
        exec("INSERT INTO q_item VALUES (1, 'a'), (2, 'b'), (3, 'c'), (4, 'd'), (5, 'e')", null);
        // With id > 1 and the names list, rows 2 to 5 match; binding a JSONArray to :names is
        // expected to fill the IN list.
        String sql = "SELECT id, name FROM q_item WHERE id > :min AND name IN (:names) ORDER BY id";
        JSONObject params = new JSONObject().put("min", 1).put("names", new JSONArray(List.of("b", "c", "d", "e")));
        QueryParams.Builder builder = new QueryParams.Builder().parameterList(params).pageSize(1);
        // Page size 1 and no page number gives the first page, id 2; keys are upper case because
        // H2 upper-cases unquoted column names.
        assertEquals("[{\"ID\":2,\"NAME\":\"b\"}]", query(sql, builder).toString());
        // Page 2 of size 1 skips one row, giving id 3.
        assertEquals("[{\"ID\":3,\"NAME\":\"c\"}]", query(sql, builder.pageNo(2)).toString());
        // A negative page number is expected to fall back to the first page.
        assertEquals("[{\"ID\":2,\"NAME\":\"b\"}]", query(sql, builder.pageNo(-1)).toString());
        // Clearing the page size is expected to return every match, ids 2 to 5, so 4 rows.
        assertEquals(4, query(sql, builder.pageSize(null)).length());
    }

    @Test
    void queryRefusesMissingNameAndReportsBadSql() {
        // An empty query name is expected to be refused with CheckedException.
        assertThrows(CheckedException.class, () -> sqlAction.query("", "SELECT 1", new QueryParams.Builder().build()));
        SQLGrammarException ex = assertThrows(SQLGrammarException.class,
                () -> query("SELECT * FROM no_such_table", new QueryParams.Builder()));
        // The error message is expected to begin with a sql: label and the statement text, each
        // followed by a newline.
        assertTrue(ex.getMessage().startsWith("sql:\nSELECT * FROM no_such_table\n"));
    }

    @Test
    void execUpdatesTheNamedDataSource() {
        // The same table exists in both databases, so the counts below show which one received the
        // rows.
        exec("CREATE TABLE e_item(id INT)", "master");
        exec("CREATE TABLE e_item(id INT)", "second");
        // exec is expected to return the affected row count.
        assertEquals(2, exec("INSERT INTO e_item VALUES (1), (2)", "second"));
        String count = "SELECT COUNT(*) AS n FROM e_item";
        assertEquals(2, query(count, new QueryParams.Builder().dataSource("second")).getJSONObject(0).getInt("N"));
        // No data source set, so the count comes from master, whose e_item is still empty.
        assertEquals(0, query(count, new QueryParams.Builder()).getJSONObject(0).getInt("N"));
    }

    @Test
    void monitorLogsEachSql(CapturedOutput output) {
        query("SELECT 'monitor' AS m", new QueryParams.Builder());
        // The monitor registered as Hibernate's statement inspector is expected to print each
        // statement between braces on standard output.
        assertTrue(output.getOut().contains("执行原生SQL：{\nSELECT 'monitor' AS m\n}"));
    }
}
