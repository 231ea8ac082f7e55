-- The ezstoredb schema: the tables and columns that the DAOs and row mappers use, the SNS options
-- and the revenue procedure. Safe to load again: nothing that exists is dropped.
CREATE DATABASE IF NOT EXISTS ezstoredb CHARACTER SET utf8mb4;
USE ezstoredb;

CREATE TABLE IF NOT EXISTS tbl_accounts (
	account_id BIGINT PRIMARY KEY AUTO_INCREMENT,
	account_no VARCHAR(50) NOT NULL,
	account_username VARCHAR(100),
	account_full_name VARCHAR(255),
	company_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tbl_locations (
	location_id BIGINT PRIMARY KEY AUTO_INCREMENT,
	account_id BIGINT NOT NULL,
	location_name VARCHAR(255)
);

-- user_type 1: the account's admin
CREATE TABLE IF NOT EXISTS tbl_users (
	user_id BIGINT PRIMARY KEY AUTO_INCREMENT,
	account_id BIGINT NOT NULL,
	user_type INT,
	disp_status CHAR(1) DEFAULT '1'
);

CREATE TABLE IF NOT EXISTS tbl_user_role (
	user_id BIGINT NOT NULL,
	role_id VARCHAR(10) NOT NULL
);

CREATE TABLE IF NOT EXISTS tbl_notification_params (
	account_id BIGINT NOT NULL,
	param_name VARCHAR(50) NOT NULL,
	param_value VARCHAR(50)
);

-- location_ids: the user's locations, comma separated
CREATE TABLE IF NOT EXISTS tbl_notification_devices (
	notification_device_id BIGINT PRIMARY KEY AUTO_INCREMENT,
	account_id BIGINT NOT NULL,
	account_no VARCHAR(50),
	user_id BIGINT,
	device_token VARCHAR(512),
	device_type VARCHAR(100),
	app_id VARCHAR(50),
	token_type VARCHAR(20),
	device_end_point VARCHAR(512),
	location_ids VARCHAR(255),
	disp_status CHAR(1) DEFAULT '1',
	reg_dttm DATETIME DEFAULT CURRENT_TIMESTAMP,
	upd_dttm DATETIME
);

-- status 0: pending, 1: closed
CREATE TABLE IF NOT EXISTS tbl_action_events (
	event_id BIGINT PRIMARY KEY AUTO_INCREMENT,
	object_type VARCHAR(50),
	object_value TEXT,
	action_type VARCHAR(20),
	action_user VARCHAR(100),
	action_user_full_name VARCHAR(255),
	action_date DATETIME,
	status CHAR(1) DEFAULT '0',
	reg_dttm DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- invoice_type '3': a sale
CREATE TABLE IF NOT EXISTS tbl_invoices (
	invoice_id BIGINT PRIMARY KEY AUTO_INCREMENT,
	account_id BIGINT NOT NULL,
	location_id BIGINT,
	invoice_code VARCHAR(50),
	invoice_type CHAR(1),
	amount DECIMAL(18, 2),
	invoice_date DATETIME
);

CREATE TABLE IF NOT EXISTS tbl_notification_invoices (
	notification_id BIGINT PRIMARY KEY AUTO_INCREMENT,
	account_id BIGINT,
	invoice_id BIGINT,
	invoice_code VARCHAR(50),
	location_id BIGINT,
	location_name VARCHAR(255),
	action_user_full_name VARCHAR(255),
	invoice_amount DECIMAL(18, 2),
	invoice_type CHAR(1),
	action_type VARCHAR(20),
	action_date DATETIME,
	last_time DATETIME,
	resend_number INT NOT NULL DEFAULT 0,
	disp_status CHAR(1),
	access_type VARCHAR(50),
	device_type VARCHAR(100),
	store_id BIGINT,
	account_no VARCHAR(50),
	action_user VARCHAR(100),
	pay_amount DECIMAL(18, 2),
	quantity DECIMAL(18, 2),
	invoice_date DATETIME,
	reg_dttm DATETIME,
	event_id BIGINT
);

-- location_id NULL: the account's total
CREATE TABLE IF NOT EXISTS tbl_notification_datas (
	notification_data_id BIGINT PRIMARY KEY AUTO_INCREMENT,
	account_id BIGINT NOT NULL,
	account_no VARCHAR(50),
	company_name VARCHAR(255),
	location_id BIGINT,
	location_name VARCHAR(255),
	turnover_amount DECIMAL(18, 2),
	num_of_invoice BIGINT,
	from_date DATETIME,
	to_date DATETIME
);

CREATE TABLE IF NOT EXISTS tbl_ez_options (
	option_id BIGINT PRIMARY KEY AUTO_INCREMENT,
	option_key VARCHAR(100) NOT NULL UNIQUE,
	option_value VARCHAR(512)
);

-- The SNS platform applications that endpoints are created under, and the platform names that
-- key the push JSON (APNS_SANDBOX for development, APNS for production).
INSERT IGNORE INTO tbl_ez_options (option_key, option_value) VALUES
	('EZ_SNS_DEVELOPMENT_IOS_KEY', 'arn:aws:sns:ap-southeast-1:000000000000:app/APNS_SANDBOX/EzMobile-IOS'),
	('EZ_SNS_DEVELOPMENT_ANDROID_KEY', 'arn:aws:sns:ap-southeast-1:000000000000:app/GCM/EzMobile-Android'),
	('EZ_SNS_DEVELOPMENT_ANDROID_FILE_BASE_KEY', 'arn:aws:sns:ap-southeast-1:000000000000:app/GCM/EzMobile-Android-FCM'),
	('EZ_SNS_PLATFORM_IOS', 'APNS_SANDBOX'),
	('EZ_SNS_PLATFORM_ANDROID', 'GCM');

-- Replaces the window's rows with each account's sales total (location_id NULL) and each
-- location's own total.
DELIMITER //
CREATE OR REPLACE PROCEDURE pro_mo005_calculate_notification_data(IN fromDate VARCHAR(19), IN toDate VARCHAR(19))
BEGIN
	DELETE FROM tbl_notification_datas WHERE from_date = fromDate AND to_date = toDate;

	INSERT INTO tbl_notification_datas (account_id, account_no, company_name, location_id, location_name,
			turnover_amount, num_of_invoice, from_date, to_date)
		SELECT a.account_id, a.account_no, a.company_name, NULL, NULL, SUM(i.amount), COUNT(*), fromDate, toDate
		FROM tbl_invoices i JOIN tbl_accounts a ON a.account_id = i.account_id
		WHERE i.invoice_type = '3' AND i.invoice_date BETWEEN fromDate AND toDate
		GROUP BY a.account_id, a.account_no, a.company_name;

	INSERT INTO tbl_notification_datas (account_id, account_no, company_name, location_id, location_name,
			turnover_amount, num_of_invoice, from_date, to_date)
		SELECT a.account_id, a.account_no, a.company_name, l.location_id, l.location_name, SUM(i.amount), COUNT(*),
			fromDate, toDate
		FROM tbl_invoices i JOIN tbl_accounts a ON a.account_id = i.account_id
			JOIN tbl_locations l ON l.location_id = i.location_id
		WHERE i.invoice_type = '3' AND i.invoice_date BETWEEN fromDate AND toDate
		GROUP BY a.account_id, a.account_no, a.company_name, l.location_id, l.location_name;
END //
DELIMITER ;
