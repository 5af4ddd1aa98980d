package com.obdenix.managerframework.org.service;

import com.obdenix.base.metadb.MetaDBTemplate;

import java.util.Collections;

/**
 * A small organisation: root unit U1 with sub-unit U2, whose position P1 holds employee E1;
 * team T1 (E1 a member) and role R1 (E2 a member) under U1. No rights.
 */
public class OrgFixture {

	/**
	 * Deletes rights, then relations, then objects, so every caller starts with no rights.
	 * Employees have type 8 and no unittype.
	 */
	public static void create() {
		MetaDBTemplate _template = new MetaDBTemplate();
		for (String _sql : new String[] {"delete from SIRM_RIGHTAUTH", "delete from SIRM_ORGRELATION", "delete from SIRM_ORGOBJECT",
				"insert into SIRM_ORGOBJECT values ('U1','总公司',1,'UNIT'),('U2','销售部',1,'UNIT'),"
						+ "('P1','销售经理',2,'POSITION'),('T1','项目组',3,'TEAM'),('R1','管理员',4,'ROLE'),"
						+ "('E1','张三',8,null),('E2','李四',8,null)",
				"insert into SIRM_ORGRELATION (PARENTID,CHILDID,RELATIONSHIPTYPE) values ('U1','U2','SUPERVISION'),"
						+ "('U2','P1','UNDERLINE'),('U1','T1','SUPERVISION'),('U1','R1','SUPERVISION'),"
						+ "('P1','E1','MEMBER'),('T1','E1','MEMBER'),('R1','E2','MEMBER')"}) {
			_template.execute(_sql, Collections.emptyMap());
		}
	}
}
