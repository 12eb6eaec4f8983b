/*
 * Spring Boot demo whose data source routes between two named in-memory H2 databases. Its main
 * method creates and fills a table in each, runs a paged, parameterized query on master and a
 * plain one on second, encrypts a sensitive field of a JSON row and prints how two date formats
 * map to sharding strategies. The module's Spring tests start from this same configuration.
 */
package com.af.v4.system.common.jpa.example;

import com.af.v4.system.common.datasource.DynamicDataSource;
import com.af.v4.system.common.datasource.enums.DbType;
import com.af.v4.system.common.jpa.action.SqlAction;
import com.af.v4.system.common.jpa.enums.TableShardingStrategyEnum;
import com.af.v4.system.common.jpa.sensitive.SensitiveDataInterceptor;
import com.af.v4.system.common.jpa.types.MetaData;
import com.af.v4.system.common.jpa.utils.QueryParams;

import java.util.List;
import java.util.Map;
import javax.sql.DataSource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.LazyConnectionDataSourceProxy;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 示例应用：两个内存 H2 数据源，依次运行本模块的各项功能
 */
@SpringBootApplication(scanBasePackages = "com.af.v4")
public class ExampleApplication {

    @Bean
    public DataSource dataSource() {
        // The lazy proxy takes a physical connection only when a statement needs one, so routing
        // reads the data source name in force at that moment; master is listed first and is the
        // default.
        return new LazyConnectionDataSourceProxy(new DynamicDataSource(
                new DynamicDataSource.Source("master", DbType.h2, h2("master")),
                new DynamicDataSource.Source("second", DbType.h2, h2("second"))));
    }

    private static DataSource h2(String name) {
        // DB_CLOSE_DELAY=-1 keeps each named in-memory database alive after its last connection
        // closes, so tables survive between transactions.
        return new DriverManagerDataSource("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
    }

    public static void main(String[] args) {
        // try-with-resources closes the context once the demo finishes.
        try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args)) {
            SqlAction sqlAction = context.getBean(SqlAction.class);
            TransactionTemplate tx = context.getBean(TransactionTemplate.class);
            // Each database gets its own t_user, and the inserted names carry the data source
            // name, so printed rows show which database answered.
            for (String dataSource : List.of("master", "second")) {
                tx.execute(status -> sqlAction.exec("建表", "CREATE TABLE t_user(id INT, name VARCHAR(20))", dataSource));
                System.out.println(dataSource + " 插入行数: " + tx.execute(status -> sqlAction.exec("插入",
                        "INSERT INTO t_user VALUES (1, '" + dataSource + "-1'), (2, '" + dataSource + "-2'), (3, '" + dataSource + "-3')", dataSource)));
            }
            // With minId 1 and ids 1, 2, 3 all three master rows match; page 2 of size 2 leaves
            // only id 3.
            JSONObject params = new JSONObject().put("minId", 1).put("ids", new JSONArray(List.of(1, 2, 3)));
            System.out.println("master 第2页: " + tx.execute(status -> sqlAction.query("分页查询",
                    "SELECT id, name FROM t_user WHERE id >= :minId AND id IN (:ids) ORDER BY id",
                    new QueryParams.Builder().parameterList(params).pageNo(2).pageSize(2).build())));
            // No paging values, so all three rows of second come back.
            System.out.println("second: " + tx.execute(status -> sqlAction.query("查询second",
                    "SELECT id, name FROM t_user ORDER BY id", new QueryParams.Builder().dataSource("second").build())));
            JSONObject row = new JSONObject().put("name", "张三").put("phone", "13800000000");
            MetaData metaData = new MetaData(Map.of("phone", Map.of("sensitive", "true")));
            // beforeSave edits the row in place, so printing it shows phone as cipher text and
            // name unchanged.
            context.getBean(SensitiveDataInterceptor.class).beforeSave("t_user", row, metaData);
            System.out.println("加密后: " + row);
            System.out.println("yyyyMM: " + TableShardingStrategyEnum.fromFormat("yyyyMM")
                    + ", yyyy-MM: " + TableShardingStrategyEnum.fromFormat("yyyy-MM"));
        }
    }
}
