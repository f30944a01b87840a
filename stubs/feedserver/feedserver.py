#!/usr/bin/env python3
"""Local stand-in for the app's feed server (stubs/feedserver).

Serves the JSON feed files of a folder on 127.0.0.1 (GET /<file>, query ignored), writing the
server's own base URL in place of ${BASE} so the feeds' links point back at it, and records
every POST (the SDK's tracking and analytics endpoints) as one JSON line in a log file, answering
204. The app reaches it through the feed_base_url setting of config.AppConfig
(default http://127.0.0.1:8080/).

    python3 stubs/feedserver/feedserver.py [--port 8080] [--feeds DIR] [--record FILE]
"""
import argparse
import json
import os
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))


def make_handler(feeds, record, base):
    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            name = os.path.basename(urlsplit(self.path).path)
            path = os.path.join(feeds, name)
            if not name or not os.path.isfile(path):
                self.send_error(404)
                return
            with open(path, "rb") as f:
                body = f.read().replace(b"${BASE}", base.encode())
            self.send_response(200)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

        def do_POST(self):
            length = int(self.headers.get("Content-Length") or 0)
            body = self.rfile.read(length).decode("utf-8", "replace")
            with open(record, "a") as f:
                f.write(json.dumps({"time": time.time(), "path": self.path,
                                    "contentType": self.headers.get("Content-Type"),
                                    "body": body}) + "\n")
            self.send_response(204)
            self.end_headers()

    return Handler


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--feeds", default=os.path.join(HERE, "feeds"))
    parser.add_argument("--record", default=os.path.join(HERE, "posted.jsonl"))
    args = parser.parse_args()
    base = "http://127.0.0.1:%d" % args.port
    server = ThreadingHTTPServer(("127.0.0.1", args.port), make_handler(args.feeds, args.record, base))
    print("feed server on %s/ serving %s, recording POSTs to %s" % (base, args.feeds, args.record))
    server.serve_forever()


if __name__ == "__main__":
    main()
