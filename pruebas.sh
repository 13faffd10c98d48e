#!/usr/bin/env bash
# Instala y arranca lo que necesitan las pruebas (Xvfb y MariaDB), después las ejecuta.
# Se puede repetir: lo ya instalado o arrancado no se vuelve a hacer.
set -eu
cd "$(dirname "$0")"
if ! command -v xvfb-run >/dev/null || ! command -v xauth >/dev/null || ! command -v mysqld_safe >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq xvfb xauth mariadb-server >/dev/null
fi
if ! mysqladmin ping --silent 2>/dev/null; then
	mkdir -p /run/mysqld
	chown mysql:mysql /run/mysqld
	(setsid mysqld_safe --bind-address=127.0.0.1 >/dev/null 2>&1 &)
	for i in $(seq 60); do mysqladmin ping --silent 2>/dev/null && break; sleep 1; done
fi
mysql -e "CREATE DATABASE IF NOT EXISTS prueba;
	CREATE USER IF NOT EXISTS 'prueba'@'localhost' IDENTIFIED BY 'prueba';
	CREATE USER IF NOT EXISTS 'prueba'@'127.0.0.1' IDENTIFIED BY 'prueba';
	GRANT ALL ON prueba.* TO 'prueba'@'localhost';
	GRANT ALL ON prueba.* TO 'prueba'@'127.0.0.1';"
xvfb-run -a mvn -B verify
