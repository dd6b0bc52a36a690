"""Stand-in for the tag listing site that firstclass reads (jingyan.baidu.com), which cannot be
reached from here. It serves, from the items in a data file (title, image, text on each line):
  /tag/1249?pn=N      the listing: a dl for each item from the N-th on, 12 at most (an image
                      given as a full link is linked as it is);
  /img/NAME           an item's image from this folder, 404 when the file is missing;
  /article/N.html     item N's page, with a link to the next item's page.
The app reaches it as a proxy, with absolute URIs in the request line; plain paths work too.
Usage: python3 stubs/site.py PORT [DATA_FILE]"""
import html
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1])
with open(sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "items.tsv"), encoding="utf-8") as f:
    ITEMS = [line.rstrip("\n").split("\t") for line in f if line.strip()]


class Site(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        article = re.fullmatch(r"/article/(\d+)\.html", url.path)
        if url.path == "/tag/1249":
            pn = int(parse_qs(url.query).get("pn", ["0"])[0])
            cells = "".join(
                '<dl><dt><a href="/article/%d.html"><img src="%s"></a></dt><dd>%s</dd></dl>' % (
                    i, image if "://" in image else "http://127.0.0.1:%d/img/%s" % (PORT, image),
                    html.escape(title))
                for i, (title, image, _) in enumerate(ITEMS[pn:pn + 12], pn))
            self.page('<div class="exp-pic-list">%s</div>' % cells)
        elif url.path.startswith("/img/"):
            path = os.path.join(HERE, os.path.basename(url.path))
            if os.path.isfile(path):
                with open(path, "rb") as image:
                    self.reply(200, "image/png", image.read())
            else:
                self.reply(404, "text/plain", b"")
        elif article and int(article.group(1)) < len(ITEMS):
            i = int(article.group(1))
            following = (i + 1) % len(ITEMS)
            title, _, text = ITEMS[i]
            self.page('<h1>%s</h1><p>%s</p><a href="/article/%d.html">%s</a>' % (
                html.escape(title), html.escape(text), following, html.escape(ITEMS[following][0])))
        else:
            self.reply(404, "text/plain", b"")

    def page(self, body):
        self.reply(200, "text/html; charset=utf-8",
                   ("<!DOCTYPE html><html><body>%s</body></html>" % body).encode("utf-8"))

    def reply(self, status, kind, data):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


ThreadingHTTPServer(("127.0.0.1", PORT), Site).serve_forever()
