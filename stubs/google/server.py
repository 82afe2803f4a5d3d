#!/usr/bin/env python3
"""Stand-in for the Google Calendar API v3, used for tries and tests of SL pw (002_pridario,
PridaRioFeed). It is NOT Google and talks to no Google server.

A small local HTTP server (Python 3.11, standard library only) that answers the Calendar v3
requests the Google API Java client (google-api-client 2.7.x, google-http-client 1.45.x) sends
for PridaRioFeed, keeping calendars and events in memory and answering from them:

  GET    /calendar/v3/users/me/calendarList[?pageToken=&maxResults=]
  POST   /calendar/v3/calendars                         (new secondary calendar {"summary": ...})
  GET    /calendar/v3/calendars/{calendarId}            (made on first use unless --no-autocreate)
  GET    /calendar/v3/calendars/{calendarId}/events[?pageToken=&maxResults=&privateExtendedProperty=k=v]
  POST   /calendar/v3/calendars/{calendarId}/events
  GET|PUT|DELETE /calendar/v3/calendars/{calendarId}/events/{eventId}
  POST   /batch/calendar/v3                             (multipart/mixed of application/http parts)

For tests:
  GET  /_events[?calendarId=]   all stored events, each with its "calendarId"
  GET  /_calendars              the calendars (id, summary) with their event counts
  POST /_reset                  forget every calendar and event (the --calendar/--primary ones are made again)

API requests need "Authorization: Bearer <token>" (any non-empty token, or exactly --token);
the outer batch request carries none (as with Google) but each inner request does.
Sign-in is not served here: seed the token store with SeedCredential.java (see README.md).

Usage: python3 server.py [PORT] [--host 127.0.0.1] [--page-size 250] [--token T]
                         [--calendar SUMMARY ...] [--primary ID ...] [--no-autocreate] [--verbose]
"""
import argparse
import datetime
import gzip
import json
import re
import sys
import threading
import uuid
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

REASONS = {200: "OK", 204: "No Content", 400: "Bad Request", 401: "Unauthorized", 404: "Not Found",
           405: "Method Not Allowed", 409: "Conflict", 410: "Gone"}
ERROR_REASONS = {400: "invalid", 401: "required", 404: "notFound", 405: "methodNotAllowed",
                 409: "duplicate", 410: "deleted"}


class ApiError(Exception):
    def __init__(self, code, message=None):
        super().__init__(message or REASONS.get(code, "Error"))
        self.code = code
        self.message = message or REASONS.get(code, "Error")


def error_body(code, message):
    return {"error": {"code": code, "message": message,
                      "errors": [{"domain": "global", "reason": ERROR_REASONS.get(code, "backendError"),
                                  "message": message}]}}


def now_rfc3339():
    return datetime.datetime.now(datetime.timezone.utc).isoformat(timespec="milliseconds").replace("+00:00", "Z")


def parse_when(value, what):
    """Checks an EventDateTime; returns a comparable UTC datetime (or a date for all-day events)."""
    if not isinstance(value, dict) or not (value.get("dateTime") or value.get("date")):
        raise ApiError(400, "Missing %s time." % what)
    if value.get("dateTime"):
        s = value["dateTime"]
        try:
            dt = datetime.datetime.fromisoformat(s.replace("Z", "+00:00").replace("z", "+00:00"))
        except ValueError:
            raise ApiError(400, "Invalid %s time." % what)
        if dt.tzinfo is None:
            if not value.get("timeZone"):
                raise ApiError(400, "Missing time zone definition for %s time." % what)
            try:
                from zoneinfo import ZoneInfo
                dt = dt.replace(tzinfo=ZoneInfo(value["timeZone"]))
            except Exception:
                raise ApiError(400, "Invalid time zone definition for %s time." % what)
        return dt.astimezone(datetime.timezone.utc)
    try:
        d = datetime.date.fromisoformat(value["date"])
    except ValueError:
        raise ApiError(400, "Invalid %s time." % what)
    return datetime.datetime(d.year, d.month, d.day, tzinfo=datetime.timezone.utc)


class Store:
    """Calendars and events in memory, guarded by one lock."""

    def __init__(self, page_size, initial_calendars, primaries=(), autocreate=True):
        self.lock = threading.RLock()
        self.page_size = page_size
        self.initial = list(initial_calendars)
        self.primaries = list(primaries)
        self.autocreate = autocreate
        self.reset()

    def reset(self):
        with self.lock:
            self.calendars = {}  # id -> {"id","summary","timeZone","events":{id:event},"gone":set()}
            for cal_id in self.primaries:
                self.new_calendar({}, cal_id)
            for name in self.initial:
                self.new_calendar({"summary": name})

    def new_calendar(self, body, cal_id=None):
        with self.lock:
            cal_id = cal_id or (uuid.uuid4().hex + "@group.calendar.google.com")
            cal = {"id": cal_id, "summary": body.get("summary") or cal_id,
                   "timeZone": body.get("timeZone") or "Europe/Rome", "events": {}, "gone": set()}
            self.calendars[cal_id] = cal
            return cal

    def calendar(self, cal_id, create=False):
        with self.lock:
            cal = self.calendars.get(cal_id)
            if cal is None:
                if not (create and self.autocreate):
                    raise ApiError(404)
                cal = self.new_calendar({}, cal_id)
            return cal

    @staticmethod
    def calendar_json(cal, entry=False):
        out = {"kind": "calendar#calendarListEntry" if entry else "calendar#calendar",
               "etag": '"%d"' % zlib.crc32(cal["id"].encode()), "id": cal["id"],
               "summary": cal["summary"], "timeZone": cal["timeZone"]}
        if entry:
            out.update({"accessRole": "owner", "primary": not cal["id"].endswith("@group.calendar.google.com")})
        return out

    def page(self, items, query):
        try:
            start = int(query.get("pageToken", ["0"])[0] or 0)
            size = int(query.get("maxResults", [str(self.page_size)])[0])
        except ValueError:
            raise ApiError(400, "Invalid Value")
        size = max(1, min(size, self.page_size))
        chunk = items[start:start + size]
        next_token = str(start + size) if start + size < len(items) else None
        return chunk, next_token

    def calendar_list(self, query):
        with self.lock:
            items = [self.calendar_json(c, entry=True) for c in self.calendars.values()]
        chunk, nxt = self.page(items, query)
        out = {"kind": "calendar#calendarList", "etag": '"cl"', "items": chunk}
        if nxt:
            out["nextPageToken"] = nxt
        return out

    def list_events(self, cal_id, query):
        with self.lock:
            cal = self.calendar(cal_id)
            items = [json.loads(json.dumps(e)) for e in cal["events"].values()]
            summary, tz = cal["summary"], cal["timeZone"]
        for f in query.get("privateExtendedProperty", []):
            k, _, v = f.partition("=")
            items = [e for e in items if e.get("extendedProperties", {}).get("private", {}).get(k) == v]
        chunk, nxt = self.page(items, query)
        out = {"kind": "calendar#events", "etag": '"ev"', "summary": summary, "timeZone": tz,
               "updated": now_rfc3339(), "accessRole": "owner", "defaultReminders": [], "items": chunk}
        if nxt:
            out["nextPageToken"] = nxt
        return out

    def _event_from(self, cal, body, event_id, created):
        if not isinstance(body, dict):
            raise ApiError(400, "Parse Error")
        start = parse_when(body.get("start"), "start")
        end = parse_when(body.get("end"), "end")
        if end < start:
            raise ApiError(400, "The specified time range is empty.")
        ev = dict(body)
        stamp = now_rfc3339()
        ev.update({"kind": "calendar#event", "etag": '"%d"' % (uuid.uuid4().int % 10 ** 15),
                   "id": event_id, "status": body.get("status") or "confirmed",
                   "htmlLink": "http://localhost/calendar/event?eid=" + event_id,
                   "created": created or stamp, "updated": stamp,
                   "creator": {"email": cal["id"], "self": True},
                   "organizer": {"email": cal["id"], "displayName": cal["summary"], "self": True},
                   "iCalUID": event_id + "@google.com", "sequence": int(body.get("sequence") or 0),
                   "reminders": body.get("reminders") or {"useDefault": True},
                   "eventType": body.get("eventType") or "default"})
        return ev

    def insert_event(self, cal_id, body):
        with self.lock:
            cal = self.calendar(cal_id)
            event_id = (body or {}).get("id") if isinstance(body, dict) else None
            if event_id is not None:
                if not re.fullmatch(r"[a-v0-9]{5,1024}", str(event_id)):
                    raise ApiError(400, "Invalid resource id value.")
                if event_id in cal["events"] or event_id in cal["gone"]:
                    raise ApiError(409, "The requested identifier already exists.")
            ev = self._event_from(cal, body, event_id or uuid.uuid4().hex, None)
            cal["events"][ev["id"]] = ev
            return ev

    def get_event(self, cal_id, event_id):
        with self.lock:
            cal = self.calendar(cal_id)
            if event_id in cal["gone"]:
                raise ApiError(410, "Resource has been deleted")
            if event_id not in cal["events"]:
                raise ApiError(404)
            return cal["events"][event_id]

    def update_event(self, cal_id, event_id, body):
        with self.lock:
            old = self.get_event(cal_id, event_id)
            ev = self._event_from(self.calendar(cal_id), body, event_id, old["created"])
            ev["sequence"] = old.get("sequence", 0) + 1
            self.calendars[cal_id]["events"][event_id] = ev
            return ev

    def delete_event(self, cal_id, event_id):
        with self.lock:
            self.get_event(cal_id, event_id)
            cal = self.calendars[cal_id]
            del cal["events"][event_id]
            cal["gone"].add(event_id)

    def dump_events(self, cal_id=None):
        with self.lock:
            out = []
            for cal in self.calendars.values():
                if cal_id and cal["id"] != cal_id:
                    continue
                for ev in cal["events"].values():
                    out.append(dict(ev, calendarId=cal["id"]))
            return {"items": out}

    def dump_calendars(self):
        with self.lock:
            return {"items": [dict(self.calendar_json(c), events=len(c["events"])) for c in self.calendars.values()]}


EVENTS_RE = re.compile(r"^/calendar/v3/calendars/([^/]+)/events(?:/([^/]+))?$")
CALENDAR_RE = re.compile(r"^/calendar/v3/calendars/([^/]+)$")


def dispatch(store, method, target, body_bytes):
    """One Calendar API call -> (status, json or None). Used for plain and for batched requests."""
    parts = urlsplit(target)
    path, query = parts.path, parse_qs(parts.query)

    def body():
        try:
            return json.loads(body_bytes.decode("utf-8")) if body_bytes.strip() else {}
        except (ValueError, UnicodeDecodeError):
            raise ApiError(400, "Parse Error")

    if path == "/calendar/v3/users/me/calendarList":
        if method == "GET":
            return 200, store.calendar_list(query)
        raise ApiError(405)
    if path == "/calendar/v3/calendars":
        if method == "POST":
            b = body()
            if not b.get("summary"):
                raise ApiError(400, "Missing title.")
            return 200, store.calendar_json(store.new_calendar(b))
        raise ApiError(405)
    m = CALENDAR_RE.match(path)
    if m:
        if method == "GET":
            return 200, store.calendar_json(store.calendar(unquote(m.group(1)), create=True))
        raise ApiError(405)
    m = EVENTS_RE.match(path)
    if m:
        cal_id, event_id = unquote(m.group(1)), m.group(2) and unquote(m.group(2))
        if event_id is None:
            if method == "GET":
                return 200, store.list_events(cal_id, query)
            if method == "POST":
                return 200, store.insert_event(cal_id, body())
        else:
            if method == "GET":
                return 200, store.get_event(cal_id, event_id)
            if method == "PUT":
                return 200, store.update_event(cal_id, event_id, body())
            if method == "DELETE":
                store.delete_event(cal_id, event_id)
                return 204, None
        raise ApiError(405)
    raise ApiError(404)


def parse_headers(lines):
    headers = {}
    for line in lines:
        name, sep, value = line.partition(":")
        if sep:
            headers[name.strip().lower()] = value.strip()
    return headers


def split_head(data):
    """Splits b'head\\r\\n\\r\\nbody' (or LF-only) into (list of head lines, body)."""
    m = re.search(rb"\r?\n\r?\n", data)
    head, rest = (data, b"") if m is None else (data[:m.start()], data[m.end():])
    return head.decode("utf-8", "replace").splitlines(), rest


def check_auth(headers, token):
    """Raises 401 as Google does unless "Authorization: Bearer <token>" is there (and right, with --token)."""
    value = headers.get("authorization", "")
    if not value.lower().startswith("bearer ") or not value[7:].strip():
        raise ApiError(401, "Request is missing required authentication credential.")
    if token is not None and value[7:].strip() != token:
        raise ApiError(401, "Request had invalid authentication credentials.")


def run_batch(store, content_type, data, token):
    m = re.search(r'boundary="?([^";]+)"?', content_type or "")
    if not content_type.lower().startswith("multipart/mixed") or not m:
        raise ApiError(400, "Batch requests must be multipart/mixed with a boundary")
    delim = b"--" + m.group(1).encode()
    pieces = data.split(delim)[1:]
    answers = []
    for piece in pieces:
        if piece.startswith(b"--"):
            break  # closing delimiter
        piece = piece[2:] if piece.startswith(b"\r\n") else piece.lstrip(b"\n")
        if piece.endswith(b"\r\n"):
            piece = piece[:-2]
        elif piece.endswith(b"\n"):
            piece = piece[:-1]
        part_lines, inner = split_head(piece)
        part_headers = parse_headers(part_lines)
        inner_lines, inner_body = split_head(inner)
        request_line = inner_lines[0].split() if inner_lines else []
        inner_headers = parse_headers(inner_lines[1:])
        try:
            if len(request_line) < 2:
                raise ApiError(400, "Invalid batch part")
            check_auth(inner_headers, token)
            status, obj = dispatch(store, request_line[0].upper(), request_line[1], inner_body)
        except ApiError as e:
            status, obj = e.code, error_body(e.code, e.message)
        answers.append((part_headers.get("content-id", str(len(answers) + 1)), status, obj))
    if not answers:
        raise ApiError(400, "Empty batch request")
    boundary = "batch_" + uuid.uuid4().hex
    out = []
    for cid, status, obj in answers:
        payload = b"" if obj is None else json.dumps(obj, ensure_ascii=False).encode("utf-8")
        head = ["--" + boundary, "Content-Type: application/http", "Content-ID: <response-%s>" % cid.strip("<>"),
                "", "HTTP/1.1 %d %s" % (status, REASONS.get(status, "Error"))]
        if obj is not None:
            head.append("Content-Type: application/json; charset=UTF-8")
        head += ["Content-Length: %d" % len(payload), "", ""]
        out.append("\r\n".join(head).encode("utf-8") + payload + b"\r\n")
    out.append(("--" + boundary + "--\r\n").encode())
    return "multipart/mixed; boundary=" + boundary, b"".join(out)


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "SLpw-GoogleCalendar-StandIn/1.0"

    def log_message(self, fmt, *args):
        if self.server.verbose:
            sys.stderr.write("[google stand-in] " + (fmt % args) + "\n")

    def read_body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    break
                data += self.rfile.read(size)
                self.rfile.readline()
        else:
            data = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if self.headers.get("Content-Encoding", "").lower() == "gzip":
            data = gzip.decompress(data)
        return data

    def send(self, status, body=b"", content_type="application/json; charset=UTF-8", extra=None):
        self.send_response(status, REASONS.get(status))
        if status != 204:
            self.send_header("Content-Type", content_type)
        for k, v in (extra or {}).items():
            self.send_header(k, v)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if body:
            self.wfile.write(body)

    def send_json(self, status, obj):
        body = b"" if obj is None else json.dumps(obj, ensure_ascii=False, indent=1).encode("utf-8")
        self.send(status, body)

    def handle_any(self):
        store, token = self.server.store, self.server.token
        try:
            data = self.read_body()
            if self.server.verbose and data:
                enc = " ".join("%s: %s" % (h, self.headers[h]) for h in ("Content-Type", "Content-Encoding",
                                                                          "Transfer-Encoding") if self.headers[h])
                sys.stderr.write("[google stand-in] %s %s (%s) body:\n%s\n"
                                 % (self.command, self.path, enc, data.decode("utf-8", "replace")))
            path = urlsplit(self.path).path
            if path == "/_events" and self.command == "GET":
                cal = parse_qs(urlsplit(self.path).query).get("calendarId", [None])[0]
                return self.send_json(200, store.dump_events(cal))
            if path == "/_calendars" and self.command == "GET":
                return self.send_json(200, store.dump_calendars())
            if path == "/_reset" and self.command == "POST":
                store.reset()
                return self.send_json(200, {"reset": True})
            if path == "/batch/calendar/v3":
                if self.command != "POST":
                    raise ApiError(405)
                ctype, body = run_batch(store, self.headers.get("Content-Type", ""), data, token)
                return self.send(200, body, ctype)
            check_auth({"authorization": self.headers.get("Authorization", "")}, token)
            status, obj = dispatch(store, self.command, self.path, data)
            self.send_json(status, obj)
        except ApiError as e:
            extra = {"WWW-Authenticate": 'Bearer realm="https://accounts.google.com/"'} if e.code == 401 else None
            self.send(e.code, json.dumps(error_body(e.code, e.message)).encode("utf-8"), extra=extra)

    do_GET = do_POST = do_PUT = do_DELETE = do_PATCH = handle_any


def main(argv=None):
    ap = argparse.ArgumentParser(description="Google Calendar v3 stand-in for tries and tests of SL pw (not Google).")
    ap.add_argument("port", nargs="?", type=int, default=8089)
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--page-size", type=int, default=250, help="most items per list page (Google: 250)")
    ap.add_argument("--token", default=None, help="accept only this bearer token (default: any non-empty one)")
    ap.add_argument("--calendar", action="append", default=[], help="make a secondary calendar with this summary")
    ap.add_argument("--primary", action="append", default=[], help="make a calendar with this id (e.g. an e-mail)")
    ap.add_argument("--no-autocreate", action="store_true",
                    help="GET of an unknown calendar id answers 404 instead of making the calendar")
    ap.add_argument("--verbose", action="store_true", help="log requests and their bodies to stderr")
    args = ap.parse_args(argv)
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    server.daemon_threads = True
    server.store = Store(args.page_size, args.calendar, args.primary, not args.no_autocreate)
    server.token = args.token
    server.verbose = args.verbose
    print("Google Calendar stand-in (not Google) on http://%s:%d/" % (args.host, server.server_port), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
