// Writes the page: the bundle inlined into one script element.
const fs = require('fs');
const [bundlePath, pagePath] = process.argv.slice(2);
const script = fs.readFileSync(bundlePath, 'utf8').replace(/<\/script/gi, '<\\/script');
fs.mkdirSync(require('path').dirname(pagePath), { recursive: true });
fs.writeFileSync(pagePath, '<!DOCTYPE html>\n<html>\n<head>\n<meta charset="utf-8">\n<title>Wallet</title>\n'
    + '<script>\n' + script + '</script>\n</head>\n<body>\n</body>\n</html>\n');
