/*
 * Stand-in for MetaDB (not served by any registry), over JDBC and H2. The connection URL is the
 * setting metadb.url: a system property, else the metadb.properties resource. Tables missing from
 * the database are created from the schema.sql resource at first use.
 */
package com.obdenix.base.metadb;

import com.obdenix.base.metadb.cache.IMetaDBCacheContext;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class MetaDBContextFactory {

	private static MetaDBContextFactory instance;

	private final Connection connection;
	private final Properties definitions = new Properties();
	private final Map<String, IEntity> entities = new ConcurrentHashMap<String, IEntity>();
	private final IMetaDBCacheContext cacheContext = new IMetaDBCacheContext.Default();

	public static synchronized MetaDBContextFactory getInstance() {
		if (instance == null) {
			instance = new MetaDBContextFactory();
		}
		return instance;
	}

	private MetaDBContextFactory() {
		try {
			Properties _settings = new Properties();
			load(_settings, "metadb.properties");
			load(definitions, "metadb-entities.properties");
			connection = DriverManager.getConnection(System.getProperty("metadb.url", _settings.getProperty("metadb.url")), "sa", "");
			try (InputStream _in = resource("schema.sql"); Statement _st = connection.createStatement()) {
				for (String _sql : new String(_in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
					if (!_sql.isBlank()) {
						_st.execute(_sql);
					}
				}
			}
		} catch (IOException | SQLException e) {
			throw new IllegalStateException("MetaDB: cannot open the database", e);
		}
	}

	private static InputStream resource(String name) throws IOException {
		InputStream _in = MetaDBContextFactory.class.getClassLoader().getResourceAsStream(name);
		if (_in == null) {
			throw new IOException("missing resource " + name);
		}
		return _in;
	}

	private static void load(Properties properties, String name) throws IOException {
		try (InputStream _in = resource(name)) {
			properties.load(new java.io.InputStreamReader(_in, StandardCharsets.UTF_8));
		}
	}

	public IEntity getEntity(String name) {
		return entities.computeIfAbsent(name.toUpperCase(), n -> {
			try {
				return new MetaEntity(n, connection, definitions);
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	public IMetaDBCacheContext getCacheContext() {
		return cacheContext;
	}

	Connection getConnection() {
		return connection;
	}
}
