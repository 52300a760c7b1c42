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
-- == area B ==
-- == area C ==
-- == area D ==
-- == area E ==
-- == area F ==
