// Working replacement for the small MySQL helper that the plug-in ships: opens a JDBC connection to MariaDB.
package code.husky.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.plugin.Plugin;

public class MySQL {
	private final String url;
	private final String user;
	private final String password;

	public MySQL(Plugin plugin, String host, String port, String database, String user, String password) {
		this.url = "jdbc:mariadb://" + host + ":" + port + "/" + database;
		this.user = user;
		this.password = password;
	}

	public Connection openConnection() throws SQLException, ClassNotFoundException {
		Class.forName("org.mariadb.jdbc.Driver");
		return DriverManager.getConnection(url, user, password);
	}
}
