create table if not exists DICTIONARY (
  OBJID int auto_increment primary key,
  KEY int,
  KEYNO int,
  VALUE varchar(200),
  CAPTION varchar(200),
  CANMODIFY int
);
create table if not exists SPRT_SYSMENU (
  OBJID int auto_increment primary key,
  PARENTID int,
  NAME varchar(200),
  URL varchar(500),
  DESCRIPTION varchar(1000),
  ORD int,
  SYSCODE varchar(50)
);
create table if not exists SIRM_ORGOBJECT (
  ORGID varchar(50) primary key,
  ORGNAME varchar(200),
  ORGTYPE int,
  UNITTYPE varchar(20)
);
create table if not exists SIRM_ORGRELATION (
  OBJID int auto_increment primary key,
  PARENTID varchar(50),
  CHILDID varchar(50),
  RELATIONSHIPTYPE varchar(20)
);
create table if not exists SIRM_RIGHTAUTH (
  OBJID int auto_increment primary key,
  ORGID varchar(50),
  ORGTYPE int,
  OBJECTKEY varchar(50),
  RIGHTDEFINEKEY varchar(50),
  RIGHTTYPE varchar(50),
  REJECTFLAG int
);
create table if not exists SIRM_SETTING (
  OBJID int auto_increment primary key,
  MODULE varchar(50),
  NAME varchar(100),
  VALUE varchar(2000),
  BRIEF varchar(500)
);
create table if not exists SIRM_ENTITYSETTING (
  OBJID int auto_increment primary key,
  SOURCEENTITY varchar(50),
  SOURCEID int,
  NAME varchar(100),
  VALUE varchar(500),
  BRIEF varchar(500)
);
create table if not exists FUNCTIONGROUP (
  OBJID int auto_increment primary key,
  PARENTID int,
  NAME varchar(100),
  BRIEF varchar(500),
  SORT int
);
create table if not exists FUNCTIONINFO (
  OBJID int auto_increment primary key,
  GROUPID int,
  CODE varchar(100),
  NAME varchar(100),
  TYPE int,
  URL varchar(500),
  ACTION varchar(200),
  METHOD varchar(100),
  SORT int,
  BRIEF varchar(500)
);
create table if not exists SIRM_MENUFUNCTION (
  OBJID int auto_increment primary key,
  MENUID int,
  FUNCTIONID int
);
