CREATE TABLE IF NOT EXISTS logs_page (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	time DATETIME NOT NULL,
	page VARCHAR(255) NOT NULL,
	count INT NOT NULL,
	average_cost BIGINT NOT NULL,
	UNIQUE (time, page)
);

CREATE TABLE IF NOT EXISTS search_engine_log (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	time DATETIME NOT NULL,
	page VARCHAR(255) NOT NULL,
	user_type VARCHAR(32) NOT NULL,
	action VARCHAR(32) NOT NULL,
	first_from VARCHAR(255) NOT NULL,
	last_from VARCHAR(255) NOT NULL,
	count INT NOT NULL,
	UNIQUE (time, page, user_type, action, first_from, last_from)
);

CREATE TABLE IF NOT EXISTS cookie_trace (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	cookie_id VARCHAR(64),
	visit_time DATETIME NOT NULL,
	page VARCHAR(255),
	refer VARCHAR(255),
	nick VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS taobao_register (
	tb_user_id BIGINT NOT NULL PRIMARY KEY,
	user_id BIGINT NOT NULL
);
