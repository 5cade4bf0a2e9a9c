-- Example database of the report server (H2). It is run each time a connection opens
-- (INIT=RUNSCRIPT), so it only creates what is missing and fills only empty tables.

CREATE TABLE IF NOT EXISTS SALES (
    ID INT PRIMARY KEY,
    REGION VARCHAR(20),
    PRODUCT VARCHAR(40),
    AMOUNT DECIMAL(12, 2),
    SALE_DATE DATE
);
INSERT INTO SALES SELECT * FROM (VALUES
    (1, 'EAST', 'Apple', 120.50, DATE '2024-01-05'),
    (2, 'EAST', 'Pear', 80.00, DATE '2024-01-09'),
    (3, 'WEST', 'Apple', 200.00, DATE '2024-02-11'),
    (4, 'WEST', 'Plum', 45.25, DATE '2024-02-20'),
    (5, 'NORTH', 'Pear', 60.00, DATE '2024-03-02'),
    (6, 'SOUTH', 'Apple', 150.75, DATE '2024-03-15')
) WHERE NOT EXISTS (SELECT 1 FROM SALES);

CREATE TABLE IF NOT EXISTS REGION (
    CODE VARCHAR(20) PRIMARY KEY,
    NAME VARCHAR(40)
);
INSERT INTO REGION SELECT * FROM (VALUES
    ('EAST', 'East Coast'),
    ('WEST', 'West Coast'),
    ('NORTH', 'North'),
    ('SOUTH', 'South')
) WHERE NOT EXISTS (SELECT 1 FROM REGION);

CREATE TABLE IF NOT EXISTS FR_USER (
    USERNAME VARCHAR(40) PRIMARY KEY,
    PASSWORD VARCHAR(80),
    EXPIRED BOOLEAN,
    LOCKED BOOLEAN
);
INSERT INTO FR_USER SELECT * FROM (VALUES
    ('alice', 'alice123', FALSE, FALSE),
    ('bob', 'bob123', FALSE, FALSE),
    ('carol', 'carol123', TRUE, FALSE),
    ('dave', 'dave123', FALSE, TRUE)
) WHERE NOT EXISTS (SELECT 1 FROM FR_USER);

CREATE TABLE IF NOT EXISTS FR_USER_ROLE (
    USERNAME VARCHAR(40),
    ROLENAME VARCHAR(40)
);
INSERT INTO FR_USER_ROLE SELECT * FROM (VALUES
    ('alice', 'manager'),
    ('alice', 'sales'),
    ('bob', 'sales'),
    ('carol', 'sales'),
    ('dave', 'sales')
) WHERE NOT EXISTS (SELECT 1 FROM FR_USER_ROLE);

-- A stored procedure: the sales of one region, called as {call SALES_OF_REGION('EAST')}.
CREATE ALIAS IF NOT EXISTS SALES_OF_REGION AS $$
java.sql.ResultSet salesOfRegion(java.sql.Connection conn, String region) throws java.sql.SQLException {
    java.sql.PreparedStatement ps = conn.prepareStatement("SELECT ID, PRODUCT, AMOUNT FROM SALES WHERE REGION = ? ORDER BY ID");
    ps.setString(1, region);
    return ps.executeQuery();
}
$$;
