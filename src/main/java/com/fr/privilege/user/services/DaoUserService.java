/*
 * Looks up users and roles in two configured table data sources. UserConfig names the user table
 * and its columns for username, password, expired and locked flags; RoleConfig names a table that
 * pairs usernames with role names. loadUserDirectlyByUsername takes the first user row whose
 * username text equals the requested name, then collects every role row for that name into
 * Authority objects for a UserDetails. listAuthoritiesDirectly turns each role row into one
 * Authority, and column names are resolved to indices by getColumnIndics on every call. Both
 * configs and their table data are written to and read back from a UserService XML element, next
 * to the cache settings handled by the base class.
 */
package com.fr.privilege.user.services;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.user.User;
import com.fr.privilege.user.UserDetails;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 从数据表中读取用户及其角色的用户服务.
 */
public class DaoUserService extends AbstractUserService {
	private static final long serialVersionUID = 1262554511635658922L;

	// 用户
	private UserConfig userConfig;

	// 角色
	private RoleConfig roleConfig;

	public DaoUserService() {
	}

	public UserConfig getUserConfig() {
		return this.userConfig;
	}

	public void setUserConfig(UserConfig userConfig) {
		this.userConfig = userConfig;
	}

	public RoleConfig getRoleConfig() {
		return this.roleConfig;
	}

	public void setRoleConfig(RoleConfig roleConfig) {
		this.roleConfig = roleConfig;
	}

	/**
	 * Returns the UserDeatils by username.
	 * 
	 * @param username
	 *            The username
	 * @return UserDetails
	 * @throws Exception The exception description
	 */
	protected User loadUserDirectlyByUsername(final String username)
			throws Exception {
		// Both configs are required; an exception thrown here is caught and logged by
		// loadUserByUsername in the base class, which then returns null.
		if (this.userConfig == null) {
			throw new Exception("The user config can not be null.");
		}
		if (this.roleConfig == null) {
			throw new Exception("The role config can not be null.");
		}

		// 数据
		TableData td = this.userConfig.getTableData();

		// 所在索引号
		int columnIndics[] = getColumnIndics(td, new String[] {
				this.userConfig.getUsernameField(),
				this.userConfig.getPasswordField(),
				this.userConfig.getExpiredField(),
				this.userConfig.getLockedField() });

		// columnIndics follows the order of the names passed: 0 username, 1 password, 2 expired, 3
		// locked, with -1 for a name that matches no column. Expired and locked stay false when
		// their column is missing.
		String password = null;
		boolean expired = false;
		boolean locked = false;

		// 在td中寻找到这一列的行.
		boolean find = false;
		Object value = null;
		for (int i = 0, count = td.getRowCount(); i < count; i++) {
			value = td.getValueAt(i, columnIndics[0]);
			// Cells are compared as text via toString, so a numeric cell 42 matches the name "42";
			// the break makes the first matching row win when names repeat.
			if (value.toString().equals(username)) {
				find = true;
				value = td.getValueAt(i, columnIndics[1]);
				password = value.toString();
				if (columnIndics[2] != -1) {
					value = td.getValueAt(i, columnIndics[2]);
					// Boolean.valueOf is true only for the text true in any letter case, so cell
					// values such as 1 or Y give false.
					expired = Boolean.valueOf(value.toString()).booleanValue();
				}
				if (columnIndics[3] != -1) {
					value = td.getValueAt(i, columnIndics[3]);
					locked = Boolean.valueOf(value.toString()).booleanValue();
				}
				break;
			}
		}

		// 用户的角色.
		Authority[] authorities = null;
		if (find) {
			TableData role = roleConfig.getTableData();
			columnIndics = getColumnIndics(role, new String[] {
					this.roleConfig.getUsernameField(),
					this.roleConfig.getRoleField() });

			final List roleList = new ArrayList();

			// Every role row for the user is added in table order, repeated role names included; a
			// found user with no role rows gets an empty array.
			for (int i = 0, count = role.getRowCount(); i < count; i++) {
				value = role.getValueAt(i, columnIndics[0]);
				if (value.toString().equals(username)) {
					value = role.getValueAt(i, columnIndics[1]);
					roleList.add(new Authority(value.toString()));
				}
			}
			authorities = (Authority[]) roleList
					.toArray(new Authority[roleList.size()]);
		}

		// An unknown username returns null rather than throwing, and the base class then caches
		// nothing for it.
		return find ? new UserDetails(username, password, expired, locked,
				authorities) : null;
	}

	/**
	 * Returns All the authorities.
	 * 
	 * @return Authority[] Not null.
	 * @throws Exception The exception description
	 */
	public Authority[] listAuthoritiesDirectly() throws Exception {
		if (this.roleConfig == null) {
			throw new Exception("The role config can not be null.");
		}
		TableData td = roleConfig.getTableData();
		int[] columnIndics = getColumnIndics(td, new String[] { this.roleConfig
				.getRoleField() });
		final int count = td.getRowCount();
		List list = new ArrayList();
		// One Authority per row with no de-duplication, so a role held by three users appears
		// three times; the base class keeps this array until a reload.
		for (int i = 0; i < count; i++) {
			Object value = td.getValueAt(i, columnIndics[0]);
			list.add(new Authority(value.toString()));
		}
		return (Authority[]) list.toArray(new Authority[list.size()]);
	}

	/**
	 * Maps each requested column name to the index of a matching column using
	 * ComparatorUtils.tableDataColumnNameEquals. The inner loop does not stop at a match, so the
	 * last matching column wins. For names user and pwd against columns id, user, pwd the result
	 * is 1, 2. A null table gives an empty array.
	 */
	private int[] getColumnIndics(TableData table, String[] columnName) {
		if (table == null) {
			return new int[0];
		}
		int[] indics = new int[columnName.length];
		for (int i = 0; i < indics.length; i++) {
			indics[i] = -1;
		}
		// If reading column names fails, the warning is logged and the indices found so far are
		// returned, the rest staying -1.
		try {
			for (int i = 0; i < columnName.length; i++) {
				for (int j = 0, count = table.getColumnCount(); j < count; j++) {
					if (ComparatorUtils.tableDataColumnNameEquals(
							columnName[i], table.getColumnName(j))) {
						indics[i] = j;
					}
				}
			}
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		return indics;
	}

	/**
	 * Read the object from the stream.
	 * 
	 * @param reader
	 *            The Reader
	 */
	public void readXML(XMLableReader reader) {
		// Handles only the two config tags here, then always passes the reader to the base class,
		// which picks up the Attr and UserCache children.
		if (reader.isChildNode()) {
			String name = reader.getTagName();

			if (UserConfig.XML_TAG.equals(name)) {
				UserConfig uc = new UserConfig();
				reader.readXMLObject(uc);
				setUserConfig(uc);
			} else if (RoleConfig.XML_TAG.equals(name)) {
				RoleConfig uc = new RoleConfig();
				reader.readXMLObject(uc);
				setRoleConfig(uc);
			}
		}
		super.readXML(reader);
	}

	/**
	 * Write the XML.
	 * 
	 * @param writer
	 *            The XMLPrintWriter
	 */
	public void writeXML(PrintWriter writer) {
		// The class attribute records the runtime class name; the child elements are the ones that
		// this readXML and the base readXML accept.
		writer.println("<UserService class=\"" + getClass().getName() + "\">");

		if (userConfig != null) {
			userConfig.writeXML(writer);
		}
		if (roleConfig != null) {
			roleConfig.writeXML(writer);
		}

		super.writeXML(writer);

		writer.println("</UserService>");
	}

	/**
	 * Clone.
	 * @return DaoUserService
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException{
		// The base clone already copies cached authorities and the user cache; copying both
		// configs here gives the clone its own table data.
		DaoUserService daoUserService = (DaoUserService)super.clone();
		if(this.roleConfig != null) {
			daoUserService.roleConfig = (RoleConfig)this.roleConfig.clone();
		}
		if(this.userConfig != null) {
			daoUserService.userConfig = (UserConfig)this.userConfig.clone();
		}
		return daoUserService;
	}
	/**
	 * 封装了用户的特征
	 */
	public static class UserConfig implements XMLable {
		static final String XML_TAG = "UserConfig";

		/**
		 * Source of user rows; the field strings below are column names in this table, not values.
		 */
		private TableData tableData;

		// 用户名
		private String usernameField;

		// 密码
		private String passwordField;

		// 是否过期
		private String expiredField;

		// 是否被锁住
		private String lockedField;

		public UserConfig() {
		}

		public TableData getTableData() {
			return this.tableData;
		}

		public void setTableData(TableData tableData) {
			this.tableData = tableData;
		}

		public String getUsernameField() {
			return this.usernameField;
		}

		public void setUsernameField(String usenameField) {
			this.usernameField = usenameField;
		}

		public String getPasswordField() {
			return this.passwordField;
		}

		public void setPasswordField(String passwordField) {
			this.passwordField = passwordField;
		}

		public String getExpiredField() {
			return this.expiredField;
		}

		public void setExpiredField(String expiredField) {
			this.expiredField = expiredField;
		}

		public String getLockedField() {
			return this.lockedField;
		}

		public void setLockedField(String lockedField) {
			this.lockedField = lockedField;
		}

		/**
		 * Read the object from the stream.
		 * 
		 * @param reader
		 *            The Reader
		 */
		public void readXML(XMLableReader reader) {
			if (reader.isChildNode()) {
				String name = reader.getTagName();

				if ("TableData".equals(name)) {
					tableData = DataXMLUtils.readXMLTableData(reader);
				} else if ("FieldAttrs".equals(name)) {
					String value = null;

					if ((value = reader.getAttr("username")) != null) {
						usernameField = value;
					}
					if ((value = reader.getAttr("password")) != null) {
						passwordField = value;
					}
					if ((value = reader.getAttr("expired")) != null) {
						expiredField = value;
					}
					if ((value = reader.getAttr("locked")) != null) {
						lockedField = value;
					}
				}
			}
		}

		/**
		 * Write the XML.
		 * 
		 * @param writer
		 *            The XMLPrintWriter
		 */
		public void writeXML(PrintWriter writer) {
			writer.println("<" + XML_TAG + ">");
			// FieldAttrs is written only when table data exists, so column names set without a
			// table are lost on a write and read cycle. Blank names are omitted and, when read
			// back, leave the field unset.
			if (tableData != null) {
				DataXMLUtils.writeXMLTableData(writer, tableData);
				writer.print("<FieldAttrs");
				if (!StringUtils.isBlank(usernameField)) {
					writer.print(" username=\"" + usernameField + "\"");
				}
				if (!StringUtils.isBlank(passwordField)) {
					writer.print(" password=\"" + passwordField + "\"");
				}
				if (!StringUtils.isBlank(expiredField)) {
					writer.print(" expired=\"" + expiredField + "\"");
				}
				if (!StringUtils.isBlank(lockedField)) {
					writer.print(" locked=\"" + lockedField + "\"");
				}
				writer.println("/>");
			}
			writer.println("</" + XML_TAG + ">");
		}
		
		/**
		 * Clone.
		 * @return UserConfig
		 * @throws CloneNotSupportedException
		 */
		public Object clone() throws CloneNotSupportedException{
			UserConfig userConfig = (UserConfig)super.clone();
			if(this.tableData != null) {
				userConfig.tableData = (TableData)this.tableData.clone();
			}
			return userConfig;
		}
	}

	/**
	 * 封装了角色的信息.
	 * 
	 */
	public static class RoleConfig implements XMLable {
		static final String XML_TAG = "RoleConfig";

		/**
		 * Table of user-to-role rows; usernameField names the column matched against the login
		 * name and roleField the column that holds the role name.
		 */
		private TableData tableData;

		// 用户字段.
		private String usernameField;

		// 角色字段
		private String roleField;

		public RoleConfig() {
		}

		public TableData getTableData() {
			return tableData;
		}

		public void setTableData(TableData tableData) {
			this.tableData = tableData;
		}

		public String getUsernameField() {
			return usernameField;
		}

		public void setUsernameField(String usernameField) {
			this.usernameField = usernameField;
		}

		public String getRoleField() {
			return roleField;
		}

		public void setRoleField(String roleField) {
			this.roleField = roleField;
		}

		/**
		 * Read the object from the stream.
		 * 
		 * @param reader
		 *            The Reader
		 */
		public void readXML(XMLableReader reader) {
			if (reader.isChildNode()) {
				String name = reader.getTagName();

				if ("TableData".equals(name)) {
					tableData = DataXMLUtils.readXMLTableData(reader);
				} else if ("FieldAttrs".equals(name)) {
					String value = null;

					if ((value = reader.getAttr("role")) != null) {
						roleField = value;
					}
					if ((value = reader.getAttr("username")) != null) {
						usernameField = value;
					}
				}
			}
		}

		/**
		 * Write the XML.
		 * 
		 * @param writer
		 *            The XMLPrintWriter
		 */
		public void writeXML(PrintWriter writer) {
			writer.println("<" + XML_TAG + ">");
			// As in UserConfig, the field names are written only together with table data, and
			// blank names are skipped.
			if (tableData != null) {
				DataXMLUtils.writeXMLTableData(writer, tableData);
				writer.print("<FieldAttrs");
				if (!StringUtils.isBlank(roleField)) {
					writer.print(" role=\"" + roleField + "\"");
				}
				if (!StringUtils.isBlank(usernameField)) {
					writer.print(" username=\"" + usernameField + "\"");
				}
				writer.println("/>");
			}
			writer.println("</" + XML_TAG + ">");
		}
		
		/**
		 * Clone.
		 * @return RoleConfig
		 * @throws CloneNotSupportedException
		 */
		public Object clone() throws CloneNotSupportedException{
			RoleConfig roleConfig = (RoleConfig)super.clone();
			if(this.tableData != null) {
				roleConfig.tableData = (TableData)this.tableData.clone();
			}
			return roleConfig;
		}		
	}
}
