#!/usr/bin/env python3
"""SL pw - local stand-in for the vendor's web site (tries and tests only).

Serves the static files under stubs/vendor/site/ (or another folder given with --directory, e.g. a
test's copy with a newer versioneslpw.txt.xml) over plain HTTP, with Python's own http.server:

  /software/slpw/Area_download/versioneslpw.txt.xml          update check (body "1.5.4")
  /software/slpct/Area_download/Catalogo_servizi/uffici.xml  offices catalog (sample offices)

The licence request (AppUtils.checkRemoteInfo) is not served here: it always goes to the vendor's own
server, whatever the settings.

Usage: python3 stubs/vendor/serve.py [--port 8088] [--bind 127.0.0.1] [--directory stubs/vendor/site]
Base URL for the program: http://localhost:8088/  (vendor URLs = base + "software/...").
"""
import argparse
import functools
import http.server
import os


class Handler(http.server.SimpleHTTPRequestHandler):
    extensions_map = dict(http.server.SimpleHTTPRequestHandler.extensions_map)
    extensions_map.update({
        ".xml": "application/xml",
    })


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    ap = argparse.ArgumentParser(description="Local stand-in for the vendor's web site (SL pw tests)")
    ap.add_argument("--port", type=int, default=8088)
    ap.add_argument("--bind", default="127.0.0.1")
    ap.add_argument("--directory", default=os.path.join(here, "site"))
    args = ap.parse_args()
    handler = functools.partial(Handler, directory=os.path.abspath(args.directory))
    with http.server.ThreadingHTTPServer((args.bind, args.port), handler) as httpd:
        print("vendor stand-in: serving %s on http://%s:%d/" % (args.directory, args.bind, args.port), flush=True)
        try:
            httpd.serve_forever()
        except KeyboardInterrupt:
            pass


if __name__ == "__main__":
    main()
