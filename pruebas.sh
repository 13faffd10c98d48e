#!/usr/bin/env bash
# Instala y arranca lo que necesitan las pruebas (Xvfb y MariaDB), después las ejecuta.
# Se puede repetir: lo ya instalado o arrancado no se vuelve a hacer.
set -eu
cd "$(dirname "$0")"
if ! command -v xvfb-run >/dev/null || ! command -v xauth >/dev/null || ! command -v mariadb-install-db >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq xvfb xauth mariadb-server >/dev/null
fi
# Sin servidor en marcha se arranca uno con un directorio de datos nuevo, así no depende de lo
# que haya quedado en /var/lib/mysql; si no llega a responder se muestra su registro de errores.
if ! mysqladmin ping --silent 2>/dev/null; then
	datos=$(mktemp -d /tmp/mariadb.XXXXXX)
	chown mysql:mysql "$datos"
	mariadb-install-db --user=mysql --datadir="$datos" >"$datos.log" 2>&1 || { cat "$datos.log"; exit 1; }
	mkdir -p /run/mysqld
	chown mysql:mysql /run/mysqld
	(setsid /usr/sbin/mariadbd --user=mysql --datadir="$datos" --bind-address=127.0.0.1 --log-error="$datos.err" >/dev/null 2>&1 &)
	for i in $(seq 120); do mysqladmin ping --silent 2>/dev/null && break; sleep 1; done
	mysqladmin ping --silent 2>/dev/null || { cat "$datos.err"; exit 1; }
fi
mysql -e "CREATE DATABASE IF NOT EXISTS prueba;
	CREATE USER IF NOT EXISTS 'prueba'@'localhost' IDENTIFIED BY 'prueba';
	CREATE USER IF NOT EXISTS 'prueba'@'127.0.0.1' IDENTIFIED BY 'prueba';
	GRANT ALL ON prueba.* TO 'prueba'@'localhost';
	GRANT ALL ON prueba.* TO 'prueba'@'127.0.0.1';"
xvfb-run -a mvn -B verify
