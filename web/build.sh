#!/bin/sh
# Rebuilds src/main/assets/index.html from src/index.js: npm ci && sh build.sh
set -e
cd "$(dirname "$0")"
npx esbuild src/index.js --bundle --minify --format=iife --platform=browser --target=es2020 \
    --legal-comments=eof --outfile=node_modules/.build/bundle.js
node src/page.js node_modules/.build/bundle.js ../src/main/assets/index.html
