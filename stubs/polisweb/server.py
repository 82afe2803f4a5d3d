#!/usr/bin/env python3
"""Stand-in for the court registries' PolisWeb SOAP web services, used for tries and tests of SL pw.
It is NOT the real service: every answer is computed from the request and the sample data in
data.json (invented cases) and docs/ (small sample documents) beside this file.

Start (plain HTTP, default 127.0.0.1:443, as slpw.ini pda=http://localhost expects; port 443 needs root):
    python3 stubs/polisweb/server.py [--host 127.0.0.1] [--port 443] [--data FILE] [--today YYYY-MM-DD] [--quiet]
--today fixes the date used for "next hearing" values and the 105-day window (default: the real date).

What it answers (POST, text/xml, SOAP 1.1):
- /pda/pycons/<gestore>/<JPW_SICID|JPW_SIECIC|JPW_SIGP|JPW_CASS>: the QBuilder "execute" operations
  (<ns1:execute xmlns:ns1="urn:CONS-..."><name>OP</name><valueSet><value name type>..</valueSet>
  <orderBy><entry mode property/></orderBy>) and the document operations (estraiMasterDetailAtto,
  estraiProfiloDocumento, downloadDocumento, calcolaHash, downloadArchivioGiur, downloadAtto).
  The registry comes from the body namespace (urn:CONS-SICC-BE ...; "ANONIMA" = anonymous search) and,
  for SIECIC, from the "registro" parameter (FALL/ESM/ESIM); the path's JPW_* system and gestore must
  agree with it and with the office. /AGN/ricerche: the case-law search "giurisprudenza".
- Lawyer = X-WASP-User header (a codice fiscale, or "CODICEFISCALE=<cf>;CODICEUNIVOCO=<id>": with role
  PARTE the cases are those where the cf is a party's). Office = idUfficio parameter or the "group" of the
  InvocationDomain header (0550230150 = ES_MO_SIGP); both given must agree. Role = InvocationDomain "role"
  (required except on /AGN/ricerche, checked as PwSoapService.isRoleAllowed does).
- Own-case operations return only the cases where the user is a party's lawyer (or an auxiliary such as
  the curatore); case numbers compare as numbers; names match as case-insensitive substrings; date
  ranges are inclusive; the orderBy entries are honoured; available = number of rows found.
  Empty numero/anno on RicercaInformazioniFascicoloPerTipo = all own cases of that office/register.
- Dates accepted in requests: yyyy-MM-dd, yyyyMMdd, dd/MM/yyyy, dd-MM-yyyy, dd.MM.yyyy, each optionally
  followed by a time (" HH:mm:ss", "THH:mm:ss", zone) which is ignored; "" = no bound. Other text = fault.
  Dates in answers: "yyyy-MM-dd HH:mm:ss" (QBuilder), "yyyy-MM-ddTHH:mm:ssZ" (document profiles).
- downloadDocumento / downloadArchivioGiur answer multipart/related (SOAP with attachments): the file is
  the first attachment. original=true gives the signed original (name *.p7m; here the same bytes),
  original=false the plain copy. calcolaHash answers the SHA-256 (lowercase hex) of the file's bytes.

Faults: HTTP 500 "Internal Server Error" with a SOAP Fault body for an unknown operation/namespace, a
missing or invalid parameter, an unknown office, a register the office does not have, etc.
To provoke one on purpose:
- any request parameter whose value is 999999 (e.g. numero=999999, idDoc=999999) -> 500 fault;
- query string on the endpoint (e.g. PwSoapService.endpointOverride =
  "http://localhost:443/pda/pycons/GLMV/JPW_SICID?fault=500&times=2"): fault=<status> (500 or 503;
  503 uses the reason "Service Temporarily Unavailable"), reason=<reason phrase> (e.g.
  "Unable to connect to the database"; the fault string is the reason phrase), times=<n> = only the
  first n requests to that URL fail. These are the temporary failures the program retries.

data.json: "lawyers" {cf: {cognome, nome, indirizzo, citta, prov, cap}}; "offices" {code: {name, gestore,
registri, [wire]}}; "cases" [{id (IDFASCICOLO), ufficio, registro (SICC SIL SIVG SIMIN SIFALL SIESM
SIESIM SIGP SICSZC), anno, numero, sub, [idDfa, unitario], rito, oggetto, materia, ruolo, atto, grado,
giudice, sezione, iscrizione, comparizione, stato, [sentenza {numero, anno, data}], [precedente],
[sigp {impCausa, contributo, citazione, verbali}], [sezionale [anno, numero]], parti [{id, tipo, cognome,
nome, cf, nascita, luogo, indirizzo, citta, cap, prov, avv (lawyer cf), [insinuato, ruoloSoc]}],
[ausiliari [{tipo, cognome, nome, cf}]], agenda [{tipo U=hearing|S=deadline, desc, data, [Cassazione
hearing fields]}], eventi [{atto (IDDOCUMENTO), cod, desc, data, reg, mitt (depositor cf), docs [{id,
nome, p7m, [tipo]}]}], comunicazioni [{id, tipo, mitt, att ("": not sent yet), desc}] (recipients = the case's lawyers),
Cassazione: deposito, impugnati, memorie, controricorsi, esiti}]; "giurisprudenza" [{QBuilder columns,
testo}]. Document files: docs/<id>.pdf (docs/<id>.xml for datiatto.xml), case law docs/<IDATTO>.pdf.
"""

import argparse
import datetime
import hashlib
import json
import os
import re
import sys
import threading
import traceback
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit
from xml.etree import ElementTree as ET
from xml.sax.saxutils import escape, quoteattr

HERE = os.path.dirname(os.path.abspath(__file__))
SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/"
SECURITY_NS = "http://www.netserv.it/anag/security"

# QBuilder namespaces -> (family, register); register None = taken from the request
QB_NS = {
    "urn:CONS-SICC-BE": ("SICID", "SICC"), "urn:CONS-SIL-BE": ("SICID", "SIL"),
    "urn:CONS-SIVG-BE": ("SICID", "SIVG"), "urn:CONS-MIN-BE": ("SICID", "SIMIN"),
    "urn:CONS-SIECIC-BE": ("SIECIC", None), "urn:CONS-SIGP-BE": ("SIGP", "SIGP"),
    "urn:CONS-CASSCI": ("CASS", "SICSZC"),
    "urn:CONS-ANONIMA-SICC-BE": ("ANON", "SICC"), "urn:CONS-ANONIMA-SIL-BE": ("ANON", "SIL"),
    "urn:CONS-ANONIMA-SIVG-BE": ("ANON", "SIVG"), "urn:CONS-ANONIMA-SIECIC-BE": ("ANON", None),
    "urn:CONS-ANONIMA-CASSCI": ("ANON", "SICSZC"),
    "urn:CMBackEndRd_qb": ("GIUR", None),
}
# Namespaces of the direct document operations -> families they serve
DOC_NS = {
    "urn:BEAFascicoloInformatico-distr": ("SICID", "SIGP"),
    "http://elsagdatamat.com/bea/pct/siecic/ws/fascicolo": ("SIECIC",),
    "http://elsagdatamat.com/bea/pct/cassazione/ws/fascicolo": ("CASS",),
    "http://www.giustizia.it/bea/agn": ("AGN",),
}
SHORT_TO_REG = {"CC": "SICC", "LAV": "SIL", "VG": "SIVG", "MIN": "SIMIN", "FALL": "SIFALL",
                "ESM": "SIESM", "ESIM": "SIESIM", "SIGP": "SIGP", "GDP": "SIGP", "CASSCI": "SICSZC"}
REG_TO_SHORT = {"SICC": "CC", "SIL": "LAV", "SIVG": "VG", "SIMIN": "MIN", "SIFALL": "FALL",
                "SIESM": "ESM", "SIESIM": "ESIM", "SIGP": "SIGP", "SICSZC": ""}
FAMILY = {"SICC": "SICID", "SIL": "SICID", "SIVG": "SICID", "SIMIN": "SICID", "SIFALL": "SIECIC",
          "SIESM": "SIECIC", "SIESIM": "SIECIC", "SIGP": "SIGP", "SICSZC": "CASS"}
SYSTEM = {"SICID": "JPW_SICID", "SIECIC": "JPW_SIECIC", "SIGP": "JPW_SIGP", "CASS": "JPW_CASS"}
ROLES = ("AVV", "CTU", "CUR", "CUS", "DEL", "NOT", "NOT21", "TUT", "AUS", "OCC", "CCC", "PARTE", "ES_FEP")
# Party types on the "attore" side; every other type is on the "convenuto" side
SIDE_A = {"ATTORE", "RICORRENTE", "APPELLANTE", "CREDITORE", "CREDITORE PROCEDENTE",
          "CREDITORE INTERVENUTO", "OPPONENTE", "RECLAMANTE"}
MAGIC_FAULT = "999999"

STORE = None          # the loaded data (Store)
TODAY = None          # datetime.date used for "next hearing" and the 105-day window
FAULT_COUNTS = {}     # URL -> faults already given (for ?times=n)
LOCK = threading.Lock()


class Fault(Exception):
    """An error answered as HTTP <status> with a SOAP Fault body."""

    def __init__(self, message, status=500, reason=None):
        super().__init__(message)
        self.message = message
        self.status = status
        self.reason = reason or {500: "Internal Server Error", 503: "Service Temporarily Unavailable",
                                 404: "Not Found", 400: "Bad Request"}.get(status, "Error")


# ----------------------------------------------------------------------------------------------
# Small helpers: dates, numbers, text
# ----------------------------------------------------------------------------------------------

def parse_date(text, what="data"):
    """Date of a request parameter (see the formats at the top); None when empty."""
    s = (text or "").strip()
    if not s:
        return None
    for pattern, order in ((r"(\d{4})-(\d{1,2})-(\d{1,2})", "ymd"), (r"(\d{4})(\d{2})(\d{2})", "ymd"),
                           (r"(\d{1,2})[/.-](\d{1,2})[/.-](\d{4})", "dmy")):
        m = re.match(pattern + r"(?:$|[ T].*$|Z$|[+-]\d{2}:?\d{2}$)", s)
        if m:
            a, b, c = (int(x) for x in m.groups())
            y, mo, d = (a, b, c) if order == "ymd" else (c, b, a)
            try:
                return datetime.date(y, mo, d)
            except ValueError:
                break
    raise Fault("%s non valida: '%s' (formati accettati: yyyy-MM-dd, yyyyMMdd, dd/MM/yyyy)" % (what, s))


def day(ts):
    """Date of a data timestamp ("yyyy-MM-dd[ HH:mm:ss]"); None when empty."""
    return datetime.date.fromisoformat(ts[:10]) if ts else None


def full_ts(ts):
    """Data timestamp as the QBuilder answers it: "yyyy-MM-dd HH:mm:ss"."""
    if not ts:
        return ""
    return ts if len(ts) > 10 else ts + " 00:00:00"


def iso_ts(ts):
    """Data timestamp as the document services answer it: "yyyy-MM-ddTHH:mm:ssZ"."""
    return full_ts(ts).replace(" ", "T") + "Z" if ts else ""


def in_range(d, lo, hi):
    return d is not None and (lo is None or d >= lo) and (hi is None or d <= hi)


def num(text):
    """Case/register number normalised for comparing: "0012", "12.0" -> "12"."""
    s = (text or "").strip()
    if re.fullmatch(r"\d+(\.0+)?", s):
        return str(int(float(s)))
    return s.upper()


def same_num(a, b):
    return num(a or "0") == num(b or "0")


def contains(haystack, needle):
    return (needle or "").strip().lower() in (haystack or "").lower()


def is_true(text):
    return (text or "").strip().lower() in ("true", "1", "s", "si", "y", "yes")


def party_name(p):
    return ("%s %s" % (p.get("cognome", ""), p.get("nome", ""))).strip()


def masked(p):
    """Party name in anonymous answers: natural persons as initials, companies in full."""
    if not p.get("nome"):
        return p.get("cognome", ""), ""
    return p["cognome"][:1] + "***", p["nome"][:1] + "***"


# ----------------------------------------------------------------------------------------------
# Data
# ----------------------------------------------------------------------------------------------

class Store:
    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            data = json.load(f)
        self.lawyers = data["lawyers"]
        self.offices = data["offices"]
        self.cases = data["cases"]
        self.giur = data.get("giurisprudenza", [])
        self.alias = {}
        for code, office in self.offices.items():
            self.alias[code.upper()] = code
            if office.get("wire"):
                self.alias[office["wire"].upper()] = code
        self.docs = {}     # document id -> (case, event, doc)
        self.atti = {}     # IDDOCUMENTO of an event -> (case, event)
        for c in self.cases:
            for e in c.get("eventi", []):
                if e.get("atto"):
                    self.atti[e["atto"]] = (c, e)
                for d in e.get("docs", []):
                    if d["id"] in self.docs:
                        raise SystemExit("data.json: document id %s used twice" % d["id"])
                    self.docs[d["id"]] = (c, e, d)

    def office_code(self, text):
        t = (text or "").strip()
        return self.alias.get(t.upper(), t)

    def lawyer_name(self, cf):
        law = self.lawyers.get(cf or "")
        return "%s %s" % (law["cognome"], law["nome"]) if law else ""

    def file_of(self, doc_id, name):
        ext = ".xml" if name.lower().endswith(".xml") else ".pdf"
        path = os.path.join(HERE, "docs", doc_id + ext)
        if not os.path.isfile(path):
            raise Fault("file del documento %s non disponibile" % doc_id)
        with open(path, "rb") as f:
            return f.read()


def side_a(c):
    return [p for p in c["parti"] if p["tipo"] in SIDE_A]


def side_c(c):
    return [p for p in c["parti"] if p["tipo"] not in SIDE_A]


def hearings(c):
    return sorted((a for a in c.get("agenda", []) if a["tipo"] == "U"), key=lambda a: a["data"])


def next_hearing(c, word=""):
    """The first hearing from today on (else the last one), optionally with a word in its description."""
    hs = [h for h in hearings(c) if word.upper() in h["desc"].upper()]
    future = [h for h in hs if day(h["data"]) >= TODAY]
    return future[0] if future else (hs[-1] if hs else None)


def last_hearing(c):
    hs = hearings(c)
    return hs[-1]["data"] if hs else ""


def last_change(c):
    regs = [e["reg"] for e in c.get("eventi", [])] + [c.get("iscrizione") or c.get("deposito") or ""]
    return full_ts(max(regs))


def lawyers_of(c):
    out = []
    for p in c["parti"]:
        if p.get("avv") and p["avv"] not in out:
            out.append(p["avv"])
    return out


def names_with_count(parties):
    """"Name +N" as the program reads CREDITORI/DEBITORI (N = the others)."""
    if not parties:
        return ""
    first = party_name(parties[0])
    return first + (" +%d" % (len(parties) - 1) if len(parties) > 1 else "")


def nrg_text(c):
    return c["anno"] + c["numero"].zfill(6) + (c.get("sub") or "0").zfill(2)


def sender_kind(cf):
    if cf in STORE.lawyers:
        return "DEP", "DEPOSITO ATTO DI PARTE"
    return ("PRV", "PROVVEDIMENTO DEL GIUDICE") if cf else ("CAN", "ATTIVITA' DI CANCELLERIA")


# ----------------------------------------------------------------------------------------------
# Requests
# ----------------------------------------------------------------------------------------------

def local(tag):
    return tag.rsplit("}", 1)[-1]


def namespace(tag):
    return tag[1:].split("}", 1)[0] if tag.startswith("{") else ""


class Request:
    def __init__(self, path, headers, body):
        self.path = path
        try:
            root = ET.fromstring(body)
        except ET.ParseError as ex:
            raise Fault("richiesta non leggibile: %s" % ex)
        if local(root.tag) != "Envelope":
            raise Fault("la richiesta non e' una busta SOAP")
        parts = {local(ch.tag): ch for ch in root}
        body_el = next(iter(parts.get("Body", [])), None)
        if body_el is None:
            raise Fault("Body SOAP vuoto")
        self.ns = namespace(body_el.tag)
        self.params = []   # (name, value) as sent
        self.order = []    # (mode, property)
        if local(body_el.tag) == "execute":
            self.qbuilder = True
            name_el = next((ch for ch in body_el if local(ch.tag) == "name"), None)
            self.op = (name_el.text or "").strip() if name_el is not None else ""
            for ch in body_el:
                if local(ch.tag) == "valueSet":
                    self.params += [(v.get("name", ""), (v.text or "").strip()) for v in ch]
                elif local(ch.tag) == "orderBy":
                    self.order += [(e.get("mode", "asc"), e.get("property", "")) for e in ch]
        else:
            self.qbuilder = False
            self.op = local(body_el.tag)
            self.params = [(local(ch.tag), (ch.text or "").strip()) for ch in body_el]
        self.group = self.role = ""
        for hdr in parts.get("Header", []):
            if local(hdr.tag) == "InvocationDomain" and namespace(hdr.tag) == SECURITY_NS:
                attrs = {local(k): v for k, v in hdr.attrib.items()}
                self.group, self.role = attrs.get("group", "").strip(), attrs.get("role", "").strip()
        wasp = (headers.get("X-WASP-User") or "").strip()
        self.id_parte = ""
        if "=" in wasp:
            fields = dict(x.split("=", 1) for x in wasp.split(";") if "=" in x)
            fields = {k.strip().upper(): v.strip() for k, v in fields.items()}
            self.user, self.id_parte = fields.get("CODICEFISCALE", "").upper(), fields.get("CODICEUNIVOCO", "")
        else:
            self.user = wasp.upper()
        self.office = ""
        self.regs = []

    def get(self, name, required=False, nonempty=False):
        """Value of a parameter (name case-insensitive); None when absent and not required."""
        for n, v in self.params:
            if n.lower() == name.lower():
                if nonempty and not v:
                    raise Fault("parametro obbligatorio vuoto: %s" % name)
                return v
        if required or nonempty:
            raise Fault("parametro obbligatorio mancante: %s" % name)
        return None

    def date(self, name, required=True):
        return parse_date(self.get(name, required), name)

    def resolve_office(self, offices_from_param=True):
        p = self.get("idUfficio") if offices_from_param else None
        code_p = STORE.office_code(p) if p else ""
        code_g = STORE.office_code(self.group) if self.group else ""
        if code_p and code_g and code_p != code_g:
            raise Fault("idUfficio %s diverso dal gruppo %s dell'InvocationDomain" % (p, self.group))
        code = code_p or code_g
        if not code:
            raise Fault("ufficio non specificato (idUfficio o InvocationDomain group)")
        if code not in STORE.offices:
            raise Fault("ufficio sconosciuto: %s" % code)
        self.office = code

    def check_user(self):
        if not self.user:
            raise Fault("utente non specificato (header X-WASP-User)")

    def check_role(self, reg):
        r = self.role
        if not r:
            raise Fault("ruolo non specificato (InvocationDomain role)")
        if r not in ROLES:
            raise Fault("ruolo sconosciuto: %s" % r)
        fam = FAMILY[reg]
        ok = True
        if fam != "SIECIC" and (r in ("CUR", "DEL", "CUS", "CCC", "OCC") or (r == "CTU" and reg == "SICSZC")):
            ok = False
        if ok and fam != "SICID" and r in ("NOT", "NOT21", "TUT", "AUS"):
            ok = False
        if not ok:
            raise Fault("ruolo %s non abilitato al registro %s" % (r, reg))

    def check_endpoint(self, systems):
        """The path must be /pda/pycons/<gestore of the office>/<one of systems>."""
        m = re.fullmatch(r"/pda/pycons/([^/]+)/([^/]+)", self.path)
        if not m:
            raise Fault("endpoint non previsto per questa operazione: %s" % self.path)
        gestore, system = m.groups()
        if system not in systems:
            raise Fault("servizio %s non esposto su %s (atteso %s)" % (self.op, system, "/".join(systems)))
        expected = STORE.offices[self.office]["gestore"]
        if gestore != expected:
            raise Fault("l'ufficio %s non e' servito dal gestore %s (gestore: %s)" % (self.office, gestore, expected))

    def is_own(self, c):
        if self.role == "PARTE":
            return any(p.get("cf", "").upper() == self.user for p in c["parti"])
        return self.user in lawyers_of(c) or any(a["cf"] == self.user for a in c.get("ausiliari", []))

    def cases(self, own=True):
        """Cases of the office and register(s) asked (the lawyer's own ones unless own=False)."""
        return [c for c in STORE.cases if c["ufficio"] == self.office and c["registro"] in self.regs
                and (not own or self.is_own(c))]

    def case_by_number(self, own=True):
        anno, numero = self.get("anno", nonempty=True), self.get("numero", nonempty=True)
        sub = self.get("subpro") or ""
        return [c for c in self.cases(own) if same_num(c["anno"], anno) and same_num(c["numero"], numero)
                and (not sub or same_num(c.get("sub"), sub))]

    def case_by_dfa(self):
        id_dfa = self.get("idDfa", nonempty=True)
        return [c for c in self.cases() if c.get("idDfa") == id_dfa]


# ----------------------------------------------------------------------------------------------
# QBuilder rows
# ----------------------------------------------------------------------------------------------

def row(cls, props, subs=()):
    """A result row: class, [(PROPERTY, value)], [(subRows class, [[(PROPERTY, value)], ...])]."""
    return {"class": cls, "props": [(k, "" if v is None else str(v)) for k, v in props], "subs": list(subs)}


def prop(r, name):
    for k, v in r["props"]:
        if k.upper() == name.upper():
            return v
    return ""


def sort_rows(rows, order):
    def key(v):
        return (0, float(v), "") if re.fullmatch(r"-?\d+(\.\d+)?", v) else (1, 0.0, v)
    for mode, name in reversed(order):
        if mode.lower() not in ("asc", "desc"):
            raise Fault("orderBy: modo non valido '%s'" % mode)
        rows.sort(key=lambda r: key(prop(r, name)), reverse=mode.lower() == "desc")
    return rows


def info_fascicolo(c):
    """InfoFascicolo of the SICID and SIGP searches."""
    h = next_hearing(c)
    a, b = side_a(c), side_c(c)
    return row("InfoFascicolo", [
        ("ANNORUOLO", c["anno"]), ("NUMERORUOLO", c["numero"]), ("SUBPROCEDIMENTO", c.get("sub")),
        ("IDFASCICOLO", c["id"]), ("DATAUDIENZA", full_ts(h["data"]) if h else ""),
        ("GIUDICE", c.get("giudice")), ("SEZIONE", c.get("sezione")),
        ("ATTOREPRINCIPALE", party_name(a[0]) if a else ""), ("CONVENUTOPRINCIPALE", party_name(b[0]) if b else ""),
        ("NUMEROATTORI", len(a)), ("NUMEROCONVENUTI", len(b)), ("DATAULTIMAMODIFICA", last_change(c))])


def info_siecic(c):
    """InfoFascicolo of the SIECIC searches."""
    h = next_hearing(c)
    return row("InfoFascicolo", [
        ("IDDFA", c["idDfa"]), ("NUMERORUOLO", c["numero"]), ("NUMEROESTENSIONE", c.get("sub")),
        ("NUMEROUNITARIO", c.get("unitario")), ("ANNORUOLO", c["anno"]), ("DESCRRITO", c.get("rito")),
        ("DATAUDIENZA", full_ts(h["data"]) if h else ""), ("GIUDICE", c.get("giudice")),
        ("CREDITORI", names_with_count(side_a(c))), ("DEBITORI", names_with_count(side_c(c))),
        ("DATAULTIMAMODIFICA", last_change(c))])


def info_row(c):
    return info_siecic(c) if FAMILY[c["registro"]] == "SIECIC" else info_fascicolo(c)


def match_number(c, req, unitario=False):
    """RGN/SEN number search shared by ...PerTipo and ...PerNumero."""
    tipo = (req.get("tipo", True) or "RGN").upper()
    numero, anno = req.get("numero", True), req.get("anno", True)
    if tipo == "RGN":
        n, y = c["numero"], c["anno"]
    elif tipo == "SEN":
        s = c.get("sentenza")
        if not s:
            return False
        n, y = s["numero"], s["anno"]
    else:
        raise Fault("tipo di ricerca non gestito: %s" % tipo)
    if numero and not same_num(n, numero) or anno and not same_num(y, anno):
        return False
    sub = req.get("subpro")
    if sub and not same_num(c.get("sub"), sub):
        return False
    un = req.get("NUMEROUNITARIO") if unitario else None
    return not un or same_num(c.get("unitario"), un)


def op_per_tipo(req):
    return [info_fascicolo(c) for c in req.cases() if match_number(c, req)]


def op_per_numero(req):
    return [info_siecic(c) for c in req.cases() if match_number(c, req, unitario=True)]


def op_parti_giudice_date(req):
    parte, giudice = req.get("parte", True), req.get("giudice", True)
    ud = (req.date("dataUdienzaDal"), req.date("dataUdienzaAl"))
    isc = (req.date("dataIscrizioneDal"), req.date("dataIscrizioneAl"))
    ter = (req.date("dataTermineDal"), req.date("dataTermineAl"))
    out = []
    for c in req.cases():
        if parte and not any(contains(party_name(p), parte) or contains("%s %s" % (p.get("nome", ""), p["cognome"]), parte)
                             for p in c["parti"]):
            continue
        if giudice and not contains(c.get("giudice"), giudice):
            continue
        if (ud[0] or ud[1]) and not any(in_range(day(h["data"]), *ud) for h in hearings(c)):
            continue
        if (isc[0] or isc[1]) and not in_range(day(c.get("iscrizione")), *isc):
            continue
        if (ter[0] or ter[1]) and not any(a["tipo"] == "S" and in_range(day(a["data"]), *ter) for a in c.get("agenda", [])):
            continue
        out.append(info_row(c))
    return out


def op_archivio_fascicoli(req):
    attore, convenuto = req.get("attore", True), req.get("convenuto", True)
    comparizione, udienza = req.date("dataComparizione"), req.date("dataUdienza", False)
    if not (attore or convenuto or comparizione or udienza):
        raise Fault("specificare almeno un criterio di ricerca (attore, convenuto, date)")
    out = []
    for c in req.cases(own=False):
        if attore and not any(contains(party_name(p), attore) for p in side_a(c)):
            continue
        if convenuto and not any(contains(party_name(p), convenuto) for p in side_c(c)):
            continue
        if comparizione and day(c.get("comparizione")) != comparizione:
            continue
        if udienza and not any(day(h["data"]) == udienza for h in hearings(c)):
            continue
        out.append(info_fascicolo(c))
    return out


def op_ricerca_archivio(req):
    """RicercaArchivioPC (SIFALL) / RicercaArchivioEI: debtors by name or codice fiscale."""
    den, cog, nom = req.get("denominazione", True), req.get("cognome", True), req.get("nome", True)
    cf, fisica = req.get("codFiscale", True), is_true(req.get("personaFisica", True))
    if not (den or cog or nom or cf):
        raise Fault("specificare denominazione, cognome/nome o codice fiscale del debitore")
    out = []
    for c in req.cases(own=False):
        debtors = [p for p in side_c(c)
                   if (not cf or p.get("cf", "").upper() == cf.upper())
                   and (not fisica or (contains(p["cognome"], cog) and contains(p.get("nome"), nom) and p.get("nome")))
                   and (fisica or not den or contains(p["cognome"], den))]
        if not debtors:
            continue
        h = next_hearing(c)
        base = [("DEBITORE", party_name(debtors[0])), ("NUMERORUOLO", c["numero"])]
        if req.op == "RicercaArchivioPC":
            s = c.get("sentenza") or {}
            out.append(row("RicercaArchivioPC", base + [
                ("NUMEROESTENSIONE", c.get("sub")), ("NUMEROUNITARIO", c.get("unitario")), ("ANNORUOLO", c["anno"]),
                ("DESCRRITO", c.get("rito")), ("DATAFALLIMENTO", full_ts(s.get("data"))), ("GIUDICE", c.get("giudice")),
                ("DATAPROSSUDIENZA", full_ts(h["data"]) if h else ""), ("STATO", c.get("stato")), ("IDDFA", c["idDfa"])]))
        else:
            out.append(row("RicercaArchivioEI", base + [
                ("ANNORUOLO", c["anno"]), ("DESCRRITO", c.get("rito")), ("GIUDICE", c.get("giudice")),
                ("DATAPROSSUDIENZA", full_ts(h["data"]) if h else ""), ("IDDFA", c["idDfa"])]))
    return out


def profile_sicid(c, req):
    h = next_hearing(c)
    sez = c.get("sezionale") or ["", ""]
    costituiti = all(p.get("avv") for p in side_c(c))
    props = [
        ("IDFASCICOLO", c["id"]), ("ANNO", c["anno"]), ("NUMERO", c["numero"]), ("SUBPROCEDIMENTO", c.get("sub")),
        ("ATTOINTRODUTTIVO", c.get("atto")), ("RITO", c.get("rito")),
        ("COSTITUZIONE", "PARTI COSTITUITE" if costituiti else "CONTUMACIA DI ALCUNE PARTI"),
        ("DESCRUOLO", c.get("ruolo")), ("DESCMATERIA", c.get("materia")), ("DESCOGGETTO", c.get("oggetto")),
        ("GRADO", c.get("grado")), ("GIUDICE", c.get("giudice")), ("DESCSEZIONE", c.get("sezione")),
        ("DATAISCRIZIONE", full_ts(c.get("iscrizione"))), ("DATAPRIMACOMPARIZIONE", full_ts(c.get("comparizione"))),
        ("DATAULTIMAUDIENZA", full_ts(last_hearing(c))), ("DESCSTATO", c.get("stato")), ("CONSERVATORIA", ""),
        ("NUMEROSEZIONALE", sez[1]), ("ANNOSEZIONALE", sez[0]), ("DATAULTIMAMODIFICA", last_change(c)),
        ("IDOGGETTO", c.get("codoggetto"))]
    subs = [("NumeroCivile", [[("NUMPRO", c["id"]), ("ANNO", c["anno"]), ("NUMERO", c["numero"])]]),
            ("InfoParte", [[("COGNOME", p["cognome"]), ("NOME", p.get("nome", "")), ("TIPO", p["tipo"]),
                            ("DATANASCITA", full_ts(p.get("nascita"))), ("CODICEFISCALEPARTE", p.get("cf", "")),
                            ("AVVOCATO", STORE.lawyer_name(p.get("avv"))), ("CODICEFISCALEAVVOCATO", p.get("avv", ""))]
                           for p in c["parti"]])]
    prec = c.get("precedente")
    if prec and is_true(req.get("fascPrecedente") or "true"):
        subs.append(("FascicoloPrecedente", [[
            ("DESCUFFICIO", prec["ufficio"]), ("ANNO", prec["anno"]), ("NUMERO", prec["numero"]),
            ("GRADO", prec["grado"]), ("GIUDICE", prec["giudice"]), ("ANNOPROVPRECEDENTE", prec["annoProv"]),
            ("NUMEROPROVPRECEDENTE", prec["numeroProv"]), ("DATAPROVPRECEDENTE", full_ts(prec["dataProv"])),
            ("DATAARRIVO", full_ts(prec["arrivo"]))]]))
    sigp = c.get("sigp")
    if sigp is not None:
        props += [("IMPCAUSA", sigp["impCausa"]), ("CONTRIBUTOUNIFICATO", sigp["contributo"]),
                  ("DTCITAZ", full_ts(sigp["citazione"]))]
        subs.append(("Verbali", [[("NUMVERBALE", v["numero"]), ("DTVERBALE", full_ts(v["data"])),
                                  ("MOTIVO", v["motivo"]), ("PERDITA_PUNTI", v["punti"]), ("TPEVENT", v["tipo"])]
                                 for v in sigp["verbali"]]))
    return row("ProfiloFascicolo", props, subs)


def op_profilo(req):
    if FAMILY[req.regs[0]] == "SIECIC":
        return [row("ProfiloFascicolo", [
            ("IDDFA", c["idDfa"]), ("IDFASCICOLO", c["id"]), ("NUMERORUOLO", c["numero"]),
            ("NUMEROESTENSIONE", c.get("sub")), ("NUMEROUNITARIO", c.get("unitario")), ("ANNORUOLO", c["anno"]),
            ("DESCRRITO", c.get("rito")), ("DESCOGGETTO", c.get("oggetto")), ("GIUDICE", c.get("giudice")),
            ("DESCSEZIONE", c.get("sezione")), ("DATAISCRIZIONE", full_ts(c.get("iscrizione"))),
            ("DATAULTIMAUDIENZA", full_ts(last_hearing(c))), ("DESCSTATO", c.get("stato"))])
            for c in req.case_by_dfa()]
    return [profile_sicid(c, req) for c in req.case_by_number()]


def evento_row(c, e, cls="Evento"):
    code, kind = sender_kind(e.get("mitt"))
    if FAMILY[c["registro"]] == "SIECIC":
        props = [("IDDFA", c["idDfa"]), ("NUMERORUOLO", c["numero"]), ("NUMEROESTENSIONE", c.get("sub")),
                 ("NUMEROUNITARIO", c.get("unitario")), ("ANNORUOLO", c["anno"]), ("DATA", full_ts(e["data"])),
                 ("DATAREG" if cls == "Evento" else "DATAREGISTRAZIONE", full_ts(e["reg"])),
                 ("DESC", e["desc"]), ("IDDOCUMENTO", e.get("atto"))]
    elif cls == "Evento":
        props = [("ANNO", c["anno"]), ("NUMERO", c["numero"]), ("SUBPROCEDIMENTO", c.get("sub")),
                 ("CODICEEVENTO", e.get("cod")), ("CODICETIPOEVENTO", code), ("TIPO", kind), ("DESC", e["desc"]),
                 ("DATA", full_ts(e["data"])), ("DATAREGISTRAZIONE", full_ts(e["reg"])), ("IDDOCUMENTO", e.get("atto"))]
    else:
        props = [("ANNORUOLO", c["anno"]), ("NUMERORUOLO", c["numero"]), ("SUBPROCEDIMENTO", c.get("sub")),
                 ("TIPO", kind), ("DESC", e["desc"]), ("DATA", full_ts(e["data"])),
                 ("DATAREGISTRAZIONE", full_ts(e["reg"])), ("IDDOCUMENTO", e.get("atto"))]
    return row(cls, props)


def op_storico(req):
    if FAMILY[req.regs[0]] == "SIECIC":
        return [evento_row(c, e) for c in req.case_by_dfa() for e in c["eventi"]]
    lo, hi, reg = req.date("dal", False), req.date("al", False), req.date("dataRegistrazione", False)
    return [evento_row(c, e) for c in req.case_by_number() for e in c["eventi"]
            if in_range(day(e["data"]), lo, hi) and (reg is None or day(e["reg"]) == reg)]


def op_agenda(req):
    """Agenda (SICID, SIGP) / RicercaAgenda (SIECIC): events of the own cases dated in [dal, al]."""
    lo, hi = req.date("dal"), req.date("al")
    return [evento_row(c, e, "EventoFascicoloAgenda") for c in req.cases() for e in c["eventi"]
            if in_range(day(e["data"]), lo, hi)]


def op_scadenze(req):
    """RicercaScadenze: hearings (U) and deadlines (S) of the own cases in [dal, al]."""
    filtro = (req.get("filtroScadenza", True) or "").upper()
    if filtro not in ("", "U", "S"):
        raise Fault("filtroScadenza non valido: %s" % filtro)
    lo, hi = req.date("dal"), req.date("al")
    out = []
    for c in req.cases():
        for a in c.get("agenda", []):
            if (filtro and a["tipo"] != filtro) or not in_range(day(a["data"]), lo, hi):
                continue
            tipo = "UDIENZA" if a["tipo"] == "U" else "SCADENZA"
            if FAMILY[c["registro"]] == "SIECIC":
                props = [("IDDFAROOT", c["idDfa"]), ("ANNORUOLO", c["anno"]), ("NUMERORUOLO", c["numero"]),
                         ("NUMEROESTENSIONE", c.get("sub")), ("NUMEROUNITARIO", c.get("unitario"))]
            else:
                props = [("ANNORUOLO", c["anno"]), ("NUMERORUOLO", c["numero"]), ("SUBPROCEDIMENTO", c.get("sub"))]
            out.append(row("InfoScadenze", props + [
                ("TIPOSCADENZA", tipo), ("DESCSCADENZA", a["desc"]), ("DATASCADENZA", full_ts(a["data"])),
                ("GIUDICE", c.get("giudice"))]))
    return out


def party_siecic(p, cls, full):
    props = [("IDPARTE", p["id"]), ("RUOLO", p["tipo"]), ("DESCRIZIONE", party_name(p)), ("CODICE", p.get("cf", ""))]
    if not full:
        return row(cls, props)
    law = STORE.lawyers.get(p.get("avv", ""), {})
    props += [("INDIRIZZOPARTE", p.get("indirizzo", "")), ("LOCALITAPARTE", p.get("citta", "")),
              ("PROVINCIAPARTE", p.get("prov", "")), ("CAPPARTE", p.get("cap", "")),
              ("DESCRIZIONELEGALE", STORE.lawyer_name(p.get("avv"))), ("INDIRIZZOAVV", law.get("indirizzo", "")),
              ("LOCALITAAVV", law.get("citta", "")), ("PROVINCIAAVV", law.get("prov", "")), ("CAPAVV", law.get("cap", ""))]
    if cls == "ProfiloPartePC":
        props += [("INSINUATO", p.get("insinuato", "0")), ("RUOLOSOCIETARIO", p.get("ruoloSoc", "")),
                  ("CODICEFISCALELEGALE", p.get("avv", ""))]
    else:
        props.append(("CODICEFISCALEAVV", p.get("avv", "")))
    return row(cls, props)


def op_elenco_parti_siecic(req):
    return [party_siecic(p, req.op, False) for c in req.case_by_dfa() for p in c["parti"]]


def op_profilo_parte_siecic(req):
    id_parte = req.get("idParte", nonempty=True)
    return [party_siecic(p, req.op, True) for c in req.case_by_dfa() for p in c["parti"] if p["id"] == id_parte]


def party_sigp(p, cls):
    props = [("IDPARTE", p["id"]), ("COGNOME", p["cognome"]), ("NOME", p.get("nome", "")), ("TIPO", p["tipo"]),
             ("DATANASCITA", full_ts(p.get("nascita"))), ("CODICEFISCALE", p.get("cf", "")),
             ("AVVOCATO", STORE.lawyer_name(p.get("avv")))]
    if cls == "ProfiloParte":
        props += [("CITTANASCITA", p.get("luogo", "")), ("INDIRIZZO", p.get("indirizzo", "")),
                  ("CITTA", p.get("citta", "")), ("CAP", p.get("cap", "")), ("PROVINCIA", p.get("prov", ""))]
    return row(cls, props)


def sigp_case(req):
    id_fasc = req.get("idFascicolo", nonempty=True)
    return [c for c in req.cases() if c["id"] == id_fasc]


def op_elenco_parti_fascicolo(req):
    return [party_sigp(p, "InfoParte") for c in sigp_case(req) for p in c["parti"]]


def op_profilo_parte(req):
    id_parte = req.get("idParte", nonempty=True)
    return [party_sigp(p, "ProfiloParte") for c in sigp_case(req) for p in c["parti"] if p["id"] == id_parte]


def op_comunicazioni(req):
    found = req.case_by_dfa() if FAMILY[req.regs[0]] == "SIECIC" else req.case_by_number()
    return [row("Comunicazioni", [("IDATTO", m["id"]), ("IDFASCICOLO", c["id"]), ("TIPOATTO", m["tipo"]),
                                  ("MITTENTE", m["mitt"]), ("ATTESTAZIONE", full_ts(m["att"])),
                                  ("DESCRIZIONEEVENTO", m["desc"])])
            for c in found for m in c.get("comunicazioni", [])]


def op_dettaglio_comunicazione(req):
    id_atto = req.get("idatto", nonempty=True)
    out = []
    for c in req.cases():
        for m in c.get("comunicazioni", []):
            if m["id"] != id_atto:
                continue
            # no attestation yet: not sent, so no recipient has a completion date
            sent = datetime.datetime.fromisoformat(full_ts(m["att"])) if m["att"] else None
            for i, cf in enumerate(lawyers_of(c), 1):
                perf = sent + datetime.timedelta(minutes=1, seconds=7 * i) if sent else None
                out.append(row("dettaglioComunicazioni", [
                    ("IDFASCICOLO", c["id"]), ("DESTINATARIO", STORE.lawyer_name(cf)), ("RUOLO", "AVVOCATO"),
                    ("TIPOLOGIA", "PEC"), ("STATO", "CONSEGNATA" if perf else "DA INVIARE"),
                    ("DATAPERF", perf.strftime("%Y-%m-%d %H:%M:%S") if perf else ""),
                    ("IDINVIO", "%s%02d" % (m["id"], i)), ("IDMSGUG", "opec.%s.%d@pec.giustizia.it" % (m["id"], i)),
                    ("SOSPESO", "N")]))
    return out


# Anonymous searches (urn:CONS-ANONIMA-*): any case of the office, party names masked, no cf/lawyer

def anon_storico(c):
    return ("Storico", [[("DESCEVENTO", e["desc"]), ("DATAEVENTO", full_ts(e["data"])),
                         ("DATAREGEVENTO", full_ts(e["reg"]))] for e in c["eventi"]])


def anon_match(req, c, sentence):
    numero, anno = req.get("numero", nonempty=True), req.get("anno", nonempty=True)
    if sentence:
        s = c.get("sentenza")
        return bool(s) and same_num(s["numero"], numero) and same_num(s["anno"], anno)
    return same_num(c["numero"], numero) and same_num(c["anno"], anno)


def op_anon_sicid(req):
    out = []
    for c in req.cases(own=False):
        if not anon_match(req, c, req.op == "RicercaSentenza"):
            continue
        h, s = next_hearing(c), c.get("sentenza") or {}
        parti = [[("NOME", masked(p)[1]), ("COGNOME", masked(p)[0]), ("CODICEFISCALE", ""), ("TIPO", p["tipo"]),
                  ("AVVOCATO", "")] for p in c["parti"]]
        out.append(row("ProfiloFascicolo", [
            ("IDFASCICOLO", c["id"]), ("ANNOREGISTRO", c["anno"]), ("NUMEROREGISTRO", c["numero"]),
            ("RITO", c.get("rito")), ("DESCOGGETTO", c.get("oggetto")), ("GIUDICE", c.get("giudice")),
            ("SEZIONE", c.get("sezione")), ("DATAISCRIZIONE", full_ts(c.get("iscrizione"))),
            ("DATACITAZIONE", full_ts(c.get("comparizione"))), ("DATAPROSSIMAUDIENZA", full_ts(h["data"]) if h else ""),
            ("DESCSTATO", c.get("stato")), ("NUMEROSENTENZA", s.get("numero", "")), ("ANNOSENTENZA", s.get("anno", "")),
            ("NUMERODECRETO", ""), ("ANNODECRETO", ""), ("ESITOSENTENZA", c.get("stato") if s else "")],
            [("InfoParte", parti), anon_storico(c)]))
    return out


def op_anon_siecic(req):
    cls = "InfoFascicolo" + {"SIESM": "ESM", "SIESIM": "ESIM", "SIFALL": "PC"}[req.regs[0]]
    out = []
    for c in req.cases(own=False):
        if not anon_match(req, c, req.op == "RicercaSentenzaPC"):
            continue
        h, s, debtors = next_hearing(c), c.get("sentenza") or {}, side_c(c)
        passivo, vendita = next_hearing(c, "PASSIVO"), next_hearing(c, "VENDITA")
        parti = [[("NOME", masked(p)[1]), ("COGNOME", masked(p)[0]), ("DESCTIPO", p["tipo"]), ("CODICEFISCALE", ""),
                  ("AVVOCATO", "")] for p in c["parti"]]
        aux = [[("NOME", a["nome"]), ("COGNOME", a["cognome"]), ("TIPOLOGIA", a["tipo"])] for a in c.get("ausiliari", [])]
        out.append(row(cls, [
            ("IDDFA", c["idDfa"]), ("IDFASCICOLO", c["id"]), ("ANNORUOLO", c["anno"]), ("NUMERORUOLO", c["numero"]),
            ("OGGETTO", c.get("oggetto")), ("RITO", c.get("rito")), ("DATAISCRIZIONE", full_ts(c.get("iscrizione"))),
            ("GIUDICE", c.get("giudice")), ("STATO", c.get("stato")), ("NUMEROSENTENZA", s.get("numero", "")),
            ("DATASENTENZA", full_ts(s.get("data"))), ("DATAPROSSIMAUDIENZA", full_ts(h["data"]) if h else ""),
            ("TIPOUDIENZA", h["desc"] if h else ""),
            ("DATAPROSSIMAUDIENZAPASSIVO", full_ts(passivo["data"]) if passivo else ""),
            ("DATAPROSSIMAUDIENZAVENDITA", full_ts(vendita["data"]) if vendita else ""),
            ("DEBITORE", " ".join(x for x in masked(debtors[0]) if x) if debtors else "")],
            [("InfoCC", aux), ("Parti", parti), anon_storico(c)]))
    return out


# Corte di Cassazione (urn:CONS-CASSCI)

def nrg_match(c, key):
    """NRGREALE = yyyy + 6-digit number + 2-digit sub (8 chars without the year); "" = any."""
    key = (key or "").strip()
    if not key:
        return True
    if not re.fullmatch(r"\d{8}|\d{12}", key):
        raise Fault("NRGREALE non valido: '%s'" % key)
    if len(key) == 12 and key[:4] != c["anno"]:
        return False
    number, sub = key[-8:-2], key[-2:]
    return same_num(c["numero"], number) and (sub == "00" or same_num(c.get("sub"), sub))


def ricorso_row(c, cls):
    h = next_hearing(c)
    a, b = side_a(c), side_c(c)
    imp = (c.get("impugnati") or [{}])[0]
    return row(cls, [
        ("NRGTEXT", nrg_text(c)),
        ("PARTI", "%s C/ %s" % (party_name(a[0]) if a else "", party_name(b[0]) if b else "")),
        ("SEZIONE", c.get("sezione")), ("DATAUDIENZA", full_ts(h["data"]) if h else ""),
        ("DATADEPOSITO", full_ts(c.get("deposito"))), ("MATERIA", c.get("materia")),
        ("AUTORITA", imp.get("autorita", "")), ("LOCALITA", imp.get("localita", "")),
        ("TIPOUDIENZA", h.get("tipoUd", "") if h else "")])


def op_qc_ricorsi(req):
    nrg = req.get("NRGREALE", True)
    dep = (req.date("DATADEP_DA", False), req.date("DATADEP_AL", False))
    ud = (req.date("DATAUD_DA", False), req.date("DATAUD_AL", False))
    pub = (req.date("DATAPUB_DA", False), req.date("DATAPUB_AL", False))
    out = []
    for c in req.cases():
        imp = (c.get("impugnati") or [{}])[0]
        defenders = " | ".join(STORE.lawyer_name(cf) for cf in lawyers_of(c))
        checks = [
            nrg_match(c, nrg),
            not any(dep) or in_range(day(c.get("deposito")), *dep),
            not any(ud) or any(in_range(day(h["data"]), *ud) for h in hearings(c)),
            not any(pub) or any(in_range(day(h.get("pubblicazione")), *pub) for h in hearings(c)),
            contains(defenders, req.get("DETDIFEN")),
            contains(" | ".join(party_name(p) for p in side_a(c)), req.get("DETRICO")),
            contains(" | ".join(party_name(p) for p in c["parti"]), req.get("DETPARTI")),
            not req.get("SEZIONE") or same_num(c.get("sezione"), req.get("SEZIONE")),
            contains(imp.get("autorita"), req.get("AUTORITA")), contains(imp.get("localita"), req.get("LOCALITA"))]
        if all(checks):
            out.append(ricorso_row(c, "Ricorso"))
    return out


def op_qc_105(req):
    """Ricorsi deposited in the last 105 days with a party whose name contains COGNOME (any lawyer)."""
    cognome = req.get("COGNOME", nonempty=True)
    lo = TODAY - datetime.timedelta(days=105)
    return [ricorso_row(c, "Ricorso105") for c in req.cases(own=False)
            if in_range(day(c.get("deposito")), lo, TODAY) and any(contains(party_name(p), cognome) for p in c["parti"])]


def ricorso(req):
    nrg = req.get("NRGREALE", nonempty=True)
    return [c for c in req.cases() if nrg_match(c, nrg)]


def op_qc_detail(req):
    out = []
    for c in ricorso(req):
        if req.op == "QC_PartiRicorso":
            out += [row("PartiRicorso", [("NOMINATIVO", party_name(p)), ("CODICEFISCALE", p.get("cf", "")),
                                         ("TIPO", p["tipo"]), ("DIFENSORE", STORE.lawyer_name(p.get("avv"))),
                                         ("CODICEFISCALEDIFENSORE", p.get("avv", ""))]) for p in c["parti"]]
        elif req.op == "QC_ProvvedimentiImpugnati":
            out += [row("ProvvedimentoImpugnato", [("AUTORITA", i["autorita"]), ("LOCALITA", i["localita"]),
                                                   ("NUMERO", i["numero"]), ("DATA", full_ts(i["data"])),
                                                   ("TIPO", i["tipo"])]) for i in c.get("impugnati", [])]
        elif req.op == "QC_ElencoMemorie":
            out += [row("MemorieRicorso", [("DATADEPOSITO", full_ts(m["data"])), ("NOTE", m["note"])])
                    for m in c.get("memorie", [])]
        elif req.op == "QC_UdienzeRicorso":
            out += [row("UdienzeRicorso", [
                ("DATA", full_ts(h["data"])), ("RELATORE", h.get("relatore", "")), ("TIPO", h.get("tipoUd", h["desc"])),
                ("SEZIONE", c.get("sezione")), ("TIPOPROVVEDIMENTO", h.get("provv", "")),
                ("STATORICORSO", h.get("statoRic", "")), ("SENTENZASEZIONALE", h.get("sezionale", "")),
                ("RACCOLTAGENERALE", h.get("raccolta", "")), ("DATAPUBBLICAZIONE", full_ts(h.get("pubblicazione"))),
                ("TESTO", h.get("testo", "")), ("IDSENTENZA", h.get("idSentenza", ""))]) for h in hearings(c)]
        elif req.op == "QC_EsitoRicorso":
            out += [row("EsitoRicorso", [("SEZIONE", x["sezione"]), ("SENTENZA", x["sentenza"]),
                                         ("TIPOSENTENZA", x["tipo"]), ("TESTO", x["testo"])]) for x in c.get("esiti", [])]
        elif req.op == "QC_Controricorso":
            out += [row("Controricorso", [("DATADEPOSITO", full_ts(x["deposito"])), ("DATANOTIFICA", full_ts(x["notifica"])),
                                          ("TIPODEPOSITO", x["tipoDeposito"]), ("TIPOATTO", x["tipoAtto"]),
                                          ("PARTE", x["parte"]), ("DIFENSORE", x["difensore"])])
                    for x in c.get("controricorsi", [])]
        else:  # QC_FascicoloInformatico
            for e in c["eventi"]:
                if not e["docs"]:
                    continue
                main, others = e["docs"][0], e["docs"][1:]
                sender = STORE.lawyer_name(e.get("mitt")) or "CORTE SUPREMA DI CASSAZIONE"
                out.append(row("DepositoInformatico", [
                    ("MITTENTE", e.get("mitt") or sender), ("TIPODEPOSITO", e["desc"]), ("NOMEFILE", doc_name(main)),
                    ("DATADEPOSITO", full_ts(e["reg"])), ("IDATTOPRINCIPALE", main["id"])],
                    [("DettaglioAllegato", [[("IDCAT", d["id"]), ("NOMEFILE", doc_name(d)),
                                             ("TIPOALLEGATO", d.get("tipo", "ALLEGATO"))] for d in others]),
                     ("DettaglioMittente", [[("MITTENTE", sender)]])]))
    return out


def op_giurisprudenza(req):
    office = STORE.office_code(req.get("CODICEUFFICIO", True))
    lo, hi = req.date("DAL_DEPOSITO", False), req.date("AL_DEPOSITO", False)
    exact = ("NUMERORUOLO", "ANNORUOLO", "NUMEROSENTENZA", "ANNOSENTENZA", "CF_GIUDICE", "GRADOGIUDIZIO",
             "CODICESEZIONE", "TIPODOCUMENTO", "CODICERUOLO", "TIPOCONTENUTO")
    out = []
    for g in STORE.giur:
        if office and g["CODICEUFFICIO"] != office:
            continue
        if any(req.get(k) and not same_num(g[k], req.get(k)) for k in exact):
            continue
        if not contains(g["NOMEGIUDICE"], req.get("NOMEGIUDICE")):
            continue
        if req.get("PARTE") and not (contains(g["PARTE"], req.get("PARTE")) or contains(g["CONTROPARTE"], req.get("PARTE"))):
            continue
        if not contains(g["testo"], req.get("TESTO")) or not in_range(day(g["ATTESTAZIONE"]), lo, hi):
            continue
        out.append(row("giurisprudenza_r", [(k, v) for k, v in g.items() if k != "testo"]))
    return out


# Operation name -> (handler, families it exists in)
OPS = {
    "RicercaInformazioniFascicoloPerTipo": (op_per_tipo, ("SICID", "SIGP")),
    "RicercaInformazioniFascicoloPerNumero": (op_per_numero, ("SIECIC",)),
    "RicercaInformazioniFascicoloPerPartiGiudiceDate": (op_parti_giudice_date, ("SICID", "SIGP", "SIECIC")),
    "ArchivioFascicoli": (op_archivio_fascicoli, ("SICID", "SIGP")),
    "RicercaArchivioPC": (op_ricerca_archivio, ("SIECIC",)),
    "RicercaArchivioEI": (op_ricerca_archivio, ("SIECIC",)),
    "ProfiloFascicolo": (op_profilo, ("SICID", "SIGP", "SIECIC")),
    "StoricoFascicolo": (op_storico, ("SICID", "SIGP", "SIECIC")),
    "Agenda": (op_agenda, ("SICID", "SIGP")),
    "RicercaAgenda": (op_agenda, ("SIECIC",)),
    "RicercaScadenze": (op_scadenze, ("SICID", "SIGP", "SIECIC")),
    "ElencoPartiEC": (op_elenco_parti_siecic, ("SIECIC",)),
    "ElencoPartiPC": (op_elenco_parti_siecic, ("SIECIC",)),
    "ProfiloParteEC": (op_profilo_parte_siecic, ("SIECIC",)),
    "ProfiloPartePC": (op_profilo_parte_siecic, ("SIECIC",)),
    "ElencoPartiFascicolo": (op_elenco_parti_fascicolo, ("SIGP",)),
    "ProfiloParte": (op_profilo_parte, ("SIGP",)),
    "ComunicazioneCancelleria": (op_comunicazioni, ("SICID", "SIGP", "SIECIC")),
    "DettaglioComunicazione": (op_dettaglio_comunicazione, ("SICID", "SIGP", "SIECIC")),
    "RicercaRuoloGenerale": (op_anon_sicid, ("ANON",)),
    "RicercaSentenza": (op_anon_sicid, ("ANON",)),
    "RicercaRuoloGeneraleESM": (op_anon_siecic, ("ANON",)),
    "RicercaRuoloGeneraleESIM": (op_anon_siecic, ("ANON",)),
    "RicercaRuoloGeneralePC": (op_anon_siecic, ("ANON",)),
    "RicercaSentenzaPC": (op_anon_siecic, ("ANON",)),
    "QC_Ricorsi": (op_qc_ricorsi, ("CASS",)),
    "QC_Ricorsi105Giorni": (op_qc_105, ("CASS",)),
    "giurisprudenza": (op_giurisprudenza, ("GIUR",)),
}
for _op in ("QC_PartiRicorso", "QC_ProvvedimentiImpugnati", "QC_ElencoMemorie", "QC_UdienzeRicorso",
            "QC_EsitoRicorso", "QC_Controricorso", "QC_FascicoloInformatico"):
    OPS[_op] = (op_qc_detail, ("CASS",))
ANON_SIECIC_REG = {"RicercaRuoloGeneraleESM": "SIESM", "RicercaRuoloGeneraleESIM": "SIESIM",
                   "RicercaRuoloGeneralePC": "SIFALL", "RicercaSentenzaPC": "SIFALL"}


def qbuilder(req):
    family, reg = QB_NS[req.ns]
    handler, families = OPS.get(req.op, (None, ()))
    if family not in families:
        raise Fault("operazione non gestita: %s (servizio %s)" % (req.op or "<vuota>", req.ns))
    if family == "GIUR":
        if req.path != "/AGN/ricerche":
            raise Fault("la ricerca giurisprudenza e' esposta su /AGN/ricerche, non su %s" % req.path)
        rows = handler(req)
    else:
        req.check_user()
        if family == "SIECIC":
            short = req.get("registro", nonempty=True).upper()
            reg = SHORT_TO_REG.get(short)
            if FAMILY.get(reg) != "SIECIC":
                raise Fault("registro non valido per il servizio SIECIC: %s" % short)
        elif family == "ANON" and reg is None:
            reg = ANON_SIECIC_REG.get(req.op)
        elif req.get("registro") and SHORT_TO_REG.get(req.get("registro").upper()) != reg:
            raise Fault("registro %s non coerente con il servizio %s" % (req.get("registro"), req.ns))
        if req.op.startswith("RicercaArchivio") and (reg == "SIFALL") != (req.op == "RicercaArchivioPC"):
            raise Fault("%s non prevista per il registro %s" % (req.op, reg))
        if not reg or (family == "ANON" and FAMILY[reg] != ("SIECIC" if req.op in ANON_SIECIC_REG else "SICID")):
            raise Fault("operazione %s non prevista per il servizio %s" % (req.op, req.ns))
        req.resolve_office()
        office = STORE.offices[req.office]
        if reg not in office["registri"]:
            raise Fault("registro %s non gestito dall'ufficio %s (%s)" % (reg, req.office, office["name"]))
        req.check_endpoint((SYSTEM[FAMILY[reg]],))
        if family != "ANON":
            req.check_role(reg)
        req.regs = [reg]
        if family == "SIECIC" and req.op == "RicercaScadenze" and is_true(req.get("registriAll")):
            req.regs = [r for r in office["registri"] if FAMILY[r] == "SIECIC"]
        rows = handler(req)
    rows = sort_rows(rows, req.order)
    page = req.get("PAGESIZE")
    shown = rows[:int(page)] if page and page.isdigit() else rows
    return "text/xml; charset=utf-8", envelope(
        '<ns1:executeResponse xmlns:ns1=%s><return available="%d">%s</return></ns1:executeResponse>'
        % (quoteattr(req.ns), len(rows), "".join(render_row(r) for r in shown)))


def render_props(props):
    return "".join('<property name=%s type="string">%s</property>' % (quoteattr(k), escape(v)) for k, v in props)


def render_row(r):
    subs = "".join('<subRows class=%s>%s</subRows>' % (quoteattr(cls), "".join("<row>%s</row>" % render_props(p) for p in rows))
                   for cls, rows in r["subs"])
    return '<row class=%s>%s%s</row>' % (quoteattr(r["class"]), render_props(r["props"]), subs)


# ----------------------------------------------------------------------------------------------
# Document operations
# ----------------------------------------------------------------------------------------------

def el(name, content=""):
    """<name>content</name>; content is text (escaped) or a list of already built elements."""
    inner = "".join(content) if isinstance(content, list) else escape(str(content))
    return "<%s>%s</%s>" % (name, inner, name)


def code_desc(name, code="", desc=""):
    return el(name, [el("codice", code), el("descrizione", desc)])


def person(name, cognome="", nome="", cf="", extra=()):
    return el(name, [el("cap"), el("citta"), el("codiceFiscale", cf), el("cognome", cognome), el("dataNascita"),
                     el("idSoggetto"), el("indirizzo"), el("nome", nome), el("provincia")] + list(extra))


def doc_name(d):
    return d["nome"] + (".p7m" if d.get("p7m") else "")


def mime_of(d):
    if d.get("p7m"):
        return "application/pkcs7-mime"
    return "text/xml" if d["nome"].lower().endswith(".xml") else "application/pdf"


def doc_common(c, e, d):
    """Metadata elements shared by the primary and the secondary documents."""
    system = FAMILY[c["registro"]]
    return [el("idCat", d["id"]), el("nomeFileOriginale", doc_name(d)),
            el("dimensioneFile", len(STORE.file_of(d["id"], d["nome"]))), el("tipoMIME", mime_of(d)),
            el("dataCreazione", iso_ts(e["reg"])), el("dataUltimaModifica", iso_ts(e["reg"])),
            el("fileBloccato", "false"), el("fileInfetto", "false"), el("numeroVersione", "1"),
            code_desc("infoAmbiente", system, "PolisWeb %s" % system), code_desc("tipoOggetto", "DOC", "Documento")]


def doc_primary(c, e, d):
    """The document profile read by CourtCaseService.parseDocumentDetails / parseAttributedDocument."""
    mitt = e.get("mitt", "")
    law = STORE.lawyers.get(mitt)
    dep = person("depositante", law["cognome"], law["nome"], mitt) if law else person("depositante")
    parti = [el("item", [el("cognome", p["cognome"]), el("nome", p.get("nome", "")), el("codiceFiscale", p.get("cf", "")),
                         el("idParte", p["id"]), el("tipoParte", p["tipo"]), el("provvisoriaEsecutivita", "false"),
                         el("avvocati", [person("item", STORE.lawyers[p["avv"]]["cognome"], STORE.lawyers[p["avv"]]["nome"],
                                                p["avv"])] if p.get("avv") in STORE.lawyers else [])])
             for p in c["parti"]]
    h = next_hearing(c)
    office = STORE.offices[c["ufficio"]]
    sgr = [el("cronologico"), el("datiGiudizioProvenienza"), el("decretoIngiuntivo"), dep,
           code_desc("giudice", "", c.get("giudice", "")), code_desc("giudiceEstensore"),
           code_desc("materia", "", c.get("materia", "")),
           el("name", [el("codice", e.get("cod", "")), el("descrizione", e["desc"]), el("documento", "true")]),
           el("partiDocumento"), el("partiPrincipaliFascicolo", parti),
           code_desc("ruolo", REG_TO_SHORT[c["registro"]], c["registro"]), code_desc("sezione", "", c.get("sezione", "")),
           code_desc("statoFascicolo", "", c.get("stato", "")), code_desc("tipoAtto", e.get("cod", ""), e["desc"]),
           code_desc("ufficio", c["ufficio"], office["name"]), person("utentePubblicatore"),
           el("annoRuoloGenerale", c["anno"]), el("numeroRuoloGenerale", c["numero"]), el("subProcedimento", c.get("sub", "")),
           el("dataDeposito", iso_ts(e["reg"])), el("dataIscrizioneRuolo", iso_ts(c.get("iscrizione"))),
           el("dataProssimaUdienza", iso_ts(h["data"]) if h else ""), el("idFascicolo", c["id"]),
           el("idDocumento", e.get("atto", "")), el("tipoMIME", mime_of(d)),
           el("numeroAttoriFascicolo", len(side_a(c))), el("numeroConvenutiFascicolo", len(side_c(c)))]
    out = doc_common(c, e, d) + [el("datiSGR", sgr), el("codFiscMittente", mitt), el("dataDeposito", iso_ts(e["reg"])),
                                 el("flagPrimario", "true"), el("flagAnalogico", "false"), el("idBusta", e.get("atto", "")),
                                 el("idFascicolo", c["id"])]
    if FAMILY[c["registro"]] == "SIECIC":
        out.append(el("listaAttributi", [el("item", [el("descrizioneAttributo", "Registro"), el("idAttributo", "1"),
                                                     el("idCat", d["id"]), el("tipoAttributo", "STRING"),
                                                     el("valoreAttributo", c["registro"])])]))
    return out


def find_doc(req, doc_id, by_atto):
    """(case, event, doc) for a document id (or for the primary document of an event id)."""
    if by_atto and doc_id in STORE.atti:
        c, e = STORE.atti[doc_id]
        if not e["docs"]:
            raise Fault("nessun documento per l'atto %s" % doc_id)
        found = (c, e, e["docs"][0])
    elif doc_id in STORE.docs:
        found = STORE.docs[doc_id]
    else:
        raise Fault("documento %s non trovato" % doc_id)
    c = found[0]
    families = DOC_NS[req.ns]
    if c["ufficio"] != req.office or FAMILY[c["registro"]] not in families:
        raise Fault("documento %s non trovato nell'ufficio %s (servizio %s)" % (doc_id, req.office, req.ns))
    short = req.get("registro")
    if short and SHORT_TO_REG.get(short.upper()) != c["registro"]:
        raise Fault("documento %s non trovato nel registro %s" % (doc_id, short))
    if not req.is_own(c):
        raise Fault("utente %s non autorizzato al documento %s" % (req.user, doc_id))
    req.check_role(c["registro"])
    req.check_endpoint((SYSTEM[FAMILY[c["registro"]]],))
    return found


def document_op(req):
    req.check_user()
    current = req.get("idUtenteCorrente")
    if current and current.upper() != req.user:
        raise Fault("idUtenteCorrente %s diverso dall'utente X-WASP-User %s" % (current, req.user))
    req.resolve_office()
    wrapper = '<ns2:%sResponse xmlns:ns2=%s>%%s</ns2:%sResponse>' % (req.op, quoteattr(req.ns), req.op)
    if req.op == "downloadArchivioGiur":
        if DOC_NS[req.ns] != ("AGN",):
            raise Fault("operazione %s non prevista per il servizio %s" % (req.op, req.ns))
        id_atto = req.get("idCatOriginale", nonempty=True)
        g = next((g for g in STORE.giur if g["IDATTO"] == id_atto), None)
        if g is None:
            raise Fault("documento di giurisprudenza %s non trovato" % id_atto)
        req.check_endpoint(("JPW_SICID", "JPW_SIECIC"))
        data = STORE.file_of(id_atto, ".pdf")
        return attachment_reply(wrapper, data, id_atto + ".pdf", "application/pdf")
    if DOC_NS[req.ns] == ("AGN",):
        raise Fault("operazione %s non prevista per il servizio %s" % (req.op, req.ns))
    if req.op in ("estraiMasterDetailAtto", "estraiProfiloDocumento"):
        c, e, d = find_doc(req, req.get("idDoc", nonempty=True), by_atto=True)
        if req.op == "estraiProfiloDocumento":
            return "text/xml; charset=utf-8", envelope(wrapper % el("return", doc_primary(c, e, d)))
        others = [x for x in e["docs"] if x is not d]
        body = el("return", [el("docPrimario", doc_primary(c, e, d)),
                             el("docsSecondari", [el("item", doc_common(c, e, x)) for x in others]),
                             el("numeroDocumentiSecondari", len(others))])
        return "text/xml; charset=utf-8", envelope(wrapper % body)
    if req.op in ("downloadDocumento", "downloadAtto"):
        doc_id = req.get("idrepeatto") if req.op == "downloadAtto" else (req.get("idCat") or req.get("idDoc"))
        if not doc_id:
            raise Fault("parametro obbligatorio mancante: %s" % ("idrepeatto" if req.op == "downloadAtto" else "idCat/idDoc"))
        c, e, d = find_doc(req, doc_id, by_atto=False)
        data = STORE.file_of(d["id"], d["nome"])
        if is_true(req.get("original")) and d.get("p7m"):
            return attachment_reply(wrapper, data, doc_name(d), "application/pkcs7-mime")
        return attachment_reply(wrapper, data, d["nome"], mime_of(dict(d, p7m=False)))
    if req.op == "calcolaHash":
        c, e, d = find_doc(req, req.get("idDoc", nonempty=True), by_atto=False)
        digest = hashlib.sha256(STORE.file_of(d["id"], d["nome"])).hexdigest()
        return "text/xml; charset=utf-8", envelope(wrapper % el("return", digest))
    raise Fault("operazione non gestita: %s (servizio %s)" % (req.op, req.ns))


# ----------------------------------------------------------------------------------------------
# SOAP / MIME envelopes and the HTTP server
# ----------------------------------------------------------------------------------------------

def envelope(body):
    return ('<?xml version="1.0" encoding="UTF-8"?><soapenv:Envelope xmlns:soapenv="%s"><soapenv:Body>%s'
            '</soapenv:Body></soapenv:Envelope>' % (SOAP_ENV, body)).encode("utf-8")


def fault_envelope(message):
    return envelope('<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>%s</faultstring>'
                    '<detail><errore xmlns="urn:polisweb-stand-in">%s</errore></detail></soapenv:Fault>'
                    % (escape(message), escape(message)))


def attachment_reply(wrapper, data, filename, mime):
    """multipart/related (SOAP with attachments): the SOAP part, then the file as first attachment."""
    boundary = "----=_Part_PolisWebStandIn_" + uuid.uuid4().hex
    cid = "%s@polisweb-stand-in" % uuid.uuid4().hex
    soap = envelope(wrapper % ('<return href="cid:%s"/>' % cid))
    payload = b"".join([
        ("--%s\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Transfer-Encoding: 8bit\r\n"
         "Content-ID: <root.message@polisweb-stand-in>\r\n\r\n" % boundary).encode("ascii"), soap, b"\r\n",
        ("--%s\r\nContent-Type: %s\r\nContent-Transfer-Encoding: binary\r\nContent-ID: <%s>\r\n"
         'Content-Disposition: attachment; filename="%s"\r\n\r\n' % (boundary, mime, cid, filename)).encode("ascii"),
        data, ("\r\n--%s--\r\n" % boundary).encode("ascii")])
    ctype = ('multipart/related; type="text/xml"; start="<root.message@polisweb-stand-in>"; boundary="%s"' % boundary)
    return ctype, payload


def forced_fault(url, query):
    """?fault=<status>[&reason=..][&times=n] on the endpoint URL: answer with that error."""
    q = parse_qs(query)
    if "fault" not in q:
        return None
    status = int(q["fault"][0] or "500")
    times = int(q.get("times", ["0"])[0] or "0")
    with LOCK:
        done = FAULT_COUNTS.get(url, 0)
        if times and done >= times:
            return None
        FAULT_COUNTS[url] = done + 1
    fault = Fault("", status, q.get("reason", [None])[0])
    fault.message = fault.reason  # a server-side failure: the fault string is the reason phrase itself
    return fault


def handle(path, query, headers, body):
    forced = forced_fault(path + "?" + query, query)
    if forced:
        raise forced
    if not (path.startswith("/pda/pycons/") or path == "/AGN/ricerche"):
        raise Fault("endpoint sconosciuto: %s" % path, 404)
    req = Request(path, headers, body)
    if any(v == MAGIC_FAULT for _, v in req.params):
        raise Fault("errore simulato: parametro con valore %s" % MAGIC_FAULT)
    if req.qbuilder and req.ns in QB_NS:
        result = qbuilder(req)
    elif not req.qbuilder and req.ns in DOC_NS:
        result = document_op(req)
    else:
        raise Fault("servizio non gestito: %s {%s}" % (req.op, req.ns))
    return req, result


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "PolisWebStandIn/1.0"

    def read_body(self):
        if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
            chunks = []
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    return b"".join(chunks)
                chunks.append(self.rfile.read(size))
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def reply(self, status, reason, ctype, payload):
        self.send_response(status, reason)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def do_POST(self):
        url = urlsplit(self.path)
        body = self.read_body()
        try:
            req, (ctype, payload) = handle(url.path, url.query, self.headers, body)
            self.reply(200, "OK", ctype, payload)
            note = "%s %s %s -> %d bytes" % (req.op, req.user, req.office, len(payload))
        except Fault as f:
            self.reply(f.status, f.reason, "text/xml; charset=utf-8", fault_envelope(f.message))
            note = "FAULT %d %s" % (f.status, f.message)
        except Exception as ex:  # a slip of the stand-in itself: still a SOAP fault, and a trace on stderr
            traceback.print_exc()
            self.reply(500, "Internal Server Error", "text/xml; charset=utf-8", fault_envelope("errore interno: %r" % ex))
            note = "ERROR %r" % ex
        if not self.server.quiet:
            sys.stderr.write("polisweb-stand-in: POST %s %s\n" % (self.path, note))

    def do_GET(self):
        text = ("Stand-in for the PolisWeb SOAP services (SL pw tries and tests only, not the real service).\n"
                "POST SOAP requests to /pda/pycons/<gestore>/<JPW_*> or /AGN/ricerche.\n").encode("utf-8")
        self.reply(200, "OK", "text/plain; charset=utf-8", text)

    def log_message(self, fmt, *args):
        pass


def main(argv=None):
    global STORE, TODAY
    ap = argparse.ArgumentParser(description="Stand-in for the PolisWeb SOAP services (tries and tests of SL pw)")
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=443)
    ap.add_argument("--data", default=os.path.join(HERE, "data.json"))
    ap.add_argument("--today", help="date used as today (yyyy-MM-dd); default: the real date")
    ap.add_argument("--quiet", action="store_true", help="no log line per request")
    args = ap.parse_args(argv)
    STORE = Store(args.data)
    TODAY = datetime.date.fromisoformat(args.today) if args.today else datetime.date.today()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    server.daemon_threads = True
    server.quiet = args.quiet
    sys.stderr.write("polisweb-stand-in: listening on http://%s:%d (today %s)\n" % (args.host, args.port, TODAY))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
