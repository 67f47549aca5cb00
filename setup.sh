#!/bin/bash
# Prepares this machine (Debian, as root) for the programs and tests: installs MariaDB and the
# WordNet dictionary, loads the co-occurrence database and starts the search-engine stand-in.
set -e
cd "$(dirname "$0")"

if ! command -v mariadb > /dev/null || [ ! -f /usr/share/wordnet/index.noun ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server wordnet-base > /dev/null
fi

if ! mariadb-admin ping > /dev/null 2>&1; then
  service mariadb start > /dev/null
fi

# the co-occurrence database, with root@localhost reached by socket or by the password of WoSITdemo
mariadb -e "DROP DATABASE IF EXISTS WEBCO; CREATE DATABASE WEBCO;
  ALTER USER root@localhost IDENTIFIED VIA unix_socket OR mysql_native_password USING PASSWORD('<DB_PASSWORD>');"
mariadb WEBCO < data/db/schema.sql
mariadb WEBCO < data/db/sample.sql

# the search-engine stand-in, on the port of the endpoints in config/jlt.properties
if ! (exec 3<> /dev/tcp/localhost/8089) 2> /dev/null; then
  mkdir -p output
  nohup java stubs/SearchEngine.java data/datasets/sample/results.txt 8089 > output/search-engine.log 2>&1 &
  for i in $(seq 1 60); do
    (exec 3<> /dev/tcp/localhost/8089) 2> /dev/null && break
    sleep 1
  done
fi
