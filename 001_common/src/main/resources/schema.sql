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
