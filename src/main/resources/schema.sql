-- Schema of the console's database (H2). Every statement runs at each start and changes
-- nothing that exists already: tables are created when missing, installed rows merged by key.
-- Statements end with a semicolon at the end of a line.

CREATE ALIAS IF NOT EXISTS DOUBLE FOR 'com.welnomex.common.database.H2Functions.toDouble';

CREATE TABLE IF NOT EXISTS AUDIT (
    AUDIT_ID BIGINT AUTO_INCREMENT PRIMARY KEY,
    AUDIT_TIME TIMESTAMP NOT NULL,
    AUDIT_KEY VARCHAR(100) NOT NULL,
    ARGS VARCHAR(4000)
);

-- == area A ==
-- Monitored servers; their running processes (clone id = SERVERID.PROCESSID, full probe id =
-- PROBEID.PROCESSID) are the rows a data collector's registration leaves.
CREATE TABLE IF NOT EXISTS SERVERS (
    SERVERID INTEGER PRIMARY KEY,
    PROBEID VARCHAR(64) NOT NULL,
    CONTROLLERID VARCHAR(64),
    ADMIN_SERVER VARCHAR(128),
    APP_SERVER VARCHAR(128),
    DISPLAYNAME VARCHAR(256),
    PLATFORM VARCHAR(32),
    APP_SERVER_PLATFORM VARCHAR(32),
    APP_SERVER_VERSION VARCHAR(32),
    IS_PORTAL INTEGER DEFAULT 0 NOT NULL
);

CREATE TABLE IF NOT EXISTS SERVER_CLONES (
    SERVERID INTEGER NOT NULL,
    PROCESSID VARCHAR(32) NOT NULL,
    IP_ADDRESS VARCHAR(64),
    MAX_HEAP INTEGER DEFAULT 0 NOT NULL,
    PRIMARY KEY (SERVERID, PROCESSID)
);

-- Server groups (group 0, the servers in no group, is not stored) and their servers.
CREATE TABLE IF NOT EXISTS SERVER_GROUPS (
    GROUPID INTEGER AUTO_INCREMENT PRIMARY KEY,
    NAME VARCHAR(256) NOT NULL,
    SCHEDULEID VARCHAR(64),
    L1_RATE INTEGER DEFAULT 0 NOT NULL,
    L2_RATE INTEGER DEFAULT 0 NOT NULL,
    L3_RATE INTEGER DEFAULT 0 NOT NULL,
    -- Baseline of the group's overview, as in SYSTEM_PROPERTIES (thresholds in percent of the
    -- baseline; type 1 = last DURATION days, 2 = START_DATE..END_DATE (ms), 3 = RESPONSE_TIME (ms)),
    -- then the portal thresholds and baselines (null when unset).
    THRESHOLD1 INTEGER,
    THRESHOLD2 INTEGER,
    BASELINE_TYPE INTEGER,
    DURATION INTEGER,
    START_DATE BIGINT,
    END_DATE BIGINT,
    RESPONSE_TIME INTEGER,
    GATEWAY1 INTEGER, GATEWAY2 INTEGER,
    PORTAL_PAGES1 INTEGER, PORTAL_PAGES2 INTEGER,
    AUTHENTICATION1 INTEGER, AUTHENTICATION2 INTEGER,
    AUTHORIZATION1 INTEGER, AUTHORIZATION2 INTEGER,
    MODEL1 INTEGER, MODEL2 INTEGER,
    PAGE_LOADING1 INTEGER, PAGE_LOADING2 INTEGER,
    PORTLETS1 INTEGER, PORTLETS2 INTEGER,
    BASELINE_GATEWAY INTEGER,
    BASELINE_PORTAL_PAGES INTEGER,
    BASELINE_AUTHENTICATION INTEGER,
    BASELINE_AUTHORIZATION INTEGER,
    BASELINE_MODEL INTEGER,
    BASELINE_PAGE_LOADING INTEGER,
    BASELINE_PORTLETS INTEGER
);

CREATE TABLE IF NOT EXISTS MAP_GR_SE (
    GROUPID INTEGER NOT NULL,
    SERVERID INTEGER NOT NULL,
    PRIMARY KEY (GROUPID, SERVERID)
);

-- Registered data collectors: configuration in use (null = unconfigured), enabled, and the
-- monitoring-on-demand settings (level 1001/1002/1003, schedule, sampling rates).
CREATE TABLE IF NOT EXISTS PROBE_CONFIG (
    CONTROLLERID VARCHAR(64) PRIMARY KEY,
    PROBEID VARCHAR(64) NOT NULL,
    APP_ID VARCHAR(64),
    CONFIG_ID INTEGER,
    ENABLED INTEGER DEFAULT 1 NOT NULL,
    SCHEDULEID VARCHAR(64),
    MOD_LEVEL INTEGER DEFAULT 1001 NOT NULL,
    USE_DEFAULT_RATE INTEGER DEFAULT 1 NOT NULL,
    L1_RATE VARCHAR(16),
    L2_RATE VARCHAR(16),
    L3_RATE VARCHAR(16)
);

-- Accounts, roles and the functions roles grant. A function's name is what
-- LoginSession.hasAccessToFunction is asked for (an action group, a servlet path, or a literal),
-- matched as a prefix; its description and its group's name are message-key suffixes of
-- com.welnomex.ve.account.EditRolesAction. A name nothing covers is open to every signed-in user.
CREATE TABLE IF NOT EXISTS ROLES (
    ROLEID INTEGER PRIMARY KEY,
    ROLE VARCHAR(64) NOT NULL UNIQUE,
    CUSTOM INTEGER DEFAULT 1 NOT NULL
);

CREATE TABLE IF NOT EXISTS FGROUPS (
    FGROUPID INTEGER PRIMARY KEY,
    FGROUPNAME VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS FUNCTIONS (
    FUNCTIONID INTEGER PRIMARY KEY,
    FUNCTION VARCHAR(128) NOT NULL,
    DESCRIPTION VARCHAR(64) NOT NULL,
    FGROUPID INTEGER NOT NULL
);

CREATE TABLE IF NOT EXISTS MAP_RO_FU (
    ROLEID INTEGER NOT NULL,
    FUNCTIONID INTEGER NOT NULL,
    PRIMARY KEY (ROLEID, FUNCTIONID)
);

-- EXT_USER is the operating system user whose password signs the account in.
CREATE TABLE IF NOT EXISTS ACCOUNTS (
    USERID INTEGER PRIMARY KEY,
    USERNAME VARCHAR(255) NOT NULL UNIQUE,
    FIRSTNAME VARCHAR(64),
    LASTNAME VARCHAR(64),
    EMAIL VARCHAR(255),
    CUSTOM1 VARCHAR(255),
    CUSTOM2 VARCHAR(255),
    CUSTOM3 VARCHAR(255),
    EXT_USER VARCHAR(64) NOT NULL,
    STATUS VARCHAR(16) DEFAULT 'active' NOT NULL,
    ROLEID INTEGER NOT NULL,
    DATE_CREATED TIMESTAMP,
    DATE_UPDATED TIMESTAMP,
    DEFAULT_PAGE VARCHAR(255),
    DEFAULT_GROUPID VARCHAR(32),
    DEFAULT_SERVERID VARCHAR(64),
    DEFAULT_PORTALID VARCHAR(64),
    SECURE INTEGER DEFAULT 0 NOT NULL
);

-- Server groups granted to each account.
CREATE TABLE IF NOT EXISTS MAP_US_GR (
    USERID INTEGER NOT NULL,
    GROUPID INTEGER NOT NULL,
    PRIMARY KEY (USERID, GROUPID)
);

-- Built-in roles (names are message-key suffixes); custom roles get ids from 100 on.
MERGE INTO ROLES (ROLEID, ROLE, CUSTOM) KEY (ROLEID) VALUES
    (1, 'Administrator', 0),
    (2, 'Operator', 0);
MERGE INTO FGROUPS (FGROUPID, FGROUPNAME) KEY (FGROUPID) VALUES
    (1, 'Administration'),
    (2, 'ServerManagement'),
    (3, 'Overview'),
    (4, 'ProblemDetermination'),
    (5, 'ServerConfiguration'),
    (6, 'Reports'),
    (7, 'TrapsAndResources');
MERGE INTO FUNCTIONS (FUNCTIONID, FUNCTION, DESCRIPTION, FGROUPID) KEY (FUNCTIONID) VALUES
    (1, '/manageAccounts', 'MANAGE_ACCOUNTS', 1),
    (2, '/editRoles', 'VIEW_ROLES', 1),
    (3, 'adminRole', 'CHANGE_ROLES', 1),
    (4, '/sysProp', 'SYSTEM_PROPERTIES', 1),
    (5, '/config/manageDataCollector', 'DATA_COLLECTORS', 1),
    (6, '/dataTrim', 'DATA_TRIM', 1),
    (7, '/introspection', 'SELF_DIAGNOSIS', 1),
    (10, '/servergroup/management', 'SERVER_GROUPS', 2),
    (11, 'adminGroup', 'DELETE_GROUPS', 2),
    (12, '/servergroup/manageWebServers', 'WEB_SERVERS', 2),
    (13, '/mod/console', 'MONITORING_LEVELS', 2),
    (20, '/wsOverview', 'WEB_SERVER_OVERVIEW', 3),
    (21, '/wsDetail', 'WEB_SERVER_DETAIL', 3),
    (22, '/wsChart', 'WEB_SERVER_CHART', 3),
    (23, '/groupOverview', 'GROUP_OVERVIEW', 3),
    (24, '/groupChart', 'GROUP_CHART', 3),
    (25, '/serverOverview', 'SERVER_OVERVIEW', 3),
    (26, '/portalOverview', 'PORTAL_OVERVIEW', 3),
    (27, '/portal/', 'PORTAL_SUMMARY', 3),
    (28, '/portalMetrics', 'PORTAL_METRICS', 3),
    (30, '/sad', 'SERVER_ACTIVITY', 4),
    (31, 'changeThread', 'CHANGE_THREAD', 4),
    (32, '/active', 'IN_FLIGHT_REQUESTS', 4),
    (33, '/method', 'METHOD_TRACE', 4),
    (34, '/flowReport', 'FLOW_REPORT', 4),
    (35, '/recent', 'RECENT_ACTIVITY', 4),
    (36, '/jtd', 'THREAD_DUMP', 4),
    (37, '/memory/wizard1', 'MEMORY_ANALYSIS', 4),
    (38, '/memory/getReport', 'MEMORY_REPORT', 4),
    (39, '/memory/leak', 'MEMORY_LEAK', 4),
    (40, '/heap', 'HEAP_ANALYSIS', 4),
    (41, '/wlm', 'WORKLOAD', 4),
    (50, '/runtime', 'RUNTIME_ENVIRONMENT', 5),
    (51, '/binaries', 'INSTALLED_BINARIES', 5),
    (52, 'scc', 'SERVER_CONFIGURATION', 5),
    (60, '/manageReport', 'MANAGE_REPORTS', 6),
    (61, '/createReport', 'CREATE_REPORTS', 6),
    (62, '/createTopReport2', 'CREATE_TOP_REPORTS', 6),
    (63, '/reportTrend', 'TREND_REPORT', 6),
    (64, '/reportTop', 'TOP_REPORT', 6),
    (65, '/reportDecomp', 'DECOMPOSITION_REPORT', 6),
    (66, '/reportDetail', 'DETAIL_REPORT', 6),
    (67, '/reportTrace', 'TRACE_REPORT', 6),
    (68, '/report/', 'CAPACITY_AND_SIZING_REPORTS', 6),
    (69, '/capacityChart', 'CAPACITY_CHART', 6),
    (70, '/capacityReportUtil', 'CAPACITY_REPORT_EXPORT', 6),
    (71, '/emailReport', 'EMAIL_REPORT', 6),
    (80, '/trap', 'TRAPS_AND_ALERTS', 7),
    (81, '/sra', 'RESOURCE_ANALYSIS', 7),
    (82, '/dailystats', 'DAILY_STATISTICS', 7),
    (83, '/srChart', 'RESOURCE_CHART', 7);
-- The Administrator has every function; the Operator every one but administration and deleting groups.
MERGE INTO MAP_RO_FU (ROLEID, FUNCTIONID) KEY (ROLEID, FUNCTIONID) SELECT 1, FUNCTIONID FROM FUNCTIONS WHERE FUNCTIONID < 100;
MERGE INTO MAP_RO_FU (ROLEID, FUNCTIONID) KEY (ROLEID, FUNCTIONID) SELECT 2, FUNCTIONID FROM FUNCTIONS WHERE FUNCTIONID < 100 AND FUNCTIONID NOT IN (1, 2, 3, 4, 5, 6, 7, 11);

-- The first administrator; its operating system user is admin (see README for its password).
-- Inserted only when missing, so later changes to it stay.
MERGE INTO ACCOUNTS A USING (VALUES (1)) S(USERID) ON A.USERID = S.USERID
    WHEN NOT MATCHED THEN INSERT (USERID, USERNAME, FIRSTNAME, LASTNAME, EMAIL, EXT_USER, STATUS, ROLEID,
        DATE_CREATED, DATE_UPDATED, SECURE)
    VALUES (1, 'admin', 'Administrator', 'Administrator', '', 'admin', 'active', 1,
        CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1);

-- Landing page settings (one row): thresholds in percent of the baseline; baseline type
-- 1 = last DURATION days, 2 = the dates START_DATE..END_DATE (ms), 3 = RESPONSE_TIME (ms).
CREATE TABLE IF NOT EXISTS SYSTEM_PROPERTIES (
    ID INTEGER PRIMARY KEY,
    THRESHOLD1 INTEGER NOT NULL,
    THRESHOLD2 INTEGER NOT NULL,
    BASELINE_TYPE INTEGER NOT NULL,
    DURATION INTEGER NOT NULL,
    START_DATE BIGINT NOT NULL,
    END_DATE BIGINT NOT NULL,
    RESPONSE_TIME INTEGER NOT NULL
);
MERGE INTO SYSTEM_PROPERTIES T USING (VALUES (1)) S(ID) ON T.ID = S.ID
    WHEN NOT MATCHED THEN INSERT (ID, THRESHOLD1, THRESHOLD2, BASELINE_TYPE, DURATION, START_DATE, END_DATE, RESPONSE_TIME)
    VALUES (1, 120, 150, 1, 7, 0, 0, 1000);

-- Data collector settings (one row): polling in seconds, sampling rates in percent, default
-- monitoring level (1001/1002/1003), limits, and where SNMP traps go.
CREATE TABLE IF NOT EXISTS SYSTEM_CONFIG (
    ID INTEGER PRIMARY KEY,
    POLLING INTEGER NOT NULL,
    L1_RATE DOUBLE NOT NULL,
    L2_RATE DOUBLE NOT NULL,
    L3_RATE DOUBLE NOT NULL,
    DEFAULT_MOD_LEVEL INTEGER NOT NULL,
    MAX_METHOD_RECORDS BIGINT NOT NULL,
    MAX_MSG_LEN INTEGER NOT NULL,
    SNMP_HOST VARCHAR(255) NOT NULL,
    SNMP_PORT INTEGER NOT NULL,
    SNMP_COMMUNITY VARCHAR(64) NOT NULL
);
MERGE INTO SYSTEM_CONFIG T USING (VALUES (1)) S(ID) ON T.ID = S.ID
    WHEN NOT MATCHED THEN INSERT (ID, POLLING, L1_RATE, L2_RATE, L3_RATE, DEFAULT_MOD_LEVEL, MAX_METHOD_RECORDS,
        MAX_MSG_LEN, SNMP_HOST, SNMP_PORT, SNMP_COMMUNITY)
    VALUES (1, 60, 100, 50, 10, 1001, 10000, 1024, '127.0.0.1', 162, 'public');

-- Data collector configurations: the classes left out of monitoring (and the exceptions to
-- that), for the application and for MQ. The installed ones (IS_DEFAULT 1) are named by a
-- message-key suffix (com.welnomex.ve.config.ApplyConfigAction.default1, ...); the ones made in
-- the console get ids from 100 on. PROBE_CONFIG.CONFIG_ID names the one a data collector uses.
CREATE TABLE IF NOT EXISTS CONFIGS (
    ID INTEGER PRIMARY KEY,
    NAME VARCHAR(64) NOT NULL UNIQUE,
    EXCLUDE_LIST VARCHAR(4000),
    EXCLUDE_OVERRIDE VARCHAR(4000),
    MQ_ENABLED INTEGER DEFAULT 0 NOT NULL,
    MQ_EXCLUDE VARCHAR(4000),
    MQ_EXCLUDE_OVERRIDE VARCHAR(4000),
    IS_DEFAULT INTEGER DEFAULT 0 NOT NULL
);
MERGE INTO CONFIGS (ID, NAME, EXCLUDE_LIST, EXCLUDE_OVERRIDE, MQ_ENABLED, MQ_EXCLUDE, MQ_EXCLUDE_OVERRIDE, IS_DEFAULT)
    KEY (ID) VALUES
    (1, 'default1', 'javax.*,oracle.*,sun.*,java.*,com.sun.*,com.ibm.*,weblogic.*,COM.rsa.*,org.w3c.*,org.omg.*,org.xml.*,com.beasys.*,utils.version.*,org.apache.*,flexlm.*,antlr.*,com.tivoli.*,$P*.*,COM.ibm.*,com.iplanet.*,com.kivasoft.*,com.netscape.*', '', 0, '', '', 1),
    (2, 'default2', 'javax.*,oracle.*,sun.*,java.*,com.sun.*,com.ibm.*,weblogic.*,COM.rsa.*,org.w3c.*,org.omg.*,org.xml.*,com.beasys.*,utils.version.*,org.apache.*,flexlm.*,antlr.*,com.tivoli.*,$P*.*,COM.ibm.*,com.iplanet.*,com.kivasoft.*,com.netscape.*', '', 1, 'SYSTEM.*', '', 1);

-- == area A2 ==
-- Monitoring-on-demand schedules and their events (-1 = every minute/hour/day/month/weekday;
-- day of week 0 = Sunday; level 1001/1002/1003).
CREATE TABLE IF NOT EXISTS SCHEDULES (
    SCHEDULEID VARCHAR(64) PRIMARY KEY,
    DISPLAYNAME VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS SCHEDULE_EVENTS (
    SCHEDULEID VARCHAR(64) NOT NULL,
    EVENTID INTEGER NOT NULL,
    EV_MINUTE INTEGER NOT NULL,
    EV_HOUR INTEGER NOT NULL,
    EV_DAY_OF_MONTH INTEGER NOT NULL,
    EV_MONTH INTEGER NOT NULL,
    EV_DAY_OF_WEEK INTEGER NOT NULL,
    EV_LEVEL INTEGER NOT NULL,
    PRIMARY KEY (SCHEDULEID, EVENTID)
);

-- == area B ==
-- Web servers (IP and port) the polling agent watches, and what each of its polls measured:
-- STATUS 1 answered, 0 no answer; RESPONSE_TIME in milliseconds, null without an answer.
CREATE TABLE IF NOT EXISTS WEBSERVER (
    SERVER_ID INTEGER AUTO_INCREMENT PRIMARY KEY,
    IP VARCHAR(64) NOT NULL,
    PORT INTEGER NOT NULL,
    UNIQUE (IP, PORT)
);
CREATE TABLE IF NOT EXISTS WS_STATS (
    SERVER_ID INTEGER NOT NULL,
    CURRENT_TIME TIMESTAMP NOT NULL,
    RESPONSE_TIME INTEGER,
    STATUS INTEGER NOT NULL
);
-- Authorization statistics of portal servers (name of the statistic, count in the interval
-- ending at CURRENT_TIME); portal pages and portlets are REQUEST rows of types 22 and 23.
CREATE TABLE IF NOT EXISTS PORTAL_STATS (
    SERVERID INTEGER NOT NULL,
    CURRENT_TIME TIMESTAMP NOT NULL,
    NAME VARCHAR(256) NOT NULL,
    CNT BIGINT NOT NULL
);
-- == area B2 ==
-- Memory-leak reports: the two heaps a data collector takes DURATION_MS apart (status 0 done,
-- 1 waiting, 2 failed; SIZE is the bytes of all classes) and the classes of each heap (0, 1).
CREATE SEQUENCE IF NOT EXISTS LEAK_REPORT_SEQ;
CREATE TABLE IF NOT EXISTS LEAK_REPORT (
    REPORT_ID VARCHAR(32) PRIMARY KEY,
    PROBE_ID VARCHAR(64) NOT NULL,
    DURATION_MS BIGINT NOT NULL,
    H1_TIME TIMESTAMP,
    H2_TIME TIMESTAMP,
    H1_STATUS INTEGER DEFAULT 1 NOT NULL,
    H2_STATUS INTEGER DEFAULT 1 NOT NULL,
    H1_SIZE BIGINT DEFAULT 0 NOT NULL,
    H2_SIZE BIGINT DEFAULT 0 NOT NULL,
    H1_OBJCOUNT BIGINT DEFAULT 0 NOT NULL,
    H2_OBJCOUNT BIGINT DEFAULT 0 NOT NULL
);
CREATE TABLE IF NOT EXISTS LEAK_HEAP_CLASS (
    REPORT_ID VARCHAR(32) NOT NULL,
    HEAP_TYPE INTEGER NOT NULL,
    CLASS_NAME VARCHAR(1024) NOT NULL,
    INSTANCE_COUNT BIGINT NOT NULL,
    TOTAL_SIZE BIGINT NOT NULL
);
-- == area C ==
-- == area C2 ==
-- == area D ==
-- Saved report definitions (GROUPID/SERVERID -9999 = all) and their named parameters (metric,
-- filters, dates, baseline, schedule, reportStatus activate|deactivate, chart and banner URLs).
CREATE TABLE IF NOT EXISTS REPORTDEF (
    REPORTID INTEGER AUTO_INCREMENT PRIMARY KEY,
    NAME VARCHAR(256) NOT NULL UNIQUE,
    REPORTTYPE INTEGER NOT NULL,
    OWNERID INTEGER NOT NULL,
    GROUPID INTEGER DEFAULT 0 NOT NULL,
    SERVERID INTEGER DEFAULT 0 NOT NULL,
    ISWBI INTEGER DEFAULT 0 NOT NULL,
    ISSCHEDULED INTEGER DEFAULT 0 NOT NULL,
    DATECREATED TIMESTAMP NOT NULL
);
CREATE TABLE IF NOT EXISTS REPORTPARAM (
    REPORTID INTEGER NOT NULL,
    PARAMNAME VARCHAR(128) NOT NULL,
    PARAMVALUE VARCHAR(20000),
    PRIMARY KEY (REPORTID, PARAMNAME)
);
-- == area E ==
-- Reports (report.sql, capacity, appsizing). Names are TEXTSTRING ids; RESPONSE_TIME is in
-- microseconds, CPU_TIME in nanoseconds. ENTRY_SEQ 0 is a top-level request, higher ones its
-- nested entries (SQL 5/21, lock 43/44, MQI 28/12, ...). Monitoring rows are not shipped.
CREATE TABLE IF NOT EXISTS TEXTSTRING (
    ID INTEGER PRIMARY KEY,
    TEXTSTRING VARCHAR(4000) NOT NULL
);
CREATE TABLE IF NOT EXISTS PROBES (
    ID INTEGER PRIMARY KEY,
    PROBEID VARCHAR(64) NOT NULL
);
CREATE TABLE IF NOT EXISTS REQUEST (
    PROBEID INTEGER NOT NULL,
    REQUEST_ID BIGINT NOT NULL,
    ENTRY_SEQ INTEGER NOT NULL,
    REQUEST_TYPE INTEGER NOT NULL,
    START_TIME TIMESTAMP NOT NULL,
    END_TIME TIMESTAMP NOT NULL,
    RESPONSE_TIME DOUBLE,
    CPU_TIME DOUBLE,
    SAMPLE_RATE INTEGER DEFAULT 1,
    CLEARED_SAMPLING INTEGER DEFAULT 1,
    MONITOR_LEV INTEGER,
    IMSMESSAGETYPE INTEGER,
    REQUESTNAME_ID INTEGER,
    APPNAME_ID INTEGER,
    URL_ID INTEGER,
    TOP_RN_ID INTEGER,
    TOP_AN_ID INTEGER,
    TOP_UN_ID INTEGER,
    PAR_CN_ID INTEGER,
    PAR_MN_ID INTEGER,
    TOP_RTYPE INTEGER,
    SQL_CALL INTEGER,
    PRIMARY KEY (PROBEID, REQUEST_ID, ENTRY_SEQ)
);
CREATE TABLE IF NOT EXISTS METHOD (
    PROBEID INTEGER NOT NULL,
    REQUEST_ID BIGINT NOT NULL,
    START_TIME TIMESTAMP NOT NULL,
    RESPONSE_TIME DOUBLE,
    CPU_TIME DOUBLE,
    SAMPLE_RATE INTEGER DEFAULT 1,
    CLASSNAME_ID INTEGER,
    METHODNAME_ID INTEGER,
    TOP_RN_ID INTEGER,
    TOP_AN_ID INTEGER,
    TOP_RTYPE INTEGER
);
-- STATUS 1 up, 0 down; the VALUE columns are the parts of CURRENT_TIME.
CREATE TABLE IF NOT EXISTS SERVERSTATS (
    PROBE_ID INTEGER NOT NULL,
    CURRENT_TIME TIMESTAMP NOT NULL,
    STATUS INTEGER NOT NULL,
    YEARVALUE INTEGER,
    DOYVALUE INTEGER,
    HOURVALUE INTEGER,
    MINUTEVALUE INTEGER
);
CREATE TABLE IF NOT EXISTS PMISTATS (
    PROBE_ID INTEGER NOT NULL,
    CURRENT_TIME TIMESTAMP NOT NULL,
    POOL_SIZE DOUBLE,
    CONC_WAITERS DOUBLE,
    AVG_WAIT_TIME DOUBLE,
    FAULTS DOUBLE,
    PCT_POOL_USAGE DOUBLE,
    PHYSICAL_CONN DOUBLE,
    CONN_HANDLES DOUBLE,
    JVM_FREE_MEM DOUBLE,
    JVM_MEM_USED DOUBLE,
    JVM_CPU DOUBLE,
    SYSTEM_CPU DOUBLE,
    NUM_SESSIONS DOUBLE
);
-- == area F ==
