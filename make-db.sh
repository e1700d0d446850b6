#!/bin/bash
# Copies src/main/assets to target/assets and builds target/assets/db/database.db from src/main/db/database.sql.
# Usage: bash make-db.sh <project dir>
set -e
cd "${1:-.}"
rm -rf target/assets
mkdir -p target/assets
cp -r src/main/assets/. target/assets/
mkdir -p target/assets/db
python3 -c 'import sqlite3, sys
db = sqlite3.connect(sys.argv[2])
db.executescript(open(sys.argv[1], encoding="utf-8").read())
db.commit()' src/main/db/database.sql target/assets/db/database.db
